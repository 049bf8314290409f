package com.garnotor.insights.mobile.utils;

import android.text.TextUtils;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {
    /**
     * Group 1 is the single character before "{", or the start of input. It can't be a backslash,
     * so "\{key}" is never substituted. Group 2 is the key, matched lazily so that "{a}-{b}"
     * yields two keys.
     */
    private static final Pattern REPLACE_PATTERN = Pattern.compile("([^\\\\]|^)\\{(.+?)\\}");

    private StringUtil() {}

    /**
     * Counts occurrences of c; for example countOf("a.b.c", '.') is 2. source must not be null.
     */
    public static int countOf(String source, char c) {
        for(int i = 0, count = 0; ; i++) {
            // The loop's i++ resumes the search just past each hit, so no character is counted
            // twice.
            i = source.indexOf(c, i);
            if(i < 0) {
                return count;
            }
            count++;
        }
    }

    /**
     * Replaces context sensitive strings. Format: {key}.
     * @param source the text to replace
     * @param values replace values
     * @return the source, with substitutions
     */
    public static String replace(String source, Map<String,?> values) {
        // For example "Hi {name}" with name=Ann gives "Hi Ann"; a key missing from values, or
        // mapped to null, becomes "".
        Matcher matcher = REPLACE_PATTERN.matcher(source);
        StringBuilder builder = new StringBuilder();
        int currentCursor = 0;

        while(matcher.find()) {
            String key = matcher.group(2);
            Object value = values.get(key);
            // start(2) - 1 is the index of "{", so the character captured by group 1 is kept in
            // the output.
            builder.append(source.substring(currentCursor, matcher.start(2) - 1));
            builder.append(value != null ? value : "");
            currentCursor = matcher.end();
        }

        builder.append(source.substring(currentCursor, source.length()));

        //We use up a lot of characters as delimiters. If we want them, then we have to escape them.
        String result = builder.toString();
        // Unescaping runs after substitution, so a "\{" inside a substituted value is unescaped as
        // well.
        result = result.replace("\\{", "{").replace("\\}", "}");
        return result;
    }

    /**
     * "\r\n" is handled before "\n" so a Windows line break becomes one space. Runs of two or more
     * spaces then collapse to one unless they follow a period: "a\n\nb" gives "a b", while
     * "end.\n\nNext" keeps two spaces. null and "" are returned unchanged.
     */
    public static String replaceNewLinesWithSpaces(String text) {
        if(TextUtils.isEmpty(text)) {
            return text;
        }
        // Replaces \r\n, \n with a single space
        return text.replaceAll("\\r\\n", " ")
                .replaceAll("\\n", " ")
                .replaceAll("([^.])  +", "$1 ")
                .trim();
    }

    /**
     * Works like the Map version, except that opt returns JSONObject.NULL for an explicit JSON
     * null, which is appended as "null".
     */
    public static String replace(String source, JSONObject values) {
        Matcher matcher = REPLACE_PATTERN.matcher(source);
        StringBuilder builder = new StringBuilder();
        int currentCursor = 0;

        while(matcher.find()) {
            String key = matcher.group(2);
            Object value = values.opt(key);
            builder.append(source.substring(currentCursor, matcher.start(2) - 1));
            builder.append(value != null ? value : "");
            currentCursor = matcher.end();
        }

        builder.append(source.substring(currentCursor, source.length()));

        //We use up a lot of characters as delimiters. If we want them, then we have to escape them.
        String result = builder.toString();
        result = result.replace("\\{", "{").replace("\\}", "}");
        return result;
    }


    /**
     * null becomes "", not "null".
     */
    public static String toString(Object target) {
        return target != null ? target.toString() : "";
    }

    /**
     * Checks if a string is null, empty or whitespace
     * @param target
     * @return true if the string is null, empty or whitespace
     */
    public static boolean isEmpty(String target) {
        return target == null || target.trim().length() == 0;
    }

    /**
     * source must be non-null and non-empty; otherwise charAt(0) throws.
     */
    public static String capitalize(String source){
        return Character.toUpperCase(source.charAt(0)) + source.substring(1);
    }

    /**
     * Returns the first value that isn't null, empty or whitespace-only, and null when there is
     * none.
     */
    public static String coalesce(String... values) {
        for (String value : values) {
            if (!isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    public static String join(Object[] array) {
        return join(array, null);
    }

    public static String join(Object[] array, char separator) {
        if (array == null) {
            return null;
        }
        return join(array, separator, 0, array.length);
    }

    /**
     * Requires 0 <= startIndex and endIndex <= array.length; an empty or reversed range returns
     * "". Null elements add nothing, but their separators remain.
     */
    public static String join(Object[] array, char separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        int bufSize = (endIndex - startIndex);
        if (bufSize <= 0) {
            return "";
        }

        // Capacity guess is count times (first element length + 1); three items starting with
        // "abc" reserve 12 chars, and a null first element counts as 16.
        bufSize *= ((array[startIndex] == null ? 16 : array[startIndex].toString().length()) + 1);
        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = startIndex; i < endIndex; i++) {
            if (i > startIndex) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }


    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        return join(array, separator, 0, array.length);
    }

    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        // A null separator joins the elements with nothing between them.
        if (separator == null) {
            separator = "";
        }

        // endIndex - startIndex > 0:   Len = NofStrings *(len(firstString) + len(separator))
        //           (Assuming that all Strings are roughly equally long)
        int bufSize = (endIndex - startIndex);
        if (bufSize <= 0) {
            return "";
        }

        bufSize *= ((array[startIndex] == null ? 16 : array[startIndex].toString().length()) +
                separator.length());

        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = startIndex; i < endIndex; i++) {
            if (i > startIndex) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }


    /**
     * Consumes the iterator; it can't be reused afterwards.
     */
    public static String join(Iterator iterator, char separator) {
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        Object first = iterator.next();
        // A lone element is returned by itself, with null giving "".
        if (!iterator.hasNext()) {
            return ObjectUtils.toString(first);
        }

        // two or more elements
        StringBuilder buf = new StringBuilder(256); // Java default is 16, probably too small
        if (first != null) {
            buf.append(first);
        }

        while (iterator.hasNext()) {
            buf.append(separator);
            Object obj = iterator.next();
            if (obj != null) {
                buf.append(obj);
            }
        }

        return buf.toString();
    }

    public static String join(Iterator iterator, String separator) {
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return ObjectUtils.toString(first);
        }

        // two or more elements
        StringBuilder buf = new StringBuilder(256); // Java default is 16, probably too small
        if (first != null) {
            buf.append(first);
        }

        while (iterator.hasNext()) {
            if (separator != null) {
                buf.append(separator);
            }
            Object obj = iterator.next();
            if (obj != null) {
                buf.append(obj);
            }
        }
        return buf.toString();
    }

    /**
     * <p>Returns the string representation of the <code>Collection</code>. If the
     * collection is <code>null</code>, will return <code>null</code>.</p>
     *
     * @param collection
     * @param separator
     * @return The joined String representation. If there's blank or null elements, returns an empty
     *             String with separators
     */
    public static String join(Collection collection, char separator) {
        return collection == null ? null : join(collection.iterator(), separator);
    }

    /**
     * <p>Returns the string representation of the <code>Collection</code>. If the
     * collection is <code>null</code>, will return <code>null</code>.</p>
     *
     * @param collection
     * @param separator
     * @return The joined String representation. If there's blank or null elements, returns an empty
     *             String with separators
     */
    public static String join(Collection collection, String separator) {
        return collection == null ? null : join(collection.iterator(), separator);
    }

    public static class ObjectUtils {
        public static String toString(Object obj) {
            return obj == null ? "" : obj.toString();
        }

        public static String toString(Object obj, String nullStr) {
            return obj == null ? nullStr : obj.toString();
        }
    }

    public static boolean compareVersions(String preCompareVersion, String postCompareVersion) {
        if(preCompareVersion != null && postCompareVersion != null) {
            String[] preCompareVersionTokens = preCompareVersion.split("\\.");
            String[] postCompareVersionTokens = postCompareVersion.split("\\.");
            int minimumVersionNumberOfTokens = Math.min(preCompareVersionTokens.length, postCompareVersionTokens.length);

            for(int i = 0; i < minimumVersionNumberOfTokens; i++) {
                // Tokens compare as numbers, so 10 is above 9, and the first token that differs
                // decides. A token that is not a number, such as "Varies with device", is no newer
                // version.
                if(!postCompareVersionTokens[i].matches("\\d+") || !preCompareVersionTokens[i].matches("\\d+")) {
                    return false;
                }
                int difference = new BigInteger(postCompareVersionTokens[i]).compareTo(new BigInteger(preCompareVersionTokens[i]));
                if(difference != 0) {
                    return difference < 0;
                }
            }

            return preCompareVersionTokens.length > minimumVersionNumberOfTokens;
        }
        return false;
    }
}
