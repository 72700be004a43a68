package com.brilalix.sail.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stream utility methods. */
public abstract class StreamUtils {

  /**
   * Reads to end of stream in 1024-byte chunks and leaves the stream open.
   */
  public static byte[] readAll(InputStream is) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] chunk = new byte[1024];
    int n;
    while ((n = is.read(chunk)) != -1) {
      buffer.write(chunk, 0, n);
    }
    return buffer.toByteArray();
  }
}
