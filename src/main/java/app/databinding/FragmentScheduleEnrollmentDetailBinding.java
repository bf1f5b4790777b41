package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.book.presentation.viewmodel.ScheduleEnrollmentDetailViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

/**
 * Data-binding projection for the schedule enrollment detail screen.
 */
public abstract class FragmentScheduleEnrollmentDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EnrollmentCardBinding enrollmentCard;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ConstraintLayout statusLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final ConstraintLayout scheduleLayout;

  @NonNull
  public final ConstraintLayout locationLayout;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView instructorText;

  @NonNull
  public final AppToolbarBinding profileHeader;

  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView bookText;

  @NonNull
  public final EnrollmentCardBinding secondEnrollmentCard;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final ImageView bottomIcon;

  @Bindable
  protected UserViewModel userViewModel;

  @Bindable
  protected ScheduleEnrollmentDetailViewModel scheduleEnrollmentDetailViewModel;

  /**
   * Creates a new data-binding instance.
   *
   * @param component generated binding component
   * @param view root view tree being bound
   * @param localFieldCount number of included binding fields
   * @param frameContainer root frame container view
   * @param titleText root title text view
   * @param enrollmentCard root enrollment card view
   * @param divider root divider view
   * @param dateText root date text view
   * @param detailsLayout root details layout view
   * @param priceText root price text view
   * @param statusLayout root status layout view
   * @param statusText root status text view
   * @param nameText root name text view
   * @param infoLayout root info layout view
   * @param scheduleLayout root schedule layout view
   * @param locationLayout root location layout view
   * @param locationText root location text view
   * @param instructorText root instructor text view
   * @param profileHeader root profile header view
   * @param actionLayout root action layout view
   * @param cancelText root cancel text view
   * @param bookText root book text view
   * @param secondEnrollmentCard root second enrollment card view
   * @param footerText root footer text view
   * @param submitButton root submit button view
   * @param scrollView root scroll view view
   * @param emptyText root empty text view
   * @param leftIcon root left icon view
   * @param rightText root right text view
   * @param bottomLayout root bottom layout view
   * @param bottomText root bottom text view
   * @param bottomIcon root bottom icon view
   */
  protected FragmentScheduleEnrollmentDetailBinding(Object component, View view,
      int localFieldCount, FrameLayout frameContainer, TextView titleText,
      EnrollmentCardBinding enrollmentCard, MaterialDivider divider, TextView dateText,
      LinearLayout detailsLayout, TextView priceText, ConstraintLayout statusLayout,
      TextView statusText, TextView nameText, LinearLayout infoLayout,
      ConstraintLayout scheduleLayout, ConstraintLayout locationLayout, TextView locationText,
      TextView instructorText, AppToolbarBinding profileHeader, ConstraintLayout actionLayout,
      TextView cancelText, TextView bookText, EnrollmentCardBinding secondEnrollmentCard,
      TextView footerText, MaterialButton submitButton, ScrollView scrollView, TextView emptyText,
      ImageView leftIcon, TextView rightText, ConstraintLayout bottomLayout, TextView bottomText,
      ImageView bottomIcon) {
    super(component, view, localFieldCount);
    this.frameContainer = frameContainer;
    this.titleText = titleText;
    this.enrollmentCard = enrollmentCard;
    this.divider = divider;
    this.dateText = dateText;
    this.detailsLayout = detailsLayout;
    this.priceText = priceText;
    this.statusLayout = statusLayout;
    this.statusText = statusText;
    this.nameText = nameText;
    this.infoLayout = infoLayout;
    this.scheduleLayout = scheduleLayout;
    this.locationLayout = locationLayout;
    this.locationText = locationText;
    this.instructorText = instructorText;
    this.profileHeader = profileHeader;
    this.actionLayout = actionLayout;
    this.cancelText = cancelText;
    this.bookText = bookText;
    this.secondEnrollmentCard = secondEnrollmentCard;
    this.footerText = footerText;
    this.submitButton = submitButton;
    this.scrollView = scrollView;
    this.emptyText = emptyText;
    this.leftIcon = leftIcon;
    this.rightText = rightText;
    this.bottomLayout = bottomLayout;
    this.bottomText = bottomText;
    this.bottomIcon = bottomIcon;
  }

  /**
   * Sets schedule enrollment detail viewmodel.
   *
   * @param scheduleEnrollmentDetailViewModel schedule enrollment detail viewmodel
   */
  public abstract void setScheduleEnrollmentDetailViewModel(
      @Nullable final ScheduleEnrollmentDetailViewModel scheduleEnrollmentDetailViewModel);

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
   * @param root parent view when attaching the inflated root
   * @param attachToRoot whether to attach the inflated root to the parent
   */
  @NonNull
  public static FragmentScheduleEnrollmentDetailBinding inflate(@NonNull LayoutInflater inflater,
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
  public static FragmentScheduleEnrollmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentScheduleEnrollmentDetailBinding>inflateInternal(inflater,
        com.weldaza.luckypunch36601.R.layout.fragment_schedule_enrollment_detail, root,
        attachToRoot, component);
  }
}
