/*
 * Declares an empty class with no members or behaviour.
 */
package com.ms.engage.ui;

final class EmptyPlaceholder {
}
