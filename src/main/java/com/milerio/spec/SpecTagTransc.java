/*
 * A tag transaction that pairs a request BufferPack with a response BufferPack, each created with
 * size 255.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

public class SpecTagTransc extends Spec {
    
    public BufferPack m_reqData = new BufferPack(255);
    public BufferPack m_respData = new BufferPack(255);
    
    public SpecTagTransc(){
        
    }
    public static SpecTagTransc Create()  {
        return new SpecTagTransc();
    }
}
