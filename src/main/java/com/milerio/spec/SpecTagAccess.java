/*
 * Base tag access entry with an access code and an error code. CreateInstance builds a new
 * base-class object that copies only these two fields, so subclass fields are not carried over.
 */
package com.milerio.spec;

public class SpecTagAccess extends Spec {
    
    public long  m_AccessCode = 0;  /* predefined */
    public int  m_ErrorCode = 0;

    static  public SpecTagAccess Create(){
        return new SpecTagAccess();
    }
    
    public SpecTagAccess CreateInstance() {
        SpecTagAccess pThis = SpecTagAccess.Create();
        
        pThis.m_AccessCode = this.m_AccessCode;
        pThis.m_ErrorCode = this.m_ErrorCode;
        
        return pThis;
    }
}
