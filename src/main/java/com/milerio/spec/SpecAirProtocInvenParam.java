package com.milerio.spec;

/**
 * Base class for Air Protocol based inventory parameters.
 * 
 * 
 */
public class SpecAirProtocInvenParam extends Spec {

    /* choose one predefined airprotocol */
    public long m_aipType = 0;

    /* designed antenna ID */
    public long m_antID = 0;

    /* all the tag access operations to tags */
    public SpecTagAccessSet m_accessSet = new SpecTagAccessSet();
      
}
