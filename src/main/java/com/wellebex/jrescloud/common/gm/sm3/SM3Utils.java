/*
 * Hashes a byte array with Bouncy Castle's SM3 digest and returns the raw 32-byte result.
 */
package com.wellebex.jrescloud.common.gm.sm3;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * 国密SM3摘要
 */
public class SM3Utils {

    /**
     * @param srcData 原文字节数组
     * @return 32字节的SM3摘要
     */
    public byte[] hash(byte[] srcData) {
        SM3Digest digest = new SM3Digest();
        digest.update(srcData, 0, srcData.length);
        // The buffer is sized from the digest itself (32 bytes for SM3), and doFinal writes the
        // hash into it.
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return hash;
    }
}
