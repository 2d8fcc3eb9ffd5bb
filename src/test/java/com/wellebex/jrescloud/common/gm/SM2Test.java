/*
 * Tests SM2 through GMCryptoUtil and SM2Factory. Key pairs are checked against the curve, and text
 * and byte ciphers are decrypted in both cipher orders, with and without the leading 04. The
 * cipher order is compared with Bouncy Castle's SM2Engine directly. Blank input is expected to
 * give null, while a wrong key or order gives an empty string.
 */
package com.wellebex.jrescloud.common.gm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.wellebex.jrescloud.common.gm.sm2.SM2KeyPair;
import com.wellebex.jrescloud.common.gm.sm2.SM2Utils;

import java.math.BigInteger;
import java.nio.charset.Charset;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

class SM2Test {

    private static final String TEXT = "国密SM2 test";
    private static final Charset GBK = Charset.forName("GBK");

    private final SM2Factory factory = SM2Factory.getInstance();
    /**
     * JUnit makes a new instance per test method by default, so each test gets a fresh key pair.
     */
    private final SM2KeyPair keyPair = factory.createSM2KeyPair();

    @Test
    void keyPairsLieOnTheCurve() {
        for (SM2KeyPair pair : new SM2KeyPair[]{keyPair, GMCryptoUtil.generatorSM2Key()}) {
            // A valid pair has public point = private scalar × base point G; normalize gives the
            // affine coordinates to compare with the hex strings.
            ECPoint q = SM2Utils.DOMAIN_PARAMS.getG().multiply(new BigInteger(pair.getPrik(), 16)).normalize();
            assertEquals(q.getAffineXCoord().toBigInteger(), new BigInteger(pair.getPubX(), 16));
            assertEquals(q.getAffineYCoord().toBigInteger(), new BigInteger(pair.getPubY(), 16));
        }
        // The private key hex is expected at full width: 64 digits for 32 bytes.
        assertEquals(64, keyPair.getPrik().length());
    }

    @Test
    void cryptoUtilRoundTripsText() {
        for (boolean mode123 : new boolean[]{false, true}) {
            String cipher = GMCryptoUtil.SM2Encrypt(keyPair.getPubX(), keyPair.getPubY(), TEXT, mode123);
            // C1 without its 04 byte (64 bytes), C3 (32 bytes), C2
            assertEquals(2 * (96 + TEXT.getBytes(GBK).length), cipher.length());
            // With an explicit mode, decryption returns the plaintext bytes as lower-case hex, not
            // text. "国密SM2 test" is 12 GBK bytes, so the hex cipher is 2 × (96 + 12) = 216
            // characters.
            assertEquals(Hex.toHexString(TEXT.getBytes(GBK)), GMCryptoUtil.SM2Decrypt(keyPair.getPrik(), cipher, mode123));
            // A leading 04 on the hex cipher is accepted as well.
            assertEquals(Hex.toHexString(TEXT.getBytes(GBK)), GMCryptoUtil.SM2Decrypt(keyPair.getPrik(), "04" + cipher, mode123));
        }
        String cipher = GMCryptoUtil.SM2Encrypt(keyPair.getPubX(), keyPair.getPubY(), TEXT);
        // The default text encryption pairs with GBK decoding and with the factory's false
        // (C1C3C2) form, so it encrypts GBK bytes in C1C3C2 order.
        assertEquals(TEXT, GMCryptoUtil.SM2Decrypt(keyPair.getPrik(), cipher, "GBK"));
        assertEquals(TEXT, factory.SM2DecryptHexCipher(keyPair.getPrik(), cipher, GBK, false));
    }

    @Test
    void factoryRoundTripsText() {
        String cipher = factory.SM2EncryptAndReturnHexString(keyPair.getPubX(), keyPair.getPubY(), TEXT);
        assertEquals(TEXT, factory.SM2DecryptHexCipher(keyPair.getPrik(), cipher));
        // The factory's default hex decryption also accepts the 04 prefix.
        assertEquals(TEXT, factory.SM2DecryptHexCipher(keyPair.getPrik(), "04" + cipher));
        cipher = factory.SM2EncryptAndReturnHexString(keyPair.getPubX(), keyPair.getPubY(), TEXT, GBK, true);
        assertEquals(TEXT, factory.SM2DecryptHexCipher(keyPair.getPrik(), cipher, GBK, true));
    }

    @Test
    void roundTripsBytesWithKeyPairBytes() {
        byte[] plain = {0, 1, 2, 3, 4};
        byte[] cipher = GMCryptoUtil.SM2Encrypt(keyPair.getPubX_b(), keyPair.getPubY_b(), plain);
        assertArrayEquals(plain, GMCryptoUtil.SM2Decrypt(keyPair.getPriK_b(), cipher));
        // Byte ciphers from SM2Factory and GMCryptoUtil decrypt with the same call, so both share
        // one layout without the 04 byte.
        cipher = factory.SM2Encrypt(keyPair.getPubX_b(), keyPair.getPubY_b(), plain);
        assertArrayEquals(plain, GMCryptoUtil.SM2Decrypt(keyPair.getPriK_b(), cipher));
    }

    @Test
    void settersKeepTheBytesInStep() {
        // Setting only the hex strings must also fill the byte forms, which are compared with the
        // generated pair's.
        SM2KeyPair set = new SM2KeyPair();
        set.setPubX(keyPair.getPubX());
        set.setPubY(keyPair.getPubY());
        set.setPrik(keyPair.getPrik());
        assertArrayEquals(keyPair.getPubX_b(), set.getPubX_b());
        assertArrayEquals(keyPair.getPubY_b(), set.getPubY_b());
        assertArrayEquals(keyPair.getPriK_b(), set.getPriK_b());
    }

    @Test
    void cipherOrderMatchesSM2EngineModes() throws InvalidCipherTextException {
        byte[] plain = TEXT.getBytes(GBK);
        ECPrivateKeyParameters priKey = new ECPrivateKeyParameters(new BigInteger(keyPair.getPrik(), 16), SM2Utils.DOMAIN_PARAMS);
        for (boolean mode123 : new boolean[]{false, true}) {
            // The factory's byte cipher lacks the 04 prefix, so it is put back before SM2Engine
            // decrypts in the matching mode.
            byte[] cipher = ByteUtils.concatenate(new byte[]{4},
                    factory.SM2Encrypt(keyPair.getPubX_b(), keyPair.getPubY_b(), plain, mode123));
            SM2Engine engine = new SM2Engine(mode123 ? SM2Engine.Mode.C1C2C3 : SM2Engine.Mode.C1C3C2);
            engine.init(false, priKey);
            assertArrayEquals(plain, engine.processBlock(cipher, 0, cipher.length));
            String hexCipher = Hex.toHexString(cipher);
            // Decrypting with the opposite order (!mode123) is expected to fail, which the factory
            // reports as an empty string rather than null or an exception.
            assertEquals("", factory.SM2DecryptHexCipher(keyPair.getPrik(), hexCipher, GBK, !mode123));
        }
    }

    @Test
    void mistakesGiveNullOrEmpty() {
        // Blank text, an empty key coordinate, a blank private key and empty ciphers all give
        // null.
        assertNull(GMCryptoUtil.SM2Encrypt(keyPair.getPubX(), keyPair.getPubY(), " "));
        assertNull(factory.SM2EncryptAndReturnHexString("", keyPair.getPubY(), TEXT));
        assertNull(GMCryptoUtil.SM2Decrypt(" ", "00"));
        assertNull(GMCryptoUtil.SM2Decrypt(keyPair.getPrik(), "", "GBK"));
        assertNull(factory.SM2DecryptHexCipher(keyPair.getPrik(), ""));
        String cipher = GMCryptoUtil.SM2Encrypt(keyPair.getPubX(), keyPair.getPubY(), TEXT);
        String otherKey = factory.createSM2KeyPair().getPrik();
        // A cipher decrypted with another pair's private key gives the empty string instead.
        assertEquals("", GMCryptoUtil.SM2Decrypt(otherKey, cipher));
        assertEquals("", factory.SM2DecryptHexCipher(otherKey, cipher, GBK, false));
    }
}
