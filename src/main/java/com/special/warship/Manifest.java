/*
 * Exposes the app's C2D_MESSAGE permission string as a constant for use in code.
 */
package com.special.warship;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.special.warship.permission.C2D_MESSAGE";
	}
}
