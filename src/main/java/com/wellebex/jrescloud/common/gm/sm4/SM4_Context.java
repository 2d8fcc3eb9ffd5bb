/*
 * Holds SM4 settings: mode starts as SM4.SM4_ENCRYPT, padding is on, and sk is a 32-entry array.
 */
package com.wellebex.jrescloud.common.gm.sm4;

public class SM4_Context{
	public int                     mode;
	public long[]                  sk;
	public boolean                 isPadding;

	public SM4_Context()
	{
		this.mode               = SM4.SM4_ENCRYPT;
		this.isPadding          = true;
		this.sk                 = new long[32];
	}
}
