/*
 * Finds the text between a start marker and an end marker, returning either the first such span or
 * every non-overlapping span in order. Both methods log and return an empty result when any
 * argument is null or a needed marker is missing.
 */
package com.jaldator.app.tool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StringExtractor {
    private static final String TAG = "StringExtractor";

    /**
     * 从原始字符串中提取两个标记之间的内容
     *
     * @param source 原始字符串
     * @param startStr 起始标记
     * @param endStr 结束标记
     * @return 提取到的内容，如果未找到返回空字符串
     */
    public static String extract(String source, String startStr, String endStr) {
        // 基本空值检查
        if (source == null || startStr == null || endStr == null) {
            Log.w(TAG, "输入参数存在null值");
            return "";
        }

        // 查找起始标记的位置
        int startIndex = source.indexOf(startStr);
        // Example: source "a[b]c" with markers "[" and "]" finds the start at 1, moves to 2, finds
        // the end at 3 and returns "b".
        if (startIndex == -1) {
            Log.d(TAG, "未找到起始标记: " + startStr);
            return "";
        }

        // 计算开始提取的位置（起始标记后）
        startIndex += startStr.length();

        // 从起始位置之后查找结束标记
        int endIndex = source.indexOf(endStr, startIndex);
        // The end marker is searched for only after the start marker, so an end marker that
        // appears earlier is ignored.
        if (endIndex == -1) {
            Log.d(TAG, "未找到结束标记: " + endStr);
            return "";
        }

        // 提取并返回内容
        return source.substring(startIndex, endIndex);
    }

    /**
     * 提取所有匹配的内容（可选扩展）
     *
     * @param source 原始字符串
     * @param startStr 起始标记
     * @param endStr 结束标记
     * @return 所有匹配内容的列表
     */
    public static List<String> extractAll(String source, String startStr, String endStr) {
        List<String> results = new ArrayList<>();

        if (source == null || startStr == null || endStr == null) {
            Log.w(TAG, "输入参数存在null值");
            return results;
        }

        // Each pass resumes just past the previous end marker, so spans never overlap, and a start
        // marker with no end after it stops the loop but keeps earlier results. Example: "[a][b"
        // yields ["a"].
        int searchFrom = 0;
        while (searchFrom < source.length()) {
            // 查找下一个起始标记
            int startIndex = source.indexOf(startStr, searchFrom);
            if (startIndex == -1) break;

            // 移动到起始标记之后
            startIndex += startStr.length();

            // 查找结束标记
            int endIndex = source.indexOf(endStr, startIndex);
            if (endIndex == -1) break;

            // 提取内容并添加到结果列表
            results.add(source.substring(startIndex, endIndex));

            // 从结束标记之后继续搜索
            searchFrom = endIndex + endStr.length();
        }

        return results;
    }
}
