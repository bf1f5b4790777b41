package com.weldaza.fma.feature.ftc.logs

/** The steps of an FTC audit log (contract screenshots and their upload) that breadcrumbs record. */
enum class FTCBreadCrumbStatus {
    STARTED,
    IMAGE_UPLOAD_IN_PROGRESS,
    COMPLETED,
    FAILED
}
