package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.home.presentation.viewmodel.UpcomingClassViewModel;
import com.weldaza.luckypunch36601.R;

/**
 * Data-binding projection for the view upcoming class screen.
 */
public abstract class ViewUpcomingClassBinding extends ViewDataBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ComposeView composeView;

  @Bindable
  protected UpcomingClassViewModel upcomingClassViewModel;

  /**
   * Creates a new data-binding instance.
   *
   * @param component generated binding component
   * @param view root view tree being bound
   * @param localFieldCount number of included binding fields
   * @param rootView root root view view
   * @param titleText root title text view
   * @param thumbnail root thumbnail view
   * @param timeText root time text view
   * @param icon root icon view
   * @param statusText root status text view
   * @param barrier root barrier view
   * @param composeView root compose view instance
   */
  protected ViewUpcomingClassBinding(Object component, View view, int localFieldCount,
      View rootView, TextView titleText, ImageView thumbnail, TextView timeText, ImageView icon,
      TextView statusText, Barrier barrier, ComposeView composeView) {
    super(component, view, localFieldCount);
    this.rootView = rootView;
    this.titleText = titleText;
    this.thumbnail = thumbnail;
    this.timeText = timeText;
    this.icon = icon;
    this.statusText = statusText;
    this.barrier = barrier;
    this.composeView = composeView;
  }

  /**
   * Sets upcoming class viewmodel.
   *
   * @param upcomingClassViewModel upcoming class viewmodel
   */
  public abstract void setUpcomingClassViewModel(
      @Nullable final UpcomingClassViewModel upcomingClassViewModel);

  /**
   * Inflates a new data-binding instance.
   *
   * @param inflater layout inflater used to create views
   * @param root parent view when attaching the inflated root
   * @param attachToRoot whether to attach the inflated root to the parent
   */
  @NonNull
  public static ViewUpcomingClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates a new data-binding instance.
   *
   * @param inflater layout inflater used to create views
   * @param root parent view when attaching the inflated root
   * @param attachToRoot whether to attach the inflated root to the parent
   * @param component generated binding component
   */
  @NonNull
  @Deprecated
  public static ViewUpcomingClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewUpcomingClassBinding>inflateInternal(inflater,
        R.layout.view_upcoming_class, root, attachToRoot, component);
  }
}
