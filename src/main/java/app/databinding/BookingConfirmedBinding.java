/*
 * Holds the views of a booking-confirmation layout (two buttons and a message text) plus two
 * bindable view-model slots for a concrete subclass to fill and bind against.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.BookingConfirmedDialogViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;

public abstract class BookingConfirmedBinding extends ViewDataBinding {
  @NonNull
  public final Button addToCalendarButton;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView messageText;

  @Bindable
  protected BookingConfirmedDialogViewModel bookingConfirmedViewModel;

  @Bindable
  protected UserViewModel userViewModel;

  /**
   * The arguments put the message text before the close button, which is not the field order, so
   * callers must pass them exactly in this order or the two fields get swapped.
   */
  protected BookingConfirmedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addToCalendarButton, TextView messageText, Button closeButton) {
    // The base binding must be set up first; the local field count sizes how many observed fields
    // a subclass may track.
    super(_bindingComponent, _root, _localFieldCount);
    this.addToCalendarButton = addToCalendarButton;
    this.closeButton = closeButton;
    this.messageText = messageText;
  }
}
