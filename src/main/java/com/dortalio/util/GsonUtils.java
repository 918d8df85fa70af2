package com.dortalio.util;

import com.google.gson.Gson;

/**
 * JSON 与对象互转
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static Gson getGsons() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
