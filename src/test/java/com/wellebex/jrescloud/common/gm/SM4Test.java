/*
 * Tests SM4 in ECB mode through GMCryptoUtil. It covers text round trips with zero fill and with
 * PKCS#7 padding, and byte results against the standard example and Bouncy Castle's SM4Engine. It
 * also covers the hex and Base64 cipher forms, Android-style Base64, and null for blank text or
 * bad keys.
 */
package com.wellebex.jrescloud.common.gm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellebex.jrescloud.common.gm.util.GmBase64Util;

import java.util.Arrays;
import java.util.Random;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

class SM4Test {

    private static final String KEY = "1234567890abcdef";
    /**
     * Texts of 1, 16 and 17 bytes probe the block boundary; the Chinese text is long enough that
     * its Base64 cipher passes 76 characters.
     */
    private static final String[] TEXTS = {"a", "exactly16 bytes!", "国密SM4加密的一段较长的中文文本, 其密文的Base64长过一行的七十六个字符", "seventeen bytes!!"};

    @Test
    void roundTripsTextWithZeroFill() {
        for (String text : TEXTS) {
            String cipher = GMCryptoUtil.SM4Encrypt(text, KEY);
            // Zero fill turns "a" into one 16-byte block, yet the exact text must come back
            // without the 15 fill bytes.
            assertEquals(text, GMCryptoUtil.SM4Decrypt(cipher, KEY));
        }
        // A 16-byte text needs no fill, so its cipher stays one block.
        assertEquals(16, GmBase64Util.decode(GMCryptoUtil.SM4Encrypt(TEXTS[1], KEY)).length);
    }

    @Test
    void paddingAddsABlockAndIsChecked() {
        String cipher = GMCryptoUtil.SM4EncryptWithPadding(TEXTS[1], KEY);
        // With padding, a full block still gets a pad block of 16 bytes, each of value 16, so 16
        // bytes become 32.
        assertEquals(32, GmBase64Util.decode(cipher).length);
        assertEquals(TEXTS[1], GMCryptoUtil.SM4DecryptWithPadding(cipher, KEY));
        // With a wrong key, the decrypted tail is expected to fail the padding check and give
        // null.
        assertNull(GMCryptoUtil.SM4DecryptWithPadding(cipher, "fedcba0987654321"));
        // last byte 0, and last bytes 1, 2: neither is PKCS#7 padding
        assertNull(GMCryptoUtil.SM4DecryptWithPadding(GMCryptoUtil.SM4Encrypt("abc", KEY), KEY));
        byte[] block = new byte[16];
        block[14] = 1;
        block[15] = 2;
        // The block is encrypted without padding, then decrypted with the check on. cryptEcb reads
        // pad 2 from the last byte, finds 1 at index 14 and throws.
        assertNull(GMCryptoUtil.SM4DecryptWithPadding(GmBase64Util.encode(GMCryptoUtil.SM4Encrypt(block, KEY.getBytes())), KEY));
    }

    @Test
    void bytesMatchTheStandardAndSM4Engine() {
        byte[] vector = Hex.decode("0123456789abcdeffedcba9876543210");
        // The standard example uses the same 16 bytes as key and plaintext.
        assertArrayEquals(Hex.decode("681edf34d206965e86b3e94f536e4246"), GMCryptoUtil.SM4Encrypt(vector, vector));

        byte[] key = new byte[16];
        byte[] plain = new byte[48];
        // A fixed seed keeps key and data the same on every run; 48 bytes are three full blocks,
        // so no fill is added.
        Random random = new Random(1);
        random.nextBytes(key);
        random.nextBytes(plain);
        byte[] expected = new byte[48];
        SM4Engine engine = new SM4Engine();
        engine.init(true, new KeyParameter(key));
        for (int off = 0; off < 48; off += 16) {
            // SM4Engine encrypts one block per call, building the ECB result to compare against.
            engine.processBlock(plain, off, expected, off);
        }
        assertArrayEquals(expected, GMCryptoUtil.SM4Encrypt(plain, key));
        assertArrayEquals(plain, GMCryptoUtil.SM4Decrypt(expected, key));

        // a last partial block is filled up with zeros, which decryption keeps
        byte[] decrypted = GMCryptoUtil.SM4Decrypt(GMCryptoUtil.SM4Encrypt(new byte[]{1, 2, 3}, key), key);
        // So 3 input bytes come back as a 16-byte array.
        assertArrayEquals(Arrays.copyOf(new byte[]{1, 2, 3}, 16), decrypted);
    }

    @Test
    void hexCipherIsTheSameCipher() {
        String hex = GMCryptoUtil.SM4EncryptHex(TEXTS[2], KEY);
        // The hex form holds the same cipher bytes as the Base64 form.
        assertEquals(Hex.toHexString(GmBase64Util.decode(GMCryptoUtil.SM4Encrypt(TEXTS[2], KEY))), hex);
        assertEquals(TEXTS[2], GMCryptoUtil.SM4DecryptHex(hex, KEY));
    }

    @Test
    void roundTripsInAndroidMode() {
        // GmBase64Util.mode is static, so finally sets it back to NORMAL, keeping later tests from
        // encoding with line breaks.
        GmBase64Util.mode = GmBase64Util.ANDROID;
        try {
            String cipher = GMCryptoUtil.SM4Encrypt(TEXTS[2], KEY);
            // The long text's Base64 cipher is over 76 characters, so Android mode must break it
            // with '\n'.
            assertTrue(cipher.contains("\n"));
            assertEquals(TEXTS[2], GMCryptoUtil.SM4Decrypt(cipher, KEY));
        } finally {
            GmBase64Util.mode = GmBase64Util.NORMAL;
        }
    }

    @Test
    void blankTextOrBadKeyGivesNull() {
        // Each case gives null: blank text, an empty key, a short key, a null key, an empty byte
        // array and empty text.
        assertNull(GMCryptoUtil.SM4Encrypt(" ", KEY));
        assertNull(GMCryptoUtil.SM4Decrypt("abc", ""));
        // The key has 15 characters, one short of SM4's 16-byte key.
        assertNull(GMCryptoUtil.SM4Decrypt(GMCryptoUtil.SM4Encrypt("abc", KEY), "1234567890abcde"));
        assertNull(GMCryptoUtil.SM4EncryptWithPadding("abc", null));
        assertNull(GMCryptoUtil.SM4Encrypt(new byte[0], new byte[16]));
        assertNull(GMCryptoUtil.SM4EncryptHex("", KEY));
    }
}
