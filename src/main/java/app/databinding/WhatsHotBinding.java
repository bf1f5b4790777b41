package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotViewModel;

/**
 * Base data binding for the what's-hot row: a title and a list of thumbnails from a
 * WhatsHotViewModel (WhatsHotBindingImpl binds them).
 */
public abstract class WhatsHotBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView thumbnails;

  @NonNull
  public final TextView title;

  @Bindable
  protected WhatsHotViewModel mViewModel;

  protected WhatsHotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView thumbnails, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnails = thumbnails;
    this.title = title;
  }

  public abstract void setViewModel(@Nullable WhatsHotViewModel viewModel);
}
