/*
 * Tag access entry with access code 0xA9 holding a password index and an 8-byte password array,
 * both 0 after construction; Create returns the base type.
 */
package com.milerio.spec;

public class SpecPresentPassword extends SpecTagAccess {
    
    public byte mPasswordIdx;

    /**
     * 8 Bytes for password
     */
    public byte[] pwb;

    public SpecPresentPassword() {
        m_AccessCode = 0xA9;
        mPasswordIdx = 0x00;
        pwb = new byte[8];
        for(int i=0; i<pwb.length; i++)
            pwb[i] = 0;
    }

    public static SpecPresentPassword Create_2() {
        return new SpecPresentPassword();
    }

    public static SpecTagAccess Create() {
        return Create_2();
    }
}
