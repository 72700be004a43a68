/*
 * Pairs an AccountDetail with a ChainRequest and serializes both into one JSON string, nesting
 * each part's own toJson output under its key and skipping a part that is null.
 */
package com.brilalix.sail.chainmodel;

import com.brilalix.sail.util.Logger2;

import decoder.StringDecoder;

import org.json.JSONObject;

public class ChainBundle {
  public AccountDetail request;
  
  public ChainRequest response;
  
  /**
   * With both parts null the result is the empty object "{}". A put failure is logged, and
   * whatever was added before it is still returned.
   */
  public String toJson() {
    JSONObject obj = new JSONObject();
    try {
      if (this.request != null)
        obj.put(StringDecoder.decode(502), this.request.toJson()); 
      if (this.response != null)
        obj.put(StringDecoder.decode(503), this.response.toJson()); 
    } catch (Exception e) {
      Logger2.logError(StringDecoder.decode(504), e.getMessage());
    } 
    return obj.toString();
  }
}
