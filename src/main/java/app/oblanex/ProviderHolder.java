package app.oblanex;

public final class ProviderHolder {
  /**
   * One shared factory provider, created eagerly when the class loads.
   */
  public static final TaskFactoryProvider INSTANCE = new TaskFactoryProvider();

  public static TaskFactoryProvider getInstance() {
    return INSTANCE;
  }
}
