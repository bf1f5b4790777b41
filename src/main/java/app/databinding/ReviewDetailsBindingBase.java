package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel;

/** Base of the data-bound review details layout, with its included review header. */
public abstract class ReviewDetailsBindingBase extends ViewDataBinding {
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ImageView secondVoteImage;

  @NonNull
  public final ImageView firstVoteImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView ratingView;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final ReviewHeaderBinding header;

  @NonNull
  public final TextView helpfulView;

  @NonNull
  public final RelativeLayout emptyLayout;

  @Bindable
  protected ReviewDetailsViewModel viewModel;

  protected ReviewDetailsBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton actionButton, ImageView secondVoteImage, ImageView firstVoteImage,
      ProgressBar progressBar, TextView ratingView, TextView dateView, TextView descriptionView,
      TextView titleView, TextView subtitleView, LinearLayout errorLayout,
      ReviewHeaderBinding header, TextView helpfulView, RelativeLayout emptyLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.secondVoteImage = secondVoteImage;
    this.firstVoteImage = firstVoteImage;
    this.progressBar = progressBar;
    this.ratingView = ratingView;
    this.dateView = dateView;
    this.descriptionView = descriptionView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.errorLayout = errorLayout;
    this.header = header;
    this.helpfulView = helpfulView;
    this.emptyLayout = emptyLayout;
  }

  public abstract void setViewModel(@Nullable ReviewDetailsViewModel viewModel);
}
