/*
 * Holds an eight-byte array plus byte and long fields, with access code 7. The package-private
 * constructor sets nothing else, so the scalar fields keep Java's zero defaults.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecGetSysInfor  extends SpecTagAccess
{
	   public byte[] m_respUID = new byte[8] ;
	   public byte m_respAFI ;
	   public byte m_respDSFID ;
	   public byte m_respICRef ;
	   public long m_respTotalBlockNum ;
	   public byte m_respSizeOfBlock ;
	   
	    public static SpecGetSysInfor  Create_2()
        {
    	  return new SpecGetSysInfor();
        }  

        public static SpecTagAccess Create()
        {
          return Create_2();
        }

        SpecGetSysInfor()
        {
    	  m_AccessCode = 7;
        }
	  

}
