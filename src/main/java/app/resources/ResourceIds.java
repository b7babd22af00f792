/*
 * Three compile-time int constants, copied into each referencing class when that class is
 * compiled.
 */
package app.resources;

public final class ResourceIds {
	public static final int RESOURCE_ID_A = 2131296258;
	public static final int RESOURCE_ID_B = 2131296282;
	public static final int RESOURCE_ID_C = 2131296294;
}
