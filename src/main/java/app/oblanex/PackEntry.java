/*
 * Immutable pairing of an int index with a name, unchecked.
 */
package app.oblanex;

public class PackEntry {
  public final int index;
  public final String name;

  public PackEntry(int index, String name) {
    this.index = index;
    this.name = name;
  }
}
