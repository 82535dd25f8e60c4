/*
 * Per-tag handle that adds an address-mode byte and an 8-byte UID buffer, both zero at
 * construction. Create and Create_2 differ only in return type.
 */
package com.milerio.l0;

public class L0_ISO15693_PICC_HANDLE extends  L0_PICC_HANDLE{
	public   byte m_AddressMode=0;
	public   byte[] m_uid=new byte[8];	
	public static  L0_ISO15693_PICC_HANDLE Create_2()
	{
		return new  L0_ISO15693_PICC_HANDLE();
	}
	
	public static  L0_PICC_HANDLE Create()
	{
		return Create_2();
	}
}
