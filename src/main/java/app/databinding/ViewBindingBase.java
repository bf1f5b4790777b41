package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base holding two text views and a constraint layout.
 */
public abstract class ViewBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView subtitleText;

  /**
   * Creates a new data-binding instance.
   *
   * @param component generated binding component
   * @param view root view tree being bound
   * @param localFieldCount number of included binding fields
   * @param titleText root title text view
   * @param rootLayout root root layout view
   * @param subtitleText root subtitle text view
   */
  protected ViewBindingBase(Object component, View view, int localFieldCount, TextView titleText,
      ConstraintLayout rootLayout, TextView subtitleText) {
    super(component, view, localFieldCount);
    this.titleText = titleText;
    this.rootLayout = rootLayout;
    this.subtitleText = subtitleText;
  }
}
