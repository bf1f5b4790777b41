/*
 * Binds a video detail screen whose views differ between layout variants. The player frame and the
 * root ConstraintLayout are always present, while the toolbar, scroll view, divider, loading
 * overlay and text views may be absent and are then stored as null. bind binds each included
 * layout only when its root view was found. The one way bind fails is a missing player frame.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

public final class VideoDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nullable because layout variants may omit it; callers must check for null before using this or
   * any other nullable field here.
   */
  @Nullable
  public final AppToolbarBinding appToolbar;

  @Nullable
  public final ScrollView detailLayout;

  @Nullable
  public final View divider;

  /**
   * The one child view that every variant must contain.
   */
  @NonNull
  public final FragmentContainerView exoplayerFrame;

  /**
   * layoutContent is the root view itself, so both fields point to the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @Nullable
  public final LoadingOverlayBinding loadingOverlay;

  @Nullable
  public final TextView videoDescription;

  @Nullable
  public final TextView videoDifficulty;

  @Nullable
  public final TextView videoInstructorCategory;

  @Nullable
  public final TextView videoTitle;

  private VideoDetailBinding(@NonNull ConstraintLayout rootView,
      @Nullable AppToolbarBinding appToolbar, @Nullable ScrollView detailLayout,
      @Nullable View divider, @NonNull FragmentContainerView exoplayerFrame,
      @NonNull ConstraintLayout layoutContent, @Nullable LoadingOverlayBinding loadingOverlay,
      @Nullable TextView videoDescription, @Nullable TextView videoDifficulty,
      @Nullable TextView videoInstructorCategory, @Nullable TextView videoTitle) {
    this.rootView = rootView;
    this.appToolbar = appToolbar;
    this.detailLayout = detailLayout;
    this.divider = divider;
    this.exoplayerFrame = exoplayerFrame;
    this.layoutContent = layoutContent;
    this.loadingOverlay = loadingOverlay;
    this.videoDescription = videoDescription;
    this.videoDifficulty = videoDifficulty;
    this.videoInstructorCategory = videoInstructorCategory;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDetailBinding bind(@NonNull View rootView) {
    // Only the player frame is required; the other views exist in some layout variants only.
    int id;
    missingId: {
      id = R.id.appToolbar;
      View appToolbar = ViewBindings.findChildViewById(rootView, id);
      // A missing toolbar yields a null binding, not an exception, so the optional include never
      // stops the bind.
      AppToolbarBinding binding_appToolbar;
      if (appToolbar != null) {
        binding_appToolbar = AppToolbarBinding.bind(appToolbar);
      } else {
        binding_appToolbar = null;
      }

      id = R.id.detailLayout;
      ScrollView detailLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);

      id = R.id.exoplayerFrame;
      FragmentContainerView exoplayerFrame = ViewBindings.findChildViewById(rootView, id);
      // The only break in the block, so if an exception is thrown after the block, its message
      // always names exoplayerFrame.
      if (exoplayerFrame == null) {
        break missingId;
      }

      // Cast only after the frame check, so a root of the wrong type fails with ClassCastException
      // only once the player frame was found.
      ConstraintLayout layoutContent = (ConstraintLayout) rootView;

      id = R.id.loadingOverlay;
      View loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      // Handled like the toolbar: bound when present, null otherwise.
      LoadingOverlayBinding binding_loadingOverlay;
      if (loadingOverlay != null) {
        binding_loadingOverlay = LoadingOverlayBinding.bind(loadingOverlay);
      } else {
        binding_loadingOverlay = null;
      }

      // These lookups have no null check; whatever the variant lacks is passed on as null.
      id = R.id.videoDescription;
      TextView videoDescription = ViewBindings.findChildViewById(rootView, id);

      id = R.id.videoDifficulty;
      TextView videoDifficulty = ViewBindings.findChildViewById(rootView, id);

      id = R.id.videoInstructorCategory;
      TextView videoInstructorCategory = ViewBindings.findChildViewById(rootView, id);

      id = R.id.videoTitle;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);

      return new VideoDetailBinding((ConstraintLayout) rootView, binding_appToolbar, detailLayout,
          divider, exoplayerFrame, layoutContent, binding_loadingOverlay, videoDescription,
          videoDifficulty, videoInstructorCategory, videoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
