/*
 * Declares an empty final class with no members of its own.
 */
package com.ms.engage.ui;

final class EmptyHolder {
        }
