/*
 * Abstract ISO15693 protocol layer that reports id 1 and a fixed name and description from
 * protected fields. Inventory is left to subclasses.
 */
package com.milerio.l0;

public abstract class  L0_APL_ISO15693  extends L0_APL{

	public Object              m_reader=null;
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

	protected long m_id=1;
	protected String m_name="ISO15693";
	protected String m_desc="Air protocol for ISO15693";
}
