/*
 * Holds one compile-time int constant that Java copies into every class referencing it.
 */
package app.resources;

public final class LayoutIds {
	public static final int LAYOUT = 2131689472;
}
