/*
 * Subclass of the support FileProvider that adds no behavior.
 */
package com.ms.engage.widget;

import android.support.v4.content.FileProvider;

public class LegacyCompatFileProvider extends FileProvider {
}
