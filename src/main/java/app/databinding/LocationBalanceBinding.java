/*
 * Holds the two TextViews of a location balance row, balance and locationName, under a
 * LinearLayout root. bind finds both by id and casts the root last. If either view is missing, it
 * throws a NullPointerException that names the first one absent.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

public final class LocationBalanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView locationName;

  private LocationBalanceBinding(@NonNull LinearLayout root, @NonNull TextView balance,
      @NonNull TextView locationName) {
    this.root = root;
    this.balance = balance;
    this.locationName = locationName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LocationBalanceBinding bind(@NonNull View rootView) {
    int id;
    // Both lookups share one exit: breaking out leaves id set to the view that failed, so the
    // message after the block names it.
    missingId: {
      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.locationName;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      return new LocationBalanceBinding((LinearLayout) rootView, balance, locationName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
