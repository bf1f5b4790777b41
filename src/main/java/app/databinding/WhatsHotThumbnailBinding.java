/*
 * Declares the views of one "what's hot" thumbnail card (a card, its content layout, a title text
 * and a thumbnail image) and a bindable slot for the thumbnail's view model. The static inflate
 * methods inflate the card layout through the data-binding base class and return the concrete
 * subclass, which implements the setter and keeps the views in line with the model.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotThumbnailViewModel;
import com.weldaza.luckypunch36601.R;

public abstract class WhatsHotThumbnailBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView thumbnailImage;

  @Bindable
  protected WhatsHotThumbnailViewModel whatsHotThumbnailViewModel;

  /**
   * The arguments follow the field order here, card first and image last; the view types differ,
   * so a mix-up fails at compile time.
   */
  protected WhatsHotThumbnailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ConstraintLayout contentLayout, TextView titleText,
      ImageView thumbnailImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.thumbnailImage = thumbnailImage;
  }

  /**
   * Implementations store the model, which may be null, and refresh the card's views from it.
   */
  public abstract void setWhatsHotThumbnailViewModel(
      @Nullable WhatsHotThumbnailViewModel whatsHotThumbnailViewModel);

  @NonNull
  public static WhatsHotThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component so any custom binding adapters registered there
    // are applied to the card.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WhatsHotThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The base class inflates the thumbnail layout and returns its binding, attaching it to root
    // only when attachToRoot is true.
    return ViewDataBinding.<WhatsHotThumbnailBinding>inflateInternal(inflater, R.layout.view_whats_hot_thumbnail, root, attachToRoot, component);
  }
}
