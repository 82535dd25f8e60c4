/*
 * Concrete protocol layer that reports id 4 with a fixed name and description. Its Inventory
 * returns 0 without using any argument, and all other behaviour comes from L0_APL.
 */
package com.milerio.l0;

import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;

public class L0_APL_ISO18000_6C  extends L0_APL{
	
	public long GetId() //(ID)
	{
		return m_id;
	}
	public String   GetName()
	{
		return m_name;
	}
	public String   GetDesc()
	{
		return m_desc;
	}

	private long m_id=4;
	private String   m_name="ISO18000_6C";
	private String m_desc="Air protocol for ISO18000_6C";

	@Override
	public int Inventory(byte Algorithm, int AntennaWorkTime, SpecAirProtocInvenParam AIPInvnParm,
			SpecInvenParamSet InvnParamSet) {
		return 0;
	}
}
