package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.BookingViewModel;

/**
 * Views of the booking row layout (staff.xml) and its bindable view model.
 */
public abstract class BookingBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final ComposeView staffIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final ConstraintLayout container;

  @Bindable
  protected BookingViewModel viewModel;

  protected BookingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstLabel, TextView secondLabel, ComposeView staffIcon, TextView titleText,
      TextView thirdLabel, ConstraintLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.staffIcon = staffIcon;
    this.titleText = titleText;
    this.thirdLabel = thirdLabel;
    this.container = container;
  }

  public abstract void setViewModel(@Nullable BookingViewModel viewModel);

  @Nullable
  public BookingViewModel getViewModel() {
    return viewModel;
  }
}
