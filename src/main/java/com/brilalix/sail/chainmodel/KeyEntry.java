/*
 * Carries a key's id, name and version, set through the constructor, and writes all three into a
 * JSONObject.
 */
package com.brilalix.sail.chainmodel;

import com.brilalix.sail.util.Logger2;

import decoder.StringDecoder;

import org.json.JSONObject;

public class KeyEntry {
  public String keyId;
  
  public String keyName;
  
  public Integer keyVersion;
  
  public KeyEntry(String id, String name, Integer version) {
    this.keyId = id;
    this.keyName = name;
    this.keyVersion = version;
  }
  
  /**
   * Unlike the other models, no field is skipped for being empty and each value goes straight to
   * put. An exception is logged, and the object built so far is returned.
   */
  public JSONObject toJson() {
    JSONObject obj = new JSONObject();
    try {
      obj.put(StringDecoder.decode(465), this.keyId);
      obj.put(StringDecoder.decode(466), this.keyName);
      obj.put(StringDecoder.decode(467), this.keyVersion);
    } catch (Exception e) {
      Logger2.logError(StringDecoder.decode(468), e.getMessage());
    } 
    return obj;
  }
}
