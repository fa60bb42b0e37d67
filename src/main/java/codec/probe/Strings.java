/*
 * Joins two strings with +, so a null argument appears as the text "null".
 */
package codec.probe;

public abstract class Strings {
    public static String concat(String firstParam, String nextParam) {
        return firstParam + nextParam;
    }
}
