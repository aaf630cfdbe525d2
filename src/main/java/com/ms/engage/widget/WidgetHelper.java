/*
 * Declares an empty package-private final class with no members.
 */
package com.ms.engage.widget;

final class WidgetHelper {
}
