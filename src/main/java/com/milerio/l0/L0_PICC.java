/*
 * Abstract tag type that subclasses fill in with an id, a name, a description, an Identify test on
 * identify data, and connect, disconnect and access operations. GetHardId defaults to 0 and
 * EncodeTagAccessSetSpec does nothing unless overridden. m_apl and m_reader are untyped links that
 * the owner sets.
 */
package com.milerio.l0;

import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecTagAccessSet;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

public abstract class  L0_PICC {
	public abstract long GetId();
	public abstract String   GetName();
	public abstract String GetDesc();
	
	public Object              m_apl=null;
	public Object              m_reader=null;
	
	public long GetHardId() 
	{
		return 0L;
	}
	
	public abstract boolean Identify(L0_IdentifyData pIdfData);
	public abstract int Connect(SpecConnectParams Params, TagOperateHandle hOut);
	public abstract int Disconnect(L0_PICC_HANDLE h);
	public abstract int Access(L0_PICC_HANDLE h, SpecTagAccess tagAccess);
	
	public void EncodeTagAccessSetSpec(SpecTagAccessSet tagAccessSet, BufferPack pbData)
	{
		
	}
}
