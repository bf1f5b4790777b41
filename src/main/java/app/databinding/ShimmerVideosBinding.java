/*
 * Binds a placeholder list made of five repeated loading items inside a LinearLayout. bind checks
 * each of the five included items in turn, binds each one through its own binding class, and
 * returns only when all five exist. Otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

public final class ShimmerVideosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * container refers to the same LinearLayout as the root view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ShimmerVideoBinding shimmerVideo1;

  @NonNull
  public final ShimmerVideoBinding shimmerVideo2;

  @NonNull
  public final ShimmerVideoBinding shimmerVideo3;

  @NonNull
  public final ShimmerVideoBinding shimmerVideo4;

  @NonNull
  public final ShimmerVideoBinding shimmerVideo5;

  private ShimmerVideosBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ShimmerVideoBinding shimmerVideo1,
      @NonNull ShimmerVideoBinding shimmerVideo2, @NonNull ShimmerVideoBinding shimmerVideo3,
      @NonNull ShimmerVideoBinding shimmerVideo4, @NonNull ShimmerVideoBinding shimmerVideo5) {
    this.rootView = rootView;
    this.container = container;
    this.shimmerVideo1 = shimmerVideo1;
    this.shimmerVideo2 = shimmerVideo2;
    this.shimmerVideo3 = shimmerVideo3;
    this.shimmerVideo4 = shimmerVideo4;
    this.shimmerVideo5 = shimmerVideo5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerVideosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast happens before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException instead of the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      // The items are checked strictly in order 1 to 5; if item 3 is absent, items 1 and 2 are
      // already bound and the exception names shimmerVideo3.
      id = R.id.shimmerVideo1;
      View shimmerVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideo1 == null) {
        break missingId;
      }
      // Binding the nested item right away means any missing view inside an item raises its own
      // error before the next sibling is checked.
      ShimmerVideoBinding binding_shimmerVideo1 = ShimmerVideoBinding.bind(shimmerVideo1);

      id = R.id.shimmerVideo2;
      View shimmerVideo2 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideo2 == null) {
        break missingId;
      }
      ShimmerVideoBinding binding_shimmerVideo2 = ShimmerVideoBinding.bind(shimmerVideo2);

      id = R.id.shimmerVideo3;
      View shimmerVideo3 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideo3 == null) {
        break missingId;
      }
      ShimmerVideoBinding binding_shimmerVideo3 = ShimmerVideoBinding.bind(shimmerVideo3);

      id = R.id.shimmerVideo4;
      View shimmerVideo4 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideo4 == null) {
        break missingId;
      }
      ShimmerVideoBinding binding_shimmerVideo4 = ShimmerVideoBinding.bind(shimmerVideo4);

      id = R.id.shimmerVideo5;
      View shimmerVideo5 = ViewBindings.findChildViewById(rootView, id);
      if (shimmerVideo5 == null) {
        break missingId;
      }
      ShimmerVideoBinding binding_shimmerVideo5 = ShimmerVideoBinding.bind(shimmerVideo5);

      return new ShimmerVideosBinding((LinearLayout) rootView, container, binding_shimmerVideo1,
          binding_shimmerVideo2, binding_shimmerVideo3, binding_shimmerVideo4, binding_shimmerVideo5);
    }
    // Only reached by a break, so id holds the one placeholder that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
