/*
 * Declares the views of a "new videos" module (a title, a see-all text and a recycler view of
 * videos) and a bindable slot for its view model. The static inflate methods inflate the module
 * layout through the data-binding base class and return the concrete subclass, which implements
 * the model setter and the binding logic.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.feature.home.presentation.viewmodel.NewVideosViewModel;
import com.weldaza.luckypunch36601.R;

public abstract class NewVideosModuleBinding extends ViewDataBinding {
  @NonNull
  public final TextView seeAllText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView videosRecyclerView;

  @Bindable
  protected NewVideosViewModel newVideosViewModel;

  /**
   * The recycler view comes before the title text in the arguments, unlike the field order, so
   * positional callers must follow this order.
   */
  protected NewVideosModuleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView seeAllText, RecyclerView videosRecyclerView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seeAllText = seeAllText;
    this.titleText = titleText;
    this.videosRecyclerView = videosRecyclerView;
  }

  /**
   * Implementations store the model, which may be null, and refresh the bound views from it.
   */
  public abstract void setNewVideosViewModel(@Nullable NewVideosViewModel newVideosViewModel);

  @NonNull
  public static NewVideosModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the globally set default binding component, so custom binding adapters
    // registered there apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewVideosModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The base class inflates the layout, builds the matching binding for it and, when
    // attachToRoot is true, attaches the result to root.
    return ViewDataBinding.<NewVideosModuleBinding>inflateInternal(inflater, R.layout.view_new_videos_module, root, attachToRoot, component);
  }
}
