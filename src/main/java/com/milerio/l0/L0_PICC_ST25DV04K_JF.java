/*
 * Concrete ISO15693 tag type with id 20 and 2048 blocks of 4 bytes, giving 8192 bytes in all.
 * Identify matches on the first three UID bytes alone. Connect, Disconnect and Access return 0
 * without using their arguments.
 */
package com.milerio.l0;

import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class L0_PICC_ST25DV04K_JF  extends L0_ISO15693_PICC
{
	public long  GetBlockSize()
	{
		return 4;
	}
	public long  GetBlocksCapacity()
	{
		return 2048;
	}
	
	public long GetId()
	{
		return 20L;
	}
	public String   GetName()
	{
		return "ST25DV04K-JF";
	}
	public String GetDesc()
	{
		return "ST25DV04K-JF";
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
		
		// Unlike the ICODE types, this test compares the third byte as a whole and checks no bits
		// of the fourth byte.
		byte tagtype =   p.m_uid[2];
		if( p.m_uid[0]==(byte)0xE0  && p.m_uid[1]==(byte)0x02 &&  tagtype ==(byte)0x25  )
		{
			return true;
		}
		
		return false;
	}

	@Override
	public int Connect(SpecConnectParams Params, TagOperateHandle hOut) 
	{
		return 0;
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE h) 
	{
		return 0;
	}

	@Override
	public int Access(L0_PICC_HANDLE h, SpecTagAccess tagAccess) 
	{
		return 0;
	}

	
	
}
