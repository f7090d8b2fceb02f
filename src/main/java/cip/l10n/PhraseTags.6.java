package cip.l10n;

public class PhraseTags
{
	public static final int USR_SIGN_OUT_TITLE					=5115;
	public static final int CSRF_VALIDATION_FAILURE             =5116;
	
	public static final int CE_ERROR_MSG_UNKNOWN			    = 5120;
	public static final int CE_ERROR_MSG_TLS_AUTH			    = 5121;
	public static final int CE_ERROR_MSG_NETWORK			    = 5122;
	public static final int CE_ERROR_MSG_INTERNAL			    = 5123;	
	public static final int CE_ERROR_DNS_RESOLUTION_FAILURE		= 5124;
	public static final int CE_ERROR_CREDENTIALS_IS_WRONG		= 5125;
	public static final int USR_SIGN_IN_BLOCKED_TITLE           = 0x1406;
	public static final int USR_SIGN_IN_BLOCKED                 = 0x1407;
	public static final int FEATURE_UNAVAILABLE_FOR_TEMP        = 0x1408; 
	public static final int WLAN_NO_USER_CERT_TXT				= 5129;
	public static final int WLAN_NO_ROOT_CERT_TXT				= 5130;
    public static final int SERVICE_INTERRUPTION                = 0x140b;
	public static final int WLAN_SSID_LIST_WINDOW_TITLE         = 0x12fd;

	// Hotspot SSID
	public static final int WLAN_SCAN_SSID_MENU_ITEM_LABEL      = 0x12fd;
	public static final int WLAN_SCAN_SSID_OTHER_SOFTKEY_LABEL  = 0x13af;
	public static final int WLAN_EX_FREQUENCY = 3851;

	public static final int WLAN_SECURITY_MODE_EAP_AUTO         = 3706;
	public static final int WLAN_SSID_NOTE_SECURITY_MODE_EAP    = 0x1450;
	public static final int WLAN_EAP_TLS_USER_CERTIFICATE_TYPE  = 0x1451;
	public static final FormattedPhrase WLAN_ERROR_UNABLE_TO_JOIN_NETWORK = new FormattedPhrase(5202);
	public static final int WLAN_PSK_PASSPHRASE                 = 5203;
	public static final FormattedPhrase ForwardTo   			= new FormattedPhrase(5204);

	public static final int CONTACTS_SEARCH_HINT				= 5206;
	public static final int REMOTE                              = 0x1457;
	public static final int NOW                                 = 0x1458;
	public static final int DELAY                               = 0x1459;

	public static final FormattedPhrase DEVICE_WILL_RESTART_IN_SECONDS	= new FormattedPhrase(5210);

	public static final int DEVICE_WILL_RESTART_IN_1_SECOND     = 0x145b;
	public static final int READY_TO_UPGRADE                    = 0x145c;
	public static final int READY_TO_RESTART                    = 0x145d;

	public static final int CONTACTS_QUERY_TOO_SHORT			= 5214;
	public static final int CONTACTS_SEARCH_UNKNOWN_ERROR       = 5215;		
	public static final FormattedPhrase SEARCH_CONTACTS			= new FormattedPhrase(5216);
	public static final int CONTACTS_LOADING_MORE_RESULTS		= 5217;
	public static final int VERIFY_NETWORK_CONNECTION			= 5218;
	public static final FormattedPhrase MATCHING_CONTACTS		= new FormattedPhrase(5219);
	public static final int INITIAL_CONTACTS_SEARCH_PROMPT	 	= 5220;
	public static final int CONTACTS_NO_SEARCH_RESULTS			= 5221;		
	public static final int CONTACTS_NO_NETWORK_ERROR			= 5222;		
	public static final int CONTACTS_TEMPORARY_ERROR			= 5223;
	public static final int CONTACTS_PERMANENT_ERROR			= 5224;
	public static final int CONTACTS_NO_DIALABLE_ENTRIES_ERROR	= 5225;
	public static final int CONTACTS_SEARCHING                  = 0x146a;
    public static final int NO_IPADDR_FROM_DHCP                 = 0x146b;
    public static final int NETWORK_INFO                        = 0x146c;
    
	public static final int WLAN_INVALID_ERROR	 	            = 0x146f;


	public static final int FAVORITES_NO_ENTRIES	 			= 0x1471;
	public static final int HEADER_BAR_DIRECTORY			    = 0x1472;
	public static final int FAVORITES_SAVED_SUCCESS	 			= 0x1473;
	public static final int FAVORITES_SAVED_FAILURE	 			= 0x1474;
	public static final int FAVORITES_SOFTKEY_ADD	 			= 0x1475;
	public static final int FAVORITES_SOFTKEY_REMOVE 			= 0x1476;
	public static final int FAVORITES_REMOVE_SUCCESS 			= 0x1477;
	public static final int FAVORITES_REMOVE_FAILURE 			= 0x1478;
	public static final int HURON_ERROR_INVALID_TOKEN           = 0x1479;
	public static final int FAVORITES_REMOVE_TITLE              = 0x147a;
	public static final int FAVORITES_REMOVE_Q1                 = 0x147b;
	public static final int FAVORITES_REMOVE_Q2                 = 0x147c;

    public static final int HEADER_BAR_RECENTS                  = 0x147d;
    public static final int RECENTS_NO_ENTRIES                  = 0x147e;
    
	public static final int MONTH_AND_DAY_FORMAT                = 0x147f;  

	public static final int CONTACTS_LOADING                    = 0x1480;
	
	public static final int LastTimeResetReboot                 = 0x1481;
	
	public static final int MESSAGE                             = 0x1483;
    public static final int MESSAGE_SENT_TITLE                  = 0x1484;
    public static final int MESSAGE_CALL_LATER                  = 0x1485;
    public static final int SEND_MESSAGE                        = 0x1486;
    public static final int MESSAGE_SORRY_CANT_TALK             = 0x1487;
    public static final int MESSAGE_IN_MEETING                  = 0x1488;
    public static final int MESSAGE_SORRY_NO_TIME               = 0x1489;
    public static final int MESSAGE_CANT_TALK_IM                = 0x148a;
    public static final int MESSAGE_ERROR_INTERNAL              = 0x148b;
    public static final int MESSAGE_ERROR_SENDING               = 0x148c;
    public static final int MESSAGE_ERROR_NOTSPARK              = 0x148d;
    public static final int MESSAGE_NOT_SENT                    = 0x148e;

    public static final int HURON_CONFIG_CORRUPTED              = 0x148f;

    //ip paging
    public static final int HURON_PAGING_LIVE                   = 0x1490;
    public static final int END_PAGE                            = 0x1491;
    
    // BGB
    public static final int BGB_JOIN_DURATION_STARTING_MINS = 0x1492;
    public static final int BGB_JOIN_DURATION = 0x1493;
    public static final int BGB_JOIN_DURATION_STARTING_MIN = 0x1494;
    public static final int BGB_JOIN_DURATION_STARTED_HOURS = 0x1495;
    public static final int BGB_ORGANIZER = 0x1496;
    public static final int MEETINGS = 0x1497;
    public static final int DISMISS_SK = 0x1498;
    public static final int LEAVE_SK = 0x1499;
    public static final int LOBBY_SK = 0x149a;
    public static final int PARTICIPANTS = 0x149b;
    public static final int MINUTE = 0x149c;
    public static final int HOUR = 0x149d;
    public static final int HOURS = 0x149e;
    public static final int JOINING = 0x149f;
    public static final int BGB_NOT_STARTED = 0x14a0;
    public static final int BGB_LAST_PARTICIPANT = 0x14a1;
    public static final int BGB_LEAVE = 0x14a2;
    public static final int BGB_MEETING_TITLE = 0x14a3;
    public static final int BGB_MEETING_TIME = 0x14a4;
    public static final int BGB_AGENDA = 0x14a5;
    public static final int BGB_TIME_FRAME = 0x14a6;
    public static final int BGB_JOIN_IN_CALL = 0x14a7;
    public static final int BGB_TWO_UPCOMING_MEETINGS = 0x14a8;
    public static final int BGB_MULTIPLE_UPCOMING_MEETINGS = 0x14a9;
    public static final int BGB_ALERT_TITLE = 0x14aa;
    public static final int BGB_NOTIFICATION_ALERT_IN_CALL = 0x14ab;
    public static final int BGB_NOTIFICATION_ALERT_IN_MEETING = 0x14ac;

    public static final int VOLUME = 0x14ad;
    public static final int SYSTEM_INFORMATION = 0x14ae;

    // Favorites
    public static final int NO_FAVORITES_HINT = 0x14af;

	// microphone
	public static final int WIRELESS_MICROPHONES = 0x14b0;
	public static final int WIRED_MICROPHONES = 0x14b1;
	public static final FormattedPhrase MICROPHONE = new FormattedPhrase(0x14b2);
	public static final FormattedPhrase WIRED_MICROPHONE = new FormattedPhrase(0x14b3);
	public static final FormattedPhrase WIRED_MICROPHONE_STATUS = new FormattedPhrase(0x14b4);
	public static final int CONNECTED_L = 0x14b5;
	public static final int DISCONNECTED_L = 0x14b6;
	public static final int BGB_MEETING_LIST_NO_MEETINGS_INFO = 0x14b7;
	public static final int BGB_LEAVE_FOR_CALL = 0x14b8;
    public static final int MEMORY_LEAK_REBOOT            = 0x14b9;

	// Wi-Fi
	public static final int WIFI_SCAN_LIST_TITLE = 0x14ba;
	public static final int WIFI_OTHER_TITLE = 0x14bb;

	public static final FormattedPhrase TO_COLON              = new FormattedPhrase(0x14bc);

	public static final int MRA_ENTER_SERVICE_DOMAIN = 0x14bd;

	// BGB part 2
	public static final int BGB_JOIN_DURATION_STARTED_MINS = 0x14be;
	public static final int BGB_JOIN_DURATION_STARTED_MIN = 0x14bf;

	public static final int DASIY_CHAIN_MIC_WARN = 0x14c0;

	public static final FormattedPhrase	WIRELESS_MICROPHONE_STATUS =new FormattedPhrase(0x14c1);
	public static final FormattedPhrase	WIRELESS_MIC_BATTERY_NOTIFY_D =new FormattedPhrase(0x14c2);
	public static final FormattedPhrase	WIRELESS_MIC_BATTERY_LEVEL_D =new FormattedPhrase(0x14c3);
	public static final FormattedPhrase	WIRELESS_MIC_CHARGING_LEVEL_D =new FormattedPhrase(0x14c4);
	public static final FormattedPhrase	WIRELESS_MIC_D_PARING_INSTRUCTION =new FormattedPhrase(0x14c5);
	public static final FormattedPhrase	WIRELESS_MIC_D_PARING_TITLE =new FormattedPhrase(0x14c6);
	public static final FormattedPhrase	WIRELESS_MIC_D =new FormattedPhrase(0x14c7);

	public static final int WIRELESS_MIC_BATTERY_BAD = 0x14c8;
	public static final int WIRELESS_MIC_DISCON_NOTIFY = 0x14c9;
	public static final int WIRELESS_MIC_WIRED_INUSE = 0x14ca;
	public static final int UPGRADING = 0x14cb;
    public static final int UPGRADING_NOTIFY = 0x14cc;
	public static final int RANGE = 0x14cd;
	public static final int UNPAIR = 0x14ce;
	public static final int UNPAIRED = 0x14cf;
	public static final int LOST_LINK = 0x14d0;
	public static final int WIRELESS_MIC_BATTERY_POOR_CONNECTION = 0x14d1;

	// HeadSet
	public static final int CISCO_HEADSET = 0x14d2;
	public static final int CISCO_HEADSET_SETTINGS = 0x14d3;
	public static final int CISCO_HEADSET_SPEAKER = 0x14d4;
	public static final int CISCO_HEADSET_MICROPHONE = 0x14d5;
	public static final int CISCO_HEADSET_QUALITY = 0x14d6;
	public static final int HEADSET_DETECTED = 0x14d7;
	public static final int UPGRADING_FIRMWARE = 0x14d8;
	public static final FormattedPhrase	SETUP_TIMEOUT_IN_SECONDS_PROMPT =new FormattedPhrase(0x14d9);
	public static final int TUNNING= 0x14da;
	public static final int QUALITY= 0x14db;
	public static final int SIDETONE= 0x14dc;
	public static final int TEST= 0x14dd;
	public static final int GAIN= 0x14de;
	public static final int ADJUST_AUDIO= 0x14df;
	public static final int ADJUST_MICROPHONE= 0x14e0;
	public static final int MICROPHONE_TEST= 0x14e1;
	public static final int WIDEBAND= 0x14e2;
	public static final int WARMER= 0x14e3;
	public static final int BRIGHTER= 0x14e4;
	public static final int SOFTER= 0x14e5;
	public static final int LOUDER= 0x14e6;
	public static final int SETUP_TIMEOUT_IN_SECOND_PROMPT= 0x14e7;
	public static final int SPEAK_TO_SEE_THE_INPUT_LEVEL= 0x14e8;

	public static final int POSTPONE= 0x14eb;
	public static final int UPGRADE= 0x14ec;

	public static final int HEADSET_UPGRADE_FAILURE= 0x14ed;
	public static final FormattedPhrase	HEADSET_UPGRADE_PROMPT_IN_SECONDS =new FormattedPhrase(0x14ee);
	public static final int UPGRADE_STATUS= 0x14ef;
	public static final int LAST_UPGRADE_TIME= 0x14f0;
	public static final int CISCO_HEADSET_MODEL_DDP = 0x14f1;
	public static final int CISCO_HEADSET_MODEL_MD_S = 0x14f2;
	public static final int CISCO_HEADSET_MODEL_MD_M = 0x14f3;
	public static final int CISCO_HEADSET_SETTINGS_RESET_MSG = 0x14f4;
	public static final int CISCO_WIRELESS_HEADSET= 0x14f5;
	// end Cisco HeadSet
	public static final FormattedPhrase WLAN_CAN_NOT_FIND_NETWORK = new FormattedPhrase(0x14f7);

	public static final int ACCESSIBILITY = 0x14f8;
	public static final int VOICE_FEEDBACK = 0x14f9;
	public static final int VOICE_SPEED = 0x14fa;
	public static final int INVERT_COLOR = 0x14fb;
	public static final int SLOWEST = 0x14fc;
	public static final int NORMAL = 0x14fd;
	public static final int FASTEST = 0x14fe;
	public static final int SELECTED = 0x14ff;
	public static final int SAVED = 0x1500;
	public static final int HOME_SCREEN = 0x1501;
	public static final int INPUT_FIELD = 0x1502;
	public static final int PLACED_CALL_TO = 0x1503;
	public static final int MULTIPLE = 0x1504;
	public static final int MISSED_CALL_FROM = 0x1505;

	public static final int EDIT_SPEED_DIAL = 0x1506;
	public static final int HUNT_GROUP_STATUS = 0x1507;

	public static final int REMOVE_SPEED_DIAL_TITLE = 0x1508;
	public static final FormattedPhrase REMOVE_SPEED_DIAL_PROMPT = new FormattedPhrase(0x1509);
	public static final int SPEED_DIAL_SAVE_ERROR  = 0x150a;

	// daisy status phrases
	public static final int DAISY_WAITING   = 0x150e;
	public static final int PRIMARY_DETECTED             = 0x150f;
	public static final int PRIMARY_CONNECTED           = 0x1510;
	public static final int PRIMARY_DISCONNECTED         = 0x1511;
	public static final int SECONDARY_DETECTED           = 0x1512;
	public static final int SECONDARY_CONNECTED         = 0x1513;
	public static final int SECONDARY_DISCONNECTED      = 0x1514;
	public static final int DAISY_SYNCIN                = 0x1515;
	public static final int DAISY_UPGRADING             = 0x1516;
	public static final int DAISY_UPGRADE_ERROR          = 0x1517;

	public static final int MENU								= 0x1522;

	public static final int CALL_HELD = 0x1523;
	public static final int CALL_RESUMED = 0x1524;
	public static final int MUTE_ON = 0x1525;
	public static final int MUTE_OFF = 0x1526;
	public static final int SPEAKER = 0x1527;
	public static final int HELD_CALL = 0x1528;
	public static final int ACTIVE_CALL = 0x1529;

	public static final int	TRUST_LIST_INSTALLED = 0x152a;
	public static final int TOAST_EDIT_SPEEDDIAL = 0X152b;

	//copyright message
	public static final int COPYRIGHT_PHRASE_ID 				= 0x152c;
	public static final FormattedPhrase COPYRIGHT = new FormattedPhrase(COPYRIGHT_PHRASE_ID);

    // Input Pinyin
    public static final int INPUT_PINYIN = 0x152d;

	public static final int VF_HOW_TO_DISABLE = 0x152e;
	public static final int VF_MATCHES = 0x152f;
	public static final int VF_ONE_MATCH = 0x1530;
	public static final int VF_0_MATCHES = 0x1531;
	public static final int VF_HYPHEN = 0x1532;
	public static final int VF_DOT = 0x1533;
	public static final int VF_COLON = 0x1534;

	public static final FormattedPhrase FROM_COLON = new FormattedPhrase(0x1535);

	//Activation
	public static final int ACTIVATION_ERROR_MSG_UNKNOWN = 0x1400;
	
	public static final int ACT_TLS_ERROR = 0x1402;
	public static final int ACT_INVALID_CODE = 0x153c;
	public static final int ACT_INTERNAL_ERROR = 0x1541;
	public static final int ACT_CODE_CONSUMED = 0x148f;
	public static final int ACT_SRP_INVOKE_FAILURE = 0x1402;
	public static final int ACT_SRP_REG_FAILURE = 0x1402;
	
	public static final int ACT_INVALID_CONFIG = 0x1542;
	public static final int ACT_DNSSRV_ERROR = 0x1402;
	public static final int ACT_SRP_INVOKE_SERVICE_UNAVAILABLE = 0x1540;
	public static final int ACT_SRP_REG_SERVICE_UNAVAILABLE = 0x1540;
	public static final int ACT_SRP_INVALID_SERVICE_DATA = 0x1540;
	public static final int ACT_SRP_INVALID_HTTP_RESPONSE = 0x1402;
	
	//Activation Status messages
	public static final int ACTIVATION_ONBOARDED = 0x1537;
	
	public static final int ACT_TLS_ERROR_STATUS_MSG = 0x1538;
	public static final int ACT_INVALID_CODE_STATUS_MSG = 0x153c;
	public static final int ACT_INTERNAL_ERROR_STATUS_MSG = 0x148b;
	public static final int ACT_SRP_REG_FAILURE_STATUS_MSG = 0x153a;
	public static final int ACT_CODE_CONSUMED_STATUS_MSG = 0x153a;
	public static final int ACT_SRP_INVOKE_FAILURE_STATUS_MSG = 0x1539;
	
	public static final int ACT_INVALID_CONFIG_STATUS_MSG = 0x153d;
	public static final int ACT_DNSSRV_ERROR_STATUS_MSG = 0x153f;
	public static final int ACT_SRP_INVOKE_SERVICE_UNAVAILABLE_STATUS_MSG = 0x1539;
	public static final int ACT_SRP_REG_SERVICE_UNAVAILABLE_STATUS_MSG = 0x153a;
	public static final int ACT_SRP_INVALID_HTTP_RESPONSE_STATUS_MSG = 0x1539;
	
	public static final int ACT_MRA_INVALID_CACERT_STATUS_MSG = 0x154a;
	public static final int ACT_MRA_SERVICE_DATA_INVALID_STATUS_MSG = 0x154b;
	public static final int MRA_CACONFIG_FAILURE_STATUS_MSG = 0x154c;
	public static final int MRA_SWITCH_MODE_FAILURE_STATUS_MSG = 0x154d;
	//GDS error reason
	public static final int ACT_GDS_INTERNAL_ERROR = 0x1541;
	public static final int ACT_GDS_CONNECTION_FAIL = 0x1402;
	public static final int ACT_GDS_ATLS_AUTH_ERROR = 0x13e1;
	public static final int ACT_GDS_SERVICE_UNAVAILABLE = 0x1540;
	public static final int ACT_GDS_HTTP_BAD_REQUEST = 0x1541;
	public static final int ACT_GDS_HTTP_INVALID_RESPONSE = 0x1540;
	
	public static final int ACT_MRA_INVALID_CODE = 0x153c;
	public static final int ACT_MRA_INVALID_CACERT = 0x154a;
	
	//GDS status messages
	public static final int ACT_GDS_SUCCESS_STATUS_MSG = 0x1548;
	public static final int ACT_GDS_INTERNAL_ERROR_STATUS_MSG = 0x148b;
	public static final int ACT_GDS_CONNECTION_FAIL_STATUS_MSG = 0x1546;
	public static final int ACT_GDS_ATLS_AUTH_ERROR_STATUS_MSG = 0x1547;
	public static final int ACT_GDS_SERVICE_UNAVAILABLE_STATUS_MSG = 0x1549;
	public static final int ACT_GDS_HTTP_INVALID_RESPONSE_STATUS_MSG = 0x1549;
	public static final int ACT_GDS_HTTP_BAD_REQUEST_STATUS_MSG = 0x148b;
	public static final int FLASH_WRITE_ERROR = 0x153e;
	
	public static final FormattedPhrase	GENERATE =new FormattedPhrase(0x1543);
	public static final FormattedPhrase	DELETE =new FormattedPhrase(0x1544);	
	
	public static final int SERVICE_MODE_MRA = 0x154e;

	public static final int NOISE_CANCELLATION			= 0x1554;
	public static final int SPEAKER_TUNING				= NOISE_CANCELLATION + 1;
	public static final int LANGUAGE					= NOISE_CANCELLATION + 2;
	public static final int NOTIFICATION_HEADSET_ON		= NOISE_CANCELLATION + 3;
	public static final int NOTIFICATION_HEADSET_OFF	= NOISE_CANCELLATION + 4;
	public static final int BATTERY_LEVEL				= NOISE_CANCELLATION + 5;
	public static final int NOTIFICATION_BUSY_LIGHT		= NOISE_CANCELLATION + 6;
	public static final int OUT_OF_RANGE				= NOISE_CANCELLATION + 7;
	public static final int AUTO_MUTE					= NOISE_CANCELLATION + 8;
	public static final int AUTO_ANSWER_CALL			= NOISE_CANCELLATION + 9;

	public static final int END_CALL_ON_DOCK 			= NOISE_CANCELLATION + 10;
    public static final int SYNC_DND_STATUS 			= NOISE_CANCELLATION + 11;

	public static final int FAST_PAIRING_MSG 			= NOISE_CANCELLATION + 12;
	public static final int FAST_PAIRING_HEADER_MSG		= NOISE_CANCELLATION + 13;
	public static final int AUX_PORT					= NOISE_CANCELLATION + 14;
	public static final int AUX_EHOOK					= NOISE_CANCELLATION + 15;
    public static final int AUX_CONSOLE_LOG             = NOISE_CANCELLATION + 16;
    
    public static final int HEADSET_ADAPTIVE            = NOISE_CANCELLATION + 17;
    public static final int AUTO_PLAY_PAUSE             = NOISE_CANCELLATION + 18;

    public static final int POTENTIAL_FRAUD       		= NOISE_CANCELLATION + 19;

	//-------------------------------------------------------------------------
	// Call Reject Service & Flagged Calls UI
	//-------------------------------------------------------------------------
	public static final int CALL_REJECT           		= NOISE_CANCELLATION + 20;
	public static final int TELEMARKETER				= NOISE_CANCELLATION + 21;
	public static final int SHOW_INDICATION				= NOISE_CANCELLATION + 22;
	public static final int FLAG_CALL					= NOISE_CANCELLATION + 23;
	public static final int UNFLAG_CALL					= NOISE_CANCELLATION + 24;
	public static final int FLAGGED_CALLS_TITLE			= NOISE_CANCELLATION + 25;
	public static final int NO_FLAG_RECORDS				= NOISE_CANCELLATION + 26;
	public static final int UNFLAG_ERROR_MESSAGE		= NOISE_CANCELLATION + 27;


    //------------------------------------------------------------------------
    // Power Save
    //-------------------------------------------------------------------------
    public static final int POWERSAVE_INDICATOR         = NOISE_CANCELLATION + 28;
    public static final int POWERSAVE_BUTTON_DISABLE_MSG           = NOISE_CANCELLATION + 29;

    // Noise Level Indicator
	public static final int LOWER_YOUR_VOICE_ALERT      = NOISE_CANCELLATION + 30;
	public static final int NOISE_ALERT_TURNOFF_WARING  = NOISE_CANCELLATION + 31;

	public static final int REPLACE_EXISTING_PHONE              = NOISE_CANCELLATION + 32;
	public static final int PROVISION_NEW_PHONE                 = NOISE_CANCELLATION + 33;
	public static final int HEADSET_RADIO_RANGE                 = NOISE_CANCELLATION + 34;
	public static final int HEADSET_BANDWIDTH                   = NOISE_CANCELLATION + 35;
	public static final int HEADSET_BT    	                    = NOISE_CANCELLATION + 36;
	public static final int HEADSET_CONFERENCE	                = NOISE_CANCELLATION + 37;
	public static final int CISCO_HEADSET_MODEL_SUNKIST			= NOISE_CANCELLATION + 38;

	public static final int HEADSET_RADIO_SHORT                 = NOISE_CANCELLATION + 39;
	public static final int NARROWBAND                          = NOISE_CANCELLATION + 40;
	public static final int ANC_ADAPTIVE                        = NOISE_CANCELLATION + 41;
	public static final int ANC_HIGH                            = NOISE_CANCELLATION + 42;
	public static final int ANC_MEDIUM                          = NOISE_CANCELLATION + 43;
	public static final int ANC_LOW                             = NOISE_CANCELLATION + 44;
	public static final int ANC_OFF                             = NOISE_CANCELLATION + 45;


	public static final int ACCESSORY_HEADSET_ASSOCIATION = NOISE_CANCELLATION + 46;
	public static final int MIGRATION               = NOISE_CANCELLATION + 47;
	public static final int HEADSET_UPGRADE_METHOD  = NOISE_CANCELLATION + 48;
	public static final int UCM_ONLY                = NOISE_CANCELLATION + 49;
	public static final int UCM_OR_CLOUD            = NOISE_CANCELLATION + 50;
	public static final int USE_PHONE_SETTINGS      = NOISE_CANCELLATION + 51;
	public static final int HEADSET_RINGER          = NOISE_CANCELLATION + 52;
    
	// OAuth
	public static final int OAUTH_MODEL_ENABLED                 = 0x1539;
	public static final int OAUTH_MODEL_DISABLED                = 0x153a;
	
	//CA Config
	public static final int CACONFIG_SAVE_SUCCEED = 0x153b;
	public static final int CACONFIG_SAVE_FAILED = 0x153c;

	//Token Request
	public static final int TOKEN_REQUEST_SUCCEED = 0x153d;
	public static final int TOKEN_REQUEST_FAILED = 0x153e;

	public static final int OAUTH_MODE = 0x153f;
}
