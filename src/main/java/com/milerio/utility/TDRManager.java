/*
 * Keeps tag data reports in a Vector in the order they were added, with a cursor that the TRC
 * methods move and read. DeleteAllReports empties the list and puts the cursor back at 0.
 */
package com.milerio.utility;

import java.util.Vector;

/**
 * A list of tag data reports with a cursor. Every report added is kept, in order; the cursor may
 * stand off either end, where TRCGetReport gives null.
 */
public class TDRManager {
    private final Vector<TagDataReport> m_reports = new Vector<TagDataReport>();
    private int m_cursor = 0;

    /**
     * Adds a non-null report; with moveCursor the cursor goes to it. Returns whether it was added.
     */
    public boolean AddNewReport(TagDataReport report, boolean moveCursor) {
        if (report == null) {
            return false;
        }
        m_reports.add(report);
        if (moveCursor) {
            // Points the cursor at the report just added.
            m_cursor = m_reports.size() - 1;
        }
        return true;
    }

    public void DeleteAllReports() {
        m_reports.clear();
        m_cursor = 0;
    }

    public int GetTagReportCount() {
        return m_reports.size();
    }

    public void TRCInit() {
        m_cursor = 0;
    }

    public void TRCMoveFirst() {
        m_cursor = 0;
    }

    public void TRCMoveNext() {
        if (m_cursor < m_reports.size()) {
            // Stops one past the last report, where TRCGetReport gives null.
            m_cursor++;
        }
    }

    public void TRCMoveLast() {
        // With no reports the cursor becomes -1, and TRCGetReport gives null.
        m_cursor = m_reports.size() - 1;
    }

    public TagDataReport TRCGetReport() {
        if (m_cursor < 0 || m_cursor >= m_reports.size()) {
            return null;
        }
        return m_reports.get(m_cursor);
    }
}
