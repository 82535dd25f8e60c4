/*
 * Base per-tag handle with untyped links to its tag type and its reader, both null until set.
 * Create returns a plain instance.
 */
package com.milerio.l0;

public class L0_PICC_HANDLE 
{
	public static  L0_PICC_HANDLE Create()
	{
		return new L0_PICC_HANDLE();
	}
	
	public Object              m_picc=null;
	public Object              m_reader=null;
}
