package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassHeaderViewModel;

/**
 * Views of the class header layout (class_header.xml) and its bindable view model.
 */
public abstract class ClassHeaderBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView classDate;

  @NonNull
  public final LinearLayout classInfoRow;

  @NonNull
  public final TextView classRoom;

  @NonNull
  public final TextView classRoomInline;

  @NonNull
  public final TextView classTime;

  @NonNull
  public final TextView classTitle;

  @NonNull
  public final ComposeView detailStateView;

  @NonNull
  public final ComposeView itemStateView;

  @NonNull
  public final TextView enrollmentTime;

  @NonNull
  public final TextView paymentFlagLabel;

  @NonNull
  public final TextView paymentFlagMessage;

  @NonNull
  public final ConstraintLayout pillsLayout;

  @NonNull
  public final ComposeView postBookingActions;

  @NonNull
  public final TextView roomLabel;

  @Bindable
  protected ClassHeaderViewModel mViewModel;

  protected ClassHeaderBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView classDate, LinearLayout classInfoRow, TextView classRoom, TextView classRoomInline,
      TextView classTime, TextView classTitle, ComposeView detailStateView, ComposeView itemStateView,
      TextView enrollmentTime, TextView paymentFlagLabel, TextView paymentFlagMessage,
      ConstraintLayout pillsLayout, ComposeView postBookingActions, TextView roomLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.classDate = classDate;
    this.classInfoRow = classInfoRow;
    this.classRoom = classRoom;
    this.classRoomInline = classRoomInline;
    this.classTime = classTime;
    this.classTitle = classTitle;
    this.detailStateView = detailStateView;
    this.itemStateView = itemStateView;
    this.enrollmentTime = enrollmentTime;
    this.paymentFlagLabel = paymentFlagLabel;
    this.paymentFlagMessage = paymentFlagMessage;
    this.pillsLayout = pillsLayout;
    this.postBookingActions = postBookingActions;
    this.roomLabel = roomLabel;
  }

  public abstract void setViewModel(@Nullable ClassHeaderViewModel viewModel);

  @Nullable
  public ClassHeaderViewModel getViewModel() {
    return mViewModel;
  }
}
