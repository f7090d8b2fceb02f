package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.SkFeatureIDs;

/**
 * A call control feature (softkey) such as hold or transfer. The softkey event id of a feature
 * is kept as its data (an Integer), set when the softkey definitions are loaded; the constants
 * below are shared, so setting their data or label changes them for every user. A constant
 * carries its softkey feature id from SkFeatureIDs (none where that has no id for it).
 */
public class CallControlFeature extends ApplicationFeature
{
    public static final CallControlFeature REDIAL = new CallControlFeature("REDIAL", SkFeatureIDs.SK_REDIAL);
    public static final CallControlFeature NEW_CALL = new CallControlFeature("NEW_CALL", SkFeatureIDs.SK_NEWCALL);
    public static final CallControlFeature HOLD = new CallControlFeature("HOLD", SkFeatureIDs.SK_HOLD);
    public static final CallControlFeature TRANSFER = new CallControlFeature("TRANSFER", SkFeatureIDs.SK_TRANSFER);
    public static final CallControlFeature CALL_FWD_ALL = new CallControlFeature("CALL_FWD_ALL", SkFeatureIDs.SK_CALLFORWARD);
    /**
     * These have no SkFeatureIDs value, so the one-argument constructor leaves their softkey
     * feature id unset.
     */
    public static final CallControlFeature CALL_FWD_BUSY = new CallControlFeature("CALL_FWD_BUSY");
    public static final CallControlFeature CALL_FWD_NO_ANS = new CallControlFeature("CALL_FWD_NO_ANS");
    public static final CallControlFeature BACKSPACE = new CallControlFeature("BACKSPACE", SkFeatureIDs.SK_BACKSPACE);
    public static final CallControlFeature END = new CallControlFeature("END", SkFeatureIDs.SK_ENDCALL);
    public static final CallControlFeature RESUME = new CallControlFeature("RESUME", SkFeatureIDs.SK_RESUME);
    public static final CallControlFeature ANSWER = new CallControlFeature("ANSWER", SkFeatureIDs.SK_ANSWER);
    public static final CallControlFeature INFO = new CallControlFeature("INFO");
    public static final CallControlFeature CONFERENCE = new CallControlFeature("CONFERENCE", SkFeatureIDs.SK_CONFERENCE);
    public static final CallControlFeature PARK = new CallControlFeature("PARK", SkFeatureIDs.SK_PARK);
    public static final CallControlFeature JOIN = new CallControlFeature("JOIN");
    public static final CallControlFeature MEET_ME_CONF = new CallControlFeature("MEET_ME_CONF", SkFeatureIDs.SK_MEETME);
    public static final CallControlFeature PICKUP = new CallControlFeature("PICKUP", SkFeatureIDs.SK_PICKUP);
    public static final CallControlFeature GROUP_PICKUP = new CallControlFeature("GROUP_PICKUP", SkFeatureIDs.SK_GPICKUP);
    public static final CallControlFeature CALLBACK = new CallControlFeature("CALLBACK", SkFeatureIDs.SK_CALLBACK);
    public static final CallControlFeature BARGE = new CallControlFeature("BARGE", SkFeatureIDs.SK_BARGE);
    public static final CallControlFeature ADHOCPARTICIPANTS = new CallControlFeature("ADHOCPARTICIPANTS", SkFeatureIDs.SK_PARTICIPANTS_ADHOC);
    public static final CallControlFeature DIVERT = new CallControlFeature("DIVERT", SkFeatureIDs.SK_DIVERT);
    public static final CallControlFeature CBARGE = new CallControlFeature("CBARGE", SkFeatureIDs.SK_CBARGE);
    public static final CallControlFeature OTHER_PICKUP = new CallControlFeature("OTHER_PICKUP", SkFeatureIDs.SK_OPICKUP);
    public static final CallControlFeature DIRTRFR = new CallControlFeature("DIRTRFR");
    public static final CallControlFeature SELECT = new CallControlFeature("SELECT");
    public static final CallControlFeature DND = new CallControlFeature("DND", SkFeatureIDs.SK_DND);
    public static final CallControlFeature ABBRDIAL = new CallControlFeature("ABBRDIAL");
    public static final CallControlFeature RECORD = new CallControlFeature("RECORD", SkFeatureIDs.SK_STARTRECORD);
    public static final CallControlFeature FLAG_CALL = new CallControlFeature("FLAG_CALL");
    public static final CallControlFeature CALL_DETAIL = new CallControlFeature("CALL_DETAIL");
    public static final CallControlFeature TALK = new CallControlFeature("TALK", SkFeatureIDs.SK_TALK);
    public static final CallControlFeature ONHOOK = new CallControlFeature("ONHOOK");
    public static final CallControlFeature OFFHOOK = new CallControlFeature("OFFHOOK");
    public static final CallControlFeature COMPLETE_TRSF = new CallControlFeature("COMPLETE_TRSF");
    public static final CallControlFeature COMPLETE_CONF = new CallControlFeature("COMPLETE_CONF");
    public static final CallControlFeature CANCEL_XFRCONF = new CallControlFeature("CANCEL_XFRCONF");
    public static final CallControlFeature PRECEDENCE_LEVEL = new CallControlFeature("PRECEDENCE_LEVEL");
    public static final CallControlFeature PRECEDENCE_PRIORITY_FEAT = new CallControlFeature("PRECEDENCE_PRIORITY_FEAT");
    public static final CallControlFeature PRECEDENCE_OVERRIDE_FEAT = new CallControlFeature("PRECEDENCE_OVERRIDE_FEAT");
    public static final CallControlFeature PRECEDENCE_FLASH_FEAT = new CallControlFeature("PRECEDENCE_FLASH_FEAT");
    public static final CallControlFeature PRECEDENCE_FLASH_OVERRIDE_FEAT = new CallControlFeature("PRECEDENCE_FLASH_OVERRIDE_FEAT");
    public static final CallControlFeature PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT = new CallControlFeature("PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT");
    public static final CallControlFeature HFU_IGNORE = new CallControlFeature("HFU_IGNORE");
    public static final CallControlFeature HFU_DECLINE = new CallControlFeature("HFU_DECLINE");
    public static final CallControlFeature HFU_VOICE = new CallControlFeature("HFU_VOICE");
    public static final CallControlFeature HFU_MOVEAUDIO = new CallControlFeature("HFU_MOVEAUDIO");
    public static final CallControlFeature HFU_ENDANSWER = new CallControlFeature("HFU_ENDANSWER");

    // sub vendor id of the softkey event (upper 16 bits of the event id)
    private int systemAppId = 0;

    /**
     * Used only by copy(); the base class copy fills in the data.
     */
    private CallControlFeature()
    {
        super();
    }

    private CallControlFeature(String label)
    {
        // Data starts as null. Until an event id is set, the feature equals only itself and hashes
        // by identity.
        super(label, true, 0, null);
    }

    private CallControlFeature(String label, String skFeatureId)
    {
        this(label);
        setSkFeatureId(skFeatureId);
    }

    /**
     * Creates a feature for a softkey event that has no constant here; its event id is set as
     * data by the caller.
     */
    public static CallControlFeature createDynamicFeature()
    {
        // A dynamic feature has an empty label. It matches a constant once both carry the same
        // event id as data.
        return new CallControlFeature("");
    }

    /**
     * Creates a dynamic feature with the given softkey feature id, e.g. "SK_CONF".
     */
    public static CallControlFeature createDynamicFeature(String skFeatureId)
    {
        CallControlFeature feature = new CallControlFeature("");
        feature.setSkFeatureId(skFeatureId);
        return feature;
    }

    /**
     * Returns the softkey event id kept as data, 0 when none is set.
     */
    public int getFeatureId()
    {
        // Data that is missing or not an Integer reads as 0.
        return (getData() instanceof Integer) ? ((Integer)getData()).intValue() : 0;
    }

    public void setSystemAppId(int systemAppId)
    {
        // systemAppId takes no part in equals or hashCode. Two features with the same event id are
        // equal even when their systemAppIds differ.
        this.systemAppId = systemAppId;
    }

    /**
     * Two call control features are equal when they are the same object or carry the same
     * event id; so a copy, or a dynamic feature for the same event, equals the original.
     */
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        // A feature with null data is equal only to itself. Two features carrying Integer 5 as
        // data are equal, whether constant, copy or dynamic.
        return (o instanceof CallControlFeature) && (getData() != null)
            && getData().equals(((CallControlFeature)o).getData());
    }

    public int hashCode()
    {
        // Equal data gives equal hashes, which keeps hashCode consistent with equals. Setting the
        // data of a feature already in a hashed collection changes its hash there.
        return (getData() != null) ? getData().hashCode() : System.identityHashCode(this);
    }

    public Feature copy()
    {
        // The empty private constructor leaves every field to be filled by the copy below.
        return copy(new CallControlFeature());
    }

    protected Feature copy(Feature feature)
    {
        ((CallControlFeature)feature).systemAppId = systemAppId;
        // systemAppId is copied here; the base class copies the rest, including the data. The copy
        // therefore equals the original.
        return super.copy(feature);
    }
}
