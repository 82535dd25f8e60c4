/*
 * Abstract ISO15693 tag type with id 7 and 28 blocks of 4 bytes. It uses the same three-byte UID
 * prefix test as the SLI and SLIX2 types, but accepts only when bits 3 and 4 of the fourth byte
 * equal 2.
 */
package com.milerio.l0;

public abstract class L0_PICC_ICODESLIX  extends L0_ISO15693_PICC{
	public long GetId()
	{
		return 7L;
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
		return "NXP ICODE SLIX";
	}
	public String GetDesc()
	{
		return "NXP ICODE SLIX";
	}
	
	public boolean Identify(L0_IdentifyData pIdfData) 
	{
			L0_IdentifyDataIso15693 p = (L0_IdentifyDataIso15693)pIdfData;
		if(p==null)
			return false;

		// For example, m_uid[3]=0x14 gives 0x14>>3 = 2, masked to 2, so it matches. For a negative
		// byte the mask clears the sign-extended bits, so 0x90 also yields 2.
		if( p.m_uid[0]==(byte)0xE0  && p.m_uid[1]==(byte)0x04 
		&&  p.m_uid[2]==(byte)0x01    && ((p.m_uid[3]>>3)&0b11) ==2 )
		{
			return true;
		}
		
		return false;
	}

}
