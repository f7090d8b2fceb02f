/*
 * Shared constants for the cip.dir package: a message family base, three timeout values, an
 * initial URI string, help ids for keys, lines and softkeys, and two call direction codes. The
 * class is final and package-private and its constructor is private, so only code in cip.dir can
 * read these values and nothing can create or extend it. Every member is a static final primitive
 * or string.
 */
package cip.dir;

/**
 *	A general purpose class which contains 
 *	common shareable constants.
 *
 */

final class PackageConstants
{
    
    /**
     * A private constructor means the class cannot be instantiated, not even from inside the
     * package, so the constants are only reached statically.
     */
    private PackageConstants() {}    
    
    /**
     * 0xF00 is 3840, which is within the signed short range of up to 32767, so the cast to short
     * does not change the value.
     */
    static final short MESSAGE_FAMILY_BASE = (short) 0xF00;
    
    // Timeout values
    static final int CALL_TIME_DATE_TIMEOUT = 15000;    
    /**
     * Like the call time/date timeout above, these are plain ints in the same unit; the values are
     * 15000, 5000 and 3000.
     */
    static final int LINE_CALL_TIMEOUT = 5000;
    static final int CALL_CLEARED_TIMEOUT = 3000;
    
    /**
     * A string constant used as an initialization URI; it is shared so that every user in the
     * package refers to the same text.
     */
    static final String INIT_URI = "Init:Directories";
    
    // Help Id's
    static final int DTMF_0_HELP_ID = 2000;
    /**
     * Help ids form one numbered sequence starting at 2000; each DTMF key from 0 to 9 gets 2000
     * plus its digit, and pound and star follow at 2010 and 2011.
     */
    static final int DTMF_1_HELP_ID = 2001;
    static final int DTMF_2_HELP_ID = 2002;
    static final int DTMF_3_HELP_ID = 2003;
    static final int DTMF_4_HELP_ID = 2004;
    static final int DTMF_5_HELP_ID = 2005;
    static final int DTMF_6_HELP_ID = 2006;
    static final int DTMF_7_HELP_ID = 2007;
    static final int DTMF_8_HELP_ID = 2008;
    static final int DTMF_9_HELP_ID = 2009;
    static final int DTMF_POUND_HELP_ID = 2010;
    static final int DTMF_STAR_HELP_ID = 2011;
    static final int DIRECTORIES_HELP_ID = 2012;
    static final int LINE_1_HELP_ID = 2013;
    static final int LINE_2_HELP_ID = 2014;
    static final int LINE_3_HELP_ID = 2015;
    static final int LINE_4_HELP_ID = 2016;
    static final int LINE_5_HELP_ID = 2017;
    static final int LINE_6_HELP_ID = 2018;
    static final int LINE_7_HELP_ID = 2019;
    static final int LINE_8_HELP_ID = 2020;
    static final int LINE_9_HELP_ID = 2021;
    static final int LINE_10_HELP_ID = 2022;
    static final int LINE_11_HELP_ID = 2023;
    static final int LINE_12_HELP_ID = 2024;
    static final int LINE_13_HELP_ID = 2025;
    static final int LINE_14_HELP_ID = 2026;
    static final int LINE_15_HELP_ID = 2027;
    static final int LINE_16_HELP_ID = 2028;
    static final int LINE_17_HELP_ID = 2029;
    static final int LINE_18_HELP_ID = 2030;
    static final int LINE_19_HELP_ID = 2031;
    static final int LINE_20_HELP_ID = 2032;
    static final int LINE_21_HELP_ID = 2033;
    static final int LINE_22_HELP_ID = 2034;
    static final int LINE_23_HELP_ID = 2035;
    static final int LINE_24_HELP_ID = 2036;
    static final int LINE_25_HELP_ID = 2037;
    static final int LINE_26_HELP_ID = 2038;
    static final int LINE_27_HELP_ID = 2039;
    static final int LINE_28_HELP_ID = 2040;
    static final int LINE_29_HELP_ID = 2041;
    static final int LINE_30_HELP_ID = 2042;
    static final int LINE_31_HELP_ID = 2043;
    static final int LINE_32_HELP_ID = 2044;
    static final int LINE_33_HELP_ID = 2045;
    static final int LINE_34_HELP_ID = 2046;
    static final int LINE_35_HELP_ID = 2047;
    static final int LINE_36_HELP_ID = 2048;
    
    static final int SPEAKER_HELP_ID = 2049;
    static final int HEADSET_HELP_ID = 2050;
    static final int NAV_UP_HELP_ID = 2051;
    static final int NAV_DOWN_HELP_ID = 2052;
    static final int MISSED_CALLS_HELP_ID = 2053;
    static final int RECEIVED_CALLS_HELP_ID = 2054;
    static final int PLACED_CALLS_HELP_ID = 2055;
    static final int ClEAR_HELP_ID = 2056;
    static final int SELECT_HELP_ID = 2057;
    static final int EXIT_HELP_ID = 2058;
    static final int DIAL_HELP_ID = 2059;
    static final int EDIT_DIAL_HELP_ID = 2060;
    static final int BKSP_HELP_ID = 2061;
    static final int FORWARD_HELP_ID = 2062;
    static final int CANCEL_HELP_ID = 2063;
    static final int DELETE_HELP_ID = 2064;
    static final int MORE_HELP_ID = 2065;
    static final int FROM_HELP_ID = 2066;
    static final int TO_HELP_ID = 2067;
    
    /**
     * The second set of DTMF ids repeats the key order of the first set, offset by 68, for example
     * key 0 gives 2068 and star gives 2079.
     */
    static final int DTMF_0_KATE_HELP_ID = 2068;
    static final int DTMF_1_KATE_HELP_ID = 2069;
    static final int DTMF_2_KATE_HELP_ID = 2070;
    static final int DTMF_3_KATE_HELP_ID = 2071;
    static final int DTMF_4_KATE_HELP_ID = 2072;
    static final int DTMF_5_KATE_HELP_ID = 2073;
    static final int DTMF_6_KATE_HELP_ID = 2074;
    static final int DTMF_7_KATE_HELP_ID = 2075;
    static final int DTMF_8_KATE_HELP_ID = 2076;
    static final int DTMF_9_KATE_HELP_ID = 2077;
    static final int DTMF_POUND_KATE_HELP_ID = 2078;
    static final int DTMF_STAR_KATE_HELP_ID = 2079;
    
	static final int PREDIAL_HELP_ID = 2080;
	static final int SPEED_DIAL_MENU_HELP_ID = 2081;    
    static final int SPEED_DIAL_ENTRY_HELP_ID = 2082;	
	static final int DETAILS_HELP_ID = 2083;
    static final int INTERCOM_HISTORY_HELP_ID = 2084;
    static final int NAV_LEFT_HELP_ID = 2085;
    static final int NAV_RIGHT_HELP_ID = 2086;

    /**
     * The directory delete id is 2088, and DELETE_HELP_ID above is a separate id, 2064.
     */
    static final int DIR_DELETE_HELP_ID = 2088;
	
    static final int LINE_37_HELP_ID = 2089;
    static final int LINE_38_HELP_ID = 2090;
    static final int LINE_39_HELP_ID = 2091;
    static final int LINE_40_HELP_ID = 2092;
    static final int LINE_41_HELP_ID = 2093;
    static final int LINE_42_HELP_ID = 2094;
    static final int LINE_43_HELP_ID = 2095;
    static final int LINE_44_HELP_ID = 2096;
    static final int LINE_45_HELP_ID = 2097;
    static final int LINE_46_HELP_ID = 2098;
    static final int LINE_47_HELP_ID = 2099;
    static final int LINE_48_HELP_ID = 2100;
    static final int LINE_49_HELP_ID = 2101;
    static final int LINE_50_HELP_ID = 2102;
    static final int LINE_51_HELP_ID = 2103;
    static final int LINE_52_HELP_ID = 2104;
    static final int LINE_53_HELP_ID = 2105;
    static final int LINE_54_HELP_ID = 2106;
    static final int LINE_55_HELP_ID = 2107;
    static final int LINE_56_HELP_ID = 2108;
    
    /**
     * At 2109, this is the highest help id in the class.
     */
    static final int ALL_CALLS_HELP_ID = 2109;
    
    // Call direction values
    static final int OUTGOING = 0;
    /**
     * Call direction codes: 0 marks an outgoing call and 1 an incoming call.
     */
    static final int INCOMING = 1;
}
