package com.milerio.spec;

import com.milerio.transport.BufferPack;

/**
 * 
 * Specialized air protocol inventory parameters for ISO18000p6C tag.
 */
public class SpecAIPInvenParamISO180006C extends SpecAirProtocInvenParam {
      public boolean m_enSelectParam = false; /* if set true, m_selectParam valid */
    public boolean m_enInventoryRead = false; /* if set true, m_readParam valid */
    public boolean m_enMetaData = false;

    public long m_metaDataOption = 0;
    public long m_accessPwd = 0;

    /**
     * The parameter classes are inner, non-static classes, so each instance belongs to an outer
     * SpecAIPInvenParamISO180006C.
     */
    public ISO18000p6CSelectParam m_selectParam = new ISO18000p6CSelectParam();

    /**
     * A new m_protoParam starts with m_Q 0xFF, m_session 0 and both targets 0.
     */
    public ISO18000p6CProtocParam m_protoParam = new ISO18000p6CProtocParam();

    public ISO18000p6CInvenReadParam m_readParam = new ISO18000p6CInvenReadParam();

    /**
     * Package-private, so outside this package create() is the way to build one. The assignments
     * below repeat the field defaults and set aip type 4.
     */
    SpecAIPInvenParamISO180006C() {
        m_aipType = 4L;
        m_accessPwd = 0;
        m_enSelectParam = false;
        m_enInventoryRead = false;
        m_enMetaData = false;
        m_metaDataOption = 0;
    }

    /**
     * 
     * Specialized select parameters for ISO18000P6C tag inventory
     */
    public class ISO18000p6CSelectParam {
        // select target
        public byte m_target = 0;

        /*
         * select action
         */
        public byte m_action = 0;

        /*
         * memBank value defined: 0: Reserved, 1: EPC, 2: TID, 3: User
         */
        public byte m_memBank = 1;

        /* the mask bits start pointer */
        public long m_pointer = 0;

        /* the mask bits */
        public BufferPack m_maskBits = new BufferPack(256);

        /* m_maskBitsLen */
        public int m_maskBitsLen = 0;

        /*
         * the power saving and backward compatible setting
         */
        public byte m_truncate = 0;
    }

    /**
     * 
     * Specialized protocol parameters for ISO18000P6C tag inventory
     */
    public class ISO18000p6CProtocParam {
        /* session parameter */
        public byte m_session;

        /*
         * inventory Q value
         */
        public byte m_Q = (byte) 0xFF;

        /* inventory session target */
        public byte m_selType = 0;

        /* inventory param Target */
        public byte m_Target = 0;
    }

    /**
     * Specialized read operation parameters for ISO18000P6C tag inventory.
     */
    public class ISO18000p6CInvenReadParam {
        /*
         * memory bank
         */
        public byte m_MemBank = 2;

        /* the start word address */
        public long m_WordPtr = 0;

        /* number of words to read */
        public long m_WordCount = 0;
    }

    /**
     * This is the only way to construct the class from outside com.milerio.spec.
     */
    public static SpecAIPInvenParamISO180006C create() {
        return new SpecAIPInvenParamISO180006C();
    }

}
