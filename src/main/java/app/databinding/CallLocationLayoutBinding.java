package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.weldaza.luckypunch36601.R;

/**
 * Binding for the edit-profile's call-location block: a message and the location's phone number.
 */
public final class CallLocationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView callLocationMessage;

  @NonNull
  public final TextView callLocationPhone;

  private CallLocationLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView callLocationMessage,
      @NonNull TextView callLocationPhone) {
    this.rootView = rootView;
    this.callLocationMessage = callLocationMessage;
    this.callLocationPhone = callLocationPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallLocationLayoutBinding bind(@NonNull View rootView) {
    TextView message = rootView.findViewById(R.id.callLocationMessage);
    TextView phone = rootView.findViewById(R.id.callLocationPhone);
    if (message == null || phone == null) {
      throw new NullPointerException("Missing required view in call location layout");
    }
    return new CallLocationLayoutBinding((LinearLayout) rootView, message, phone);
  }
}
