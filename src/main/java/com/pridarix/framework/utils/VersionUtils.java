/*
 * Orders dotted numeric version strings by comparing each part as a long, padding the shorter
 * string with zeros, and builds equality and minimum-version checks on that.
 */
package com.pridarix.framework.utils;

/**
 * Compares dotted version names ("1.2.0") part by part, as numbers; a missing part counts as 0.
 */
public class VersionUtils {

    /** Below zero when a is older than b, zero when they are the same version, else above zero. */
    public static int compare(String a, String b) {
        // The regex splits on a literal dot after trimming, so " 1.2.0 " gives three parts.
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            String l = i < left.length ? left[i] : "0";
            String r = i < right.length ? right[i] : "0";
            // The first part that differs decides. "1.10" against "1.9" gives 10 > 9, so positive,
            // and "1.2" against "1.2.0" compares the missing part as 0 and gives 0. A part that is
            // not a number, such as "0-beta", makes parseLong throw NumberFormatException.
            int result = Long.compare(Long.parseLong(l), Long.parseLong(r));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public static boolean isSameVersion(String a, String b) {
        return compare(a, b) == 0;
    }

    /** Whether version is minimum or newer. */
    public static boolean isAtLeast(String minimum, String version) {
        // The argument order is swapped here: version is compared against minimum, so
        // isAtLeast("1.2", "1.3") is true.
        return compare(version, minimum) >= 0;
    }
}
