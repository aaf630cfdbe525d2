/*
 * Declares an empty package-private final class with no members or behaviour.
 */
package com.ms.engage.ui;

final class EmptyStub2 {
}
