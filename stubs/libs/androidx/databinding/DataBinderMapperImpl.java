// Stand-in for the mapper that Android's data binding compiler generates into each app (this Maven
// build has no data binding compiler): DataBindingUtil asks it for the binding of a layout, as
// ViewDataBinding does for a layout included in a data-bound layout. It maps the app's data-bound
// layouts that are included in others or bound through DataBindingUtil.
package androidx.databinding;

import android.view.View;

import app.databinding.NewVideosModuleBindingImpl;
import app.databinding.RatingRowBindingImpl;
import app.databinding.ReviewDetailsBinding;
import app.databinding.ViewFragmentHomeShimmerBinding;
import com.weldaza.luckypunch36601.R;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.review_header) {
      return new RatingRowBindingImpl(component, view);
    }
    if (layoutId == R.layout.review_details) {
      return new ReviewDetailsBinding(component, view);
    }
    if (layoutId == R.layout.view_new_videos_module) {
      return new NewVideosModuleBindingImpl(component, view);
    }
    if (layoutId == R.layout.view_fragment_home_shimmer) {
      return new ViewFragmentHomeShimmerBinding(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the app's data-bound layouts has a <merge> root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    switch (tag == null ? "" : tag) {
      case "layout/review_header_0":
        return R.layout.review_header;
      case "layout/review_details_0":
        return R.layout.review_details;
      case "layout/view_new_videos_module_0":
        return R.layout.view_new_videos_module;
      case "layout/view_fragment_home_shimmer_0":
        return R.layout.view_fragment_home_shimmer;
      default:
        return 0;
    }
  }

  @Override
  public String convertBrIdToString(int id) {
    return id == 15 ? "viewModel" : null;
  }
}
