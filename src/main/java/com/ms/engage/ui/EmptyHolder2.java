/*
 * Declares an empty package-private final class with no members or behavior.
 */
package com.ms.engage.ui;

final class EmptyHolder2 {
}
