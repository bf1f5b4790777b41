package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the loaded video category content, whose root is the list of videos.
 */
public final class VideoCategoryActualBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private VideoCategoryActualBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCategoryActualBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VideoCategoryActualBinding((RecyclerView) rootView);
  }
}
