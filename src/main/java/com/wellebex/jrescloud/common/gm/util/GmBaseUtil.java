/*
 * Null-or-empty checks for strings and byte arrays.
 */
package com.wellebex.jrescloud.common.gm.util;

/**
 * 国密工具类共用的判空方法
 */
public class GmBaseUtil {

    /**
     * @return null、空串或只含空白字符时为true
     */
    public static boolean isBlankString(String str) {
        // trim drops every character up to U+0020, so a string of only tabs or newlines counts as
        // blank.
        return str == null || str.trim().isEmpty();
    }

    /**
     * @return null或长度为0时为true
     */
    public static boolean isArrayEmpty(byte[] array) {
        return array == null || array.length == 0;
    }
}
