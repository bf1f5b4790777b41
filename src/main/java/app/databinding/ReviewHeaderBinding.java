/*
 * Declares the child-view fields and the bindable view model shared by review-header bindings.
 * Concrete subclasses implement setViewModel and the binding work itself. The constructor forwards
 * the component, root and local field count to ViewDataBinding, then stores the views it is given.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.reviews.presentation.ReviewHeaderViewModel;

public abstract class ReviewHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView body;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView helpfulCount;

  @NonNull
  public final ImageView reviewerAvatar;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView replyCount;

  @NonNull
  public final TextView title;

  /**
   * Protected so that subclasses can assign it in their setViewModel.
   */
  @Bindable
  protected ReviewHeaderViewModel viewModel;

  /**
   * Parameter order differs from field order (ratingBar is second here), so subclasses must follow
   * this signature, not the field list.
   */
  protected ReviewHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView body, RatingBar ratingBar, TextView date, ImageView reviewerAvatar,
      TextView helpfulCount, TextView replyCount, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.date = date;
    this.helpfulCount = helpfulCount;
    this.reviewerAvatar = reviewerAvatar;
    this.ratingBar = ratingBar;
    this.replyCount = replyCount;
    this.title = title;
  }

  public abstract void setViewModel(@Nullable ReviewHeaderViewModel viewModel);
}
