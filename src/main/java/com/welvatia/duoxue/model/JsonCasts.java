/*
 * Static helpers that read a key from an org.json JSONObject and coerce the value to String,
 * Integer, Long or Double. A null object, a missing key or a value that cannot be converted gives
 * "" for strings and -1 for numbers. Each public getX calls json.get and passes the raw value to a
 * private toX converter. Each castX simply delegates to a getX. Order and OrderSummary extend this
 * class so their from methods can call these helpers without qualification.
 */
package com.welvatia.duoxue.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.util.ViewUtils;

/**
 *
 * @Description 工具类
 */
public class JsonCasts {

    // 转为字符串，null时返回空串
    private static String toStringValue( Object original ) {
        // A String is returned as is. Any other type goes through toString, so an Integer 5
        // becomes "5" and a JSON null (JSONObject.NULL) becomes the text "null", not "".
        return (original == null) ? "" : (original instanceof String) ? (String) original : original.toString();
    }

    /**
     * Accepts only an Integer, or a String that Integer.valueOf can parse: "42" gives 42, but
     * "4.2", a Long or a Double all fall through to -1. So -1 is both a possible real value and
     * the failure marker.
     */
    private static Integer toInt( Object object ) {
        int defaultNum = -1;
        if (object == null) {
            return defaultNum;
        } else if (object instanceof Integer) {
            return (Integer) object;
        } else if (object instanceof String) {
            try {
                return Integer.valueOf((String) object);
            } catch (Exception exc) {

            }
        }
        // Reached for unparsable strings and for every type not tested above.
        return defaultNum;
    }

    private static Double toDouble( Object object ) {
        // An Integer is widened, so 3 gives 3.0. A Long value is not one of the tested types and
        // gives -1.0.
        Double defaultNum = (double) -1;
        if (object == null) {
            return defaultNum;
        } else if (object instanceof Double) {
            return (Double) object;
        } else if (object instanceof String) {
            try {
                return Double.valueOf((String) object);
            } catch (Exception exc) {

            }
        } else if (object instanceof Integer) {
            return Double.valueOf(toInt(object));
        }
        return defaultNum;
    }

    /**
     * An Integer is widened through toInt, so 7 gives 7L. A Double such as 7.0 gives -1.
     */
    private static Long toLong( Object object ) {
        Long defaultNum = (long) -1;
        if (object == null) {
            return defaultNum;
        } else if (object instanceof Long) {
            return (Long) object;
        } else if (object instanceof String) {
            try {
                return Long.valueOf((String) object);
            } catch (Exception exc) {

            }
        } else if (object instanceof Integer) {
            return (long) toInt(object);
        }
        return defaultNum;
    }

    /**
     * 强制类型转换
     */
    public static Long castLong( Object value ) {
        // Converts a raw value the caller already holds, with the same -1 fallback as getLong.
        return toLong(value);
    }

    public static Long getLong( JSONObject json, String key ) {
        if (json == null) {
            return toLong(null);
        }

        try {
            // json.get throws JSONException for a missing key. The stack trace is printed, and
            // execution falls through to the -1 return below.
            return toLong(json.get(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toLong(null);
    }

    public static String getString( JSONObject json, String key ) {
        if (json == null) {
            return toStringValue(null);
        }
        String value;
        try {
            // Unlike the numeric getters, a missing key is caught without printing anything and
            // yields "".
            Object object = json.get(key);
            value = toStringValue(object);
        } catch (JSONException e) {
            value = toStringValue(null);
        }
        return value;
    }

    public static Integer getInteger( JSONObject json, String key ) {
        if (json == null) {
            return toInt(null);
        }

        try {
            return toInt(json.get(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toInt(null);
    }

    public static Double getDouble( JSONObject json, String key ) {
        if (json == null) {
            return toDouble(null);
        }

        try {
            return toDouble(json.get(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toDouble(null);
    }

    /**
     * 强制类型转换，主要功能是从JSONObject中获取key对应的值，并返回string类型数据，要查看取出的值请看getString方法
     */
    public static String castString( JSONObject json, String key ) {
        return getString(json, key);
    }

    public static Integer castInteger( JSONObject json, String key ) {
        return getInteger(json, key);
    }

    public static Double castDouble( JSONObject json, String key ) {
        return getDouble(json, key);
    }

    public static Long castLong( JSONObject json, String key ) {
        return getLong(json, key);
    }

    /**
     * Returns a nested object as is, or parses a String value as JSON text, so "{\"a\":1}" becomes
     * an object. A null json, a key that ViewUtils.isEmpty rejects, any other value type, or
     * unparsable text gives null, not a fallback object.
     */
    public static JSONObject getJSONObject( JSONObject json, String key ) {
        if ((json == null) || ViewUtils.isEmpty(key))
            return null;
        try {
            Object ret = json.get(key);
            if (ret instanceof JSONObject)
                return (JSONObject) ret;
            // new JSONObject throws JSONException on malformed text, which lands in the catch
            // below.
            if (ret instanceof String)
                return new JSONObject((String) ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
