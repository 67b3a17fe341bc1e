package com.obdera.accmobile.httpcapture.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonUtil {

    /**
     * True when the text is a JSON object (callers then read it with getAsJsonObject).
     */
    public static boolean isJson(String str) {
        try {
            JsonElement element = new JsonParser().parse(str);
            return element.isJsonObject();
        } catch (JsonParseException e) {
            return false;
        }
    }
}
