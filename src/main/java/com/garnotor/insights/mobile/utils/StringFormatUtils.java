/*
 * Formats a byte count as a size string in 1024-based units.
 */
package com.garnotor.insights.mobile.utils;

public final class StringFormatUtils {

    private StringFormatUtils() {}

    public static String getBytesString(long bytes, boolean decimals) {
        int unit = 1024;
        String[] prefixes = {"KB", "MB", "GB", "TB"};
        double result = bytes;
        // Divides by 1024 once per unit and stops at the first value under 512, so 600000 bytes
        // gives 0.57 MB rather than 585.94 KB; 512 TB or more returns the infinity sign.
        for(int i = 0; i < prefixes.length; i++) {
            result /= unit;
            if(result < 512) {
                if(decimals) {
                    return String.format("%.2f %s", result, prefixes[i]);
                } else {
                    return String.format("%d %s", Math.round(result), prefixes[i]);
                }
            }
        }
        return "\u221E";
    }
}
