/*
 * Binds a header row whose FrameLayout root holds a LinearLayout container, a right-hand ImageView
 * and a TextView. bind checks the three children in declaration order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

public final class HeaderItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView text1;

  private HeaderItemBinding(@NonNull FrameLayout root, @NonNull LinearLayout headerContainer,
      @NonNull ImageView rightIcon, @NonNull TextView text1) {
    this.root = root;
    this.headerContainer = headerContainer;
    this.rightIcon = rightIcon;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static HeaderItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.rightIcon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // The text view uses the platform id android.R.id.text1 rather than an app id, so a failure
      // here reports a resource name in the android package.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every child is found, so a wrong root type
      // shows up as ClassCastException only when all three children exist.
      return new HeaderItemBinding((FrameLayout) rootView, headerContainer, rightIcon, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
