/*
 * Base for a protocol layer that keeps an ordered list of L0_PICC tag types. Callers register each
 * type once and then resolve one by GetId, by GetHardId, or by letting each registered type try
 * Identify on raw data. ReleaseRegisPicc empties the list. Subclasses supply Inventory, the id,
 * the name and the description. Encode, decode and transceive return -1, null or -7 unless a
 * subclass overrides them.
 */
package com.milerio.l0;

import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagTransc;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

import java.util.Vector;

public abstract class  L0_APL {

	public Object              m_reader=null;
	public abstract String   GetName();
	public abstract String   GetDesc();
	
	public abstract long GetId(); //(ID)
	
	public void RegisterPicc(L0_PICC picc) 
	{
		// A null argument is ignored, and a second PICC with an id already in the list is dropped,
		// so the first registration of an id wins.
		if(picc==null)
		{
			return;
		}
		
		for(int i=0; i<m_piccList.size(); i++)
		{
			L0_PICC p = m_piccList.get(i);
			if(p==null)
			{
				continue;
			}
			
			if(p.GetId()== picc.GetId() )
			{
				return;//A type picc can be registered only once;
			}
		}
		
		m_piccList.add(picc);
	}
	
	public L0_PICC GetPicc(long Id) 
	{
		
		if(Id ==0) //当PiccId为0时，默认获取第一个Picc
		{
			if(m_piccList.size()<=0)
				return null;
			return m_piccList.get(0);
		}
		
		// This search never matches a PICC whose GetId is 0, because an Id of 0 returns before the
		// loop.
		L0_PICC result=null;
		for(int j=0; j<m_piccList.size(); j++)
		{
			L0_PICC p = m_piccList.get(j);
			if(p==null)
			{
				continue;
			}
			
			if(p.GetId()== Id )
			{
				result=p;
				break;
			}
		}
		return result;
	}
	
	public L0_PICC GetPiccByHardId(long Id) 
	{
		L0_PICC result=null;
		for(int j=0; j<m_piccList.size(); j++)
		{
			L0_PICC p = m_piccList.get(j);
			if(p==null)
			{
				continue;
			}
			
			if(p.GetHardId()== Id )
			{
				result=p;
				break;
			}
		}
		return result;
	}


	public void ReleaseRegisPicc() 
	{
		m_piccList.clear();
	}

	public abstract int Inventory(byte Algorithm, int AntennaWorkTime, SpecAirProtocInvenParam AIPInvnParm, SpecInvenParamSet InvnParamSet);

	/**
	 * Returns 0 when the list is empty or no PICC accepts the data. Otherwise the first match in
	 * registration order wins.
	 */
	public long IdentifyTag(L0_IdentifyData pIdfData) 
	{
		long picc_type=0;
		for(int j=0; j<m_piccList.size(); j++)
		{
			L0_PICC picc = m_piccList.get(j);
			if(picc==null)
			{
				continue;
			}
			if(picc.Identify(pIdfData))
			{
				picc_type=picc.GetId();
				break;
			}
		}		
		
		return picc_type;
	}
	
	public long GetHardId() 
	{
		return 0L;
	}

	public int EncodeInvenParam(SpecAirProtocInvenParam pSpec, BufferPack binayData)
	{
		return -1;
	}
	
	public TagDataReport DecodeInvenTagReport(long antID, long tagId, byte[] pReprtData, long dLen)
	{
		return null;
	}
	
	public TagDataReport DecodeInvenTagReport(BufferPack reportdata, long nSize)
	{
		return null;
	}
	
	public int Transceive(L0_PICC_HANDLE h, long accessCode, BufferPack parameters, BufferPack result)
	{
		return -7;
	}
	
	public int Transceive(L0_PICC_HANDLE hPICC, SpecTagTransc tagTransc)
	{
		return -7;
	}
	
	/**
	 * Registration order is kept, and both GetPicc(0) and IdentifyTag depend on that order.
	 */
	protected Vector<L0_PICC> m_piccList=new Vector<L0_PICC>();

}
