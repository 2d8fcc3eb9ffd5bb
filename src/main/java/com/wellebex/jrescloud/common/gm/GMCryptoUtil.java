/*
 * Provides static helpers for SM2 public-key encryption, SM3 hashing and SM4 ECB encryption, each
 * in a String form and a byte-array form. Every call builds fresh SM2Utils, SM3Utils or SM4Utils
 * objects. The only shared state is the mutable static gmCharset, which encodes String plaintexts
 * for SM2 and SM3. SM2 ciphertext hex has a leading "04" stripped on the way out; on the way in,
 * decryption first runs without it and, if that fails, retries with it restored. Blank or empty
 * input yields null, and caught exceptions are printed rather than thrown.
 */
package com.wellebex.jrescloud.common.gm;

import com.wellebex.jrescloud.common.gm.sm2.BCECUtil;
import com.wellebex.jrescloud.common.gm.sm2.SM2KeyPair;
import com.wellebex.jrescloud.common.gm.sm2.SM2Utils;
import com.wellebex.jrescloud.common.gm.sm3.SM3Utils;
import com.wellebex.jrescloud.common.gm.sm4.SM4Utils;
import com.wellebex.jrescloud.common.gm.util.GmBase64Util;
import com.wellebex.jrescloud.common.gm.util.GmBaseUtil;
import com.wellebex.jrescloud.common.gm.util.Util;

import java.io.UnsupportedEncodingException;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.bouncycastle.util.encoders.Hex;

@Deprecated
public class GMCryptoUtil {

    /**
     * Public and mutable, so assigning it changes how every later String SM2Encrypt and SM3 call
     * turns text into bytes, in all threads.
     */
    public static String gmCharset = "GBK";

    public static final String GBK = "GBK";
    public static final String UTF_8 = "UTF-8";

    /**
     * The public key is returned as hex of the encoded affine X and Y coordinates. The private key
     * comes from BigInteger.toByteArray, so its hex length can vary: a sign byte may add two
     * characters, and leading zeros drop characters.
     */
    public static SM2KeyPair generatorSM2Key(){
        AsymmetricCipherKeyPair keyPair = new SM2Utils().generateKeyPair();

        ECPrivateKeyParameters priKey = (ECPrivateKeyParameters)keyPair.getPrivate();
        ECPublicKeyParameters pubKey = (ECPublicKeyParameters)keyPair.getPublic();

        String pubX = Util.getHexString(pubKey.getQ().getAffineXCoord().getEncoded());
        String pubY = Util.getHexString(pubKey.getQ().getAffineYCoord().getEncoded());

        String priK = Util.getHexString(priKey.getD().toByteArray());

        return new SM2KeyPair(pubX, pubY, priK);
    }

    public static String SM2Encrypt(String pubX, String pubY, String plain){
        if(GmBaseUtil.isBlankString(pubX) || GmBaseUtil.isBlankString(pubY) || GmBaseUtil.isBlankString(plain) ){
            return null;
        }
        // The curve and domain parameters are read through new SM2Utils instances and used to
        // rebuild the point from its hex coordinates.
        ECPublicKeyParameters pubKey = new BCECUtil().createEcPublicKey(pubX, pubY, new SM2Utils().CURVE, new SM2Utils().DOMAIN_PARAMS);

        String encryptedString = "";
        try {
            byte[] encryptedData = new SM2Utils().encrypt(pubKey, plain.getBytes(gmCharset), false);
            encryptedString = Util.getHexString(encryptedData, false);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        // If encryption threw, the result is "" rather than null. Otherwise a leading "04" is
        // dropped, so "04A1B2..." is returned as "A1B2...".
        return encryptedString.startsWith("04") ? encryptedString.substring(2) : encryptedString;
    }

    /**
     * Returns the decrypted bytes as hex, not as text. Callers decode it themselves, for example
     * through the charset overload below. If both attempts fail, the result is "".
     */
    public static String SM2Decrypt(String priK, String cipherText){
        if(GmBaseUtil.isBlankString(priK) || GmBaseUtil.isBlankString(cipherText)){
            return null;
        }

        String decryptedString = "";

        boolean prefixFlag = false;
        try {
            // The prefix is removed before the first attempt, and prefixFlag records this so the
            // catch block knows whether a retry is possible.
            if(cipherText.startsWith("04")){
                cipherText = cipherText.substring(2);
                prefixFlag = true;
            }
            byte[] decryptedData = new SM2Utils().decrypt(priK, ByteUtils.fromHexString(cipherText), false);
            decryptedString = Util.getHexString(decryptedData, false);
        } catch (Exception e){
            /*
             * 解密失败时恢复04前缀重试
             */
            try{
                // The retry runs only when a prefix was stripped. Input "04AB..." is tried as
                // "AB..." and then as "04AB...", while input without a prefix gets one attempt
                // only.
                if(prefixFlag){
                    cipherText = "04" + cipherText;
                    byte[] decryptedData_noPrefix = new SM2Utils().decrypt(priK, ByteUtils.fromHexString(cipherText), false);
                    decryptedString = Util.getHexString(decryptedData_noPrefix, false);
                }else{
                    e.printStackTrace();
                }
            }catch (Exception e1){
                e1.printStackTrace();
            }

        }

        return decryptedString;
    }

    public static String SM2Decrypt(String priK, String cipherText, String charset){
        String result = "";
        try{
            String decrypted = SM2Decrypt(priK, cipherText);
            // A null from the blank-input check stays null. A failed decryption gives "", which
            // decodes to "". An unsupported charset leaves result at "".
            result = decrypted == null ? null : new String(ByteUtils.fromHexString(decrypted), charset);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * With mode123 true, true is passed to SM2Utils.encrypt; with false, the call delegates to the
     * three-argument overload, which applies its own blank check.
     */
    public static String SM2Encrypt(String pubX, String pubY, String plain, boolean mode123){

        if(mode123){
            if(GmBaseUtil.isBlankString(pubX) || GmBaseUtil.isBlankString(pubY) || GmBaseUtil.isBlankString(plain) ){
                return null;
            }
            ECPublicKeyParameters pubKey = new BCECUtil().createEcPublicKey(pubX, pubY, new SM2Utils().CURVE, new SM2Utils().DOMAIN_PARAMS);

            String encryptedString = "";
            try {
                byte[] encryptedData = new SM2Utils().encrypt(pubKey, plain.getBytes(gmCharset), true);
                encryptedString = Util.getHexString(encryptedData, false);
            } catch (InvalidCipherTextException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }

            return encryptedString.startsWith("04") ? encryptedString.substring(2) : encryptedString;
        }
        return SM2Encrypt(pubX, pubY, plain);
    }

    /**
     * Mirrors SM2Decrypt(String, String) but passes true to SM2Utils.decrypt. When mode123 is
     * false, it simply delegates.
     */
    public static String SM2Decrypt(String priK, String cipherText, boolean mode123){
        if(mode123){
            if(GmBaseUtil.isBlankString(priK) || GmBaseUtil.isBlankString(cipherText)){
                return null;
            }

            String decryptedString = "";

            boolean prefixFlag = false;
            try {
                if(cipherText.startsWith("04")){
                    cipherText = cipherText.substring(2);
                    prefixFlag = true;
                }
                byte[] decryptedData = new SM2Utils().decrypt(priK, ByteUtils.fromHexString(cipherText), true);
                decryptedString = Util.getHexString(decryptedData, false);
            } catch (Exception e){
                /*
                 * 解密失败时恢复04前缀重试
                 */
                try{
                    if(prefixFlag){
                        cipherText = "04" + cipherText;
                        byte[] decryptedData_noPrefix = new SM2Utils().decrypt(priK, ByteUtils.fromHexString(cipherText), true);
                        decryptedString = Util.getHexString(decryptedData_noPrefix, false);
                    }else{
                        e.printStackTrace();
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }

            }
            return decryptedString;
        }
        return SM2Decrypt(priK, cipherText);
    }

    public static byte[] SM2Encrypt(byte[] pubX_b, byte[] pubY_b, byte[] plain_b){
        if(GmBaseUtil.isArrayEmpty(pubX_b) || GmBaseUtil.isArrayEmpty(pubY_b) || GmBaseUtil.isArrayEmpty(plain_b) ){
            return null;
        }
        // The byte coordinates are turned into hex because createEcPublicKey takes hex strings.
        ECPublicKeyParameters pubKey = new BCECUtil().createEcPublicKey(Util.getHexString(pubX_b, false), Util.getHexString(pubY_b, false), new SM2Utils().CURVE, new SM2Utils().DOMAIN_PARAMS);

        byte [] encryptedData = null;
        try {
            encryptedData = new SM2Utils().encrypt(pubKey, plain_b, false);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        // The ciphertext goes through hex so the same "04" stripping as the String form applies,
        // then it is decoded back to bytes.
        String temp = Util.getHexString(encryptedData, false);
        return ByteUtils.fromHexString(temp.startsWith("04") ? temp.substring(2) : temp);    }

    public static byte[] SM2Decrypt(byte[] priK_b, byte[] cipherText_b){
        if(GmBaseUtil.isArrayEmpty(priK_b) || GmBaseUtil.isArrayEmpty(cipherText_b)){
            return null;
        }

        // The ciphertext is converted to hex only so the "04" prefix can be detected and removed
        // as text.
        String cipherText = Util.getHexString(cipherText_b, false);
        byte [] decryptedData = null;

        boolean prefixFlag = false;
        try {
            if(cipherText.startsWith("04")){
                cipherText = cipherText.substring(2);
                prefixFlag = true;
            }
            decryptedData = new SM2Utils().decrypt(Util.getHexString(priK_b, false), ByteUtils.fromHexString(cipherText), false);
        } catch (Exception e){
            /*
             * 解密失败时恢复04前缀重试
             */
            try{
                if(prefixFlag){
                    cipherText = "04" + cipherText;
                    decryptedData = new SM2Utils().decrypt(Util.getHexString(priK_b, false), ByteUtils.fromHexString(cipherText), false);
                }else{
                    e.printStackTrace();
                }
            }catch (Exception e1){
                e1.printStackTrace();
            }

        }

        // Stays null when both decryption attempts fail.
        return decryptedData;
    }


    public static String SM3(String plainText){
        if(GmBaseUtil.isBlankString(plainText)){
            return null;
        }
        byte[] hash = null;
        try {
            // The text is encoded with gmCharset, so the same input hashes differently under "GBK"
            // and "UTF-8" when it contains non-ASCII characters.
            hash = new SM3Utils().hash(plainText.getBytes(gmCharset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Bouncy Castle's Hex.encode produces lowercase hex.
        return new String(Hex.encode(hash));
    }

    public static byte[] SM3(byte [] plainBytes){
        if(GmBaseUtil.isArrayEmpty(plainBytes)){
            return null;
        }
        return (new SM3Utils()).hash(plainBytes);
    }

    public static String SM4Encrypt(String plainText, String key){
        if(GmBaseUtil.isBlankString(plainText) || GmBaseUtil.isBlankString(key)){
            return null;
        }
        SM4Utils sm4 = new SM4Utils();
        // The key is passed to SM4Utils as the given string, and each call builds a new SM4Utils,
        // so no key is kept between calls.
        sm4.setSecretKey(key);
        // 不做DECODE，避免乱码
        sm4.setHexString(false);
        // The plaintext is trimmed before encryption, so leading and trailing whitespace is not
        // recovered on decryption. The returned string is Base64, as SM4EncryptHex decodes it that
        // way.
        String cipherText = sm4.encryptData_ECB(plainText.trim());
        return cipherText;
    }

    public static String SM4Decrypt(String cipherText, String key){
        if(GmBaseUtil.isBlankString(cipherText) || GmBaseUtil.isBlankString(key)){
            return null;
        }
        SM4Utils sm4 = new SM4Utils();
        sm4.setSecretKey(key);
        sm4.setHexString(false);
        String plainText = sm4.decryptData_ECB(cipherText.trim());
        // The decrypted text is trimmed as well, which matches the trim applied before encryption.
        return plainText == null ? null : plainText.trim();
    }

    public static String SM4EncryptWithPadding(String plainText, String key){
        if(GmBaseUtil.isBlankString(plainText) || GmBaseUtil.isBlankString(key)){
            return null;
        }
        SM4Utils sm4 = new SM4Utils();
        // Padding is turned on before the key is set. The non-padding variants leave it at the
        // SM4Utils default, so ciphertext from one pair cannot be assumed to decrypt with the
        // other.
        sm4.setPadding(true);
        sm4.setSecretKey(key);
        sm4.setHexString(false);
        String cipherText = sm4.encryptData_ECB(plainText.trim());
        return cipherText;
    }

    public static String SM4DecryptWithPadding(String cipherText, String key){
        if(GmBaseUtil.isBlankString(cipherText) || GmBaseUtil.isBlankString(key)){
            return null;
        }
        SM4Utils sm4 = new SM4Utils();
        sm4.setPadding(true);
        sm4.setSecretKey(key);
        sm4.setHexString(false);
        String plainText = sm4.decryptData_ECB(cipherText.trim());
        return plainText == null ? null : plainText.trim();
    }

    public static byte[] SM4Encrypt(byte [] plainText_b, byte [] key_b){
        if(GmBaseUtil.isArrayEmpty(plainText_b) || GmBaseUtil.isArrayEmpty(key_b)){
            return null;
        }
        SM4Utils sm4 = new SM4Utils();
        // The raw key bytes are turned into hex for setSecretKey, and setHexString(true) is used
        // for this byte path. Unlike the String form, no trimming is applied.
        sm4.setSecretKey(Util.getHexString(key_b, false));
        sm4.setHexString(true);
        byte[] cipherText_b = sm4.encryptData_ECB(plainText_b);
        return cipherText_b;
    }

    public static byte[] SM4Decrypt(byte [] cipherText_b, byte [] key_b){
        if(GmBaseUtil.isArrayEmpty(cipherText_b) || GmBaseUtil.isArrayEmpty(key_b)){
            return null;
        }
        SM4Utils sm4 = new SM4Utils();
        sm4.setSecretKey(Util.getHexString(key_b, false));
        sm4.setHexString(true);
        byte[] plainText_b = sm4.decryptData_ECB(cipherText_b);
        return plainText_b;
    }

    /**
     * Re-encodes the Base64 output of SM4Encrypt as hex. If Base64 decoding throws, the Base64
     * string is returned unchanged.
     */
    public static String SM4EncryptHex(String plainText, String key) {
        if (GmBaseUtil.isBlankString(plainText) || GmBaseUtil.isBlankString(key)) {
            return null;
        }

        String cipherText = SM4Encrypt(plainText, key);
        try {
            cipherText = Util.getHexString(GmBase64Util.decode(cipherText), false);
        } catch (Exception e){

            e.printStackTrace();
        }

        return cipherText;
    }

    public static String SM4DecryptHex(String cipherText, String key) {
        if (GmBaseUtil.isBlankString(cipherText) || GmBaseUtil.isBlankString(key)) {
            return null;
        }

        // Reverses SM4EncryptHex: the hex is decoded to bytes, re-encoded as Base64, and passed to
        // SM4Decrypt. So SM4DecryptHex(SM4EncryptHex(p, k), k) gives back p with surrounding
        // whitespace trimmed.
        cipherText = GmBase64Util.encode(ByteUtils.fromHexString(cipherText));
        return SM4Decrypt(cipherText, key);
    }

}
