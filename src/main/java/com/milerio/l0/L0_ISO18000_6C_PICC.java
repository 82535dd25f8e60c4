/*
 * Concrete tag type whose members all return fixed values and use none of their arguments. It
 * reports id 0 and a fixed name and description, Identify returns false, and Connect, Disconnect
 * and Access return 0.
 */
package com.milerio.l0;

import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class L0_ISO18000_6C_PICC extends L0_PICC
{

	/**
	 * L0_APL.GetPicc treats an Id of 0 as "first entry", so GetPicc(0) finds this type only when
	 * it is first in the list.
	 */
	@Override
	public long GetId() 
	{
		return 0;
	}

	@Override
	public String GetName() 
	{
		return "ISO38006C_PICC";
	}

	@Override
	public String GetDesc() 
	{
		return "ISO38006C_PICC";
	}

	@Override
	public boolean Identify(L0_IdentifyData pIdfData) 
	{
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
