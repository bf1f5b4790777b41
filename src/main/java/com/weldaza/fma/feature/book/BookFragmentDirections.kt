/*
 * Builds the navigation requests that leave the book screen for five destinations: class detail,
 * schedule enrollment detail, appointment selection, authentication and appointment bookable
 * items. Each private data class pairs one fixed action id with its arguments. The companion's
 * factory methods return them typed only as NavDirections, so callers can create these requests
 * only through those factories. A NavController reads actionId and then arguments, and arguments
 * is built fresh into a new Bundle on every read. Object arguments are placed into the Bundle
 * according to whether their type is Parcelable or Serializable.
 */
package com.weldaza.fma.feature.book

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.model.ClassSchedule
import com.weldaza.fma.model.SessionType
import com.weldaza.luckypunch36601.R
import java.io.Serializable

class BookFragmentDirections private constructor() {
  /**
   * Being a data class, it gets equals and hashCode over all five fields, so identical requests
   * compare equal.
   */
  private data class ActionNavigationBookToClassDetail(
    public val classInstanceId: Long,
    public val siteId: Long,
    public val region: String,
    public val isEnrollment: Boolean,
    public val isModal: Boolean,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_navigationBook_to_classDetail

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // siteId is written as a Long under "siteId", while the appointment detail directions send
        // a String under "site_id". The receiving screen must read each key with the matching
        // type.
        result.putLong("classInstanceId", this.classInstanceId)
        result.putString("region", this.region)
        result.putLong("siteId", this.siteId)
        result.putBoolean("isEnrollment", this.isEnrollment)
        result.putBoolean("isModal", this.isModal)
        return result
      }
  }

  private data class ActionNavigationBookToScheduleEnrollmentDetail(
    public val classSchedule: ClassSchedule,
    public val autoSignUp: Boolean,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_navigationBook_to_scheduleEnrollmentDetail

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check runs on the declared class and not on the instance. If ClassSchedule were both
        // Parcelable and Serializable, the Parcelable branch would win.
        if (Parcelable::class.java.isAssignableFrom(ClassSchedule::class.java)) {
          result.putParcelable("classSchedule", this.classSchedule as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ClassSchedule::class.java)) {
          result.putSerializable("classSchedule", this.classSchedule as Serializable)
        } else {
          // This error is raised only when arguments is read during navigation, not when the
          // directions object is created.
          throw UnsupportedOperationException(ClassSchedule::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("autoSignUp", this.autoSignUp)
        return result
      }
  }

  private data class ActionNavigationBookToSelectAppointmentActivity(
    public val pendingServiceData: PendingServiceData,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_navigationBook_to_selectAppointmentActivity

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // This follows the same Parcelable-then-Serializable choice as classSchedule. If
        // PendingServiceData is neither, reading arguments throws.
        if (Parcelable::class.java.isAssignableFrom(PendingServiceData::class.java)) {
          result.putParcelable("pendingServiceData", this.pendingServiceData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PendingServiceData::class.java)) {
          result.putSerializable("pendingServiceData", this.pendingServiceData as
              Serializable)
        } else {
          throw UnsupportedOperationException(PendingServiceData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionNavigationBookToAuthenticationActivity(
    public val launchMode: StartMode,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_navigationBook_to_authenticationActivity

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // An enum type would take the Serializable branch, because every Java enum implements
        // Serializable.
        if (Parcelable::class.java.isAssignableFrom(StartMode::class.java)) {
          result.putParcelable("launchMode", this.launchMode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(StartMode::class.java)) {
          result.putSerializable("launchMode", this.launchMode as Serializable)
        } else {
          throw UnsupportedOperationException(StartMode::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionNavigationBookToAppointmentBookableItemsFragment(
    public val sessionType: SessionType,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_navigationBook_to_appointmentBookableItemsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // If SessionType is neither Parcelable nor Serializable, navigation fails at the moment
        // the arguments are read.
        if (Parcelable::class.java.isAssignableFrom(SessionType::class.java)) {
          result.putParcelable("sessionType", this.sessionType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SessionType::class.java)) {
          result.putSerializable("sessionType", this.sessionType as Serializable)
        } else {
          throw UnsupportedOperationException(SessionType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Each factory only wraps its parameters. Any failure over the argument types shows up later,
   * when the Bundle is built.
   */
  public companion object {
    public fun actionNavigationBookToClassDetail(
      classInstanceId: Long,
      siteId: Long,
      region: String,
      isEnrollment: Boolean,
      isModal: Boolean,
    ): NavDirections = ActionNavigationBookToClassDetail(classInstanceId, siteId, region,
        isEnrollment, isModal)

    public fun actionNavigationBookToScheduleEnrollmentDetail(classSchedule: ClassSchedule,
        autoSignUp: Boolean): NavDirections = ActionNavigationBookToScheduleEnrollmentDetail(classSchedule,
        autoSignUp)

    public fun actionNavigationBookToSelectAppointmentActivity(pendingServiceData: PendingServiceData):
        NavDirections = ActionNavigationBookToSelectAppointmentActivity(pendingServiceData)

    public fun actionNavigationBookToAuthenticationActivity(launchMode: StartMode):
        NavDirections = ActionNavigationBookToAuthenticationActivity(launchMode)

    public fun actionNavigationBookToAppointmentBookableItemsFragment(sessionType: SessionType):
        NavDirections = ActionNavigationBookToAppointmentBookableItemsFragment(sessionType)
  }
}
