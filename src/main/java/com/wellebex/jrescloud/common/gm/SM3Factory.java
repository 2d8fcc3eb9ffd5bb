package com.wellebex.jrescloud.common.gm;

import com.wellebex.jrescloud.common.gm.sm3.SM3Utils;
import com.wellebex.jrescloud.common.gm.util.GmBaseUtil;
import com.wellebex.jrescloud.common.gm.util.Util;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SM3Factory {

    /** 默认的编码 */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /** the default instance of SM3 util */
    private static volatile SM3Factory DEFAULT;

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Get default instance of SM3 util, and create one if not existed.
     *
     * @return default instance
     */
    public static SM3Factory getInstance() {
        if (DEFAULT == null) {
            synchronized (SM3Factory.class) {
                if (DEFAULT == null) {
                    DEFAULT = new SM3Factory();
                }
            }
        }
        return DEFAULT;
    }

    /**
     * 采用UTF-8编码进行hash
     * @param plain - 待摘要串
     * @return 摘要串, 16进制字符串形式
     */
    public String hashAndReturnHex(String plain) {
        return hashAndReturnHex(plain, DEFAULT_ENCODING);
    }

    /**
     * 指定编码方式进行摘要
     * @param plain - 待摘要串
     * @param charset - 编码
     * @return 摘要串, 16进制字符串形式
     */
    public String hashAndReturnHex(String plain, String charset) {
        if(GmBaseUtil.isBlankString(plain)){
            logger.warn("input string " + plain + " is not a valid input");
            return null;
        }

        try {
            byte[] srcData = plain.getBytes(charset);
            byte[] hashData = sm3hash(srcData);
            if (hashData != null && hashData.length > 0) {
                return Util.getHexString(hashData, false);
            }
            return null;

        } catch (UnsupportedEncodingException e) {
            logger.error("unable to read input string; error was thrown " + e.toString());
            return null;
        }
    }

    /**
     * 进行SM3计算
     *
     * @param srcData 原文字节数组
     * @return 哈希后字节数组
     */
    private byte[] sm3hash(byte[] srcData) {
        return new SM3Utils().hash(srcData);
    }

}
