/*
 * Mutable pair of a decoded varint value and the index just past its last byte.
 */
package codec.probe;

public final class VarintResult {
   public int value;
   public int position;

   public VarintResult(int value, int nextPos) {
      this.value = value;
      this.position = nextPos;
   }
}
