/*
 * Abstract ISO15693 tag type with id 10 and 28 blocks of 4 bytes. It accepts the shared three-byte
 * UID prefix only when bits 3 and 4 of the fourth byte equal 1.
 */
package com.milerio.l0;

public abstract class L0_PICC_ICODESLIX2  extends L0_ISO15693_PICC {
	public long GetId()
	{
		return 10L;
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
		return "NXP ICODE SLIX2";
	}
	public String GetDesc()
	{
		return "NXP ICODE SLIX2";
	}
	
	public boolean Identify(L0_IdentifyData pIdfData) 
	{
			L0_IdentifyDataIso15693 p = (L0_IdentifyDataIso15693)pIdfData;
		if(p==null)
			return false;

		// For example, m_uid[3]=0x08 gives 0x08>>3 = 1, so it matches here. The value 0x10 gives 2
		// and belongs to the SLIX type instead.
		if( p.m_uid[0]==(byte)0xE0  && p.m_uid[1]==(byte)0x04 
		&&  p.m_uid[2]==(byte)0x01    && ((p.m_uid[3]>>3)&0b11) ==1 )
		{
			return true;
		}
		
		return false;
	}

}
