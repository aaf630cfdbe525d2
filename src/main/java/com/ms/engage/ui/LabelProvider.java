/*
 * Contract for objects that supply a display label.
 */
package com.ms.engage.ui;

public interface LabelProvider<T>
{
    public String getLabel();
}
