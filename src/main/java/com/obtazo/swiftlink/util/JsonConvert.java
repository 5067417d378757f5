package com.obtazo.swiftlink.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON through Gson. Field names come from @SerializedName where present, otherwise from the
 * field name itself. Null fields are left out of the output (Gson's default), so a request bean
 * sends only the values that were set.
 */
public class JsonConvert {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Returns null for null, empty or unparsable input.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a JSON array into a mutable list (Gson builds an ArrayList). Returns null for null,
     * empty or unparsable input.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Type type = TypeToken.getParameterized(List.class, cls).getType();
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> String toJsonArray(List<T> list) {
        return GSON.toJson(list);
    }
}
