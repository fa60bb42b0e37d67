/*
 * Compares and normalizes version names of one to three dot-separated whole numbers. Both public
 * methods go through one parser that pads missing parts with zero, so 1.2 and 1.2.0 compare equal
 * and both normalize to 1.2.0.
 */
package com.game.yimo.config;

import java.math.BigInteger;
import java.util.regex.Pattern;

public final class VersionNameComparator {
    private static final Pattern VERSION_PATTERN = Pattern.compile("[0-9]+(?:\\.[0-9]+){0,2}");

    private VersionNameComparator() {
    }

    /**
     * Returns the first nonzero part comparison, e.g. 1.10 against 1.9 compares 10 with 9 and
     * returns positive. BigInteger parts mean very long numbers can't overflow. Both arrays always
     * have three slots, so indexing by the left length is in range.
     */
    public static int compare(String left, String right) {
        BigInteger[] leftParts = parse(left, "left version");
        BigInteger[] rightParts = parse(right, "right version");
        for (int index = 0; index < leftParts.length; index++) {
            int compared = leftParts[index].compareTo(rightParts[index]);
            if (compared != 0) return compared;
        }
        return 0;
    }

    public static String normalize(String value) {
        BigInteger[] parts = parse(value, "version");
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    private static BigInteger[] parse(String rawValue, String fieldName) {
        // A null becomes an empty string, which fails the pattern and throws like any other
        // malformed input.
        String value = rawValue == null ? "" : rawValue.trim();
        if (!VERSION_PATTERN.matcher(value).matches()) {
            throw new IllegalArgumentException(fieldName + " must contain 1 to 3 numeric components");
        }
        // The pattern allows at most three tokens, so every token fits one of the three
        // zero-filled slots.
        String[] tokens = value.split("\\.");
        BigInteger[] parts = new BigInteger[]{BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO};
        for (int index = 0; index < tokens.length; index++) {
            parts[index] = new BigInteger(tokens[index]);
        }
        return parts;
    }
}
