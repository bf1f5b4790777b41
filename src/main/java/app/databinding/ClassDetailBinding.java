/*
 * Declares the views of a class-detail screen: text fields for title, price, level and similar
 * details, an image, three linear sections each paired with a Compose view, plus a fourth Compose
 * view for reviews. Three bindable slots hold the detail, header and location view models. A
 * concrete subclass supplies the located views through the constructor and implements the three
 * setters, which take null, to store each model and refresh the bound views. Fields are final and
 * set once, so the view references cannot change after construction.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel;
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassHeaderViewModel;
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel;

public abstract class ClassDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView capacityText;

  /**
   * Compose content hosted inside the traditional view tree; the header, location and reviews
   * Compose views are fields of the same kind.
   */
  @NonNull
  public final ComposeView detailCompose;

  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ComposeView headerCompose;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView instructorText;

  @NonNull
  public final ImageView classImage;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final ComposeView locationCompose;

  @NonNull
  public final LinearLayout locationLayout;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView notesText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ComposeView reviewsCompose;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * The three view models are separate slots, so each can be replaced without touching the others.
   */
  @Bindable
  protected ClassDetailViewModel classDetailViewModel;

  @Bindable
  protected ClassHeaderViewModel classHeaderViewModel;

  @Bindable
  protected ClassLocationViewModel classLocationViewModel;

  /**
   * The parameter order differs from the field order (duration before the detail layout, detail
   * and header Compose views after the notes text), so callers must match this list positionally;
   * several parameters share a type, so a wrong order still compiles and only shows up as views
   * bound to the wrong slots.
   */
  protected ClassDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView capacityText, TextView durationText, LinearLayout detailLayout,
      TextView instructorText, LinearLayout headerLayout, TextView levelText,
      LinearLayout locationLayout, TextView locationText, TextView notesText,
      ComposeView detailCompose, ComposeView headerCompose, TextView priceText,
      TextView subtitleText, ImageView classImage, ComposeView locationCompose,
      TextView titleText, ComposeView reviewsCompose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.capacityText = capacityText;
    this.detailCompose = detailCompose;
    this.detailLayout = detailLayout;
    this.durationText = durationText;
    this.headerCompose = headerCompose;
    this.headerLayout = headerLayout;
    this.instructorText = instructorText;
    this.classImage = classImage;
    this.levelText = levelText;
    this.locationCompose = locationCompose;
    this.locationLayout = locationLayout;
    this.locationText = locationText;
    this.notesText = notesText;
    this.priceText = priceText;
    this.reviewsCompose = reviewsCompose;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  /**
   * Implementations store the model and schedule a rebind; a null model is accepted.
   */
  public abstract void setClassDetailViewModel(
      @Nullable ClassDetailViewModel classDetailViewModel);

  public abstract void setClassHeaderViewModel(
      @Nullable ClassHeaderViewModel classHeaderViewModel);

  public abstract void setClassLocationViewModel(
      @Nullable ClassLocationViewModel classLocationViewModel);
}
