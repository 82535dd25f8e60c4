/*
 * Describes a single-block write tag access: a start block number plus a data BufferPack
 * constructed with 255.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

// WriteSingleBlock 15693 tag access

public class SpecWriteSingleBlock extends SpecTagAccess
{

    public long  m_reqStartBlock;
    public BufferPack m_reqBlocksData;

    public SpecWriteSingleBlock()
    {
        m_reqBlocksData = new BufferPack(255);
        // 0x0B is the code the ST25DV04K-JF Access dispatch sends to its single-block write
        // routine.
        m_AccessCode = 0x0B;

    }

    static public SpecWriteSingleBlock Create_2()
    {
        return new SpecWriteSingleBlock();
    }

    static public SpecTagAccess Create()
    {
        return SpecWriteSingleBlock.Create_2();
    }

}
