package analytics

import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbName

/**
 * Names, actions and regions of the location pickers' breadcrumbs.
 */
object Breadcrumbs {

    /** The region a picker was opened from: the tab's origin. */
    object Region {
        val home: String get() = Analytics.Origin.home
        val book: String get() = Analytics.Origin.schedule
        val more: String get() = Analytics.Origin.more
        val categories: String get() = Analytics.Origin.buy
        val videoCategories: String get() = Analytics.Origin.video
    }

    object Name {
        val locationQuickPicker get() = BreadcrumbName(Analytics.EventLabel.selectLocation)
        val multiLocationSelector get() = BreadcrumbName(Analytics.EventLabel.selectMultiLocation)
    }

    object Action {
        val locationQuickPicker get() = BreadcrumbAction(Analytics.FlowName.selectLocation)
        val multiLocationSelector get() = BreadcrumbAction(Analytics.FlowName.selectMultiLocation)
    }
}
