/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ms.engage.widget;

final class WidgetHelper2 {
}
