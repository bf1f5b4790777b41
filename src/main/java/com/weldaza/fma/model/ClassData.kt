package com.weldaza.fma.model

/**
 * A class in the list a booking returns to (BookingDestination.ClassListDestination); nothing reads
 * its members yet.
 */
class ClassData
