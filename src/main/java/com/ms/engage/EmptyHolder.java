/*
 * A final class with no fields or methods, so it holds no state.
 */
package com.ms.engage;

public final class EmptyHolder {
}
