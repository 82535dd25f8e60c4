/*
 * Per-tag handle that adds a 10-byte m_uid buffer and a separate m_uidlen byte, both zero at
 * construction. Create returns it typed as the base handle.
 */
package com.milerio.l0;

public class L0_ISO14443A_PICC_HANDLE extends  L0_PICC_HANDLE{
	public byte        m_uidlen=0;
	public byte[]      m_uid=new byte[10];
	
	public static  L0_ISO14443A_PICC_HANDLE Create_2()
	{
		return new  L0_ISO14443A_PICC_HANDLE();
	}
	
	public static  L0_PICC_HANDLE Create()
	{
		return Create_2();
	}
}
