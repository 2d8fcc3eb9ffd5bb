/*
 * Holds an SM2 key pair as three hex strings (public X, public Y and the private key), each paired
 * with a byte array decoded by Bouncy Castle's ByteUtils.fromHexString. The full constructor and
 * each setter write a string and its bytes together, so the two forms stay in step. The no-arg
 * constructor leaves all six fields null until the setters run.
 */
package com.wellebex.jrescloud.common.gm.sm2;

import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;

/**
 * 国密sm2算法的密钥对（16进制字符串及对应字节数组）
 */
public class SM2KeyPair{

    private String pubX ; // 公钥的X
    private String pubY ; // 公钥的Y
    private String prik ; // 私钥

	/**
	 * Byte forms of the hex strings, so "1A2B" becomes {0x1A, 0x2B}; they are assigned only
	 * together with their strings.
	 */
	private byte[] pubX_b ;
	private byte[] pubY_b ;
	private byte[] priK_b ;

    public String getPubX() {
		return pubX;
	}

	public void setPubX(String pubX) {
		this.pubX = pubX;
		this.pubX_b = ByteUtils.fromHexString(pubX);
	}

	public String getPubY() {
		return pubY;
	}

	public void setPubY(String pubY) {
		this.pubY = pubY;
		this.pubY_b = ByteUtils.fromHexString(pubY);
	}

	public String getPrik() {
		return prik;
	}

	public void setPrik(String prik) {
		this.prik = prik;
		this.priK_b = ByteUtils.fromHexString(prik);
	}

	public byte[] getPubX_b() {
		return pubX_b;
	}

	public byte[] getPubY_b() {
		return pubY_b;
	}

	public byte[] getPriK_b() {
		return priK_b;
	}



	@Override
	public String toString() {
		return "SM2KeyPair [pubX=" + pubX + ", pubY=" + pubY + ", prik=" + prik + "]";
	}


	/**
     * 必须使用16进制
     */
    public SM2KeyPair(String pubX, String pubY, String prik) {
        this.pubX = pubX;
        this.pubY = pubY;
        this.prik = prik;

		this.pubX_b = ByteUtils.fromHexString(pubX);
		this.pubY_b = ByteUtils.fromHexString(pubY);
		this.priK_b = ByteUtils.fromHexString(prik);
    }

    public SM2KeyPair() {
    }




}
