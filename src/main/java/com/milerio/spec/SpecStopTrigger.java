package com.milerio.spec;

/**
 * Base class for Stop Trigger description in inventory requests.
 * 
 * 
 */
public class SpecStopTrigger extends Spec {
    
    /**
     * A new trigger is disabled, and SpecInvenParamSet always starts with one of these.
     */
    public boolean  m_enable = false;
    public byte   m_triggerType = 0;
    public long   m_timeout = 0;
    public long   m_triggerValue = 0;
    
}
