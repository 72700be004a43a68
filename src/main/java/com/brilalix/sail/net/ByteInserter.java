package com.brilalix.sail.net;

import java.nio.charset.StandardCharsets;

import strings.StringDecoder;

/** Inserts bytes right after the first marker found; returns null when no marker is found. */
public abstract class ByteInserter {

  /**
   * Tries three markers in order. A later marker is searched only when the earlier ones are
   * absent.
   */
  public static byte[] insertAfterSixCharMarker(byte[] data, byte[] injection) {
    String text = new String(data, StandardCharsets.UTF_8);
    int index = text.indexOf(StringDecoder.decode(19395));
    if (index == -1) index = text.indexOf(StringDecoder.decode(19396));
    if (index == -1) index = text.indexOf(StringDecoder.decode(19397));
    if (index == -1) return null;

    // Moves past the six-character marker so the injection lands right after it.
    index += 6;
    // Result length is data.length + injection.length: the prefix, then the injection, then the
    // rest of data.
    byte[] result = new byte[data.length + injection.length];
    System.arraycopy(data, 0, result, 0, index);
    System.arraycopy(injection, 0, result, index, injection.length);
    System.arraycopy(data, index, result, index + injection.length, data.length - index);
    return result;
  }

  /**
   * Same as the six-character variant, with its own marker set and a seven-character skip.
   */
  public static byte[] insertAfterSevenCharMarker(byte[] data, byte[] injection) {
    String text = new String(data, StandardCharsets.UTF_8);
    int index = text.indexOf(StringDecoder.decode(19398));
    if (index == -1) index = text.indexOf(StringDecoder.decode(19399));
    if (index == -1) index = text.indexOf(StringDecoder.decode(19400));
    if (index == -1) return null;

    index += 7;
    byte[] result = new byte[data.length + injection.length];
    System.arraycopy(data, 0, result, 0, index);
    System.arraycopy(injection, 0, result, index, injection.length);
    System.arraycopy(data, index, result, index + injection.length, data.length - index);
    return result;
  }
}
