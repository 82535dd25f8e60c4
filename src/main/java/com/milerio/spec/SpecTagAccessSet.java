/*
 * The tag accesses for one AIP and tag id pair, kept as a list headed by m_TagAccessList, with
 * m_nCount counting successful additions. AddTagAccess pushes onto the head, so
 * GetTagAccessByOprCode returns the newest entry with a given code. A null argument returns -3 and
 * leaves the count unchanged.
 */
package com.milerio.spec;

public class SpecTagAccessSet extends Spec {
    
    public long m_AIP = 0; /* designate aip */
    public long m_TID = 0; /* designate tag ID */

    public SpecTagAccess m_TagAccessList = null; /* Target Tag Access List */
    public long m_nCount = 0;
    
    public int AddTagAccess( SpecTagAccess tagAccess )    { 
        if(tagAccess != null){
            tagAccess.m_next = m_TagAccessList;
            m_TagAccessList = tagAccess;
            m_nCount++;
        }
        else
            return -3;
        
        return 0;
    } 
    
    static  public SpecTagAccessSet Create(){
        return new SpecTagAccessSet();
    }
    
    public long GetCount()  {       
        return m_nCount; 
    }
    
    public SpecTagAccess GetTagAccessByOprCode(long oprCode)  {
        SpecTagAccess p = m_TagAccessList;
        while(p != null)
        {
            if(p.m_AccessCode == oprCode ) return p;
            
            // The cast holds because AddTagAccess only links SpecTagAccess objects into this list.
            p = (SpecTagAccess)p.m_next;
        }
        
        return null;
    }
    
}
