package com.wellebex.jrescloud.common.gm.sm4;

import com.wellebex.jrescloud.common.gm.GMCryptoUtil;
import com.wellebex.jrescloud.common.gm.util.GmBase64Util;

import java.nio.charset.Charset;

import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SM4 in ECB mode with a key given as a string. Text goes to bytes and back in
 * GMCryptoUtil.gmCharset; the string calls give and take the cipher in Base64 (GmBase64Util).
 */
public class SM4Utils {

    private static final Logger logger = LoggerFactory.getLogger(SM4Utils.class);

    private String secretKey = "";
    /** true: the key is hex for the 16 key bytes; false: the key is the string's own bytes */
    private boolean hexString = false;
    /** true: PKCS#7 padding; false: zero fill */
    private boolean padding = false;

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setHexString(boolean hexString) {
        this.hexString = hexString;
    }

    public void setPadding(boolean padding) {
        this.padding = padding;
    }

    /** @return the cipher in Base64, or null when encryption fails */
    public String encryptData_ECB(String plainText) {
        byte[] cipher = encryptData_ECB(plainText.getBytes(Charset.forName(GMCryptoUtil.gmCharset)));
        return cipher == null ? null : GmBase64Util.encode(cipher);
    }

    /** @return the text, or null when decryption fails */
    public String decryptData_ECB(String cipherText) {
        byte[] plain = decryptData_ECB(GmBase64Util.decode(cipherText));
        return plain == null ? null : new String(plain, Charset.forName(GMCryptoUtil.gmCharset));
    }

    public byte[] encryptData_ECB(byte[] plain) {
        return crypt(plain, true);
    }

    public byte[] decryptData_ECB(byte[] cipher) {
        return crypt(cipher, false);
    }

    private byte[] crypt(byte[] data, boolean encrypt) {
        try {
            SM4_Context ctx = new SM4_Context();
            ctx.isPadding = padding;
            byte[] key = hexString ? ByteUtils.fromHexString(secretKey) : secretKey.getBytes(Charset.forName(GMCryptoUtil.gmCharset));
            SM4 sm4 = new SM4();
            if (encrypt) {
                sm4.setKeyEnc(ctx, key);
            } else {
                sm4.setKeyDec(ctx, key);
            }
            return sm4.cryptEcb(ctx, data);
        } catch (Exception e) {
            logger.error("Error when " + (encrypt ? "encrypting" : "decrypting") + " SM4 ECB data", e);
            return null;
        }
    }
}
