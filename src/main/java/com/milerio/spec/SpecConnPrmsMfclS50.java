/*
 * Connect parameters that reuse the ISO14443A UID fields with air protocol 2 and tag id 0; Create
 * returns the object as the ISO14443A base type.
 */
package com.milerio.spec;

public class SpecConnPrmsMfclS50 extends SpecConnPrmsISO114443a {

    public SpecConnPrmsMfclS50() {
        m_AIPId = 2L;
        m_TagId = 0L;
    }

    static public SpecConnPrmsMfclS50 Create_2() {
        return new SpecConnPrmsMfclS50();
    }

    static public SpecConnPrmsISO114443a Create() {
        return Create_2();
    }
}
