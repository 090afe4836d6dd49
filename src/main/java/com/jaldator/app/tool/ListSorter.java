/*
 * Returns sorted or reversed copies of a string list and never modifies the input list; each
 * method returns null for null input.
 */
package com.jaldator.app.tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListSorter {

    public static List<String> sortAscending(List<String> input) {
        if (input == null) return null;

        List<String> sorted = new ArrayList<>(input);
        // Natural String order compares UTF-16 code units, so "B" sorts before "a".
        Collections.sort(sorted); // 默认升序
        return sorted;
    }

    public static List<String> sortDescending(List<String> input) {
        if (input == null) return null;

        List<String> sorted = new ArrayList<>(input);
        Collections.sort(sorted, Collections.reverseOrder());
        return sorted;
    }

    public static List<String> reverse(List<String> input) {
        if (input == null) return null;

        List<String> reversed = new ArrayList<>(input);
        // Reverses the order without sorting: ["b","a","c"] becomes ["c","a","b"].
        Collections.reverse(reversed);
        return reversed;
    }
}
