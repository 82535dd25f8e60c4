/*
 * Empty base for the data passed to L0_PICC.Identify. Subclasses add the fields for a specific
 * protocol.
 */
package com.milerio.l0;

public class L0_IdentifyData 
{
	
	public L0_IdentifyData()
	{
		
	}
}
