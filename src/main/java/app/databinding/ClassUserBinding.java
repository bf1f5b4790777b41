/*
 * Abstract data binding for a user row with icon, divider, container, title, trailing icon and
 * subtitle views, plus two bindable view-model variables. The views are fixed at construction. The
 * two variables are held in protected fields and changed only through the abstract setters, which
 * a concrete subclass implements so it can mark its bindings for refresh.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassUserViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.google.android.material.divider.MaterialDivider;

public abstract class ClassUserBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView trailingIcon;

  @NonNull
  public final TextView subtitle;

  /**
   * Current user view model for the row, null until a setter assigns one.
   */
  @Bindable
  protected UserViewModel userViewModel;

  @Bindable
  protected ClassUserViewModel classUserViewModel;

  /**
   * _localFieldCount is passed to ViewDataBinding as the number of observable fields the subclass
   * tracks.
   */
  protected ClassUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, MaterialDivider divider, LinearLayout container, TextView title,
      ImageView trailingIcon, TextView subtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.divider = divider;
    this.container = container;
    this.title = title;
    this.trailingIcon = trailingIcon;
    this.subtitle = subtitle;
  }

  public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

  public abstract void setClassUserViewModel(@Nullable ClassUserViewModel classUserViewModel);
}
