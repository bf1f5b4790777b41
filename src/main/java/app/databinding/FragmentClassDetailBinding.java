package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.luckypunch36601.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

/**
 * Data-binding projection for the class detail screen.
 */
public abstract class FragmentClassDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ProfileHeaderBinding profileHeader;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final Space spacer;

  @NonNull
  public final SummaryBinding summaryBinding;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ClassHeaderBindingBase headerBinding;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ClassDetailBinding scheduleBinding;

  @NonNull
  public final ClassLocationBaseBinding instructorBinding;

  @NonNull
  public final LocationBinding locationBinding;

  @NonNull
  public final PriceBinding priceBinding;

  @NonNull
  public final ActionButtonsBinding actionButtons;

  @NonNull
  public final ClassUserBinding reviewsBinding;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final FooterBinding footerBinding;

  @NonNull
  public final BookButtonBinding bookButtonBinding;

  @NonNull
  public final MaterialButton bookButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final View emptyView;

  @Bindable
  protected ClassDetailViewModel classDetailViewModel;

  @Bindable
  protected UserViewModel userViewModel;

  /**
   * Creates a new data-binding instance.
   *
   * @param component generated binding component
   * @param view root view tree being bound
   * @param localFieldCount number of included binding fields
   * @param rootLayout root root layout view
   * @param titleText root title text view
   * @param profileHeader root profile header view
   * @param contentFrame root content frame view
   * @param spacer root spacer view
   * @param summaryBinding root summary binding view
   * @param detailsLayout root details layout view
   * @param infoLayout root info layout view
   * @param headerBinding root header binding view
   * @param barrier root barrier view
   * @param scheduleBinding root schedule binding view
   * @param instructorBinding root instructor binding view
   * @param locationBinding root location binding view
   * @param priceBinding root price binding view
   * @param actionButtons root action buttons view
   * @param reviewsBinding root reviews binding view
   * @param composeView root compose view instance
   * @param divider root divider view
   * @param footerBinding root footer binding view
   * @param bookButtonBinding root book button binding view
   * @param bookButton root book button view
   * @param scrollView root scroll view view
   * @param cancelButton root cancel button view
   * @param emptyView root empty view
   */
  protected FragmentClassDetailBinding(Object component, View view, int localFieldCount,
      ConstraintLayout rootLayout, TextView titleText, ProfileHeaderBinding profileHeader,
      FrameLayout contentFrame, Space spacer, SummaryBinding summaryBinding,
      LinearLayout detailsLayout, ConstraintLayout infoLayout,
      ClassHeaderBindingBase headerBinding, Barrier barrier, ClassDetailBinding scheduleBinding,
      ClassLocationBaseBinding instructorBinding, LocationBinding locationBinding,
      PriceBinding priceBinding, ActionButtonsBinding actionButtons, ClassUserBinding reviewsBinding,
      ComposeView composeView, MaterialDivider divider, FooterBinding footerBinding,
      BookButtonBinding bookButtonBinding, MaterialButton bookButton, ScrollView scrollView,
      Button cancelButton, View emptyView) {
    super(component, view, localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.profileHeader = profileHeader;
    this.contentFrame = contentFrame;
    this.spacer = spacer;
    this.summaryBinding = summaryBinding;
    this.detailsLayout = detailsLayout;
    this.infoLayout = infoLayout;
    this.headerBinding = headerBinding;
    this.barrier = barrier;
    this.scheduleBinding = scheduleBinding;
    this.instructorBinding = instructorBinding;
    this.locationBinding = locationBinding;
    this.priceBinding = priceBinding;
    this.actionButtons = actionButtons;
    this.reviewsBinding = reviewsBinding;
    this.composeView = composeView;
    this.divider = divider;
    this.footerBinding = footerBinding;
    this.bookButtonBinding = bookButtonBinding;
    this.bookButton = bookButton;
    this.scrollView = scrollView;
    this.cancelButton = cancelButton;
    this.emptyView = emptyView;
  }

  /**
   * Sets class detail viewmodel.
   *
   * @param classDetailViewModel class detail viewmodel
   */
  public abstract void setClassDetailViewModel(@Nullable final ClassDetailViewModel classDetailViewModel);

  /**
   * Sets user viewmodel.
   *
   * @param userViewModel user viewmodel
   */
  public abstract void setUserViewModel(@Nullable final UserViewModel userViewModel);

  /**
   * Inflates a new data-binding instance.
   *
   * @param inflater layout inflater used to create views
   */
  @NonNull
  public static FragmentClassDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates a new data-binding instance.
   *
   * @param inflater layout inflater used to create views
   * @param component generated binding component
   */
  @NonNull
  @Deprecated
  public static FragmentClassDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentClassDetailBinding>inflateInternal(inflater,
        R.layout.fragment_class_detail, null, false, component);
  }
}
