/*
 * Abstract tag type with id 2 and a fixed name, whose Identify returns false for every input.
 */
package com.milerio.l0;

public abstract class L0_PICC_MFCLS50  extends L0_PICC{
	public long GetId()
	{
		return 2L;
	}


	public String   GetName()
	{
		return "Mifare S50";
	}
	public String GetDesc()
	{
		return "Mifare S50";
	}
	
	public boolean Identify(L0_IdentifyData pIdfData) 
	{
		return false;
	}

}
