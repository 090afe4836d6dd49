/*
 * Makes a new JSONArray holding a given array's elements in reverse order. safeReverse wraps
 * reverse and returns an empty array when the input is null or a JSONException occurs.
 */
package com.jaldator.app.tool;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayReverser {

    /**
     * 反转JSONArray
     * @param original 原始JSON数组
     * @return 反转后的JSON数组
     */
    public static JSONArray reverse(JSONArray original) throws JSONException {
        JSONArray reversed = new JSONArray();

        // Walks from the last index down to 0 and appends each element to a fresh array, so
        // [1,2,3] yields [3,2,1] and the original is not modified.
        for (int i = original.length() - 1; i >= 0; i--) {
            reversed.put(original.get(i));
        }

        return reversed;
    }

    /**
     * 安全反转（处理异常情况）
     */
    public static JSONArray safeReverse(JSONArray original) {
        if (original == null) {
            return new JSONArray();
        }

        try {
            return reverse(original);
        } catch (JSONException e) {
            // 如果反转失败，返回空数组
            return new JSONArray();
        }
    }
}
