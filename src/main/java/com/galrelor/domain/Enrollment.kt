package com.galrelor.domain

import kotlinx.parcelize.Parcelize

/** An enrollment (a course of classes) bought as one. */
@Parcelize
class Enrollment : ClassTypeObject()
