/*
 * Tests SM3 hex hashing: the standard "abc" example through three entry points, the charset the
 * text is encoded in, and null for blank input.
 */
package com.wellebex.jrescloud.common.gm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

class SM3Test {

    /**
     * The expected SM3 hash of "abc", in lower-case hex.
     */
    private static final String ABC_HASH = "66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0";

    @Test
    void hashesTheStandardExample() {
        assertEquals(ABC_HASH, GMCryptoUtil.SM3("abc"));
        // String.getBytes uses the platform charset, but "abc" has the same bytes in any
        // ASCII-compatible one.
        assertEquals(ABC_HASH, Hex.toHexString(GMCryptoUtil.SM3("abc".getBytes())));
        assertEquals(ABC_HASH, SM3Factory.getInstance().hashAndReturnHex("abc"));
    }

    @Test
    void hashesTextInItsCharset() {
        String text = "国密";
        // GMCryptoUtil.SM3 on text matches the factory hashing GBK bytes. The factory's
        // one-argument form encodes "国密" differently and so gives another hash.
        assertEquals(GMCryptoUtil.SM3(text), SM3Factory.getInstance().hashAndReturnHex(text, "GBK"));
        assertNotEquals(GMCryptoUtil.SM3(text), SM3Factory.getInstance().hashAndReturnHex(text));
    }

    @Test
    void blankInputGivesNull() {
        // A blank string, an empty array and an empty string all yield null rather than a hash of
        // no input.
        assertNull(GMCryptoUtil.SM3(" "));
        assertNull(GMCryptoUtil.SM3(new byte[0]));
        assertNull(SM3Factory.getInstance().hashAndReturnHex(""));
    }
}
