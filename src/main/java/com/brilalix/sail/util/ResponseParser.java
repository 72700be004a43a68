package com.brilalix.sail.util;

import com.brilalix.sail.model2.DetailGroup;
import com.brilalix.sail.model2.NewVersionInfo2;
import com.brilalix.sail.model2.Summary;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Reads the JSON bodies of the app-check endpoints into their models. A body whose JSON has none
 * of a model's fields gives a model with null fields.
 */
public abstract class ResponseParser {
  public static final Gson gson = new Gson();

  public static DetailGroup parseMaintenance(String body) {
    return gson.fromJson(body, DetailGroup.class);
  }

  public static Summary parseMinOsVersion(String body) {
    return gson.fromJson(body, Summary.class);
  }

  public static NewVersionInfo2 parseNewVersion(String body) {
    return gson.fromJson(body, NewVersionInfo2.class);
  }

  /**
   * The blacklist answer carries one status value, or none.
   */
  public static String parseNewOsBlackList(String body) {
    JsonObject json = gson.fromJson(body, JsonObject.class);
    if (json == null || !json.has("status") || json.get("status").isJsonNull()) {
      return null;
    }
    return json.get("status").getAsString();
  }
}
