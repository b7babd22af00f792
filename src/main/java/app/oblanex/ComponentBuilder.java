/*
 * Holds a LocalTestingConfig set through setModule and, on build, checks it with Preconditions2
 * and wraps it in a new AssetPackComponent.
 */
package app.oblanex;

public final class ComponentBuilder {

  public LocalTestingConfig module;

  public ComponentBuilder(byte[] ignored) {}

  public final void setModule(LocalTestingConfig module) {
    this.module = module;
  }

  public final ExtractionServiceConsumer build() {
    core.Preconditions2.checkBuilderRequirement(this.module, LocalTestingConfig.class);

    return new AssetPackComponent(this.module);
  }
}
