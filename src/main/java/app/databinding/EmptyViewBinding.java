/*
 * Wraps the empty-state layout: a LinearLayout root with header and subheader text, an icon, an
 * action button and a refresh TextView. bind resolves each child by id in a fixed order and stops
 * at the first one that is absent, so each failure reports one missing view. The root is exposed
 * twice, through getRoot and as container.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

public final class EmptyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button emptyActionButton;

  @NonNull
  public final TextView emptyHeader;

  @NonNull
  public final ImageView emptyIcon;

  /**
   * Same object as root; bind casts the root view instead of searching for it.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView emptySubHeader;

  @NonNull
  public final TextView refreshButton;

  private EmptyViewBinding(@NonNull LinearLayout root, @NonNull Button emptyActionButton,
      @NonNull TextView emptyHeader, @NonNull ImageView emptyIcon,
      @NonNull LinearLayout container, @NonNull TextView emptySubHeader,
      @NonNull TextView refreshButton) {
    this.root = root;
    this.emptyActionButton = emptyActionButton;
    this.emptyHeader = emptyHeader;
    this.emptyIcon = emptyIcon;
    this.container = container;
    this.emptySubHeader = emptySubHeader;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was not found.
    // For example, if emptyIcon is absent, the message uses R.id.emptyIcon even though the two
    // earlier views were found.
    missingId: {
      id = R.id.emptyActionButton;
      Button emptyActionButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyActionButton == null) {
        break missingId;
      }

      id = R.id.emptyHeader;
      TextView emptyHeader = ViewBindings.findChildViewById(rootView, id);
      if (emptyHeader == null) {
        break missingId;
      }

      id = R.id.emptyIcon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      // No lookup and no null check here: the root is cast directly, so a root that is not a
      // LinearLayout throws ClassCastException instead of the NullPointerException below.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.emptySubHeader;
      TextView emptySubHeader = ViewBindings.findChildViewById(rootView, id);
      if (emptySubHeader == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      TextView refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      return new EmptyViewBinding((LinearLayout) rootView, emptyActionButton, emptyHeader,
          emptyIcon, container, emptySubHeader, refreshButton);
    }
    // getResourceName gives the package:type/entry form of the id, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
