/*
 * Encodes and decodes Base64 in a line-broken form built on java.util.Base64's MIME coder.
 */
package com.wellebex.jrescloud.common.gm.util;

import java.util.Base64;

/**
 * Android的android.util.Base64在默认flags(0)下的格式: 标准字母表, '='补位,
 * 每76个字符及末尾各一个'\n'. 由java.util.Base64的MIME编解码实现; 调用方只传flags 0.
 */
public class AndroidBase64 {

    public static String encodeToString(byte[] input, int flags) {
        String encoded = Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(input);
        // The MIME encoder puts '\n' only between 76-character lines, so the final one is appended
        // here and empty input stays empty. For example, 100 bytes give 76 chars, '\n', 60 chars,
        // '\n'.
        return encoded.isEmpty() ? encoded : encoded + "\n";
    }

    /**
     * 解码上述格式, 跳过换行
     */
    public static byte[] decode(String str, int flags) {
        // The MIME decoder ignores characters outside the Base64 alphabet, which is how the line
        // breaks are skipped.
        return Base64.getMimeDecoder().decode(str);
    }
}
