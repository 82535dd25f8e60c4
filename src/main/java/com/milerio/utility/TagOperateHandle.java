/*
 * A one-field holder: setTagHandle stores a handle and getTagHandle returns it, which is null
 * before the first set.
 */
package com.milerio.utility;

import com.milerio.l0.L0_PICC_HANDLE;

/**
 * Carries the handle of a connected tag out of PICC_Connect.
 */
public class TagOperateHandle {
    private L0_PICC_HANDLE m_handle = null;

    public void setTagHandle(L0_PICC_HANDLE h) {
        m_handle = h;
    }

    public L0_PICC_HANDLE getTagHandle() {
        return m_handle;
    }
}
