/*
 * Holds one user's stored session state, which Gson writes under one-letter JSON keys, so Java
 * fields can be renamed, but changing a key makes existing records unreadable.
 */
package com.brilalix.sail.keyexchange;

import com.google.gson.annotations.SerializedName;

public class SessionRecord {
    @SerializedName("g")
    public int digits;
    @SerializedName("c")
    public String secret;
    @SerializedName("a")
    public String clientKey;
    @SerializedName("d")
    public String serverKey;
    @SerializedName("b")
    public String token;
    @SerializedName("f")
    public int timeoutSeconds;
    @SerializedName("e")
    public String salt;
}
