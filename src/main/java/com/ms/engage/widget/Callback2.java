/*
 * Declares one no-argument callback that returns nothing.
 */
package com.ms.engage.widget;

public interface Callback2 {
   void call();
}
