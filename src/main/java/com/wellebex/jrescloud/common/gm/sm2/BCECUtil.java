/*
 * Builds a Bouncy Castle EC public key from the hex strings of a point's x and y coordinates on a
 * given curve.
 */
package com.wellebex.jrescloud.common.gm.sm2;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;

/**
 * 椭圆曲线密钥参数的构造
 */
public class BCECUtil {

    /**
     * @param xHex - 公钥x坐标hex
     * @param yHex - 公钥y坐标hex
     * @return 点(x, y)的公钥参数
     */
    public ECPublicKeyParameters createEcPublicKey(String xHex, String yHex, ECCurve curve, ECDomainParameters domainParameters) {
        // Both coordinates are parsed as base-16 BigIntegers, so an empty or non-hex string throws
        // NumberFormatException before any point is made.
        return new ECPublicKeyParameters(curve.createPoint(new BigInteger(xHex, 16), new BigInteger(yHex, 16)), domainParameters);
    }
}
