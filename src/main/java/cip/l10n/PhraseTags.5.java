package cip.l10n;

/**
 * Phrase identifiers: numeric phrase ids and FormattedPhrase instances
 * covering messages, calls, accessories, Wi-Fi and Bluetooth, certificates,
 * service modes, problem reporting, video and date/time text.
 */
public class PhraseTags {
    public static final int FASTER = 4716;
    public static final int SLOWER = 4717;
    public static final int SHOW = 4718;
    public static final int NO_DATE = 4719;
    public static final FormattedPhrase NEW_RECIPIENT_STATUS = new FormattedPhrase(4720);

    // new recipients status
    public static final int NEW_RECIPIENT_STATUS_ONE = 4721;


    public static final int TODAY = 4722;


    public static final int YESTERDAY = 4723;


    // Status
    public static final int MESSAGE_NOT_DELIVERED = 4724;
    public static final FormattedPhrase MESSAGE_DELIVERED = new FormattedPhrase(4725);
    public static final FormattedPhrase MESSAGE_HEARD = new FormattedPhrase(4726);

    public static final int MESSAGE_SUBJECT = 4727;


    public static final int LOGIN_FAILED_TITLE = 4728;
    public static final int LOGIN_FAILED_INFO = 4729;


    public static final int LOGOUT_WARNING = 4730;


    public static final int DELETE_PROMPT_RECEIPT = 4731;
    public static final int PLEASE_WAIT = 4732;

    public static final int MESSAGE_DURATION_ERROR = 4733;

    public static final int SEARCH_BY_NAME_HELP = 4734;
    public static final int SEARCH_BY_NUMBER_HELP = 4735;

    public static final int MESSAGE_SENT_URGENT = 4736;
    public static final int MESSAGE_SENT_PRIVATE = 4737;
    public static final int MESSAGE_SENT_URGE = 4738;

    public static final int MSG_SENT_FAIL_TITLE = 4739;
    public static final int MSG_SENT_FAIL_INFO = 4740;
    public static final int MSG_SENT_FAIL_DELETED = 4741;
    public static final int MSG_SENT_FAIL_MAILBOX_LIMIT_TITLE = 4742;
    public static final int MSG_SENT_FAIL_MAILBOX_LIMIT = 4743;

    public static final int REQUEST_HEARD = 4744;
    public static final int FORWARD_ORIGINAL = 4745;

    public static final int RECEIPT_DELETED = 4746;
    public static final int FAILED_TO_DELETE_RECEIPT = 4747;

    public static final int RECEIPT = 4748;

    public static final int HEARD_TIME = 4749;

    public static final int DELIVERY_TIME = 4750;

    public static final int FAILURE_TIME = 4751;

    public static final FormattedPhrase NDR_MORE_NAMES = new FormattedPhrase(4752);

    public static final int DELIVERY_RECEIPT_MSG = 4753;

    public static final int HEARD_RECEIPT_MSG = 4754;

    public static final FormattedPhrase UNKNOWN_NDR_CODE = new FormattedPhrase(4755);

    public static final int REASON = 4756;

    public static final int REPLY_PROMPT = 4757;

    public static final int INTRODUCTIN_RECORDED = 4758;

    public static final int PLAY_PAUSED = 4759;
    public static final int PLAYING_INTRO = 4760;

    public static final FormattedPhrase OPTIONS_S = new FormattedPhrase(4761);

    public static final int DIALING_PREFIX = 4762;
    public static final int PHONE_NUMBER = 4763;

    public static final int CALL_BACK = 4764;

    public static final FormattedPhrase PHONE_NUMBER_PERFIX = new FormattedPhrase(4765);
    public static final int NO_LINE_CALLBACK = 4766;


    public static final int REDIRECT_AUDIO_VM = 4767;


    public static final int DAILY_SCHEDULE = 4770;


    public static final int ADD_NEW_FILTER = 4771;
    public static final int INCOMING_CALL_NOTIF = 4772;

    public static final int FILTER_LINE_SELECT_PROMPT = 4773;
    public static final int REQUIRED_FIELDS = 4774;
    public static final int FILTER_NAME_NOT_EMPTY = 4775;
    public static final int FILTER_LINE_NOT_SELECT = 4776;


    public static final int SAVE_ALERT = 4777;

    public static final int FILTER_SELECT_PROMPT = 4778;
    public static final int ON_ALL_LINES = 4779;

    public static final int AS_SET_BY_YOUR_ADMIN = 4780;

    public static final int MAXIMUM_LIMIT_REACHED = 4781;
    public static final int CREATE_NEW_DELETE_OLD_FILTER = 4782;

    public static final int DELETE_FILTER_ALERT = 4783;
    public static final int DELETE_FILTER_TITLE = 4784;
    public static final int UNSELECT = 4785;

    public static final int Bluetooth = 4786;
    public static final int HandsFreeUnit = 4787;


    public static final FormattedPhrase ACCESSORY_DISCONNECTED_S = new FormattedPhrase(4790);
    public static final FormattedPhrase ACCESSORY_SAFE_UNPLUG_S = new FormattedPhrase(4791);

    // the accessory has an unsupported backend release version
    public static final FormattedPhrase ACCESSORY_NOT_SUP_REL_S = new FormattedPhrase(4792);

    // accessory is disabled because user enabled privacy
    public static final FormattedPhrase ACCESSORY_DISABLED_S = new FormattedPhrase(4793);

    // the phone has an error with the accessory -- accessory is soft reset
    public static final FormattedPhrase ACCESSORY_ERROR_S = new FormattedPhrase(4794);

    // the accessory is updating the firmware and initializing, phone is backing off
    public static final FormattedPhrase ACC_DEV_INIT_S = new FormattedPhrase(4795);
    // Accessory is being updated, please wait.
    public static final FormattedPhrase ACC_DEV_UPG_S = new FormattedPhrase(4796);

    // Kelso is ready for phone to back on
    public static final FormattedPhrase ACC_DEV_READY_S = new FormattedPhrase(4797);

    // Phone switched from Kelso to Wireless handset
    public static final FormattedPhrase BTHDST_SWITCH_TXT_S = new FormattedPhrase(4798);

    // Phone switched from Kelso to Wireless handset temporarily. Manager enabled again in settings
    public static final FormattedPhrase ACCESSORY_ADMIN_DISABLED_S = new FormattedPhrase(4799);

    // "Wireless headset activated"
    public static final FormattedPhrase ACCESSORY_CONNECTED_S = new FormattedPhrase(4800);

    // "Annuciation when an acceosry is plugged in " & ACCESSORY & " connected"
    public static final FormattedPhrase ACCESSORY_ADDED_S = new FormattedPhrase(4801);

    public static final int INCOMING_CALL = 4804;
    public static final FormattedPhrase INCOMING_CALL_ON = new FormattedPhrase(4805);
    public static final FormattedPhrase REVERTING_CALL_ON = new FormattedPhrase(4806);

    public static final int ACCESSORY_MAX_KEM = 4810;
    public static final int KEM_UDI = 4811;
    public static final int ACC_CC_OOS = 4812;
    public static final int INSERVICE = 4813;

    // Kelso backend out-of-service.
    public static final int OOS = 4814;



    // <envelope line="FROM" />" KEM
    public static final int KEM = 4816;

    // &FROM; KEM_D %button_add%
    public static final FormattedPhrase KEM_D = new FormattedPhrase(4817);


    //	 KEM type not setup
    public static final int KEM_TYPE_NOT_SETUP = 4818;

    //---------------------------WLAN-----------------------------------

    // WIFI_CLIENT_SETUP = "Wifi client setup"
    public static final int WIFI_CLIENT_SETUP = 4850;

    // WLAN_SIGN_IN_ACCESS = "<envelope line="WLAN_NAME" /> Sign in for full access"
    public static final int WLAN_SIGN_IN_ACCESS = 4851;

    // WLAN_WEP_KEY = "WEP key"
    public static final int WLAN_WEP_KEY = 4852;

    // WLAN_USER_ID = "User ID"
    public static final int WLAN_USER_ID = 4853;

    // WLAN_FREQ_BAND = "Frequency band"
    public static final int WLAN_FREQ_BAND = 4854;

    // WLAN_WEP_KEY_ALERT = "Incorrect key for WEP security mode."
    public static final int WLAN_WEP_KEY_ALERT = 4855;

    // WLAN_PSK_ALERT = "PSK requires ASCII characters"
    public static final int WLAN_PSK_ALERT = 4856;

    // WLAN_USER_ID_ALERT = "User ID must be 1 to 32 characters long."
    public static final int WLAN_USER_ID_ALERT = 4857;

    // WLAN_PASSWD_ALERT = "Password must be 1 to 63 characters long."
    public static final int WLAN_PASSWD_ALERT = 4858;

    // HOTSPOT = "Hotspot",
    public static final int HOTSPOT = 4859;

    // HOTSPOT_SETUP = "Hotspot setup",
    public static final int HOTSPOT_SETUP = 4860;

    // HOTSPOT_NAME = "Name",
    public static final int HOTSPOT_NAME = 4861;

    // HOTSPOT_AUTH_METHOD = "Authentication method",
    public static final int HOTSPOT_AUTH_METHOD = 4862;

    // HOTSPOT_PSK_PHRASE = "PSK Pharse"
    public static final int HOTSPOT_PSK_PHRASE = 4863;

    // HOTSPOT_EAP_SERVER = "EAP server",
    public static final int HOTSPOT_EAP_SERVER = 4864;

    // HOTSPOT_EAP_SERV_PORT = "EAP port",
    public static final int HOTSPOT_EAP_SERV_PORT = 4865;

    // HOTSPOT_EAP_SERV_SECRT = "EAP secret",
    public static final int HOTSPOT_EAP_SERV_SECRT = 4866;

    // HOTSPOT_ETH_ALERT = "Disconnect Ethernet net to activate hotspot",
    public static final int HOTSPOT_ETH_ALERT = 4867;


    // FREQUENCY_BAND = "Band: <selected band>",
    public static final int FREQUENCY_BAND = 4870;

    // NO_WLAN_BAND_WIDTH = "This phone doesn't support bonded channels",
    public static final int NO_WLAN_BAND_WIDTH = 4871;

    //---------------------------Bluetooth-----------------------------------

    // BTPBAP = "Bluetooth personal address book",
    public static final int BTPBAP_HOME = 4880;
    public static final int BTPBAP_WORK = 4881;
    public static final int BTPBAP_CELL = 4882;
    public static final int BTPBAP_HOME_EMAIL = 4883;
    public static final int BTPBAP_WORK_EMAIL = 4884;
    public static final int BTCONNECTEDTO = 4885;
    public static final int BTCONNECTINGTO = 4886;
    public static final int BTPHONEBOOKACCESS = 4887;
    public static final int BTSYNCCONTACTSTODESKPHONE = 4888;
    public static final int RENAME_YOUR_PHONE = 4889;
    public static final int RECENTS_UPPERCASE = 4890;

    //---------------------------VVM -----------------------------------

    public static final int VVM_NDR_2_0_0 = 4891;
    public static final int VVM_NDR_2_0_10 = 4892;
    public static final int VVM_NDR_2_3_10 = 4893;
    public static final int VVM_NDR_5_4_6 = 4894;
    public static final int VVM_NDR_5_3_10 = 4895;
    public static final int VVM_NDR_5_7_3 = 4896;
    public static final int VVM_NDR_5_7_1 = 4897;
    public static final int VVM_NDR_5_6_5 = 4898;
    public static final int VVM_NDR_5_1_0 = 4899;
    public static final int VVM_NDR_5_4_4 = 4900;
    public static final int VVM_NDR_5_7_2 = 4901;
    public static final int VVM_NDR_5_2_0 = 4902;
    public static final int VVM_NDR_5_1_1 = 4903;
    public static final int VVM_NDR_4_3_2 = 4904;
    public static final int VVM_NDR_4_2_4 = 4905;
    public static final int VVM_NDR_4_2_2 = 4906;
    public static final int VVM_NDR_4_2_1 = 4907;

    public static final FormattedPhrase TODAY_POSTFIX = new FormattedPhrase(4908);
    public static final FormattedPhrase YESTERDAY_POSTFIX = new FormattedPhrase(4909);

    public static final int SYNC_CONTACTS = 4910;
    public static final int STORE_CONTACTS_MESSAGE = 4911;
    public static final int DELETE_CONTACTS_MESSAGE = 4912;
    public static final FormattedPhrase MAKE_SURE_CODE = new FormattedPhrase(4913);
    public static final int CONNECTING_ELIDE = 4914;

    public static final int FIND_NEW_DEVICE = 4915;
    public static final int BLUETOOTH_DISABLED_MESSAGE = 4916;
    public static final int DISCOVERABLE_NOTICE = 4917;

    public static final FormattedPhrase CONNECT_FAILED = new FormattedPhrase(4918);
    public static final FormattedPhrase CONNECTED_MESSAGE = new FormattedPhrase(4919);
    public static final int CONNECTED_STATUS = 4920;
    public static final int PAIRED_DEVICE = 4921;

    public static final int WLAN_SETUP = 4922;

    public static final int WLAN_IPV6_SETUP = 4923;

    public static final int CALLHISTORY_MULTILEG = 4924;

    public static final int CONTACT_DETAILS = 4925;

    public static final FormattedPhrase PBAP_REPLACE_NOTICE = new FormattedPhrase(4926);

    public static final int CONTACTS_ACCESS = 4927;

    public static final int BTPBAP_OTHER = 4930;

    public static final int WLAN_AP_INFO_htMcs = 4931;
    public static final int WLAN_AP_INFO_vhtTxMcs = 4932;
    public static final int WLAN_AP_INFO_vhtRxMcs = 4933;

    // HFUCALL_NOTANSWERED_BYBTHEADSET = "Phone call not answered by Bluetooth headset"
    public static final int HFUCALL_NOTANSWERED_BYBTHEADSET = 4934;

    // MERGE = "Merge Calls"
    public static final int MERGE = 4935;

    //---------------------------Unprovision------------------------------
    // UNPROVISION = "Unprovision",
    public static final int UNPROVISION = 4936;

    //---------------------------UPGRADE REJECT------------------------------
    public static final int UPGRADE_REJECT = 4973;

    //---------------------------Certificate-----------------------------------

    public static final int CERTIFICATES = 4939;
    public static final int SYSTEM = 4940;
    public static final int RESTART = 4941;
    public static final int PHONE_RESTART = 4942;
    public static final int CERT_TYPE = 4943;
    public static final int CERT_COMMON_NAME = 4944;
    public static final int CERT_ISSUER_NAME = 4945;
    public static final int CERT_VALID_FROM = 4946;
    public static final int CERT_VALID_TO = 4947;
    public static final int MANUFACTURING_ISSUED = 4948;
    public static final int MANUFACTURING_CA = 4949;
    public static final int MANUFACTURING_ROOT_CA = 4950;
    public static final int EXPORT = 4951;
    public static final int INSTALL = 4952;
    public static final int USER_INSTALLED = 4953;
    public static final int AUTH_SERVER_CA = 4954;
    public static final int SELECT_USER_CERT_TO_UPLOAD = 4955;
    public static final int SELECT_SERVER_CERT_TO_UPLOAD = 4956;
    public static final int UPLOAD = 4957;
    public static final int USER_CERT_HAS_BEEN_UPDATED = 4958;
    public static final int SERVER_CERT_HAS_BEEN_UPDATED = 4959;
    public static final FormattedPhrase FAILED_TO_UPLOAD = new FormattedPhrase(4960);
    public static final FormattedPhrase FAILED_TO_VERIFY = new FormattedPhrase(4961);
    public static final FormattedPhrase FAILED_TO_ENCRYPT = new FormattedPhrase(4962);
    public static final int PROMPT_TO_RESTART = 4963;
    public static final FormattedPhrase CONFIRM_TO_RESTART = new FormattedPhrase(4964);
    public static final int EXTRACT_PASSWORD = 4965;
    public static final int RESTART_NOTE = 4966;

    // WLAN SCEP
    public static final int WLAN_SCEP_GETCA_SUCCESS = 4967;
    public static final int WLAN_SCEP_GETCA_FAILURE = 4968;
    public static final int WLAN_SCEP_FINGERPRINT_MISMATCH = 4969;
    public static final int WLAN_SCEP_ENROLL_SUCCESS = 4970;
    public static final int WLAN_SCEP_ENROLL_FAILURE = 4971;
    public static final int WLAN_SCEP_ROOTCA_RENEW_SUCCESS = 4972;
    public static final int WLAN_SCEP_ROOTCA_RENEW_FAILURE = 4973;
    public static final int WLAN_SCEP_USERCERT_RENEW_SUCCESS = 4974;
    public static final int WLAN_SCEP_USERCERT_RENEW_FAILURE = 4975;

    //---------------------------Network setting-----------------------------------

    // NETWORK_CONNECTION_ERROR = "Network connection error",
    public static final int NETWORK_CONNECTION_ERROR = 4976;

    // AP_BANDWIDTH_EXHAUSTED = "Unable to connect, bandwidth exhausted at access point",
    public static final int AP_BANDWIDTH_EXHAUSTED = 4977;
    //---------------------------Generic Access Descriptor-----------------------------------

    public static final int MAXCALLREACHED = 4982;
    public static final int CHOOSEONETOEND = 4983;

    //---------------------------Service Mode-----------------------------------

    public static final int SERVICE_MODE = 4990;

    /**
     * Purpose: Use to display CUCM service mode in UI Settings.
     * English: See localeMap.
     */
    public static final int SERVICE_MODE_SETTINGS              = SERVICE_MODE;


    /**
     * Purpose: Use to display CUCM service mode in UI Service Settings
     * English: See localeMap.
     */
    public static final int SERVICE_MODE_ON_PREMISE = 4991;

    /**
     * Purpose: Use to display "On Premise (CUCM)" in UI Service Settings
     * English: See localeMap.
     */
    public static final int SERVICE_MODE_ON_CUCM = 4991;

    /**
     * Purpose: Use to display "On Premise (VPN)" in UI Service Settings
     * English: See localeMap.
     */
    public static final int SERVICE_MODE_VPN = 1133;

    /**
     * Purpose: Use to display Cisco Expressway mode in UI Service Settings.
     * English: Cisco Expressway.
     */
    public static final int SERVICE_MODE_COLLABORATION_EDGE = 4992;

    /**
     * Purpose: Use to display Cisco Webex mode in UI Service Settings
     * English: Webex.
     */
    public static final int SQUARED_UC = 4993;
    public static final int SERVICE_MODE_SQUARED_UC = 4993;

    /**
     * Purpose: Use to display unknown service mode in UI Service Settings
     * English: Unknown
     */
    public static final int SERVICE_MODE_UNKNOWN = 879;

    /**
     * Purpose: Use to display service state in UI.
     * English: State
     */
    public static final int SERVICE_STATE = 4994;

    /**
     * Purpose: Use to display collaboration edge service state in UI
     * English: Not Connected.
     */
    public static final int STATE_IDLE = 4995;

    /**
     * Purpose: Use to display collaboration edge service state in UI
     * English: Connecting.
     */
    public static final int STATE_COLLECTING = 4996;

    /**
     * Purpose: Use to display collaboration edge service state in UI
     * English: Connect failed, retry?.
     */
    public static final int STATE_COLLECTING_FAILED = 4997;

    /**
     * Purpose: Use to display collaboration edge service state in UI
     * English: Connected.
     */
    public static final int STATE_COLLECTED = 4998;

    /**
     * Purpose: Use to display collaboration service state in UI
     * English: Connecting.
     */
    public static final int STATE_CONNECTING = PhraseTags.EDGE_CONNECTING;

    /**
     * Purpose: Use to display collaboration service state in UI
     * English: Failed.
     */
    public static final int STATE_CONNECTING_FAILED = 1308;

    /**
     * Purpose: Use to display collaboration service state in UI
     * English: Connected.
     */
    public static final int STATE_CONNECTED = PhraseTags.EDGE_CONNECTED;

    /**
     * Purpose: Use to display collaboration service start upload logs
     */
    public static final int STATE_UPLOADING = 4999;

    /**
     * Purpose: Use to display collaboration service state in UI
     * English: Failed.
     */
    public static final int STATE_UPLOADING_FAILED = 5000;

    /**
     * Purpose: Use to display collaboration service state in UI
     * English: Uploaded.
     */
    public static final int STATE_UPLOADED = 5001;
    //---------------------------ESTABLISH collaboration EDGE CONNECTION-----------------------------------

    /**
     * Purpose: Use to display cisco expressway service name in UI Greeting screen and Reset alert
     * English: Cisco Expressway Service
     */
    public static final int SERVICE_NAME = 5002;

    public static final int AUTO_CONNECT_TO_ENTERPRISE_UC = 5003;
    public static final int REMOTE_CONNECT_TO_ENTERPRISE_UC = 5004;
    public static final int CONNECT_TO_SQUARED_CLOUD_SERVICE = 5005;

    /**
     * Activation code.
     */
    public static final int ACTIVATION_CODE = 5006;

    /**
     * Purpose: Use to notify user to input manually.
     * English: Connecting to Cisco Webex and there is a firewall setting may be required...
     */
    public static final int CONNECTING_TO_SQUARED_UC = 5008;

    /**
     * Purpose: Use to alert that profile is in conflict with current locale.
     * English: Reset alert
     */
    public static final int CHECKINFO_AND_RETRY = 5009;

    /**
     * Purpose: Use to show Hower message when locale change.
     * English: reset change network locale for collaboration edge.
     */
    public static final int LOCALE_CHANGED_RESET = 5010;

    /**
     * Purpose: Use to display failure of collaboration edge TFTP in Homescreen.
     * English: Connection Failed.
     */
    public static final int EDGE_FAILED = 724;

    /**
     * Purpose: Use to display attempt for collaboration edge connection in UI Homescreen.
     * English: Connecting.
     */
    public static final int EDGE_CONNECTING = 720;

    /**
     * Purpose: Use to display connection of collaboration edge TFTP in UI Homescreen.
     * English: Connected (with Cisco Expressway Service).
     */
    public static final int EDGE_CONNECTED = 1138;

    /**
     * Purpose: Use to display Description of failure of collaboration edge TFTP in UI Homescreen.
     * English: Connection failed.
     */
    public static final int EDGE_FAILED_DECRIPTION = 5014;

    /**
     * Purpose: Use to display process of connection of collaboration edge TFTP in UI Homescreen.
     * English: Connecting with Cisco Expressway Service...
     */
    public static final int EDGE_CONNECTING_DECRIPTION = 5015;

    /**
     * Purpose: Use to display process of connection of collaboration edge TFTP in UI Homescreen.
     * English: Connected with Cisco Expressway Service.
     */
    public static final int EDGE_CONNECTED_DECRIPTION = 5016;

    /**
     * Purpose: Use to display alert when user try to turn off collaboration edge service mode
     *          while calling on Cisco Webex.
     * English: Connecting to Cisco Webex.
     */
    public static final int ALERT_TRY_EDGE_HURON_MODE = 5017;

    /**
     * Purpose: Use to display alert when user try to turn off collaboration edge service mode
     *          while calling on Cisco Expressway Service.
     * English: Connected with Cisco Expressway Service.
     */
    public static final int ALERT_TRY_CUCM_MODE = 5018;

    /**
     * Purpose: Use to display message for collaboration edge TFTP changed when user try to
     *          disable.
     * English: Action required.
     */
    public static final int TFTP_CHANGED = 5019;

    //---------------------------PROBLEM REPORTING-----------------------------------
    /**
     * Purpose: Use as title of problem reporting.
     */
    public static final int REPORT_PROBLEM = 5020;

    /**
     * Purpose: Use to allow user select problem date.
     * English: Date of Problem
     */
    public static final int DATE_OF_PROBLEM = 5021;

    /**
     * Purpose: Use to allow user select time of date.
     * English: Time of Problem
     */
    public static final int TIME_OF_PROBLEM = 5022;

    /**
     * Purpose: Use to describe problem occurring on phone.
     * English: Problem Description
     */
    public static final int PROBLEM_DESCRIPTION = 5023;

    /**
     * Purpose: Use to alert missing selection of problem menu.
     * English: Please select one problem.
     */
    public static final int PROBLEM_PLEASE_SELECT = 5024;

    /**
     * Purpose: Use to show prompt alert when day is out of range.
     * English: Please enter a valid Date.
     */
    public static final int ENTER_VALID_DATE = 5025;

    /**
     * Purpose: Use to show prompt alert when hour is out of range
     *          or minute is out range.
     * English: Please enter a valid Time.
     */
    public static final int ENTER_VALID_TIME = 5026;

    /**
     * Purpose: Use to use in title of problem reporting tool.
     * English: Problem Reporting Tool
     */
    public static final int PROBLEM_REPORTING_TOOL = 5027;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Phone hangs or suddenly reboots
     */
    public static final int PRT_HANG_REBOOT = 5028;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Network failure
     */
    public static final int PRT_NETWORK_FAILURE = 5029;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Registration failure
     */
    public static final int PRT_REGISTRATION_FAILURE = 5030;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Place call failed
     */
    public static final int PRT_PLACECALL_FAILED = 5031;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Answer incoming call failed
     */
    public static final int PRT_ANSWER_FAILED = 5032;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Call features (hold/conference/transfer) don't work
     */
    public static final int PRT_CALLFEATURES_DONT_WORD = 5033;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Bad quality audio
     */
    public static final int PRT_BAD_AUDIO = 5034;

    /**
     * Purpose: Use to show problem selection menu.
     * English: One way audio
     */
    public static final int PRT_ONE_WAY_AUDIO = 5035;

    /**
     * Purpose: Use to show problem selection menu.
     * English: No audio
     */
    public static final int PRT_NO_AUDIO = 5036;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Slow UI response
     */
    public static final int PRT_SLOW_UI_RESPONSE = 5037;

    /**
     * Purpose: Use to show problem selection menu.
     * English: UI display error
     */
    public static final int PRT_UI_DISPLAY_ERROR = 5038;

    public static final int OTHER = 5039;

    /**
     * Purpose: Use to show problem selection menu.
     * English: Others
     */
    public static final int PRT_OTHERS = 5039;

    /**
     * Purpose: Use to show message before upload PRT logs.
     *          This string neet to include a white space.
     * English: Submitting problem report. Please
     */
    public static final int SUBMITTING_PROBLEM = 5040;

    /**
     * Purpose: Use to show message after upload PRT logs.
     * English: Gathering logs ...
     */
    public static final int GATHERING_LOGS = 5041;

    /**
     * Purpose: Use to show message after submit problem report.
     *          This string neet to include a white space.
     * English: Problem report has been submitted.
     */
    public static final int PROBLEM_SUBMITTED = 5042;

    /**
     * Purpose: Use to show message after upload successfully.
     *          This string neet to include a parmeter
     * English: Data successfully uploaded by %PARM1%.
     */
    public static final FormattedPhrase DATA_UPLOADED_SUCCESSFULLY = new FormattedPhrase(5043);

    /**
     * Purpose: Use to show message when upload with error.
     *          This string neet to include a parmeter.
     * English: Problem Report failed to upload by %PARM1%.
     */
    public static final FormattedPhrase UPLOAD_Error = new FormattedPhrase(5044);

    public static final FormattedPhrase DATA_UPLOADED_FAIL = new FormattedPhrase(5045);

    /**
     * Purpose: Use to let user know that the PRT has a upload request in queue.
     * English: Another problem report is still in progress...
     */
    public static final int PRT_IS_PENDING = 5046;

    // On Alert.	Generic Alert
    public static final int ALERT = 5047;

    /**
     * Purpose: Use to show message after starting collect logs.
     * English: Collecting Credentials.
     */
    public static final int STATE_COLLECTING_CREDENTIALS = 5048;

    /**
     * Purpose: Use to show message after collecting logs.
     * English: Uploading Data.
     */
    public static final int UPLOADING_DATA = 5049;

    /**
     * Purpose: Use to display in hub
     * English: Expressway server
     */
    public static final int EXPRESSWAY_SERVER = 5050;

    /**
     * Purpose: Use to display in hub
     * English: Collaboration Edge
     */
    public static final int COLLABORATION_EDGE = 5051;

    /**
     * Purpose: Use to show message when upload PRT logs but debugsh running.
     * English: You cant upload logs because there is already a request processed.
     */
    public static final int DEBGUSH_IS_RUNNING = 5052;

    public static final int EDGE_BYPASS_TFTP_TOAST_TITLE = 5053;

    public static final int EDGE_BYPASS_TFTP_TOAST_CONTENT = 5054;

    public static final int EDGE_RESET_SERVICE_MODE = 5055;
    public static final int EDGE_RESET_SERVICE_MODE_ALERT_TITLE = 5055;
    public static final int EDGE_RESET_SERVICE_MODE_ALERT_CONTENT = 5056;

    public static final int EDGE_CONNECTED_TO_SQUARED_UC = 5057;

    //---------------------------Video-----------------------------------------
    // Video Apply Changes
    public static final int VIDEO_CALLING_DISABLED = 5060;  // the <envelope data="FEATURE_NAME" /> feature is disabled.
    public static final int SELFVIEW_NOT_AVAILABLE = 5061;  // Self view not available when video calling is disabled.

    //---------------------------Video Settings--------------------------------
    public static final int SHUTTER_CLOSED = 5062;          // Shutter Closed
    public static final int BANDWIDTH = 5063;               // Bandwidth
    public static final int EXPOSURE = 5064;                // Exposure
    public static final int VIDEO_THROUGH_COMPUTER = 5065;  // Video thru Computer
    public static final int AUTO = 5066;                    // Auto
    public static final FormattedPhrase MBPS  = new FormattedPhrase(5067);  // %PARM1% Mbps
    public static final FormattedPhrase KBPS  = new FormattedPhrase(5068);  // %PARM1% kbps
    public static final int VIDEO_THROUGH_COMPUTER_ON = 5069; // Turn Video through Computer on
    public static final int VIDEO_CAPABILITY_ENABLE = 5070;
    public static final int VIDEO_CAPABILITY_DISABLE = 5071;
    public static final int VIDEO = 5072;

    public static final int CAMERA_UPGRADING = 5073;
    public static final int CAMERA_UNAVAILABLE = 5074;

    //---------------------------Collabration Edge Greeting -------------------------------------
    public static final int GREETING_WELCOME = 5080;
    public static final int ENTER_AUTOMATICLLY_DESCRIPTION = 5081;
    public static final int ENTER_MANUALLY_DESCRIPTION = 5082;
    public static final int ENTER_AUTOMATICLLY_REMINDER = 5083;
    public static final int SK_ENTER_MANUALLY = 5084;
    public static final int PHONE_NOT_REGISTERED = 5085;
    public static final int PROMPT_TO_BYPASS_TFTP = 5086;
    public static final int DETECTING_NETWORK = 5087;

    //---------------------------Collabration Edge Log in Process -------------------------------

    public static final int HURON_ERROR_MSG_UNKNOWN = 5088;
    public static final int HURON_ERROR_MSG_TLS_AUTH = 5089;
    public static final int HURON_ERROR_MSG_NETWORK = 5090;
    public static final int HURON_ERROR_MSG_INTERNAL = 5091 ;
    public static final int HURON_ERROR_MSG_VALIDATION = 5092;
    public static final int ErrorUpdatingNetworkLocale = 5093;
    public static final int EDGE_ERROR_MSG_INVALID_SERVICE_DOMAIN_OR_ACTIVATION_CODE = 5094;
    public static final FormattedPhrase EDGE_ERROR_MSG_INVALID_VALUE = new FormattedPhrase(
            EDGE_ERROR_MSG_INVALID_SERVICE_DOMAIN_OR_ACTIVATION_CODE);
    public static final int EDGE_BYPASS_TFTP_ALERT_TITLE = 5095;
    public static final int EDGE_BYPASS_TFTP_ALERT_CONTENT = 5096;
    public static final int PROMPT_TO_OPEN_SHUTTER = 5097;


    //---------------------------Reset Cause------------------------------
    public static final int RESET_CAUSE_IMAGE_UPGRADE = 5098;
    public static final int RESET_CAUSE_FIPS_MODE_CHANGED = 5229;

    //---------------------------Registration Fail Case------------------------------
    public static final int REG_FAIL_CAUSE_CERT_KEY_SIZE_SMALL = 5230;

    public static final int EDGE_QR_CODE_SCAN_SUCCESS = 5099;

    //---------------------------Date, Time Setting-----------------------------------
    public static final int DATE_TIME_INVALID = 5100;       // Date and time invalid. Please check the date and/or time.

    public static final int DATE_TIME_SETTINGS = 5101;
    public static final int DATE_TIME = 5102;
    public static final int DATE_TIME_CURRENT = 5103;
    public static final int DATE_TIME_NOTE = 5104;
    public static final int DATE_TIME_LOCAL = 5105;
    public static final int DATE_TIME_LOCAL_SET = 5106;
    public static final int DATE_TIME_SPECIFY = 5107;
    public static final int DATE_TIME_SPECIFY_SET = 5108;

    //---------------------------Webex------------------------------------------------
    public static final FormattedPhrase USR_SIGNED_IN_AS = new FormattedPhrase(5109);
    public static final FormattedPhrase USR_SIGN_IN_SUCCESS = new FormattedPhrase(5110);
    public static final int USR_SIGNED_IN = 5111;
    public static final int USR_SIGN_IN_FAILURE = 5112;
    public static final int USR_SIGN_OUT_SUCCESS = 5113;
    public static final int USR_SIGN_IN_TITLE = 5114;
}
