/*
 * String checks: exact membership of a string in an array, and a whole-string character pattern
 * test.
 */
package com.zeus.core.impl.utils;

public class StringUtils {

    public static boolean contain(String[] array, String str) {
        // A null array or a null search string gives false; null entries never match.
        if (array != null && str != null) {
            for (String s : array) {
                if (str.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 只由字母、数字、下划线和汉字组成的字符串
     */
    public static boolean isNormalStr(String str) {
        // The + needs at least one character, so an empty string gives false.
        return str != null && str.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]+");
    }
}
