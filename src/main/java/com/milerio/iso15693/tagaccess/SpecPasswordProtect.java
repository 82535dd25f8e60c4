/*
 * Holds one byte, zeroed at construction, for an access whose inherited code the public
 * constructor sets to 171.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecPasswordProtect extends SpecTagAccess
{
		public byte    m_reqBandType ;

		public static SpecPasswordProtect    Create_2()
		{
			return new SpecPasswordProtect();
		}

		public static SpecTagAccess Create()
		{
			return Create_2();
		}

		public SpecPasswordProtect()
		{
			m_reqBandType = 0;
			m_AccessCode	= 171;
		}
}
