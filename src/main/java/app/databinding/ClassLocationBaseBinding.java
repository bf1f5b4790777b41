package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel;

/**
 * Views of the class location layout (class_location.xml) and its bindable view model.
 */
public abstract class ClassLocationBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView locationHeader;

  @NonNull
  public final TextView locationName;

  @Bindable
  protected ClassLocationViewModel mViewModel;

  protected ClassLocationBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView locationHeader, TextView locationName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationHeader = locationHeader;
    this.locationName = locationName;
  }

  public abstract void setViewModel(@Nullable ClassLocationViewModel viewModel);

  @Nullable
  public ClassLocationViewModel getViewModel() {
    return mViewModel;
  }
}
