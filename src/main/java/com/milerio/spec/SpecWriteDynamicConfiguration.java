/*
 * Describes a dynamic-configuration write tag access: one pointer byte and one data byte, both
 * zeroed on construction.
 */
package com.milerio.spec;

// WriteDynamicConfiguration 15693 tag access

public class SpecWriteDynamicConfiguration extends SpecTagAccess
{

    public byte Pointer;
    public byte Data;

    public SpecWriteDynamicConfiguration()
    {
        // 0xA3 is the code the ST25DV04K-JF Access dispatch sends to its dynamic-configuration
        // write.
        m_AccessCode = 0xA3;
        Pointer = 0;
        Data = 0;
    }

    static public SpecWriteDynamicConfiguration Create_2()
    {
        return new SpecWriteDynamicConfiguration();
    }

    static public SpecTagAccess Create()
    {
        return SpecWriteDynamicConfiguration.Create_2();
    }

}
