/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.ms.engage.ui;

final class EmptyMarker {}
