/*
 * Holds HTTP request headers as a flat array of alternating names and values, which can repeat.
 * Lookups ignore case and scan from the end, so the last matching header wins. Builder supports
 * appending, replacing and removing by name, and newBuilder copies an existing header set into a
 * new mutable list. of builds a header set straight from a map, trimming each entry and rejecting
 * nulls and empty names.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** 请求头封装 **/
public final class FunHeader {

    private final String[] namesAndValues;

    private FunHeader(Builder builder) {
        this.namesAndValues = new String[builder.namesAndValues.size()];
        builder.namesAndValues.toArray(this.namesAndValues);
    }

    /**
     * The given array is kept as is. Its only caller, of, passes an array it has just made.
     */
    private FunHeader(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    public int size() {
        // This counts pairs, not array slots.
        return namesAndValues.length / 2;
    }

    public String name(int index) {
        return namesAndValues[index * 2];
    }

    public String value(int index) {
        return namesAndValues[index * 2 + 1];
    }

    public String get(String name) {
        return get(namesAndValues, name);
    }

    public Builder newBuilder() {
        Builder result = new Builder();
        // The builder gets its own list, so changing it never touches this instance's array.
        Collections.addAll(result.namesAndValues, namesAndValues);
        return result;
    }

    @Override
    public String toString() {
        // With no headers it prints "[]". Otherwise each "name:value" pair goes on its own
        // indented line.
        if (namesAndValues.length / 2 == 0) return "[]";
        StringBuilder result = new StringBuilder();
        result.append("[\n ");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (i > 0) {
                result.append(",\n ");
            }
            result.append(namesAndValues[i]).append(':').append(namesAndValues[i + 1]);
        }
        result.append("\n]");
        return result.toString();
    }

    /**
     * The scan starts at the last name slot and moves back by two. Example: in [Accept,x,
     * accept,y], get("ACCEPT") returns "y". The result is null when no name matches.
     */
    private static String get(String[] namesAndValues, String name) {
        for (int i = namesAndValues.length - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues[i])) {
                return namesAndValues[i + 1];
            }
        }
        return null;
    }

    public static FunHeader of(Map<String, String> headers) {
        FunChecker.checkNotNull(headers, "[FunHeader|of] headers is null");
        // The array is sized from the map up front, so every slot gets filled with exactly one
        // entry.
        String[] namesAndValues = new String[headers.size() * 2];
        int i = 0;
        for (Map.Entry<String,String> entry : headers.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                throw new IllegalArgumentException("[FunHeader.of] Headers cannot be null");
            }
            String name = entry.getKey().trim();
            String value = entry.getValue().trim();
            // The name is checked after trimming, so a name of only spaces is rejected.
            FunChecker.checkNotEmpty(name, "[FunHeader.of] name is empty");
            namesAndValues[i] = name;
            namesAndValues[i + 1] = value;
            i += 2;
        }
        return new FunHeader(namesAndValues);
    }

    public static final class Builder {

        final List<String> namesAndValues = new ArrayList<>();

        /** 添加，允许name相同 **/
        public Builder add(String name, String value) {
            FunChecker.checkNotEmpty(name,"[FunHeader.Builder.add] name is empty");
            String v = checkValue(name, value);
            namesAndValues.add(name);
            // Only the value is trimmed, and the name is stored as given. Duplicate names are
            // kept, so a later get returns the last one added.
            namesAndValues.add(v.trim());
            return this;
        }

        /** 设置，不允许name相同 **/
        public Builder set(String name, String value) {
            FunChecker.checkNotEmpty(name,"[FunHeader.Builder.set] name is empty");
            String v = checkValue(name, value);
            // Every earlier header with this name is removed first, ignoring case, so this pair
            // becomes the only one.
            removeAll(name);
            namesAndValues.add(name);
            namesAndValues.add(v.trim());
            return this;
        }

        /** 删除特定name **/
        public Builder removeAll(String name) {
            for (int i = 0; i < namesAndValues.size(); i += 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    namesAndValues.remove(i); //删除name
                    namesAndValues.remove(i); //删除value
                    // Removing two items shifts the next pair down into slot i. Stepping back by 2
                    // lets the loop check slot i again. Example: removeAll("a") on [A,1,a,2,B,3]
                    // removes both pairs and leaves [B,3].
                    i -= 2;
                }
            }
            return this;
        }

        private String checkValue(String name, String value) {
            if (value == null) {
                FunLog.d("[FunHeader.Builder.checkValue] {0} is null, auto converts to empty", name);
                // Turning null into an empty string here lets the trim calls in add and set run
                // without a null check.
                value = "";
            }
            return value;
        }

        public FunHeader build() {
            return new FunHeader(this);
        }
    }
}
