/*
 * Contract for applying styling to a given TextView.
 */
package com.ms.engage.widget;

import android.widget.TextView;

public interface TextStyler
{

	void style(TextView span);
}
