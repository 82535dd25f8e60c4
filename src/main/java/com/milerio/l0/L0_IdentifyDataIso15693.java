/*
 * Identify input carrying an 8-byte UID, zero at construction, which the ISO15693 tag types cast
 * to and inspect.
 */
package com.milerio.l0;

public class L0_IdentifyDataIso15693 extends L0_IdentifyData
{
	public byte[] m_uid=new byte[8];
	
	public L0_IdentifyDataIso15693()
	{
	}
	
}
