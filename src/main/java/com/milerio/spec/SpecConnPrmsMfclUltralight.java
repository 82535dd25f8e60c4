/*
 * The same UID fields as the ISO14443A connect parameters, but with tag id 1, which is the only
 * difference from the S50 variant; Create returns the base type.
 */
package com.milerio.spec;

public class SpecConnPrmsMfclUltralight extends SpecConnPrmsISO114443a {

    public SpecConnPrmsMfclUltralight() {
        m_AIPId = 2L;
        m_TagId = 1L;
    }

    static public SpecConnPrmsMfclUltralight Create_2() {
        return new SpecConnPrmsMfclUltralight();
    }

    static public SpecConnPrmsISO114443a Create() {
        return Create_2();
    }

}
