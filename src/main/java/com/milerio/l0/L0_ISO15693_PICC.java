/*
 * Abstract ISO15693 tag type that adds block size and block count queries for subclasses to
 * answer.
 */
package com.milerio.l0;

public abstract class  L0_ISO15693_PICC  extends L0_PICC
{
	public abstract long  GetBlockSize();
	public abstract long  GetBlocksCapacity();
}
