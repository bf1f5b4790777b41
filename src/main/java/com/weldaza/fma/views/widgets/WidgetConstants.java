/*
 * Declares an empty final class with no fields or methods.
 */
package com.weldaza.fma.views.widgets;

public final class WidgetConstants {
}
