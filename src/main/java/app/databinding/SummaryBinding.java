/*
 * Abstract data-binding base for a summary row. It exposes an icon, a label, a value and the
 * ConstraintLayout container as final fields that subclasses supply through the constructor, and
 * it declares no bindable variables.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SummaryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView summaryIcon;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView summaryLabel;

  @NonNull
  public final TextView summaryValue;

  /**
   * The four views are fixed once here; subclasses decide how they are located.
   */
  protected SummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView summaryIcon, ConstraintLayout container, TextView summaryLabel,
      TextView summaryValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.summaryIcon = summaryIcon;
    this.container = container;
    this.summaryLabel = summaryLabel;
    this.summaryValue = summaryValue;
  }
}
