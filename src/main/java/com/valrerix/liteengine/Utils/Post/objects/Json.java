/*
 * Provides static helpers around org.json that catch errors and return null, "" or a marker string
 * instead of throwing. encodeToString puts a backslash before each double quote, decodeFromString
 * undoes that, and the getters walk objects and arrays one level at a time.
 */
package com.valrerix.liteengine.Utils.Post.objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {

    public Json() {
    }

    public static String encodeToString(JSONObject jsonObject) {
        // The marker survives only if an exception is thrown before the assignment below.
        String encoded = "@rrorEncode";
        try {
            encoded = jsonObject != null ? jsonObject.toString() : "";
            // Turns {"a":1} into {\"a\":1}. The doubled escaping is needed because the replacement
            // string treats a backslash as special.
            encoded = encoded.replaceAll("\"", "\\\\\"");
        } catch (Exception ignored) {
        }
        return encoded;
    }


    public static String encodeToString(String jsonString) {
        String encoded = "@rrorEncode";
        try {
            // A null argument makes replaceAll throw, so the call returns the marker.
            encoded = jsonString.replaceAll("\"", "\\\\\"");
        } catch (Exception ignored) {
        }
        return encoded;
    }


    public static String decodeFromString(String decodeString) {
        String decoded = "@rrorEncode";
        try {
            // The pattern matches a backslash followed by a quote. For example, {\"a\":1} becomes
            // {"a":1}.
            decoded = decodeString.replaceAll("\\\\\"", "\"");
        } catch (Exception ignored) {
        }
        return decoded;
    }

    /**
     * Returns null when the text is not a valid JSON object.
     */
    public static JSONObject stringToObject(String jsonString) {
        JSONObject object = null;
        try {
            object = new JSONObject(jsonString);
        } catch (JSONException ignored) {
        }

        return object;
    }

    public static JSONObject getObjectFromOther(JSONObject jsonObject, String subObject) {

        JSONObject out = null;

        try {
            if (jsonObject != null) {
                out = jsonObject.getJSONObject(subObject);
            }
        } catch (JSONException ignored) {
        }

        return out;
    }

    public static JSONArray getArray(JSONObject jsonObject, String arrayName) {

        try {
            if (jsonObject != null) {
                return jsonObject.getJSONArray(arrayName);
            }
        } catch (JSONException ignored) {
        }

        return null;
    }

    public static JSONObject getObjectFromArray(JSONArray jsonArray, int i) {

        try {
            if (jsonArray != null) {
                return jsonArray.getJSONObject(i);
            }
        } catch (JSONException ignored) {
        }

        return null;
    }

    /**
     * A missing key returns "not_found", and a null object returns "". Non-string values are
     * converted with toString, so 5 gives "5".
     */
    public static String getValueFromObject(JSONObject jsonObject, String valueId) {

        String out = "not_found";

        try {
            out = jsonObject != null ? jsonObject.get(valueId).toString() : "";
        } catch (JSONException ignored) {
        }

        return out;
    }

}
