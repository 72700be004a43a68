/*
 * Serializes a request's name, token, list of KeyEntry items and public-key info into a fresh
 * JSONObject. Each item's toJson output goes into a JSONArray, and the key info contributes its
 * own JSON.
 */
package com.brilalix.sail.chainmodel;

import android.text.TextUtils;

import com.brilalix.sail.feature.offline.chain.net.PublicKeyInfo;
import com.brilalix.sail.util.Logger2;

import java.util.List;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChainRequest extends JSONObject {
  public PublicKeyInfo publicKey = new PublicKeyInfo();
  
  public String name;
  
  public String token;
  
  /**
   * Must hold only KeyEntry objects. toJson casts each element, so any other type throws
   * ClassCastException, which the catch logs, and building stops at that point.
   */
  public List items;
  
  public JSONObject toJson() {
    JSONObject obj = new JSONObject();
    try {
      if (!TextUtils.isEmpty(this.name))
        obj.put(StringDecoder.decode(505), this.name); 
      if (!TextUtils.isEmpty(this.token))
        obj.put(StringDecoder.decode(506), this.token); 
      // A null list and an empty list are both skipped, so an empty array key is never written.
      if (this.items != null && !this.items.isEmpty()) {
        JSONArray arr = new JSONArray();
        for (KeyEntry entry : (List<KeyEntry>) this.items)
          arr.put(entry.toJson()); 
        obj.put(StringDecoder.decode(507), arr);
      } 
      // publicKey starts as a new PublicKeyInfo, so its JSON is written unless a caller sets the
      // field to null.
      if (this.publicKey != null)
        obj.put(StringDecoder.decode(508), this.publicKey.toJson()); 
    } catch (Exception e) {
      Logger2.logError(StringDecoder.decode(509), e.getMessage());
    } 
    return obj;
  }
}
