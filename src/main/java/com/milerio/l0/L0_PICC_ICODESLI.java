/*
 * Abstract ISO15693 tag type with id 1 and 28 blocks of 4 bytes, giving 112 bytes in all. Identify
 * accepts a UID whose first three bytes match fixed values and whose fourth byte has bits 3 and 4
 * equal to 0.
 */
package com.milerio.l0;

import com.milerio.reader.ADReader;

public abstract class L0_PICC_ICODESLI  extends L0_ISO15693_PICC {
	public long GetId()
	{
		return 1L;
	}


	public long  GetBlockSize()
	{
		return 4;
	}
	public long  GetBlocksCapacity()
	{
		return 28;
	}
	

	public String   GetName()
	{
		return "NXP ICODE SLI";
	}
	public String GetDesc()
	{
		return "NXP ICODE SLI";
	}
	
	/**
	 * A null argument returns false, and identify data of any other subclass makes the cast throw
	 * ClassCastException.
	 */
	public boolean Identify(L0_IdentifyData pIdfData) 
	{
		L0_IdentifyDataIso15693 p = (L0_IdentifyDataIso15693)pIdfData;
		if(p==null)
			return false;

		// For example, m_uid[3]=0x05 gives (0x05>>3)&3 = 0, so it is accepted. A value of 0x10
		// gives 2, which the SLIX type takes instead.
		if( p.m_uid[0]==(byte)0xE0   && p.m_uid[1]==(byte)0x04 
		&&  p.m_uid[2]==(byte)0x01   && ((p.m_uid[3]>>3)&0b11) ==0 )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * None of the arguments are used, and iret stays -1 when it is returned.
	 */
	public static int WriteBlock(ADReader hr, L0_PICC_ICODESLI ht, long blkAddr, long numOfBlks, byte[] newBlksData, long bytesToWrite)
	{
		int iret=-1;
		
		return iret;
	}
}
