/*
 * Holds a 32-byte array allocated for each instance, with access code 175 set by the public
 * constructor.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecReadSignature  extends SpecTagAccess
{
	public byte[] m_respSignature = new byte[32];

	public static SpecReadSignature  Create_2()
	{
		return new SpecReadSignature();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecReadSignature()
	{
		m_AccessCode	= 175;
	}
	  
}
