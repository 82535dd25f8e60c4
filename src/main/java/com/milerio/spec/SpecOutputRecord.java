/*
 * One output operation: output number, mode, frequency, and active and inactive values, all 0 by
 * default, linked to the next record through Spec.m_next.
 */
package com.milerio.spec;

/**
 * Base class for Output operation record
 *  
 *
 */

public class SpecOutputRecord extends Spec{
    
    public static SpecOutputRecord create()
    {
        return new SpecOutputRecord();
    }
    
    public byte  outputNum = 0;
    public byte  outputMode = 0;
    
    public int   outputFrequency = 0;
    public int   outputActive = 0;
    public int   outputInactive = 0;
}
