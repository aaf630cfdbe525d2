/*
 * Package-private single-method callback; implementers run their action in onAction.
 */
package com.ms.engage.ui;

interface ActionCallback {
	void onAction();
}
