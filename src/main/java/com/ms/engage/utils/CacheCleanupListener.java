/*
 * Declares one no-argument cleanUp callback that implementers run when asked.
 */
package com.ms.engage.utils;

public abstract interface CacheCleanupListener
{
	public abstract void cleanUp();
}
