/*
 * Empty final class: it declares no constants and allows no subclasses.
 */
package com.ms.attune;

public final class Ids {
}
