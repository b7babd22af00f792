/*
 * Holds one shared PendingIntentHandlerProvider, created when the class loads and returned by
 * getInstance.
 */
package app.oblanex;

public final class ProviderHolder {
  public static final PendingIntentHandlerProvider INSTANCE = new PendingIntentHandlerProvider();

  public static PendingIntentHandlerProvider getInstance() {
    return INSTANCE;
  }
}
