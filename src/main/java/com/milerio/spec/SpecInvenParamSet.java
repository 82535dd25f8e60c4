/*
 * Groups inventory settings: a singly linked list of air protocol parameters, a singly linked list
 * of tag access sets, and one stop trigger. Both Add methods push onto the head through
 * Spec.m_next. So the newest entry comes first, and each lookup returns the most recently added
 * match, or null.
 */
package com.milerio.spec;

public class SpecInvenParamSet extends Spec {
    
    public SpecAirProtocInvenParam m_AirProtocolParams = null;
    public SpecTagAccessSet m_TagAccessSetList = null;
    public SpecStopTrigger m_StopTrigger = new SpecStopTrigger();

    public static SpecInvenParamSet Create(){
        return new SpecInvenParamSet();
    }
    
    /**
     * add one inventory airprotocol to inventory parameter list
     * 
     * @param AirProt the inventory airprotocol to add
     * @return always true
     */
    public boolean AddAirProtocol(SpecAirProtocInvenParam AirProt){
        // A null argument is skipped, but the method still returns true.
        if(null != AirProt){
            AirProt.m_next = m_AirProtocolParams;
            m_AirProtocolParams = AirProt;
        }
        return true;
    }
    
    public boolean AddTagAccessSet(SpecTagAccessSet tagAccessSet){
        if(null != tagAccessSet){
            tagAccessSet.m_next = m_TagAccessSetList;
            m_TagAccessSetList = tagAccessSet;
        }
        
        return true;
    }
    
    public SpecAirProtocInvenParam GetAirProtocolInvnParam(long aipID)  {
        SpecAirProtocInvenParam p = m_AirProtocolParams;
        while(p != null){
            if(p.m_aipType == aipID)    return p;
            // The cast relies on this list holding only objects added through AddAirProtocol.
            p = (SpecAirProtocInvenParam) p.m_next;
        }
        
        return null;
    }
    
    public SpecTagAccessSet GetTagAccessSet(long AIP, long tagID)
    {
        SpecTagAccessSet p = m_TagAccessSetList;
        while(p != null){
            // A set matches only when both its AIP and its tag id equal the arguments.
            if(p.m_AIP == AIP && p.m_TID == tagID)  return p;
            p = (SpecTagAccessSet)p.m_next;
        }
        
        return null;
    }
}
