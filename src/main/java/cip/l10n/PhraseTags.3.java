package cip.l10n;

// Public constants that map phrase tag names to numeric identifiers used for localized phrases.
public class PhraseTags {

    public static final int ERROR_PASS_LIMIT     = 1094;
    public static final int USE_LINE_OR_JOIN_TO_COMPLETE = 1095;
    public static final int OPTIONS = 1096;
    public static final int OK = 1097;
    public static final int NO_SERVICES_CONFIGURED = 1098; // phrase="No services have been configured"
    public static final int CORPORATE_DIRECTORY = 1099; // phrase="Corporate Directory"
    public static final int PERSONAL_DIRECTORY = 1100;// phrase="Personal Directory"
    public static final int NETWORK_PROTOCOL = 1101;// phrase="Network Protocol"
    public static final int UNIFIED_CM = 1102;//phrase="Unified CM"
    public static final int APPSERVER_ROLE = 1103;
    public static final int DISPLAY_REFRESH_RATE_NORMAL = 1104;
    public static final int DISPLAY_REFRESH_RATE_CORRECTED = 1105;
    public static final int CM_COONNECTION_FAILURE = 1106; // phrase="Unable To Connect"
    public static final int NORMAL_DETECTION = 1107; // phrase="Normal"
    public static final int DELAYED_DETECTION = 1108; // phrase="Delayed"
    public static final int IPV6_DUPLICATE_ADDRESS = 1109; // phrase="There is a duplicate IPv6 address"
    public static final int IPV6_NO_DNS_SERVER = 1110; // phrase="IPv6 NO DNS server"
    public static final int IPV6_DNS_UNKNOWN_HOST = 1111; // phrase="IPv6 DNS unknown host"
    public static final int IPV6_DHCP6_TIMEOUT = 1112; // phrase="No response from IPv6 DHCP"
    public static final int IPV6_NO_TFTP_SERVER = 1113; // phrase="The IPv6 TFTP file response no more packets"
    public static final int Tone = 1114; // phrase="Tone"
    public static final int SUCCESSFUL = 1115; // phrase="successful"
    public static final int IPV4_NO_TFTP_SERVER = 1116; // phrase="The IPv4 TFTP file response no more packets"
    public static final int IPV6_DNS_TIMEOUT = 1117; // phrase="Did not receive response from the IPv6 DNS"
    public static final int JAVA_HEAP_FREE_MEMORY = 1118; // phrase="Java Heap Free Memory"
    public static final int SYSTEM_FREE_MEMORY = 1119; // phrase="System Free Memory"
    public static final int JAVA_POOL_FREE_MEMORY = 1120; // phrase="Java Pool Free Memory"
    public static final int USE_ENBLOC_DIALING = 1121; // phrase="Use En-bloc Dialing"
    public static final int SELECT_VPN_SETTING = 1122; // phrase="Select VPN Setting"
    public static final int ENABLE = 1123; // phrase="Enable"
    public static final int DISABLE = 1124; // phrase="Disable"
    public static final int RETRY = 1125; // phrase="RETRY"
    public static final int VPN_LOGIN = 1126; // phrase="VPN Login"
    public static final int ENTER_USERNAME_PASSWORD = 1127; // phrase="Enter Username Password"
    public static final int VPN_CONNECTING = 1128; // phrase="VPN connecting"
    public static final int USERNAME_PASSWORD_FAILED = 1129; // phrase="Username/Password failed"
    public static final int VPN_AUTHENTICATION_FAILED = 1130; // phrase="VPN authentication failed"
    public static final int PASSWORD_FAILED = 1131; // phrase="Password failed"
    public static final int VPN_CONFIGURATION = 1132; // phrase="VPN Configuration"
    public static final int VPN = 1133; // phrase="VPN"
    public static final int CLEAR_USERNAME_PASSWORD = 1134; // phrase="Clear Username/Password"
    public static final int USERNAME_PASSWORD_CLEARED = 1135; // phrase="Username/Password Cleared"
    public static final int AUTO_DETECT = 1136; // phrase="Auto Detect"
    public static final int CONCENTRATOR = 1137; // phrase="Concentrator"
    public static final int CONNECTED = 1138; // phrase="Connected"
    public static final int NOT_CONNECTED = 1139; // phrase="Not connected"
    public static final int INACTIVE = 1140; // phrase="Inactive"
    public static final int URL = 1141; // phrase="URL:"
    public static final int AUTHENTICATION_MODE = 1142; // phrase="Mode:"
    public static final int USERNAME_PASSWORD = 1143; // phrase="Username/Password"
    public static final int PASSWORD_CERTIFICATE = 1144; // phrase="Password/Certificate"
    public static final int CERTIFICATE = 1145; // phrase="Certificate"
    public static final int ENCRYPTION_METHOD = 1146; // phrase="Encryption:"
    public static final int VPN_TUN_INFO = 1147; // phrase="Tunnel Status"
    public static final int RX_BYTES = 1148; // phrase="Bytes Rx"
    public static final int RX_PACKETS = 1149; // phrase="Packets Rx"
    public static final int TX_BYTES = 1150; // phrase="Bytes Tx"
    public static final int TX_PACKETS = 1151; // phrase="Packets Tx"
    public static final int VPN_NOT_CONFIGURED = 1166; // phrase="VPN is disabled"
    public static final int VPN_CLIENT_NOT_RUNNING = 1167; // phrase="VPN client is not running"
    public static final int VPN_CERTIFICATE_FAILED = 1168; // phrase="VPN certificate failed"
    public static final int ALL_VPN_CONCENTRATORS_FAILED = 1169; // phrase="All VPN Concentrators Failed"
    public static final int IN_ENTERPRISE_VPN_DISABLED = 1175; // phrase="VPN is disabled in Enterprise mode"
    public static final int VPN_PROCESS_NOT_RUNNING = 1176; // phrase="VPN process is not running"
    public static final int VPN_URL_TOO_LONG = 1177; // phrase="Entered URL is too long"
    public static final int EMCC_UNAVAILABLE = 1152;
    public static final int ECC_RECORDING = 1153;
    public static final int ECC_RECORDING_FAILED = 1154;
    public static final int TZ_DOWNLOAD_FAILED = 1155;
    public static final int UPDATING_TRUST_LIST = 1156;
    public static final int CTL_AND_ITL_INSTALLED = 1157;
    public static final int ITL_INSTALLED = 1158;
    public static final int NO_TRUST_LIST_INSTALLED = 1159;
    public static final int ITL_UPDATE_FAILED = 1160;
    public static final int TRUST_LIST_UPDATE_FAILED = 1161;
    public static final int TRUST_VERIFICATION_ROLE = 1162;
    public static final int ERASING_CTL_AND_ITL = 1163;
    public static final int ITL_FILE = 1164;
    public static final int CONFIG_FILE = 1165;
    public static final int TRUST_LIST_UPDATED = 1170;
    public static final int HTTPS_WARN_TEXT = 1171;
    public static final int HTTPS_WARN_TITLE = 1172;
    public static final int HTTPS_WARN_PROMPT = 1173;
    public static final int Proceed = 1174;
    public static final int MUTE = 1178; // phrase="Mute"
    public static final int UNMUTE = 1179; // phrase="Unmute"
    public static final int AUTO_PORT_SYNC = 1180; // phrase="Auto-Port Link Synchronization"
    public static final int SW_PORT_REMOTE_CONFIG = 1181; // phrase="Switch Port Remote Configuration"
    public static final int PC_PORT_REMOTE_CONFIG = 1182; // phrase="PC Port Remote Configuration"
    public static final int REMOTE_CONFIG_ERROR = 1183; // phrase="Submitting configuration to switch failed"
    public static final int VPN_USER_CLOSED = 1184; // phrase="Closed by user request"
    public static final int VPN_CONCENTRATOR_ADDRESS_CHANGED = 1185; // phrase="Concentrator address has changed"
    public static final int VPN_AUTH_METHOD_CHANGED = 1186; // phrase="Authentication method has changed"
    public static final int VPN_ALT_TFTP_CHANGED = 1187;// phrase="VPN Alternative TFTP has changed"
    public static final int VPN_CONFIG_CHANGED = 1188; // phrase="VPN configuration is not up-to-date"
    public static final int VPN_LSC_CHANGED = 1189; // phrase="Certificate is not up-to-date"
    public static final int VPN_GW_INITIATED_LOGOUT = 1190;// phrase="Gateway-Initiated logout ocurred"
    public static final int VPN_AUTO_NET_DETECT_CHANGED = 1191;//phrase="Auto-Network-Detection has changed"
    public static final int VPN_RECONNECT_IN_PROGRESS = 1192; //phrase="Reconnect is in progress"
    public static final int VPN_SSL_WRITE_ERR = 1193; // phrase="Error occured on the SSL socket while sending data"
    public static final int VPN_SSL_READ_ERR = 1194; // phrase="Error occured on the SSL socket while reading data"
    public static final int VPN_DTLS_WRITE_ERR = 1195; // phrase="Error occured on the DTLS socket while sending data"
    public static final int VPN_DTLS_READ_ERR = 1196; // phrase="Error occured on the DTLS socket while reading data"
    public static final int VPN_DTLS_DPD_ERR = 1197; // phrase="Failed to send DPD on the DTLS socket"
    public static final int VPN_DTLS_KA_ERR = 1198; // phrase="Failed to send KA on the DTLS socket"
    public static final int VPN_DTLS_DPD_TIMEOUT = 1199; // phrase="Peer response to DPD has timed out on the DTLS socket"
    public static final int VPN_SSL_DPD_TIMEOUT = 1200; // phrase="Peer response to DPD has timed out on the SSL socket"
    public static final int VPN_SSL_DPD_ERR = 1201; // phrase="Failed to send DPD on the SSL socket"
    public static final int VPN_ADDR_LEASE_EXPIRE = 1202; // phrase="IP address lease has expired"
    public static final int VPN_INTERNAL_ERR = 1203; // phrase="Generic internal error"
    public static final int VPN_TUN_ERR = 1204; // phrase="Tunnel system failure"
    public static final int VPN_TUN_READ_ERR = 1205; // phrase="Tunnel interface fails to read packet"
    public static final int VPN_ADDR_RENEW_ERR = 1206; // phrase="IP address lease renewal failed"
    public static final int VPN_SSL_KA_ERR = 1207; // phrase="Failed to send KA on the SSL socket"
    public static final int VPN_SSL_REKEY_RECONNECT_ERR = 1208; // phrase="Reconnect as part of rekey process failed"
    public static final int VPN_SSL_REKEY_RENEG_PENDING = 1209; // phrase="Successful reneg done while previous reneg pending"
    public static final int VPN_SSL_REKEY_RENEG_ERR = 1210; // phrase="Failed to perform reneg before rekey"
    public static final int VPN_SSL_REKEY_HANDSHAKE_ERR = 1211; // phrase="Failed to perform handshake after reneg as part of rekey process"
    public static final int VPN_SSL_REKEY_ERR = 1212; // phrase="Failed to perform SSL rekey"
    public static final int VPN_DTLS_REKEY_ERR = 1213; // phrase="Failed to perform DTLS rekey"
    public static final int VPN_SSL_COMPRESSION_RESET_ERR = 1214; // phrase="Reset connection to disable compression"
    public static final int VPN_UNKNOWN_ERR = 1215; // phrase="Unknown error code"
    public static final int SSH_ACCESS = 1216; // phrase="SSH Access"
    public static final int FIPS_MODE = 1217; // phrase="FIPS Mode"
    public static final int SECD_ERROR = 1218; //phrase="Secd Error"
    public static final int ENERGYWISE_FULLMODE_ALERT = 1219;
    public static final int ENERGYWISE_STBMODE_ALERT = 1220;
    public static final int MINUTES = 1221; //phrase="mins"
    public static final int ENERGYWISE_POWEROFF_ERROR = 1222;
    public static final int ENERGYWISE_LASTRESET_CAUSE = 1223; //phrase="EnergyWise LastReset Cause"
    public static final int ENERGYWISE_DOMAIN = 1224; //phrase="EnergyWise Domain"
    public static final int ENERGYWISE_POWER_LEVEL = 1225; //phrase="EnergyWise Power Level"
    public static final int REDUCED = 1226; //phrase="Reduced"
    public static final int MEDIUM = 1227; //phrase="Medium"
    public static final int FRUGAL = 1228; //phrase="Frugal"
    public static final int READY = 1229; //phrase="Ready"
    public static final int STANDBY = 1230; //phrase="Standby"
    public static final int SLEEP = 1231; //phrase="Sleep"
    public static final int HIBERNATE = 1232; //phrase="Hibernate"
    public static final int SHUT  = 1233; //phrase="Shut"
    public static final int RECORD               = 1234; //phrase="Record"
    public static final int STOP_RECORDING       = 1235; //phrase="Stop Recording"
    public static final int RECORD_ALREADY_INPROGRESS    = 1236; //phrase="Cannot record a call as a previous recording is already in progress"
    
    public static final int  PROTOCOL                       =1237;//phrase="Protocol"
    public static final int  ACCESS_PORT_INFORMATION        =1238;//phrase="Access Port Information"
    public static final int  NETWORK_PORT_INFORMATION       =1239;//phrase="Network Port Information"
    public static final int  EXPANSION_MODULE_SETTING       =1240;//phrase="Expansion Module Setting"
    public static final int  ERASING_IPV4                   =1241;//phrase="Erasing IPv4 Trust List"
    public static final int  ERASING_IPV6                   =1242;//phrase="Erasing IPv6 Trust List"
    public static final int SET_PRECEDENCE_LEVEL =1243;//phrase="Set Precedence Level"
    public static final int MLPP_AUTHORIZATION =1244;//phrase="MLPP Authorization"
    public static final int USER_ID = 1245; //phrase="User ID"

    public static final int STOP_REC = 1253;

    public static final int ACCESSORIES=1254; //phrase="Accessories"
    public static final int ACCESSORY_DEVICE_TYPE=1255; //phrase="Accessory Type"
    public static final int ACCESSORY_DEVICE_CLASS=1256; //phrase="Accessory Class"
    public static final int ACCESSORY_MANUFACTURER=1257; //phrase="Manufacturer"
    public static final int ACCESSORY_MOUNT_POINT=1258; //phrase="Mount Point"
    public static final int ACCESSORY_PERIPHERAL = 1259; //phrase="Peripheral"
    public static final int ACCESSORY_CONFIGURED= 1260; //phrase="Configured"
    public static final int ACCESSORY_CLASS_AUDIO=1261; //phrase="Audio"
    public static final int ACCESSORY_CLASS_HID=1262; //phrase="Human Input Device"
    public static final int ACCESSORY_CLASS_MS=1263; //phrase="Mass Storage"
    public static final int ACCESSORY_CLASS_HDSET=1264; //phrase="Digital Headset"
    public static final int ACCESSORY_ANALOG_HDSET=1265; //phrase="Analog Headset"
    public static final int ACCESSORY_PAIRED=1266; //phrase="Paired"
    public static final int ACCESSORY_ADD_BT=1267;
    public static final int ACCESSORY_SLID=1268; //phrase="Slot ID"
    public static final int ACCESSORY_CONNECTED=1269; //phrase="There are [!] accessories"
    public static final int ACCESSORY_DISCONNECTED=1270;//phrase="Removed accessories [!]"
    public static final int ACCESSORY_ADDED=1271;//phrase="Added accessories [!]"
    public static final int ACCESSORY_REMOVED=1272;  //phrase="The [!] was disconnected."
    public static final int ACCESSORY_THE=1273; //phrase="[!]"
    public static final int ACCESSORY_CALL_SWITCH= 1274; //phrase="Press Switch to switch call audio to [!]"
    public static final int ACCESSORY_CONNECT_BT=1275;   //phrase="Connect [!]?"
    public static final int ACCESSORY_SAFE_UNPLUG=1276; //phrase="Disconnect [!]?"
    public static final int ACCESSORY_DISABLED=1277;  //phrase="Port disabled"
    public static final int ACCESSORY_ERROR=1278; //phrase="error"
    public static final int ACCESSORY_NOT_SUP_REL=1279;//phrase="Not supported at this release."
    public static final int ACCESSORY_NO_POWER=1280; //phrase="Insufficient power for [!]"
    public static final FormattedPhrase ACC_MAX_NUMBER_OF=new FormattedPhrase(1282);//phrase="The maximum number of [!] has been reached"
    public static final int ACCESSORY_MAX_USB  =1283; //phrase=" peripherals."
    public static final int ACCESSORY_MAX_HDST =1284; //phrase="digital headsets."
    public static final int ACCESSORY_BT  =1285; //phrase="bluetooth devices."
    public static final int ACCESSORY_BT_TURN_ON  =1286; //phrase="To use a bluetooth accessory, please turn bluetooth on."
    public static final int ACCESSORY_BT_TURN_OFF  =1287; //phrase="To disable bluetooth function, please use Accessory Mgt screen."
    public static final int ACCESSORY_BT_ATTACH    =1288;
    public static final int ACCESSORY_BT_DETTACH   =1289;
    public static final FormattedPhrase ACCESSORY_BT_ATTACH_FAILED =new FormattedPhrase(1290); //phrase =[!]
    public static final FormattedPhrase ACCESSORY_BT_DETTACH_FAILED=new FormattedPhrase(1291); //phrase =[!]
    public static final int CONNECT=1292;
    public static final int DISCONNECT=1293;
    public static final int REMOVE=1294;
    public static final int DISCONNECTING=1295;
    public static final int DEVICE_ADDRESS=1296;
    public static final FormattedPhrase DELETE_ACC = new FormattedPhrase (1297); //phrase="Are you sure you want to delete [!]?"
    public static final int DELETE_ACC_TITLE  = 1298; //phrase=Delete accessory?
    public static final int ADDING_BT_ACCESSORY = 1299;//phrase = "Adding Bluetooth accessorie
    public static final int FINDING_NEW_ACCESSORY=1300;//phrase = "Searching for Bluetooth accessories
    public static final int DISCOVERY_MSG1 = 1301;
    public static final int DISCOVERY_MSG2 = 1302;  //phrase = Once you find a device you wish to connect to, press Pair.
    public static final int On = 1303; //phrase = On
    public static final int Off = 1304; //phrase = Off
    public static final int ADD_ACCESSORY = 1305; //phrase = Add an Accessory
    public static final FormattedPhrase ENTER_PIN  = new FormattedPhrase(1306);//="Enter the pin [!] then press Back/Continue and activate Blutooth accessory pairing mode."
    public static final int PIN = 1307;  //= PIN
    public static final int CONNECT_FAIL = 1308; //Unable to connect
    public static final FormattedPhrase CONNECT_FAIL_MSG = new FormattedPhrase(1309);  //"Failed to connect [!]."
    public static final int PAIR_FAIL   = 1310;  //Pairing failed
    public static final int PAIR_FAIL_MSG   = 1311;  //"Unable to pair with the accessory."

    public static final int CONVERSATION_BEING_RECORDED = 1312;
    public static final FormattedPhrase DO_YOU_WANT_TO_CONFERENCE = new FormattedPhrase(1313);
    public static final FormattedPhrase DO_YOU_WANT_TO_TRANSFER_TO = new FormattedPhrase(1314);
    public static final int RECORDING_ENDED = 1315;
    public static final FormattedPhrase PICK_UP_A_CALL_ON = new FormattedPhrase( 1316 );
    public static final int REMOTE_END_LOST_CONNECTION = 1317;
    public static final int YOUR_ACTIVE_CALL_WAS_PRESERVED = 1318;


    public static final int UPDATED = 1319;
    public static final int SAVING = 1320;
    public static final int CONFIRM = 1321; // phrase = "Confirm"
    public static final int DO_YOU_WANT_TO_APPLY_CHANGES = 1322; // phrase = "Would you like to apply current changes?"
    public static final int INVALID_VALUE_FOR_THE_SETTING = 1323; //"Invalid value for the setting"
    public static final int CHANGES_SAVED_SUCCEDDFULLY = 1324; //Changes saved successfully.
    public static final int RESET_SETTINGS = 1325; //phrase="Reset Settings"
    public static final int CLEAR_TRUST_LIST = 1326; //phrase="Clear Trust List"
    public static final int DELETING = 1327; //phrase = Deleting...

    public static final int HANDSET_VOLUME = 1328; //phrase = Handset Volume
    public static final int HEADSET_VOLUME = 1329; //phrase = Headset Volume
    public static final int SPEAKER_VOLUME = 1330; //phrase = Speaker Volume
    public static final int RINGER_VOLUME = 1331; //phrase = Ringer Volume
    public static final int CURRENTLY_SET_TO_YES = 1332; //phrase = Currently set to "Yes".
    public static final int CURRENTLY_SET_TO_NO = 1333;//phrase = Currently set to "No".

    public static final int CALL_HISTORY = 1334; //phrase="Call History"
    public static final int PROTOCOLS = 1335;//phrase="Protocols"
     public static final int ENTER_THE_AUTHORIZATION_STRING = 1336;
     public static final int INSTALLING = 1337;   //phrase = "Installing..."

     //call log
    public static final int DELETE_RECORD = 1338;
    public static final int ARE_YOU_SURE_YOU_WANT_TO_DELETE_RECORD = 1339;
    public static final FormattedPhrase ALTERNATE_NUMBER = new FormattedPhrase(1340);
    public static final int PLACED = 1341;
    public static final int MISSED = 1342;
    public static final int RECEIVED = 1343;
    public static final int REMOTE_PLACED = 1344;
    public static final int REMOTE_RECEIVED = 1345;

    //add to call
    public static final int EDIT_THE_PHONE_NUMBER = 1346;
    //call_history details
    public static final FormattedPhrase CALL_HISTORY_S = new FormattedPhrase(1347);
    public static final int ALL_CALLS = 1348;
    public static final int CLEAR_LIST = 1349;
    public static final int ARE_YOU_SURE_YOU_WANT_TO_DELETE_LIST = 1350; //phrase=Are you sure you want to delete the list?
    public static final int CONTINUE = 1351; //phrase=Continue
    //call history details
    public static final FormattedPhrase CALL_HISTORY_LINE = new FormattedPhrase(1352); //phrase Line [!]
    public static final int ALL_LINES = 1353;
    public static final FormattedPhrase LINE_DN = new FormattedPhrase(1354);  //Line [!]
    public static final int DEL_CALL = 1355;
    public static final int CALL = 1356;
    public static final FormattedPhrase CALL_HISTRORY_DETAILS = new FormattedPhrase(1357);
    public static final FormattedPhrase DETAILS_DETAILSID = new FormattedPhrase(1357);
    public static final FormattedPhrase TITLE_WITH_ITEM = new FormattedPhrase(1361); //phrase = [!]

    public static final int PINCODE_WRONG = 1362;   //"The specified PIN is invalid"
    public static final FormattedPhrase ARE_YOU_SURE_DEL_THIS_BT = new FormattedPhrase(1363);//phrase = "Are you sure you want to delete [!]"
    public static final int UPGRADE_FAILED = 1364;  //phrase = "Upgrade failed",
    public static final int UPGRADE_IN_PROGRESS = 1365;//phrase = "Upgrade in progress"
    public static final int FWD_OFF = 1366;   //FWD OFF


    //energywise
    public static final int ENERGYWISE_VISUAL_ALERT_TITLE = 1367; //phrase="Device removed from EnergyWise domain due to"
    public static final int ENERGYWISE_POWER_OFF_SWITCH_ERROR = 1368;
    public static final int DEVICE_UNREGISTRATION_DUE_TO_POWER_SAVE_PLUS = 1369; //Device unregistration due to Power Save Plus operation
    public static final int ENERGYWISE_POWER_OFF_ETHERNET_ERROR = 1370; //phrase="You have disabled the Ethernet Interface or the Interface is down; Cannot stand-by or return to ready mode."

    public static final FormattedPhrase POWER_OFF_FOR_MINUTES = new FormattedPhrase(1371); //phrase="Powering Off for [!] minutes
    public static final int ENERGYWISE_DOMAIN_NOT_CONFIGURED = 1372; //EnergyWise Domain is not configured in Communications Manager
    public static final int ENERGYWISE_SECRET_NOT_CONFIGURED = 1373; //EnergyWise Secret is not configured in Communications Manager
    public static final int  CAUSE_CONTINUOUS_CALL_FORWARDING          = 1374; //Cause Continuous Call Forwarding
    public static final int  CAUSE_EXCESSIVE_CALL_FORWARDING          = 1375;   //Cause Excessive Call Forwarding
    public static final int  MALICIOUS_CALL_ID_SUCCESSFUL               =1376;                   //Malicious Call ID successful
    public static final int  FEATURE_IS_UNAVAILABLE                     =1377;  //Feature is unavailable
    public static final int TEMPORARY_FAILURE  = 1378; //temporary failure
    public static final int  TOAST_LOGGED_OUT_OF_HUNT_GROUP            =  1379;   //You have been logged out of the hunt group
    public static final int PARK_AT = 1380; // phrase = Park at
    public static final int USE_HEADSET_VOLUME = 1381;  //phrase="USE HEADSET VOLUME" 
    public static final int HDST_CONNECTED_AND_AVAILABLE              =  1382; //"Digital Headset connected and is available.\n"
    public static final int CM_SERVICE_STOP_TITLE              =  1383;//Touch Control Service Stopped
    public static final int CM_SERVICE_STOP_TEXT              =  1384;//Reboot required to activate settings changes, reset TouchControl Service now?
    public static final int REMOTE_HDST_CTRL1              =  1385;//Press [Remote Endpoint]
    public static final int REMOTE_HDST_CTRL2              =  1386;//on Remote Endpoint to activate TouchControl Digital Headset remote control.
    public static final int HEADSET_TOAST              =  1387;// Press [Headset] on the phone keypad to use the headset.
    public static final int CONNECT_AND_AVAILABLE              =  1388;//Headset connected and is available. \nPress [Headset] on the phone keypad to use the headset.
    public static final int WIDEBAND_ENABLED              =  1389;//Wideband Audio was enabled on your phone.\nPlease restart the Touch Control Service.
    public static final int CONNECTION_ERROR              =  1390;//Connection error.
    public static final int DND_IS_ON              =  1391;//Do not disturb is on.
    public static final int DND_IS_OFF              =  1392;//Do not disturb is off.
    public static final int PRIVACY_IS_ON              =  1393;//Privacy is on.
    public static final int PRIVACY_IS_OFF              =  1394;//Privacy is off.

    public static final  FormattedPhrase S_INCOMING_CALLS                                      =  new FormattedPhrase(1395);//"[!] incoming calls.\n";
    public static final  FormattedPhrase S_CALLS_ON_HOLD                                     =  new FormattedPhrase(1396);// "[!] on hold.\n";
    public static final  FormattedPhrase S_CALLS_IN_USE                                     =   new FormattedPhrase(1397);//"[!] in use.\n";
    public static final  FormattedPhrase S_OF_S_CALLS_ON_HOLD                                     =  new FormattedPhrase(1398);// [!] of [!] are on hold.\n
    public static final  FormattedPhrase S_FOR_S                                     =  new FormattedPhrase(1399);//[!] for [!]
    public static final  FormattedPhrase CALL_S_OF_S                                        = new FormattedPhrase(1400) ;//Call [!] of [!]
    public static final int PHONE_IS_REGISTERING                                        =  1401 ; //"Phone is registering"
    public static final int RESETTING_PLEASE_WAIT                                       =  1402 ;//Resetting, please wait
    public static final int NETWORK_UNAVAILABLE                                        =  1403;    //Network Unavailable
    public static final int IP_ADDRESS_RELEASED                                        =  1404;    //IP Address Released
    public static final int FORWARDING_OFF                                        =  1405;    //Forwarding off
    public static final int YOU_ARE_SIGNED_IN                                        =  1406;    //You are signed in
    public static final int NO_CALLER_DETAILS_AVAILABLE                                     =  1407;// no caller details available
    public static final int UNABLE_TO_PICK_UP_THE_CALL                                       =  1408;// unable to pick up the call.
    public static final FormattedPhrase INCOMING_CALL_ON_S  = new FormattedPhrase(1409);//Incoming call on [!].
    public static final FormattedPhrase FORWARDED_BY_S  = new FormattedPhrase(1410);//Forwarded by [!]
    public static final int  WHISPERING		= 1412;

    public static final int FORWARD_MODEL_TITLE                                       = 1413;  // Model Forward call
    public static final int CMC_MODEL_TITLE                                             = 1414;  // Model conference menu
    public static final int FAC_MODEL_TITLE                                               = 1415; //Model transfer menu
    public static final int COMPLETE_CONFERENCE                                       = 1416; // phrase="Complete Conference"
    public static final int CONFERENCE_INPUT                                                = 1417; // phrase="Enter the target"
    public static final int COMPLETE_TRANSFER                                           = 1418; // phrase="Complete Transfer"
    public static final int TRANSFER_INPUT                                                  = 1419; // phrase="Enter the target"
    public static final int TRANSFER_SUCCESS                                                = 1420; //  phrase="Transfer success"
    public static final int  CALLING                                                        = 1421; // phrase="Calling"
    public static final FormattedPhrase BARGE_CONFIRM = new FormattedPhrase(1422); // phrase ="Do you want to break into call of [!]?"
    public static final FormattedPhrase CONNECTED_WITH_CALL_LABEL = new FormattedPhrase(1423); // phrase = "Connected with [!]"
    public static final int CALL_ENDED = 1424; // phrase = "Call ended"

    public static final int DUPLICATE_IP_ADDRESS = 1425;
    public static final int IN_PRESERVATION_MODE = 1426;//   toast = "Exit preservation mode for recording"
    public static final int FOR_RECORDING = 1427;//   "For recording"
    public static final FormattedPhrase All_CALL_FOR = new FormattedPhrase(1428);//[!] calls for
    public static final FormattedPhrase FORWARDED_TO_S      = new FormattedPhrase(1429) ;//"Forwarded to [!].";
    public static final int OVERRIDE = 1430;
    public static final FormattedPhrase PRECEDENCE_S   = new FormattedPhrase(1431);//"Precedence [!]"
    public static final FormattedPhrase 	SELECT_CALL_TO_CONFERENCE_WITH_S =
    		new FormattedPhrase(1432);//"Select the call to conference with [!]."
    public static final FormattedPhrase SELECT_CALL_TO_TRANSFER_TO_S =
    		new FormattedPhrase(1433);//"Select the call to transfer to [!]."
    public static final FormattedPhrase 	SELECT_CALL_TO_RESUME_S =
    		new FormattedPhrase(1434);//"Select the call to resume [!]."
    public static final FormattedPhrase SELECT_CALL_TO_PICK_UP_S =
    		new FormattedPhrase(1435);//"Select the call to pick up [!]."
    public static final FormattedPhrase SELECT_CALL_TO_BARGE_S =
    		new FormattedPhrase(1436);//"Select the call to barge [!]."
    public static final FormattedPhrase SELECT_CALL_TO_ANSWER_S =
    		new FormattedPhrase(1437);//"Select the call to answer [!]."
    public static final FormattedPhrase SELECT_CALL_TO_DIVERT_S =
    		new FormattedPhrase(1438);//"Select the call to divert [!]."
    public static final int 		SELECT_CALL_TO_ANSWER =
    		1439;//"Select the call to answer."
    public static final int 		SELECT_CALL_TO_DIVERT =
    		1440;//"Select the call to divert"
    public static final int   FIPS_TOAST_TEXT = 1441; // Enabling FIPS requires the phone to reboot. / The user's security-related settings will be reset to factory defaults. /                            Do you want to reboot now?
    public static final int REBOOTING = 1442;  //Rebooting
    public static final int RESET_RESTART = 1443; //Reset/Restart
    public static final int DELETE_OK = 1444; //Delete the company directory file and network directory file ?
    public static final int RESET_SECURITY_PHONE = 1445;//Reset Security Settings
    public static final int RESET_NETWORK_PHONE = 1446; //Reset Network Settings
    public static final int RESET_ALL_PHONE = 1447; //Reset Phone
    public static final int SELCET_WHICH_SETTINGS_TO_RESET = 1448; //Select which settings to reset
    public static final int SIGNOFF = 1449; //"Sign Off"
    public static final int LOGGING_OUT = 1450; //Sign off is in progress

    public static final int RINGTONE             =   1451;        // Ringtone
    public static final int HEADSET_SIDETONE = 1452; // label= Headset Sidetone
    public static final int BACKLIGHT=1453; //Backlight
    public static final int CURRENTLY_SET_TO_ON=1454; //Currently set to "On".
}
