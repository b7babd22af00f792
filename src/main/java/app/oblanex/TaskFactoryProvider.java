package app.oblanex;

public final class TaskFactoryProvider implements core.Provider2 {

  @Override
  public final Object get() {
    // Every get returns a new handler; nothing is cached here.
    return createTask();
  }

  public static PendingIntentHandler createTask() {
    return new PendingIntentHandler();
  }
}
