/*
 * Keeps output records in a singly linked list headed by m_outputSet. AddOutputOperation pushes
 * each record onto the head and returns 0, or returns -3 for null and leaves the list unchanged.
 */
package com.milerio.spec;

/**
 * 
 * Describe the set of output operations.
 * 
 * 
 */
public class SpecOutputSet extends Spec {

    public SpecOutputRecord m_outputSet;
    
    public SpecOutputSet(){
    }
    static public SpecOutputSet create()   {
        return new SpecOutputSet();
    }
    
    public int AddOutputOperation( SpecOutputRecord p  ){
        if(p != null){
            p.m_next = m_outputSet;
            m_outputSet = p;
        }
        else
            return -3;
        
        return 0;
    }
    
}
