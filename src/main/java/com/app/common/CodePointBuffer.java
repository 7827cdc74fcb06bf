package com.app.common;

/**
 * A ring buffer of Unicode code points, which can provide its contents as a String.
 */
class CodePointBuffer {
  private int[] codePoints;
  private int count;
  private int start;
 
  /**
   * Returns the contents of the buffer as a String, oldest first. While fewer than
   * {@code codePoints.length} code points have been added, only the last {@code count} slots are
   * read. Code points outside the BMP are written as their decimal offset from U+10000.
   */
  @Override public String toString() {
    // Starts with about 10% extra room over one char per slot.
    StringBuffer result = new StringBuffer(codePoints.length * 11 / 10);

    // With length 8 and count 3, reading starts at i=5 and covers 3 slots. The modulo wraps, so
    // length 5 and start 3 read 3,4,0,1,2.
    int emptySlots = count < codePoints.length ? codePoints.length - count : 0;
    for (int i = emptySlots; i < codePoints.length; ++i) {
      int codePoint = codePoints[(start + i) % codePoints.length];
      if (codePoint < Character.MIN_SUPPLEMENTARY_CODE_POINT) {
        result.append((char) codePoint);
      } else {
    	  // U+1F600 is written as "62976".
    	  result.append(Integer.toString(codePoint - Character.MIN_SUPPLEMENTARY_CODE_POINT));
      }
    }
    return result.toString();
  }
}
