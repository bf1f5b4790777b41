/*
 * Holds the views of a video category screen under a LinearLayout root: a toolbar, an
 * actual-content layout and a shimmer layout, each included and kept as its own nested binding,
 * plus a FrameLayout container. bind finds each view by id in order and throws a
 * NullPointerException naming the first one that is missing.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

public final class VideoCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppToolbarBinding toolbar;

  @NonNull
  public final VideoCategoryActualBinding videoCategoryActual;

  @NonNull
  public final ShimmerVideosBinding videoCategoryShimmer;

  @NonNull
  public final FrameLayout rootContainer;

  private VideoCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull AppToolbarBinding toolbar,
      @NonNull VideoCategoryActualBinding videoCategoryActual,
      @NonNull ShimmerVideosBinding videoCategoryShimmer, @NonNull FrameLayout rootContainer) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.videoCategoryActual = videoCategoryActual;
    this.videoCategoryShimmer = videoCategoryShimmer;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Each included view is checked for null before its nested bind runs, so a missing include is
    // reported here with its id instead of null being passed on.
    missingId: {
      id = R.id.appToolbar;
      View appToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }
      AppToolbarBinding binding_appToolbar = AppToolbarBinding.bind(appToolbar);

      id = R.id.fragmentVideoCategoryActual;
      View fragmentVideoCategoryActual = ViewBindings.findChildViewById(rootView, id);
      if (fragmentVideoCategoryActual == null) {
        break missingId;
      }
      VideoCategoryActualBinding binding_fragmentVideoCategoryActual = VideoCategoryActualBinding.bind(fragmentVideoCategoryActual);

      id = R.id.fragmentVideoCategoryShimmer;
      View fragmentVideoCategoryShimmer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentVideoCategoryShimmer == null) {
        break missingId;
      }
      ShimmerVideosBinding binding_fragmentVideoCategoryShimmer = ShimmerVideosBinding.bind(fragmentVideoCategoryShimmer);

      id = R.id.rootContainer;
      FrameLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new VideoCategoryBinding((LinearLayout) rootView, binding_appToolbar,
          binding_fragmentVideoCategoryActual, binding_fragmentVideoCategoryShimmer, rootContainer);
    }
    // id holds the id that failed, because each step assigns it before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
