/*
 * Compares two ordinals by plain integer equality.
 */
package enums;

public final class Ordinals {
  public static boolean same(int a, int b) {
    return a == b;
  }
}
