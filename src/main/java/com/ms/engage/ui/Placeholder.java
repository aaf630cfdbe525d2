/*
 * Empty package-private class with no fields or behavior.
 */
package com.ms.engage.ui;

final class Placeholder {

	Placeholder() {
	}
}
