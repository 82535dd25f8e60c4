package com.milerio.spec;

import com.milerio.l0.L0_PICC_HANDLE;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * list of connected picc handles
 *
 */
public class ConnectedPICCs {
    /**
     * Register, Unregister, Find and RemoveAll take this lock. The LC_* cursor methods do not.
     */
    private ReentrantLock m_listSync = new ReentrantLock();
    /**
     * Index into m_RegPICCs. It may equal size(), which means past the end.
     */
    private int m_npCursor = 0;
    private Vector<L0_PICC_HANDLE> m_RegPICCs = new Vector<L0_PICC_HANDLE>();
    
    /**
     * register one PICC handle into the list
     * @param h the picc handle to be registered.
     */
    public void Register(L0_PICC_HANDLE h){
        // A null handle is ignored.
        if(h == null) return;
        
        m_listSync.lock();
        boolean bFind = false;
        // Handles are compared by reference, so the same object is added at most once while an
        // equal but distinct handle is added again.
        for(int i=0; i<m_RegPICCs.size(); i++){
            L0_PICC_HANDLE p = m_RegPICCs.get(i);
            if(p == h){
                bFind = true;
                break;
            }
        }
        if(!bFind)
            m_RegPICCs.add(h);
        m_listSync.unlock();
    }
    
    /**
     * unregister one PICC handle from the list.
     * @param h the PICC handle which will be unregistered.
     * @return PICC handle or null.
     */
    public L0_PICC_HANDLE Unregister(L0_PICC_HANDLE h){
        L0_PICC_HANDLE result = null;
        m_listSync.lock();
        // Removes the first reference match only, and returns null when h was not registered.
        for(int j=0; j<m_RegPICCs.size(); j++){
            L0_PICC_HANDLE p = m_RegPICCs.get(j);
            if(p == h){
                result = p;
                m_RegPICCs.remove(j);
                break;
            }
        }
        m_listSync.unlock();
        return result;
    }
    
    /**
     *  
     * @param h the PICC handle to be found.
     * @return true if found the PICC handle, otherwise, return false.
     */
    public boolean Find(L0_PICC_HANDLE h){
        boolean result = false;
        m_listSync.lock();
        for(int i=0; i<m_RegPICCs.size(); i++){
            L0_PICC_HANDLE p = m_RegPICCs.get(i);
            if(p == h){
                result = true;
                break;
            }
        }
        m_listSync.unlock();
        return result;
    }
    
    /**
     * Remove all the PICC handle from the list.
     */
    public void RemoveAll(){
        m_listSync.lock();
        m_npCursor = 0;
        m_RegPICCs.clear();
        m_listSync.unlock();
    }
    
    /**
     * Move cursor to the first registered PICC handle. For
     * LC_Move* group function, it is not reentrant.
     *
     * @return true if the list holds at least one PICC handle, otherwise, return false.
     */
     public boolean LC_MoveFirst() {
        // The cursor is reset to 0 whether or not the list is empty.
        if (m_RegPICCs.size() > 0) {
            m_npCursor = 0;
            return true;
        } else {
            m_npCursor = 0;
            return false;
        }
    }

    /**
     * Move cursor to the next registered PICC handle.
     * For LC_Move* group function, it is not reentrant.
     * @return false if the cursor is already past the end of the list, otherwise true.
     */
    public boolean LC_MoveNext() {
        // The cursor may advance to size(). With 2 handles and the cursor at 1, this returns true,
        // leaves the cursor at 2, and LC_Get then returns null.
        if (m_npCursor >= m_RegPICCs.size()) {
            return false;
        }
        m_npCursor++;
        return true;
    }

    /**
     * To get one current registered PICC handle from the cursor.
     * For LC_Move* group function, it is not reentrant.
     * @return the PICC handle, otherwise null.
     */
    public L0_PICC_HANDLE LC_Get() {
        L0_PICC_HANDLE result = null;
        // This also covers a cursor left beyond the end after the list shrinks.
        if (m_npCursor >= m_RegPICCs.size()) {
            return null;
        }
        result = m_RegPICCs.get(m_npCursor);
        return result;
    }
}
