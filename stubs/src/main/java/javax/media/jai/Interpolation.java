/*
 * Stand-in for javax.media.jai.Interpolation (Java Advanced Imaging), which no registry serves.
 * Only nearest-neighbour sampling is asked for.
 */
package javax.media.jai;

public class Interpolation {

  public static final int INTERP_NEAREST = 0;

  private Interpolation() {
  }

  public static Interpolation getInstance(int type) {
    // Only nearest-neighbour is accepted here, where JAI also gives bilinear and bicubic
    // instances.
    if (type != INTERP_NEAREST) {
      throw new IllegalArgumentException("Unsupported interpolation type: " + type);
    }
    return new Interpolation();
  }
}
