package com.wellebex.jrescloud.common.gm.sm4;

import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;

/**
 * The SM4 block cipher of GB/T 32907-2016, in ECB mode over an SM4_Context.
 */
public class SM4 {

    public static final int SM4_ENCRYPT = 1;
    public static final int SM4_DECRYPT = 0;

    private static final int BLOCK_SIZE = 16;

    private static final byte[] SBOX = Hex.decode(
            "d690e9fecce13db716b614c228fb2c05" + "2b679a762abe04c3aa44132649860699"
            + "9c4250f491ef987a33540b43edcfac62" + "e4b31ca9c908e89580df94fa758f3fa6"
            + "4707a7fcf37317ba83593c19e6854fa8" + "686b81b27164da8bf8eb0f4b70569d35"
            + "1e240e5e6358d1a225227c3b01217887" + "d40046579fd327524c3602e7a0c4c89e"
            + "eabf8ad240c738b5a3f7f2cef96115a1" + "e0ae5da49b341a55ad933230f58cb1e3"
            + "1df6e22e8266ca60c02923ab0d534e6f" + "d5db3745defd8e2f03ff6a726d6c5b51"
            + "8d1baf92bbddbc7f11d95c411f105ad8" + "0ac13188a5cd7bbd2d74d012b8e5b4b0"
            + "8969974a0c96777e65b9f109c56ec684" + "18f07dec3adc4d2079ee5f3ed7cb3948");

    private static final int[] FK = {0xa3b1bac6, 0x56aa3350, 0x677d9197, 0xb27022dc};

    /** Sets the context up to encrypt with a 16-byte key. */
    public void setKeyEnc(SM4_Context ctx, byte[] key) {
        ctx.mode = SM4_ENCRYPT;
        expandKey(ctx.sk, key);
    }

    /** Sets the context up to decrypt with a 16-byte key: the round keys in reverse order. */
    public void setKeyDec(SM4_Context ctx, byte[] key) {
        ctx.mode = SM4_DECRYPT;
        expandKey(ctx.sk, key);
        for (int i = 0; i < 16; i++) {
            long t = ctx.sk[i];
            ctx.sk[i] = ctx.sk[31 - i];
            ctx.sk[31 - i] = t;
        }
    }

    /**
     * Encrypts or decrypts the data block by block, as the context's mode says. With isPadding,
     * PKCS#7 padding is added when encrypting and checked and removed when decrypting; without it,
     * a last partial block is filled up with zero bytes.
     */
    public byte[] cryptEcb(SM4_Context ctx, byte[] input) {
        byte[] data;
        if (ctx.isPadding && ctx.mode == SM4_ENCRYPT) {
            int pad = BLOCK_SIZE - input.length % BLOCK_SIZE;
            data = Arrays.copyOf(input, input.length + pad);
            Arrays.fill(data, input.length, data.length, (byte) pad);
        } else {
            data = Arrays.copyOf(input, (input.length + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE);
        }
        for (int off = 0; off < data.length; off += BLOCK_SIZE) {
            cryptBlock(ctx.sk, data, off);
        }
        if (!ctx.isPadding || ctx.mode != SM4_DECRYPT) {
            return data;
        }
        int pad = data.length == 0 ? 0 : data[data.length - 1] & 0xff;
        if (pad < 1 || pad > BLOCK_SIZE) {
            throw new IllegalArgumentException("Bad SM4 padding");
        }
        for (int i = data.length - pad; i < data.length; i++) {
            if (data[i] != pad) {
                throw new IllegalArgumentException("Bad SM4 padding");
            }
        }
        return Arrays.copyOf(data, data.length - pad);
    }

    /** The key expansion: 32 round keys from the key, FK and CK. */
    private static void expandKey(long[] sk, byte[] key) {
        if (key == null || key.length != BLOCK_SIZE) {
            throw new IllegalArgumentException("SM4 key must be 16 bytes");
        }
        int[] k = new int[36];
        for (int i = 0; i < 4; i++) {
            k[i] = getWord(key, 4 * i) ^ FK[i];
        }
        for (int i = 0; i < 32; i++) {
            // CK: byte j of word i is (4i + j) * 7 mod 256
            int ck = 0;
            for (int j = 0; j < 4; j++) {
                ck = ck << 8 | (4 * i + j) * 7 & 0xff;
            }
            int b = tau(k[i + 1] ^ k[i + 2] ^ k[i + 3] ^ ck);
            k[i + 4] = k[i] ^ b ^ Integer.rotateLeft(b, 13) ^ Integer.rotateLeft(b, 23);
            sk[i] = k[i + 4] & 0xffffffffL;
        }
    }

    /** The 32 rounds and the reverse transform, in place on one block. */
    private static void cryptBlock(long[] sk, byte[] data, int off) {
        int[] x = new int[36];
        for (int i = 0; i < 4; i++) {
            x[i] = getWord(data, off + 4 * i);
        }
        for (int i = 0; i < 32; i++) {
            int b = tau(x[i + 1] ^ x[i + 2] ^ x[i + 3] ^ (int) sk[i]);
            x[i + 4] = x[i] ^ b ^ Integer.rotateLeft(b, 2) ^ Integer.rotateLeft(b, 10)
                    ^ Integer.rotateLeft(b, 18) ^ Integer.rotateLeft(b, 24);
        }
        for (int i = 0; i < 4; i++) {
            int w = x[35 - i];
            for (int j = 0; j < 4; j++) {
                data[off + 4 * i + j] = (byte) (w >>> (24 - 8 * j));
            }
        }
    }

    /** The S-box applied to each byte of a word. */
    private static int tau(int a) {
        int b = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            b |= (SBOX[a >>> shift & 0xff] & 0xff) << shift;
        }
        return b;
    }

    private static int getWord(byte[] b, int off) {
        return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | b[off + 3] & 0xff;
    }
}
