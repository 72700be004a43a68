/*
 * Plain holder for a labelled selection with a source, extra text and a start/end range. Its
 * toString renders every field into one string.
 */
package com.brilalix.sail.offlinedata;

import decoder.StringDecoder;

public class SelectionInfo {
  public String label;
  
  public String source;
  
  public String extra;
  
  public int start;
  
  public int end;
  
  /**
   * String fields are wrapped in single quotes, and null fields print as "null".
   */
  @Override
  public String toString() {
    return StringDecoder.decode(16645) + this.label + '\'' + StringDecoder.decode(16646) + this.source + '\'' + StringDecoder.decode(16647) + this.extra + '\'' + StringDecoder.decode(16648) + this.start + StringDecoder.decode(16649) + this.end + 
      '}';
  }
}
