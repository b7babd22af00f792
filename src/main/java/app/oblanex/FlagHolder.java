/*
 * Wraps a single mutable boolean so that holders of the same instance see each other's changes.
 */
package app.oblanex;

public final class FlagHolder {

    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
