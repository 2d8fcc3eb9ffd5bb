package com.wellebex.jrescloud.common.gm.util;

import org.bouncycastle.util.encoders.Hex;

/**
 * 字节数组转16进制字符串(每字节两位)
 */
public class Util {

    /**
     * @return 大写16进制字符串
     */
    public static String getHexString(byte[] bytes) {
        return getHexString(bytes, true);
    }

    /**
     * @param upperCase - true 大写 / false 小写
     * @return 16进制字符串
     */
    public static String getHexString(byte[] bytes, boolean upperCase) {
        String hex = Hex.toHexString(bytes);
        return upperCase ? hex.toUpperCase() : hex;
    }
}
