/*
 * Concatenates strings with no separator. path starts a builder, build appends each part in order
 * and returns the text, and join does both at once.
 */
package util;

/**
 * Joins path parts into strings.
 */
public final class PathUtils {

    public static StringBuilder path(String first) {
        return new StringBuilder().append(first);
    }

    public static String build(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String join(String... parts) {
        return build(new StringBuilder(), parts);
    }
}
