/*
 * Discards every byte it receives and keeps a running total in count, which getCount returns.
 */
package com.brilalix.sail.proto;

import java.io.OutputStream;

/** Counts the bytes written to it. */
public final class CountingOutputStream extends OutputStream {
  public long count = 0;

  @Override
  public void write(int b) {
    count++;
  }

  @Override
  public void write(byte[] b) {
    count += b.length;
  }

  @Override
  public void write(byte[] b, int off, int len) {
    // The off + len < 0 test catches int overflow, for example off 1 with len Integer.MAX_VALUE,
    // which the length test alone would miss.
    if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
      throw new IndexOutOfBoundsException();
    }

    count += len;
  }

  public long getCount() {
    return count;
  }
}
