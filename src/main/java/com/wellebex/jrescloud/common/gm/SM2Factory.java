package com.wellebex.jrescloud.common.gm;

import com.wellebex.jrescloud.common.gm.sm2.BCECUtil;
import com.wellebex.jrescloud.common.gm.sm2.SM2KeyPair;
import com.wellebex.jrescloud.common.gm.sm2.SM2Utils;
import com.wellebex.jrescloud.common.gm.util.GmBaseUtil;
import com.wellebex.jrescloud.common.gm.util.Util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SM2Factory {

    /** the default instance of SM2 util */
    private static volatile SM2Factory DEFAULT;

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private SM2Utils sm2Utils = new SM2Utils();

    /**
     * Get default instance of SM2 util, and create one if not existed.
     *
     * @return default instance
     */
    public static SM2Factory getInstance() {
        if (DEFAULT == null) {
            synchronized (SM2Factory.class) {
                if (DEFAULT == null) {
                    DEFAULT = new SM2Factory();
                }
            }
        }
        return DEFAULT;
    }

    /**
     * 生成SM2密钥对(hex字符串形式公钥x坐标, 公钥y坐标, 私钥)
     * @return 密钥对, 100次内未生成64位私钥时返回null
     */
    public SM2KeyPair createSM2KeyPair() {
        // 私钥hex长度不为64时重新生成, 最多尝试100次
        int tryCount = 0;
        while (tryCount < 100) {
            AsymmetricCipherKeyPair keyPair = sm2Utils.generateKeyPair();

            ECPrivateKeyParameters priKey = (ECPrivateKeyParameters) keyPair.getPrivate();
            ECPublicKeyParameters pubKey = (ECPublicKeyParameters) keyPair.getPublic();

            String priK = Util.getHexString(priKey.getD().toByteArray());
            String pubX = Util.getHexString(pubKey.getQ().getAffineXCoord().getEncoded());
            String pubY = Util.getHexString(pubKey.getQ().getAffineYCoord().getEncoded());
            if (priK.length() == 64) {
                return new SM2KeyPair(pubX, pubY, priK);
            }

            tryCount++;
        }
        return null;
    }

    /**
     * 公钥加密(默认UTF-8字符集, 不加mode1/mode2)
     * @param pubX - 公钥x
     * @param pubY - 公钥y
     * @param plain - 明文
     * @return 加密结果hex编码字符串
     */
    public String SM2EncryptAndReturnHexString(String pubX, String pubY, String plain) {
        return SM2EncryptAndReturnHexString(pubX, pubY, plain, StandardCharsets.UTF_8, false);
    }

    /**
     * 公钥加密(指定字符集, 不加mode1/mode2)
     * @param pubX - 公钥x
     * @param pubY - 公钥y
     * @param plain - 明文
     * @param charset - 字符集
     * @return 加密结果hex编码字符串
     */
    public String SM2EncryptAndReturnHexString(String pubX, String pubY, String plain, Charset charset) {
        return SM2EncryptAndReturnHexString(pubX, pubY, plain, charset, false);
    }

    /**
     * 公钥加密
     * @param pubX - 公钥x
     * @param pubY - 公钥y
     * @param plain - 明文
     * @param charset - 字符集
     * @param mode123 - 是否按照mode1 mode2 模型转换 true - true / false - false
     * @return 加密结果hex编码字符串
     */
    public String SM2EncryptAndReturnHexString(String pubX, String pubY, String plain, Charset charset, boolean mode123) {

        if(GmBaseUtil.isBlankString(pubX) || GmBaseUtil.isBlankString(pubY) || GmBaseUtil.isBlankString(plain) ){
            return null;
        }
        ECPublicKeyParameters pubKey = new BCECUtil().createEcPublicKey(pubX, pubY, sm2Utils.CURVE, sm2Utils.DOMAIN_PARAMS);

        String encryptedString = "";
        try {
            byte[] encryptedData = sm2Utils.encrypt(pubKey, plain.getBytes(charset), mode123);
            encryptedString = Util.getHexString(encryptedData, false);

        } catch (InvalidCipherTextException e) {
            logger.error("Error when encrypting SM2 plain text: pubX="+pubX+" pubY="+pubY+" mode123="+mode123+";"+ e.getMessage(), e);
        } catch (Exception e){
            logger.error("Error when encrypting SM2 plain text: pubX="+pubX+" pubY="+pubY+" mode123="+mode123+";"+ e.getMessage(), e);
        }

        return encryptedString.startsWith("04") ? encryptedString.substring(2) : encryptedString;
    }

    public byte[] SM2Encrypt(byte[] pubX_b, byte[] pubY_b, byte[] plain_b) {
        return SM2Encrypt(pubX_b, pubY_b, plain_b, false);
    }

    /**
     * 对byte数据加密
     * @param pubX_b - 公钥x
     * @param pubY_b - 公钥y
     * @param plain_b - 明文
     * @param mode123 - 是否mode1 mode2方式处理 true - true / false - false
     * @return - 加密结果字节数组
     */
    public byte[] SM2Encrypt(byte[] pubX_b, byte[] pubY_b, byte[] plain_b, boolean mode123) {
        if(GmBaseUtil.isArrayEmpty(pubX_b) || GmBaseUtil.isArrayEmpty(pubY_b) || GmBaseUtil.isArrayEmpty(plain_b) ){
            return null;
        }
        ECPublicKeyParameters pubKey = new BCECUtil().createEcPublicKey(Util.getHexString(pubX_b, false), Util.getHexString(pubY_b, false), sm2Utils.CURVE, sm2Utils.DOMAIN_PARAMS);

        byte [] encryptedData = null;
        try {
            encryptedData = sm2Utils.encrypt(pubKey, plain_b, mode123);
        } catch (InvalidCipherTextException e) {
            logger.error("Error when encrypting SM2 with byte inputs ", e);
        } catch (Exception e){
            logger.error("Error when encrypting SM2 with byte inputs ", e);
        }

        String temp = Util.getHexString(encryptedData, false);
        return ByteUtils.fromHexString(temp.startsWith("04") ? temp.substring(2) : temp);
    }
    /**
     * 对编码字符串进行解码 - 无mode1 mode2方式处理
     * @param priK - 私钥
     * @param cipherText - 密文编码
     * @return 解密结果(以UTF-8方式new为String)
     */
    public String SM2DecryptHexCipher(String priK, String cipherText) {
        return SM2DecryptHexCipher(priK, cipherText, false);
    }

    /**
     * 对编码字符串进行解码(指定处理方式)
     * @param priK - 私钥
     * @param cipherText - 密文编码
     * @param mode123 - 是否mode1 mode2方式处理 true - true / false - false
     * @return 解密结果(以UTF-8方式new为String)
     */
    public String SM2DecryptHexCipher(String priK, String cipherText, boolean mode123) {
        return SM2DecryptHexCipher(priK, cipherText, StandardCharsets.UTF_8, mode123);
    }

    /**
     * 对编码字符串进行解码
     * @param priK - 私钥
     * @param cipherText - 密文编码
     * @param charset - 字符串编码
     * @param mode123 - 是否mode1 mode2方式处理 true - true / false - false
     * @return 解密结果(以指定编码方式new为String)
     */
    public String SM2DecryptHexCipher(String priK, String cipherText, Charset charset, boolean mode123) {
        if(GmBaseUtil.isBlankString(priK) || GmBaseUtil.isBlankString(cipherText)){
            return null;
        }

        boolean prefixFlag = false;  // 是否去掉了04前缀
        String decryptedString = "";
        try {
            if(cipherText.startsWith("04")){
                cipherText = cipherText.substring(2);
                prefixFlag = true;
            }
            byte[] decryptedData = sm2Utils.decrypt(priK, ByteUtils.fromHexString(cipherText), mode123);
            if (decryptedData != null && decryptedData.length > 0) {
                decryptedString = new String(decryptedData, charset);
            }
        } catch (Exception e){
            /*
             * 解密失败时恢复04前缀重试
             */
            try{
                if(prefixFlag){
                    cipherText = "04" + cipherText;
                    byte[] decryptedData = sm2Utils.decrypt(priK, ByteUtils.fromHexString(cipherText), mode123);
                    if (decryptedData != null && decryptedData.length > 0) {
                        decryptedString = new String(decryptedData, charset);
                    }
                }else{
                    logger.error("Error when decrypt SM2 Hex Cipher. ", e);
                }
            }catch (Exception e1){
                logger.error("Error when decrypt SM2 Hex Cipher. ", e1);
            }

        }

        return decryptedString;
    }

}
