/*
 * Per-tag handle that adds a 255-byte EPC buffer with its own int length, plus an m_accessPwb long
 * that defaults to 0.
 */
package com.milerio.l0;

public class L0_ISO180006C_PICC_HANDLE extends  L0_PICC_HANDLE{
	public  byte [] m_epc=new byte[255];
	public  int		m_epc_len=0;
	public  long   m_accessPwb;

	public static  L0_ISO180006C_PICC_HANDLE Create_2()
	{
		return new  L0_ISO180006C_PICC_HANDLE();
	}
	
	public static  L0_PICC_HANDLE Create()
	{
		return Create_2();
	}
}
