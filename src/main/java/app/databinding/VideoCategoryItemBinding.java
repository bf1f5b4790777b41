package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.luckypunch36601.R;

/**
 * View-binding projection for the video category item screen.
 */
public final class VideoCategoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final Barrier titleViewAllBarrier;

  @NonNull
  public final RecyclerView videoList;

  @NonNull
  public final TextView viewAll;

  /**
   * Creates a new data-binding instance.
   *
   * @param rootLayout root root layout view
   * @param title root title view
   * @param titleViewAllBarrier root title view all barrier view
   * @param videoList root video list view
   * @param viewAll root view all view
   */
  private VideoCategoryItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView title,
      @NonNull Barrier titleViewAllBarrier, @NonNull RecyclerView videoList,
      @NonNull TextView viewAll) {
    this.rootLayout = rootLayout;
    this.title = title;
    this.titleViewAllBarrier = titleViewAllBarrier;
    this.videoList = videoList;
    this.viewAll = viewAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a new data-binding instance.
   *
   * @param inflater layout inflater used to create views
   * @param parent parent view when attaching the inflated root
   * @param attachToParent whether to attach the inflated root to the parent
   */
  @NonNull
  public static VideoCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds data-binding fields from the supplied root view.
   *
   * @param rootView root view that contains the bound XML layout
   */
  @NonNull
  public static VideoCategoryItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.name;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleViewAllBarrier;
      Barrier titleViewAllBarrier = ViewBindings.findChildViewById(rootView, id);
      if (titleViewAllBarrier == null) {
        break missingId;
      }

      id = R.id.videoList;
      RecyclerView videoList = ViewBindings.findChildViewById(rootView, id);
      if (videoList == null) {
        break missingId;
      }

      id = R.id.viewAll;
      TextView viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      return new VideoCategoryItemBinding((ConstraintLayout) rootView, title,
          titleViewAllBarrier, videoList, viewAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
