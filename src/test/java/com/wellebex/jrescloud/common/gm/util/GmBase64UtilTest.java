/*
 * Tests GmBase64Util's two static modes on 100 seeded random bytes. NORMAL must match
 * java.util.Base64's one-line output, ANDROID must break lines at 76 characters, and both must
 * decode back to the input.
 */
package com.wellebex.jrescloud.common.gm.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Base64;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GmBase64UtilTest {

    private final byte[] data = new byte[100];

    GmBase64UtilTest() {
        // Seed 7 gives the same bytes on every run.
        new Random(7).nextBytes(data);
    }

    @AfterEach
    void resetMode() {
        // mode is static and shared by every test, so it is reset to NORMAL after each one.
        GmBase64Util.mode = GmBase64Util.NORMAL;
    }

    @Test
    void normalModeIsOneLine() {
        String encoded = GmBase64Util.encode(data);
        assertEquals(Base64.getEncoder().encodeToString(data), encoded);
        assertArrayEquals(data, GmBase64Util.decode(encoded));
    }

    @Test
    void androidModeBreaksLinesAt76() {
        GmBase64Util.mode = GmBase64Util.ANDROID;
        String encoded = GmBase64Util.encode(data);
        String oneLine = Base64.getEncoder().encodeToString(data);
        // 100 bytes encode to 136 characters: 76, a newline, the other 60 and a final newline.
        assertEquals(oneLine.substring(0, 76) + "\n" + oneLine.substring(76) + "\n", encoded);
        assertArrayEquals(data, GmBase64Util.decode(encoded));
    }
}
