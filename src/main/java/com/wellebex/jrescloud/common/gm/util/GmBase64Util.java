/*
 * Encodes bytes to Base64 text and decodes it back, choosing the implementation by the static mode
 * field. ANDROID routes to AndroidBase64 with flag 0. NORMAL and any other value use
 * java.util.Base64's standard encoder and decoder.
 */
package com.wellebex.jrescloud.common.gm.util;

import java.util.Base64;

public class GmBase64Util {

    public static final String NORMAL = "normal";
    public static final String ANDROID = "android";
    /**
     * Shared by every caller in the process, so setting it changes both encode and decode, and a
     * null value makes either switch throw NullPointerException.
     */
    public static String mode = NORMAL;

    // 按mode选择base64实现
    public static String encode(byte[] b) {
        String en = "";
        switch (mode) {
            case ANDROID:
                en = AndroidBase64.encodeToString(b, 0);
                break;
            case NORMAL:
                en = Base64.getEncoder().encodeToString(b);
                break;
            default:
                en = Base64.getEncoder().encodeToString(b);
        }
        return en;
    }


    public static byte[] decode(String base64String) {
        // This empty array never reaches the caller, because each of the three branches overwrites
        // it.
        byte[] result = new byte[0];
        switch (mode) {
            case ANDROID:
                result = AndroidBase64.decode(base64String, 0);
                break;
            case NORMAL:
                // Malformed or null input is caught and yields null, so callers see the failure.
                try {
                    result = Base64.getDecoder().decode(base64String);
                } catch (Exception e) {
                    result = null;
                }
                break;
            default:
                try {
                    result = Base64.getDecoder().decode(base64String);
                } catch (Exception e) {
                    result = null;
                }
        }
        return result;
    }

    private GmBase64Util() {
    }




}
