/*
 * Keeps the registered air protocol layers in a list and finds one by id with a linear search. The
 * first layer registered under an id is the one kept, and a lookup for an unknown id returns null.
 */
package com.milerio.l0;

import java.util.Vector;

/**
 * The air protocol layers a reader supports, one per id.
 */
public class L0_RFID {
    private final Vector<L0_APL> m_aplList = new Vector<L0_APL>();

    /**
     * Ignores null, and an apl whose id is already registered.
     */
    public void RegisterAPL(L0_APL apl) {
        if (apl == null || GetAPL(apl.GetId()) != null) {
            return;
        }
        m_aplList.add(apl);
    }

    public L0_APL GetAPL(long aipId) {
        for (L0_APL apl : m_aplList) {
            if (apl.GetId() == aipId) {
                return apl;
            }
        }
        return null;
    }
}
