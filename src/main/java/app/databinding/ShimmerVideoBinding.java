package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for one video placeholder of the shimmer list; its shapes carry no ids.
 */
public final class ShimmerVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ShimmerVideoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerVideoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ShimmerVideoBinding((LinearLayout) rootView);
  }
}
