/*
 * Shared constants for the Bluetooth accessory code: Class of Device fields, access modes,
 * protocol and service identifiers, device filters, UI states, and handsfree call, feature, event
 * and mute codes. Some groups are single-bit flags meant to be OR-ed into masks, while others are
 * sequential codes that are only compared for equality. The same number often appears in several
 * groups (4 is both a cellular-phone and a headset minor class), so a value only has meaning
 * together with the field it came from.
 */
package cip.accessories.bluetooth;

public class BtConstants {
	/**
	 * Fixed maximum sizes for the device and manufacturer name strings; the other *_LEN constants
	 * below play the same role for PIN codes, service names, descriptions and numbers.
	 */
	public static final int BT_DEVICE_NAME_LEN = 128;
    public static final int BT_MANUFACTURER_NAME_LEN = 128;
	public final static boolean BT_FALSE=false;
	public final static boolean BT_TRUE=true;
	
	/*
	 *  Bluetooth major service classes
	 */
	public static final int BT_MAJOR_SC_LIMITED_DISCOVERABLE_MODE 	= 0x2000;  // LIAC
	/**
	 * Each major service class is one bit of the Class of Device. LIAC is bit 13 (0x2000) and the
	 * others run from bit 16 (0x10000) to bit 23 (0x800000), so they can be OR-ed: audio plus
	 * telephony gives 0x200000 | 0x400000 = 0x600000.
	 */
	public static final int BT_MAJOR_SC_POSITIONING 	                = 0x10000;
	public static final int BT_MAJOR_SC_NETWORKING 	                    = 0x20000;
	public static final int BT_MAJOR_SC_RENDERING 	                    = 0x40000;
	public static final int BT_MAJOR_SC_CAPTURING 	                    = 0x80000;
	public static final int BT_MAJOR_SC_OBJECT_TRANSFER 	            = 0x100000;
	public static final int BT_MAJOR_SC_AUDIO 	                        = 0x200000;
	public static final int BT_MAJOR_SC_TELEPHONY 	                    = 0x400000;
	public static final int BT_MAJOR_SC_INFORMATION 	                = 0x800000;
	/**
	 * 0xFFFFFFFF has all 32 bits set and equals -1 as a Java int, so masking any class with it
	 * leaves the class unchanged and matches every service class.
	 */
	public static final int BT_MAJOR_SC_CLASS_ANY                       = 0xFFFFFFFF;
	

	/**
	 * Size in bytes of a Bluetooth device address, which is 48 bits long.
	 */
	public static final int BD_ADDR_SIZE  = 6;

	public static final int BT_SUPPORTED_SVCS_LEN = 64;

	/**
	 * Access modes are bit flags: DISCOVERABLE | CONNECTABLE = 0x03 means both, NOT_ACCESSIBLE (0)
	 * means neither, and LIMITED_ACCESSIBLE uses bit 4, apart from the other two.
	 */
	public static final int BT_AM_NOT_ACCESSIBLE          = 0x00;
	public static final int BT_AM_DISCOVERABLE            = 0x01;
	public static final int BT_AM_CONNECTABLE             = 0x02;
	public static final int BT_AM_LIMITED_ACCESSIBLE      = 0x10;

	public static final int BT_PIN_CODE_LEN = 16;
	public static final int BT_SERVICE_NAME_LEN = 32;
	public static final int BT_SERVICE_DESCRIPTION_LEN = 64;

        /**
	 * Major Device Class
	 * Value  Major Device Class
	 * 0x00  Miscellaneous
	 * 0x100 Computer (desktop, notebook, PDA, organisers, )
	 * 0x200 Phone (cellular, cordless, pay phone, Modem, )
	 * 0x300 LAN /Network Access point
	 * 0x400 Audio/Video (headset, speaker, stereo, video display, VCR )
	 * 0x500 Peripheral ( mouse, joystick, keyboard, )
	 * 0x600 Imaging (printer, scanner, camera, display, )
	 * 0x700 Wearable
	 * 0x800 Toy
	 * 0x900 Health
	 * 0x1F00 Uncategorized, specific device code not specified
	 */

	public static final int BT_MAJOR_DEVICE_CLASS_MISCELLANEOUS = 0x0;   
	/**
	 * The major device class is a 5-bit code in bits 8 to 12 of the Class of Device, so each value
	 * is its code shifted left by 8 (phone is 2 << 8 = 0x200). UNCATEGORIZED, 0x1F00, has all five
	 * bits set, which also makes it the mask that extracts the major class.
	 */
	public static final int BT_MAJOR_DEVICE_CLASS_COMPUTER = 0x100;           
	public static final int BT_MAJOR_DEVICE_CLASS_PHONE = 0x200;              
	public static final int BT_MAJOR_DEVICE_CLASS_ACCESS_POINT = 0x300;               
	public static final int BT_MAJOR_DEVICE_CLASS_AUDIO_VIDEO = 0x400;    
	public static final int BT_MAJOR_DEVICE_CLASS_PERIPHERAL = 0x500;     
	public static final int BT_MAJOR_DEVICE_CLASS_IMAGING = 0x600;
	public static final int BT_MAJOR_DEVICE_CLASS_WEARABLE = 0x700;
	public static final int BT_MAJOR_DEVICE_CLASS_TOY = 0x800;
	public static final int BT_MAJOR_DEVICE_CLASS_MEDICAL = 0x900;
	public static final int BT_MAJOR_DEVICE_CLASS_UNCATEGORIZED = 0x1F00;
	                   
	/**
	 * All bits set (-1), in the same way as the service-class ANY, so it matches any major class.
	 */
	public static final int BT_MAJOR_DEVICE_CLASS_ANY = 0xFFFFFFFF;

	/* Minor Device Classes */
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_UNCATEGORIZED = 0; 
	/**
	 * Minor classes occupy bits 2 to 7, hence the << 2. Cellular is 1 << 2 = 0x04, so the device
	 * bits of a cellular phone are 0x200 | 0x04 = 0x204.
	 */
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_CELLULAR = 1<<2;    
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_CORDLESS = 2<<2;   
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_SMART_PHONE = 3<<2;  
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_MODEM = 4<<2;         
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_ISDN = 5<<2;          
	/* Audio / Video Devices */
	public static final int BT_MINOR_DEVICE_CLASS_AV_HEADSET = 1<<2;   
	public static final int BT_MINOR_DEVICE_CLASS_AV_HANDSFREE = 2<<2;           

	public static final int BT_MINOR_DEVICE_CLASS_ANY = 0xFFFFFFFF;  

	private int minorDeviceClass;

	/*
	 *  Bluetooth protocols
	 */
	public final static int BT_PROTO_SDP = 0x01;
	/**
	 * These match the 16-bit protocol UUIDs of the Bluetooth assigned numbers. L2CAP is 0x100,
	 * which does not fit in a byte, so the values are kept as int.
	 */
	public final static int BT_PROTO_RFCOMM = 0x03;
	public final static int BT_PROTO_OBEX = 0x08;
	public final static int BT_PROTO_FTP = 0x0a;
	public final static int BT_PROTO_BNEP = 0x0f;
	public final static int BT_PROTO_L2CAP = 0x100;

	private int protocol;
	
	/*
	 * The service list on ref board:
	 * 4353 0x1101 : Serial Port
	 * 4355 0x1103 : Dial-up Networking
	 * 4357 0x1105 : OBEX Object Push
	 * 4358 0x1106 : OBEX File Transfer
	 * 4360 0x1108 : Headset
	 * 4362 0x110A : Audio Source
	 * 4363 0x110B : Audio Sink
	 * 4370 0x1112 : Headset Audio Gateway
	 * 4382 0x111E : Handsfree
	 * 4383 0x111F : Handsfree Audio Gateway
	 * 4388 0x1124 : Human Interface Device
	 */
	 public final static int BT_SERVICE_SPP = 0x1101;
	 /**
	  * Hex forms of the service class UUIDs listed above; A2DP source and sink are the Audio
	  * Source and Audio Sink entries of that list.
	  */
	 public final static int BT_SERVICE_DUN = 0x1103;
	 public final static int BT_SERVICE_OPP = 0x1105;
	 public final static int BT_SERVICE_FTP = 0x1106;
	 public final static int BT_SERVICE_HEADSET = 0x1108;
	 public final static int BT_SERVICE_A2DP_SOURCE = 0x110a;
	 public final static int BT_SERVICE_A2DP_SINK = 0x110b;
	 public final static int BT_SERVICE_HEADSET_AG = 0x1112;
	 public final static int BT_SERVICE_HANDSFREE = 0x111e;
	 public final static int BT_SERVICE_HANDSFREE_AG = 0x111f;
	 public final static int BT_SERVICE_HID = 0x1124;

	private int serviceClass;
	
	public final static int BT_ERROR_AUTHENTICATION_FAILED =	0x10005; /* Authentication Failure */
	
	/**
	 * Device filters are sequential codes, not bit flags: ANY | PAIRED = 3 equals
	 * RECENT_DISCOVERED, so only one filter is passed at a time.
	 */
	public final static int BT_DEVF_ANY 			= 1;
	public final static int BT_DEVF_PAIRED 		= 2;
	public final static int BT_DEVF_RECENT_DISCOVERED 	= 3;
	
	/**
	 * UI states are numbered 1 to 8 in the order a device goes through: discovery, pairing,
	 * connection, then disconnection. No state uses 0.
	 */
	public final static int BT_UI_STATE_DISCOVERING 	= 1;
	public final static int BT_UI_STATE_DISCOVERED 		= 2;
	public final static int BT_UI_STATE_PAIRING 		= 3;
	public final static int BT_UI_STATE_PAIRED 		= 4;
	public final static int BT_UI_STATE_CONNECTING 		= 5;
	public final static int BT_UI_STATE_CONNECTED 		= 6;
	public final static int BT_UI_STATE_DISCONNECTING 	= 7;
	public final static int BT_UI_STATE_DISCONNECTED 	= 8;

	public final static int ONE_SEC = 1000;
	/**
	 * Computed at compile time as 2 * 1000 = 2000, in the same unit as ONE_SEC.
	 */
	public final static int TWO_SEC = (2*ONE_SEC);

	public final static int BT_HFG_MAX_NUMBER_LEN = 32;

    /* Call State macros */
	public final static int BT_HFU_CALL_STATE_NONE         = 0;
	/**
	 * Call states start at NONE = 0, so ACTIVE is 1 here while HFU_CALL_STATUS_ACTIVE below is 0.
	 * From ACTIVE to WAITING the two sets differ by one, so a value from one set never matches the
	 * same name in the other.
	 */
	public final static int BT_HFU_CALL_STATE_ACTIVE       = 1;
	public final static int BT_HFU_CALL_STATE_HELD         = 2;
	public final static int BT_HFU_CALL_STATE_DIALING      = 3;
	public final static int BT_HFU_CALL_STATE_ALERTING     = 4;
	public final static int BT_HFU_CALL_STATE_INCOMING     = 5;
	public final static int BT_HFU_CALL_STATE_WAITING      = 6;
	public final static int BT_HFU_CALL_STATE_DISCONNECTED = 7;

	/* Status definitions */
	public final static int HFU_STATUS_OK      = 0;
	/**
	 * Success is 0 and each failure code is negative.
	 */
	public final static int HFU_STATUS_ERROR   = -1;
	public final static int HFU_STATUS_NOT_CONNECTED = -2;

	/* Handsfree features */
	public final static int HFU_FEATURE_NREC = 0x01; /* Disable Noise Reduction and Echo Cancelation */
	/**
	 * Handsfree unit features are single bits from 0x01 to 0x40 and are combined with OR.
	 */
	public final static int HFU_FEATURE_CCWA = 0x02; /* Call Waiting Notification */
	public final static int HFU_FEATURE_CLI_PRESENTATION = 0x04; /* Caller Line Presentation */
	public final static int HFU_FEATURE_VOICE_REC        = 0x08; /* Voice Recognization */
	public final static int HFU_FEATURE_REMOTE_VOLUME    = 0x10; /* Remote volume control */
	public final static int HFU_FEATURE_ENHANCED_CALL_STATUS  = 0x20;
	/**
	 * This is the one feature left out of HFU_FEATURES_SUPPORTED below, which ORs the other six
	 * bits into 0x3F (63).
	 */
	public final static int HFU_FEATURE_ENHANCED_CALL_CONTROL = 0x40;

	/* Handsfree features supported */
	public final static int HFU_FEATURES_SUPPORTED = (HFU_FEATURE_NREC |
			HFU_FEATURE_CCWA |
			HFU_FEATURE_CLI_PRESENTATION |
			HFU_FEATURE_VOICE_REC |
			HFU_FEATURE_REMOTE_VOLUME|
			HFU_FEATURE_ENHANCED_CALL_STATUS );

	/* Handsfree command completion status */
	public final static int HFU_STATUS_EVT_OK = 0;
	/**
	 * Completion status follows the same rule as HFU_STATUS: 0 for success, and negative values
	 * for error and timeout.
	 */
	public final static int HFU_STATUS_EVT_ERROR = -1;
	public final static int HFU_STATUS_EVT_TIMEOUT = -2;

	/* Handsfree Audio Gateway features */
	public final static int HFU_AG_FEATURE_THREE_WAY_CALLING = 1;
	/**
	 * Audio Gateway features are bit flags from 1 to 0x100 (bits 0 to 8). For example, 0x09 means
	 * three-way calling plus in-band ring.
	 */
	public final static int HFU_AG_FEATURE_EC_NR = 2;
	public final static int HFU_AG_FEATURE_VOICE_RECOG = 4;
	public final static int HFU_AG_FEATURE_IN_BAND_RING = 8;
	public final static int HFU_AG_FEATURE_VOICE_TAG_NUMBER = 0x10;
	public final static int HFU_AG_FEATURE_REJECT_CALL = 0x20;
	public final static int HFU_AG_FEATURE_ENHANCED_CALL_STATUS = 0x40;
	public final static int HFU_AG_FEATURE_ENHANCED_CALL_CONTROL = 0x80;
	public final static int HFU_AG_FEATURE_ENHANCED_ERR_RESULT_CODES = 0x100;

	/* Call direction */
	public final static int HFU_CALL_DIR_OUTGOING = 0;
	public final static int HFU_CALL_DIR_INCOMING = 1;

	/* Call status */
	public final static int HFU_CALL_STATUS_ACTIVE = 0;
	/**
	 * Call status starts at ACTIVE = 0, unlike the BT_HFU_CALL_STATE_* codes above, which start at
	 * NONE.
	 */
	public final static int HFU_CALL_STATUS_HELD = 1;
	public final static int HFU_CALL_STATUS_DIALING = 2;
	public final static int HFU_CALL_STATUS_ALERTING = 3;
	public final static int HFU_CALL_STATUS_INCOMING = 4;
	public final static int HFU_CALL_STATUS_WAITING = 5;

	/* Call mode */
	public final static int HFU_CALL_MODE_VOICE = 0;
	public final static int HFU_CALL_MODE_DATA = 1;
	public final static int HFU_CALL_MODE_FAX = 2;

	/* Call Multiparty  */
	public final static int HFU_CALL_MPARTY_YES = 0;
	/**
	 * YES is 0 and NO is 1, the reverse of a boolean reading, so a nonzero value means the call is
	 * not multiparty.
	 */
	public final static int HFU_CALL_MPARTY_NO = 1;

	/* Call type of address */
	public final static int HFU_CALL_TYPE_UNKNOWN		= 128;
	/**
	 * Type-of-address codes go up in steps of 16 from 128 (0x80, 0x90, 0xA0, 0xB0, 0xC0). Each
	 * keeps bit 7 set and differs only in bits 4 to 6.
	 */
	public final static int HFU_CALL_TYPE_INTERNATIONAL		= 144;
	public final static int HFU_CALL_TYPE_NATIONAL		= 160;
	public final static int HFU_CALL_TYPE_NETWORK_SPEC= 176;
	public final static int HFU_CALL_TYPE_DEDICATED_ACC= 192;

	/* Call Service */
	public final static int HFU_CALL_SERVICE_VOICE = 4;
	public final static int HFU_CALL_SERVICE_FAX = 5;

	/* Handsfree Audio Gateway Call Hold Feature Flags */
	public final static int HFU_AG_CALL_HOLD_FEATURE_RELEASE_ALL = 0x01;
	/**
	 * Call hold features are bit flags in bits 0 to 6 (0x01 to 0x40).
	 */
	public final static int HFU_AG_CALL_HOLD_FEATURE_RELEASE_AND_ACCEPT = 0x02;
	public final static int HFU_AG_CALL_HOLD_FEATURE_RELEASE_INDEX = 0x04;
	public final static int HFU_AG_CALL_HOLD_FEATURE_SWAP_HELD = 0x08;
	public final static int HFU_AG_CALL_HOLD_FEATURE_SWAP_HELD_INDEX = 0x10;
	public final static int HFU_AG_CALL_HOLD_FEATURE_ADD_CALL = 0x20;
	public final static int HFU_AG_CALL_HOLD_FEATURE_CONNECT_2CALLS = 0x40;


	/**
	 * Handsfree events
	 */

	// BT_HFUA_SERVICE
	public final static int HFU_SERVICE_EVT_SVC_OFF = 0;
	/**
	 * Each event constant below equals the raw number it stands for, so an integer received with
	 * an event can be compared to it directly. Signal and battery levels run from 0 to 5.
	 */
	public final static int HFU_SERVICE_EVT_SVC_ON	= 1;

	// BT_HFUA_CALL
	public final static int  HFU_CALL_EVT_NO_ACTIVE_CALLS = 0;
	public final static int  HFU_CALL_EVT_HAS_ACTIVE_CALLS = 1;

	// BT_HFUA_CALL_SETUP
	public final static int HFU_CALL_SETUP_EVT_NO_SETUP 		= 0;
	/**
	 * Call setup events are sequential codes from 0 to 3, with 0 meaning no setup in progress.
	 */
	public final static int HFU_CALL_SETUP_EVT_INCOMING 		= 1;
	public final static int HFU_CALL_SETUP_EVT_OUTGOING 		= 2;
	public final static int HFU_CALL_SETUP_EVT_ALERTING 		= 3;

	// BT_HFUA_CALL_HELD
	public final static int    HFU_CALLHELD_EVT_NONE_HELD = 0;
	public final static int    HFU_CALLHELD_EVT_HELD_AND_ACTIVE = 1;
	public final static int    HFU_CALLHELD_EVT_CALLS_HELD = 2;

	// BT_HFUA_SIGNAL (SignalStrength)
	public final static int    HFU_SIGNAL_EVT_LEVEL0 = 0;
	public final static int    HFU_SIGNAL_EVT_LEVEL1 = 1;
	public final static int     HFU_SIGNAL_EVT_LEVEL2 = 2;
	public final static int    HFU_SIGNAL_EVT_LEVEL3 = 3;
	public final static int     HFU_SIGNAL_EVT_LEVEL4 = 4;
	public final static int     HFU_SIGNAL_EVT_LEVEL5 = 5;

	// BT_HFUA_BATT_CHG (BatteryCharge)
	public final static int     HFU_BATTCHG_EVT_LEVEL0 = 0;
	public final static int    HFU_BATTCHG_EVT_LEVEL1 = 1;
	public final static int    HFU_BATTCHG_EVT_LEVEL2 = 2;
	public final static int    HFU_BATTCHG_EVT_LEVEL3 = 3;
	public final static int    HFU_BATTCHG_EVT_LEVEL4 = 4;
	public final static int    HFU_BATTCHG_EVT_LEVEL5 = 5;

	// BT_HFUA_SPEAKER (GainSpeaker)
	public final static int    HFU_SPEAKER_EVT_LEVEL0 = 0;
	/**
	 * Speaker gain has 16 steps, from 0 to 15.
	 */
	public final static int    HFU_SPEAKER_EVT_LEVEL1 = 1;
	public final static int    HFU_SPEAKER_EVT_LEVEL2 = 2;
	public final static int    HFU_SPEAKER_EVT_LEVEL3 = 3;
	public final static int    HFU_SPEAKER_EVT_LEVEL4 = 4;
	public final static int    HFU_SPEAKER_EVT_LEVEL5 = 5;
	public final static int    HFU_SPEAKER_EVT_LEVEL6 = 6;
	public final static int    HFU_SPEAKER_EVT_LEVEL7 = 7;
	public final static int    HFU_SPEAKER_EVT_LEVEL8 = 8;
	public final static int    HFU_SPEAKER_EVT_LEVEL9 = 9;
	public final static int   HFU_SPEAKER_EVT_LEVEL10 = 10;
	public final static int   HFU_SPEAKER_EVT_LEVEL11 = 11;
	public final static int   HFU_SPEAKER_EVT_LEVEL12 = 12;
	public final static int   HFU_SPEAKER_EVT_LEVEL13 = 13;
	public final static int   HFU_SPEAKER_EVT_LEVEL14 = 14;
	public final static int   HFU_SPEAKER_EVT_LEVEL15 = 15;

	// BT_HFU_AUDIO_STATE (AudioState)
	public final static int HFU_AUDIO_STATE_EVT_NOT_CONNECTED_TO_AG = 0;
	/**
	 * Audio states are sequential codes from 0 to 4; OPEN_PENDING and CLOSE_PENDING are the steps
	 * between CLOSED and OPEN.
	 */
	public final static int HFU_AUDIO_STATE_EVT_CLOSED = 1;
	public final static int HFU_AUDIO_STATE_EVT_OPEN_PENDING = 2;
	public final static int HFU_AUDIO_STATE_EVT_OPEN = 3;
	public final static int HFU_AUDIO_STATE_EVT_CLOSE_PENDING = 4;
	
	//Enable MUTE sync feature support in SDP record
	public final static int HFP_CAP_MUTE_SYNC = 0x01;

	// AT+CMUTE
	public final static int HFP_AG_UNMUTE = 0x00;
	/**
	 * The Audio Gateway mute codes use 0 for unmute and 1 for mute.
	 */
	public final static int HFP_AG_MUTE= 0x01;
	// AT+VGM
	public final static int HFP_HF_MUTE_TOGGLE = 0x00;
	/**
	 * The handsfree codes differ from the Audio Gateway ones: here 0 toggles and 1 unmutes,
	 * whereas HFP_AG_UNMUTE is 0.
	 */
	public final static int HFP_HF_UNMUTE = 0x01;
	public final static int HFP_HF_MUTE = 0x02;
	public final static int HFP_HF_FORCE_MUTE = 0x03;
}
