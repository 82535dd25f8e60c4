package com.milerio.spec;

/**
 * Root of all spec nodes. m_next chains them into singly linked lists, and the adders push new
 * nodes at the head.
 */
public class Spec {
    /*
     * link list in any group
     */
    public Spec m_next = null;
}
