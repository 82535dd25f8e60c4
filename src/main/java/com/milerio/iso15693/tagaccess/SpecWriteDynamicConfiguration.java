/*
 * Holds a pointer byte and a data byte under capitalized public names, both zeroed at
 * construction, with access code 163. It has the same fields as the read counterpart but a
 * different code.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteDynamicConfiguration   extends SpecTagAccess
{
		public byte	Pointer;
		public byte	Data;
		
		public static SpecWriteDynamicConfiguration   Create_2()
        {
    	  return new SpecWriteDynamicConfiguration();
        }  

        public static SpecTagAccess Create()
        {
          return Create_2();
        }
	  
        public  SpecWriteDynamicConfiguration()
		{		
			Pointer =0; 
			Data =0;
			m_AccessCode = 163;
		}

}
