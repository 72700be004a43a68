/*
 * Holds one account's number, holder, branch and status and turns them into a JSONObject, writing
 * only the fields that are set.
 */
package com.brilalix.sail.chainmodel;

import android.text.TextUtils;

import com.brilalix.sail.util.Logger2;

import decoder.StringDecoder;

import org.json.JSONObject;

public class AccountDetail {
  public String number;
  
  public String holder;
  
  public String branch;
  
  public int status;
  
  /**
   * Empty strings and a zero status are left out. Any exception from put is logged, and the partly
   * filled object is still returned, so callers never get null.
   */
  public JSONObject toJson() {
    JSONObject obj = new JSONObject();
    try {
      if (!TextUtils.isEmpty(this.number))
        obj.put(StringDecoder.decode(650), this.number); 
      if (!TextUtils.isEmpty(this.holder))
        obj.put(StringDecoder.decode(651), this.holder); 
      if (!TextUtils.isEmpty(this.branch))
        obj.put(StringDecoder.decode(652), this.branch); 
      // Zero stands for "unset" here, so a status of exactly 0 never appears in the output.
      if (this.status != 0)
        obj.put(StringDecoder.decode(653), this.status); 
    } catch (Exception e) {
      Logger2.logError(StringDecoder.decode(654), e.getMessage());
    } 
    return obj;
  }
}
