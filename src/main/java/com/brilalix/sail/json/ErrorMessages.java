/*
 * Maps an integer error code to a decoded message string. Codes 1 through 26 each select their own
 * string, and any other code, including 0 and negatives, falls through to one default string.
 */
package com.brilalix.sail.json;

import decoder.StringDecoder;

public abstract class ErrorMessages {

  public static String messageForCode(int errorCode) {
    // The string indices fall as the codes rise, so code 1 uses the highest index and code 26 the
    // lowest above the default.
    switch (errorCode) {
      case 1:
        return StringDecoder.decode(17445);
      case 2:
        return StringDecoder.decode(17444);
      case 3:
        return StringDecoder.decode(17443);
      case 4:
        return StringDecoder.decode(17442);
      case 5:
        return StringDecoder.decode(17441);
      case 6:
        return StringDecoder.decode(17440);
      case 7:
        return StringDecoder.decode(17439);
      case 8:
        return StringDecoder.decode(17438);
      case 9:
        return StringDecoder.decode(17437);
      case 10:
        return StringDecoder.decode(17436);
      case 11:
        return StringDecoder.decode(17435);
      case 12:
        return StringDecoder.decode(17434);
      case 13:
        return StringDecoder.decode(17433);
      case 14:
        return StringDecoder.decode(17432);
      case 15:
        return StringDecoder.decode(17431);
      case 16:
        return StringDecoder.decode(17430);
      case 17:
        return StringDecoder.decode(17429);
      case 18:
        return StringDecoder.decode(17428);
      case 19:
        return StringDecoder.decode(17427);
      case 20:
        return StringDecoder.decode(17426);
      case 21:
        return StringDecoder.decode(17425);
      case 22:
        return StringDecoder.decode(17424);
      case 23:
        return StringDecoder.decode(17423);
      case 24:
        return StringDecoder.decode(17422);
      case 25:
        return StringDecoder.decode(17421);
      case 26:
        return StringDecoder.decode(17420);
      default:
        // Reached for every code outside 1 to 26, such as 0, -1 or 27.
        return StringDecoder.decode(17419);
    }
  }
}
