/*
 * A provider that returns a new PendingIntentHandler on every get(); the same handler can also be
 * obtained statically through createHandler.
 */
package app.oblanex;

public final class PendingIntentHandlerProvider implements core.Provider2 {

  @Override
  public final Object get() {
    return createHandler();
  }

  public static PendingIntentHandler createHandler() {
    return new PendingIntentHandler();
  }
}
