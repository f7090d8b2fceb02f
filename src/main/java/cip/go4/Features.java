/*
 * Defines a fixed set of named softkey and menu labels and turns them into ApplicationFeature
 * objects. Each constant holds display text, a softkey identifier string and an integer softkey
 * mode. Constants built from an integer get their text from PhraseTags.getPhraseText when the
 * class is initialized, while the string constructors store the given text as written. The
 * createApplicationFeature overloads copy a constant's text, its softkey identifier and either its
 * own mode or a supplied one into a new ApplicationFeature. The create...Feature helpers build on
 * them for a few preset cases by also setting the rtl flag or the type.
 */
package cip.go4;

import cip.app.ApplicationFeature;
import cip.util.StringEnum;

/**
 * Features to be used with ApplicationFeature or Info Softkey.
 */
public final class Features extends StringEnum {

    /**
     * Only the three-argument constructor sets a softkey mode; every other constant keeps mode 0.
     * The overloads that take no mode pass this value on unchanged.
     */
    public static final Features CALL = new Features(1356, "SK_CALL", 1);
    /**
     * DIVERT and HFU_DIVERT are built from identical arguments but are two separate objects.
     */
    public static final Features DIVERT = new Features(180, "SK_DECLINE", 2);
    /**
     * UNDEFINED and BLANK both end up with empty text, an empty softkey identifier and mode 0.
     */
    public static final Features UNDEFINED = new Features("");
    public static final Features ANSWER = new Features(1468, "SK_ANSWER", 1);
    public static final Features IGNORE = new Features(1469, "SK_IGNORE", 0);
    /**
     * Shares the phrase id of IGNORE, so the text is the same, but carries a different softkey
     * identifier.
     */
    public static final Features IGNORE_WITH_CANCEL_ID = new Features(1469, "SK_CANCEL", 0);
    public static final Features IGNORE_ALL = new Features(8140, "SK_IGNOREALL", 0);
    public static final Features DECLINE_ALL = new Features(8141, "SK_DECLINEALL", 0);
    public static final Features TALK = new Features(8267, "SK_TALK", 1);
    public static final Features HIDE = new Features(8266, "SK_HIDE", 1);
    /**
     * VOICEMAIL and MESSAGES use different phrase ids but report the same softkey identifier.
     */
    public static final Features VOICEMAIL = new Features(1470, "SK_MESSAGES");
    public static final Features MESSAGES = new Features(549, "SK_MESSAGES");
    /**
     * Constants built from an id alone keep the field defaults: an empty softkey identifier and
     * mode 0.
     */
    public static final Features ALL_CALLS = new Features(1348);
    public static final Features MISSED = new Features(1342);
    public static final Features DEL_CALL = new Features(1355);
    public static final Features DEL_CHAR = new Features(1466, "SK_BKSP");
    public static final Features SELECT = new Features(590, "SK_SELECT");
    public static final Features UNSELECT = new Features(4785);
    public static final Features DETAILS = new Features(179);
    public static final Features SINGLEDETAILS = new Features(861);
    public static final Features EXIT = new Features(589, "SK_BACK");
    public static final Features DOWN = new Features(588);
    public static final Features UP = new Features(587);
    public static final Features CANCEL = new Features(586, "SK_CANCEL");
    public static final Features NO = new Features(584, "SK_NO");
    public static final Features SAVE = new Features(579);
    public static final Features EDIT = new Features(585, "SK_EDIT");
    public static final Features YES = new Features(583, "SK_YES");
    public static final Features REPORT_PROBLEM = new Features(5020);
    public static final Features ENTER_MANUALLY = new Features(5084);
    /**
     * Literal text is stored as written, without a PhraseTags lookup; the same holds for DOT,
     * COLON, FORWARD, BACKWARD, RECEDE and START.
     */
    public static final Features BKSP = new Features("<<", "SK_BKSP");
    public static final Features ADD_FAVORITE = new Features(5237);
    public static final Features REMOVE_FAVORITE = new Features(5238);
    public static final Features DOT = new Features(".");
    public static final Features COLON = new Features(":");
    public static final Features VALIDATE = new Features(574);
    public static final Features PLAY = new Features(582);
    public static final Features CLEAR_ALL = new Features(4271, "SK_ASHBIN");
    public static final Features CLEAR = new Features(570, "SK_ASHBIN");
    public static final Features CLEAR_LIST = new Features(1349, "SK_ASHBIN");
    public static final Features NETWORK_INFO = new Features(5228);
    public static final Features NEXT = new Features(572, "SK_CONTINUE");
    public static final Features UPDATE = new Features(571, "SK_UPDATE");
    public static final Features DEFAULT = new Features(779);
    public static final Features BLANK = new Features("");
    /**
     * DIAL, CALL and CALLS all resolve phrase 1356 but differ in softkey identifier, and CALL
     * alone has mode 1.
     */
    public static final Features DIAL = new Features(1356, "SK_DIAL");
    public static final Features EDIT_DIAL = new Features(580, "SK_EDITDIAL");
    public static final Features URI_DIAL = new Features(8151, "SK_ABC123");
    public static final Features HOME = new Features(8153, "SK_HOME");
    public static final Features GROUP_MODE = new Features(8308, "SK_GROUP_MODE");
    public static final Features FORWARD = new Features(">>");
    public static final Features BACKWARD = new Features("<<");
    /**
     * Empty text together with a non-empty softkey identifier, as with ARROW_RIGHT below.
     */
    public static final Features ARROW_LEFT = new Features("", "SK_ARROW_LEFT");
    public static final Features ARROW_RIGHT = new Features("", "SK_ARROW_RIGHT");
    public static final Features CUSTOM = new Features(8214, "SK_CUSTOM");
    public static final Features DELETE = new Features(577, "SK_DELETE");
    public static final Features SUBMIT = new Features(569, "SK_SUBMIT");
    public static final Features ERASE = new Features(484, "SK_ERASE");
    public static final Features CONTINUE = new Features(1351, "SK_CONTINUE");
    public static final Features PREVIEW = new Features(694);
    public static final Features ABBREVIATED_DIAL = new Features(698, "SK_DIAL");
    public static final Features UNLOCK = new Features(753);
    public static final Features LOCK = new Features(754);
    public static final Features STOP = new Features(761, "SK_STOP");
    public static final Features ALPHA = new Features(842);
    public static final Features NUMERIC = new Features(841);
    public static final Features TONE = new Features(1114);
    public static final Features PROCEED = new Features(1174);
    public static final Features ENABLE = new Features(1123);
    public static final Features DISABLE = new Features(1124);
    public static final Features RETRY = new Features(1125);
    public static final Features DISCONNECT = new Features(1293);
    public static final Features CONNECT = new Features(1292);
    public static final Features REMOVE = new Features(1294, "SK_DELETE");
    public static final Features APPLICATIONS = new Features(358, "SK_SETTINGS");

    public static final Features RECENTS = new Features(4510, "SK_RECENTS");
    /**
     * DIRECTORY_APP and CONTACTS share both the phrase id and the softkey identifier.
     */
    public static final Features DIRECTORY_APP = new Features(347, "SK_DIR");
    public static final Features PAIR = new Features(1471);
    public static final Features UNPAIR = new Features(5326);
    public static final Features ON = new Features(1303);
    public static final Features OFF = new Features(1304);
    public static final Features LIGHT = new Features(8355);
    public static final Features DARK = new Features(8356);
    public static final Features AddACC = new Features(1305);
    public static final Features OK = new Features(8261, "SK_OK");
    public static final Features CLOSE = new Features(3581);
    public static final Features OPEN = new Features(3580);
    public static final Features SWITCH_TO = new Features(3585);
    public static final Features CLOSE_APP = new Features(3586);
    public static final Features ACTIVE_CALLS = new Features(4512, "SK_CALLS");
    public static final Features SWAP = new Features(1472, "SK_SWAP");

    public static final Features RESUME = new Features(1473, "SK_RESUME");
    public static final Features TRANSFER = new Features(785, "SK_XFER");
    public static final Features CONFERENCE = new Features(1480, "SK_CONF");
    public static final Features MISSEDCALL = new Features(344);
    public static final Features CALLS = new Features(1356, "SK_CALLS");
    public static final Features CALLLIST =  new Features(4033, "SK_CALLLIST");
    public static final Features CONTACTS = new Features(347, "SK_DIR");
    public static final Features SET = new Features(1475, "SK_SET");
    public static final Features RESET = new Features(1476, "SK_RESET");
    public static final Features APPLY = new Features(1477, "SK_APPLY");
    public static final Features ALL = new Features(1478);
    public static final Features NETWORK = new Features(492);
    public static final Features SECURITY = new Features(1479);
    public static final Features SEARCH = new Features(4576);
    /**
     * BACKSPACE, NEW_DELETE and DEL_CHAR all use the same phrase id and softkey identifier.
     */
    public static final Features BACKSPACE = new Features(1466, "SK_BKSP");
    public static final Features BACK = new Features(1467, "SK_BACK");
    public static final Features NEW_DELETE = new Features(1466, "SK_BKSP");
    public static final Features TEST = new Features(5341);
    public static final Features REVERT = new Features(1481);
    public static final Features ASSIP = new Features(1482);
    public static final Features SIGN_IN = new Features(1483);
    public static final Features SIGN_OUT = new Features(4513);
    /**
     * Mode 2 is shared only with DIVERT and HFU_DIVERT among the constants here.
     */
    public static final Features ENDCALL = new Features(787, "SK_ECALL", 2);
    public static final Features VIDEO = new Features(3698);
    public static final Features AUDIO = new Features(1261);
    public static final Features PAUSE = new Features(3574);
    public static final Features APPLY_TO_ALL = new Features(3575);
    public static final Features SELECTALL = new Features(4445);
    public static final Features UNSELECTALL = new Features(4446);
    public static final Features VIEW = new Features(3606);
    public static final Features DUPLICATE = new Features(4447);
    public static final Features CONFIGURE = new Features(3609);
    public static final Features RUNNING_APPS = new Features(3588);
    public static final Features NEW_CALL = new Features (102, "SK_CALL");
    public static final Features CBARGE = new Features(181, "SK_BARGE");
    public static final Features SETUP = new Features(1486);
    public static final Features HELP = new Features(338);
    public static final Features ADD = new Features(4570);
    public static final Features ADD_MORE = new Features(4571);
    public static final Features OPTIONS = new Features(4572);
    public static final Features COMPOSE = new Features(4554);
    public static final Features SHOW = new Features(4718);
    public static final Features Forward = new Features(4573, "SK_CFWD");
    public static final Features RECEDE = new Features("Recede");
    public static final Features START = new Features("Start");
    public static final Features MARK = new Features(4574);
    public static final Features REPLY = new Features(4575);
    public static final Features SEND = new Features(4577);
    public static final Features INBOX = new Features(4578);
    public static final Features RERECORD = new Features(4579);
    public static final Features RECORD = new Features(1234);
    public static final Features FASTER = new Features(4716);
    public static final Features SLOWER = new Features(4717);
    public static final Features CHANGE = new Features(4553);
    public static final Features GO = new Features(4569);
    public static final Features EMPTY = new Features(4544);
    public static final Features KEEP_WORKING = new Features(4603);

    public static final Features HFU_DIVERT = new Features(180, "SK_DECLINE", 2);
    public static final Features SETTINGS = new Features(3894, "SK_SETTINGS");

    public static final Features SELF_VIEW = new Features(4032, "SK_PIP");
    public static final Features SHOW_VIDEO = new Features(4031);
    public static final Features PIP = new Features(8071, "SK_PIP");
    public static final Features MUTE = new Features(1178, "SK_AUDIOMUTE");
    public static final Features UNMUTE = new Features(1179, "SK_AUDIOUNMUTE");
    public static final Features CHANGE_CREDENTIALS = new Features(4253);

    public static final Features AM = new Features(999);
    public static final Features PM = new Features(998);

    public static final Features OTHER = new Features(5039);

    public static final Features FAVORITES = new Features (825, "SK_FAVORITES");
    public static final Features NOW = new Features (5208);
    public static final Features DELAY = new Features(5209, "SK_POSTPONE");
    public static final Features UPGRADE_NOW = new Features (8200, "SK_UPGRADE_NOW");
    public static final Features POSTPONE = new Features (5355, "SK_POSTPONE");
    public static final Features UPGRADE = new Features (5356, "SK_UPGRADE_NOW");

    /**
     * Passing an empty identifier and mode 0 yields the same field values as the id-only
     * constructor.
     */
    public static final Features FLAG_CALL = new Features (5483, "", 0);
    public static final Features UNFLAG_CALL = new Features (5484);

    public static final Features RESTART = new Features (4941, "SK_REBOOT");

    public static final Features NETWORK_CONNECTION = new Features (8008, "SK_OOB_NETWORK_CONNECTION");
    public static final Features ACTIVATE = new Features (8237, "SK_OOB_ACTIVATE");

    /**
     * Reuses the phrase of DISABLE, while BNR_ENABLE below has its own phrase and softkey
     * identifier.
     */
    public static final Features BNR_DISABLE = new Features(1124);
    public static final Features BNR_ENABLE = new Features (8245, "SK_BNR_ENABLE_WHITE");

    public static final Features CMS_UNMUTE = new Features (8272, "SK_CMS_UNMUTE");
    public static final Features CMS_MUTE = new Features (8271, "SK_CMS_MUTE");

    public static final Features CALENDAR = new Features (8300, "SK_CALENDAR");
    public static final Features JOIN = new Features (115, "SK_MEETING_JOIN");
    public static final Features SNOOZE = new Features (8323);
    public static final Features SNOOZE_ALL = new Features (8324);

    public static final Features SIGN_IN_AGAIN = new Features(8329, "SK_SIGN_IN_AGAIN");

    public static final Features LINE = new Features (8299, "SK_LINE");
    public static final Features OPTION = new Features (8318, "SK_OPTION");

    public static final Features ADMIT = new Features (8360, "SK_ADMIT");

    public static final Features EMERGENCY_CALL_NOW = new Features (8372, "SK_CALL_NOW");

    public static final Features GOT_IT = new Features (8465);

    /**
     * The text handed to StringEnum is whatever getPhraseText returns at the moment this constant
     * is created, which is during class initialization for every constant here.
     */
    private Features(int id) {
        super(cip.l10n.PhraseTags.getPhraseText(id));
    }

    private Features(int id, String skFeatureId) {
        super(cip.l10n.PhraseTags.getPhraseText(id));
        this.skFeatureId = skFeatureId;
    }

    private Features(String data) {
        super(data);
    }

    private Features(String data, String skFeatureId) {
        super(data);
        this.skFeatureId = skFeatureId;
    }

    /**
     * Instance field initializers run right after super() returns, so these assignments happen
     * after the field defaults are set, even though the fields are declared at the end of the
     * class.
     */
    private Features(int data, String skFeatureId, int softkey_mode) {
        super(cip.l10n.PhraseTags.getPhraseText(data));
        this.softkey_mode = softkey_mode;
        this.skFeatureId = skFeatureId;
    }

    /**
     * Returns an empty string for constants built without a softkey identifier, because the field
     * starts as "".
     */
    public String getSkFeatureId() {
        return skFeatureId;
    }

    /**
     * Creates an ApplicationFeature for the given feature, using its own softkey mode.
     *
     * @param feature   the feature to wrap
     * @param eventType the event type of the created feature
     * @return the created ApplicationFeature
     */
    public static ApplicationFeature createApplicationFeature(Features feature, int eventType) {
        // Label text comes from the constant's toString() and the mode from its own softkey_mode;
        // the fixed arguments true, 0 and -1 are the same in all three overloads.
        ApplicationFeature retFeature = new ApplicationFeature(
                feature.toString(), true, 0, feature, eventType, feature.softkey_mode, -1);
        // The softkey identifier is not a constructor argument, so each overload copies it in with
        // a separate call after construction.
        retFeature.setSkFeatureId(feature.getSkFeatureId());
        return retFeature;
    }

    /**
     * Behaves like the two-argument form with event type 0.
     */
    public static ApplicationFeature createApplicationFeature(Features feature) {
        ApplicationFeature retFeature = new ApplicationFeature(
                feature.toString(), true, 0, feature, 0, feature.softkey_mode, -1);
        retFeature.setSkFeatureId(feature.getSkFeatureId());
        return retFeature;
    }

    /**
     * Uses the caller's softkey mode instead of the constant's own; the constant itself is not
     * modified.
     */
    public static ApplicationFeature createApplicationFeature(Features feature, int eventType, int softkeyMode) {
        ApplicationFeature retFeature = new ApplicationFeature(
                feature.toString(), true, 0, feature, eventType, softkeyMode, -1);
        retFeature.setSkFeatureId(feature.getSkFeatureId());
        return retFeature;
    }

    public static ApplicationFeature createBackspaceFeature() {
        // Event type 1016 is passed to the two-argument overload, so BKSP keeps its own mode of 0,
        // and rtl is then set to true.
        ApplicationFeature feature = createApplicationFeature(BKSP, 1016);
        feature.setRtl(true);
        return feature;
    }

    public static ApplicationFeature createAddFavoriteFeature() {
        ApplicationFeature feature = createApplicationFeature(ADD_FAVORITE);
        feature.setRtl(true);
        return feature;
    }

    public static ApplicationFeature createRemoveFavoriteFeature() {
        ApplicationFeature feature = createApplicationFeature(REMOVE_FAVORITE);
        // Besides setting rtl, changes the type to 3; the other helpers leave the type as the
        // constructor set it.
        feature.setType(3);
        feature.setRtl(true);
        return feature;
    }

    /**
     * Sets rtl to false explicitly rather than leaving it at whatever ApplicationFeature starts
     * with.
     */
    public static ApplicationFeature createBackFeature() {
        ApplicationFeature feature = createApplicationFeature(BACK);
        feature.setRtl(false);
        return feature;
    }

    /**
     * These defaults are applied in every constructor before its body runs, so constructors that
     * assign either field overwrite them and the rest keep "" and 0.
     */
    private String skFeatureId = "";
    private int softkey_mode = 0;
}
