/*
 * Wraps Bouncy Castle's SM2 engine on the sm2p256v1 curve, with every key and engine built from
 * the shared DOMAIN_PARAMS. encrypt returns the engine output including its leading 04 byte, while
 * decrypt takes a cipher with that byte removed and adds it back. Both calls must use the same
 * mode123, since the mode fixes where C2 and C3 lie in the cipher.
 */
package com.wellebex.jrescloud.common.gm.sm2;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;

/**
 * 国密SM2算法(推荐曲线sm2p256v1): 密钥对生成, 公钥加密, 私钥解密
 */
public class SM2Utils {

    /** 推荐曲线sm2p256v1的域参数 */
    public static final ECDomainParameters DOMAIN_PARAMS = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    /**
     * The curve is taken from the shared domain parameters, for building points such as public
     * keys from coordinates.
     */
    public static final ECCurve CURVE = DOMAIN_PARAMS.getCurve();

    public AsymmetricCipherKeyPair generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        // A new SecureRandom per call draws the private scalar; the public point is that scalar
        // times the curve's base point.
        generator.init(new ECKeyGenerationParameters(DOMAIN_PARAMS, new SecureRandom()));
        return generator.generateKeyPair();
    }

    /**
     * 公钥加密
     * @param mode123 - true C1C2C3 / false C1C3C2, C1为带04前缀的非压缩点
     * @return 密文
     */
    public byte[] encrypt(ECPublicKeyParameters pubKey, byte[] data, boolean mode123) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(mode(mode123));
        // Encryption needs randomness for its ephemeral point, so the key is wrapped with a
        // SecureRandom; two encryptions of the same data therefore differ.
        engine.init(true, new ParametersWithRandom(pubKey, new SecureRandom()));
        // For n plaintext bytes the output is 97 + n bytes: C1 is 65 (04 plus two 32-byte
        // coordinates), C3 is 32 and C2 is n. For example, 12 bytes give 109.
        return engine.processBlock(data, 0, data.length);
    }

    /**
     * 私钥解密
     * @param priKHex - 私钥hex
     * @param cipher - 去掉04前缀的密文, 04由本方法补回
     * @param mode123 - true C1C2C3 / false C1C3C2
     * @return 明文
     */
    public byte[] decrypt(String priKHex, byte[] cipher, boolean mode123) throws InvalidCipherTextException {
        ECPrivateKeyParameters priKey = new ECPrivateKeyParameters(new BigInteger(priKHex, 16), DOMAIN_PARAMS);
        SM2Engine engine = new SM2Engine(mode(mode123));
        engine.init(false, priKey);
        // Restores the 04 point prefix that the caller stripped, so a cipher of 96 + n bytes
        // becomes 97 + n. A wrong key or mode makes processBlock throw InvalidCipherTextException.
        byte[] fullCipher = ByteUtils.concatenate(new byte[]{0x04}, cipher);
        return engine.processBlock(fullCipher, 0, fullCipher.length);
    }

    /**
     * @param mode123 - true C1C2C3 / false C1C3C2
     */
    private static SM2Engine.Mode mode(boolean mode123) {
        return mode123 ? SM2Engine.Mode.C1C2C3 : SM2Engine.Mode.C1C3C2;
    }
}
