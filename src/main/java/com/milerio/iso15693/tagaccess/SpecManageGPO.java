/*
 * Sets access code 164 and holds one package-private byte, zeroed at construction, so only code in
 * this package can set it.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecManageGPO  extends SpecTagAccess
{
	byte	gpo ;

	public static SpecManageGPO   Create_2()
	{
		return new SpecManageGPO();
	}

	public static SpecTagAccess Create()
	{
		return Create_2();
	}

	public SpecManageGPO()
	{
		gpo = 0;
		m_AccessCode	= 164;
    }
}
