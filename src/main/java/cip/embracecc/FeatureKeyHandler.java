/*
 * Loads soft key definitions and named key sets from an XML configuration and hands per-call
 * feature arrays to the call control listener. The configuration is either a bundled default file
 * copied to the cache or a file fetched over TFTP. processFile fills a positional definitions
 * array and a table of sets. createDefault and the TFTP callback built in setMessageQueue then
 * derive extra sets (MLPP, no-backspace, call preservation) and set activeSet, which the select
 * and query methods read to choose the default or downloaded tables. setMessageQueue must run
 * before downloadSoftkeyFile, and addCcListener before any select call or download completion,
 * because those paths call the stored listener and handler directly.
 */
package cip.embracecc;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallHandle;
import cip.callagent.CallPrecedence;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallControl;
import cip.cfg.DeviceOtherCapabilities;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.setg.StatusProperty;
import cip.sipcc.CcMgmtIF;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.JarFileUtil;
import cip.xml.NewXmlSoftKeyCfgObject;
import cip.xml.NewXmlSoftKeyDef;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;
import cip.xml.XmlSoftKey;
import cip.xml.XmlSoftKeySet;
import cip.xml.XmlSoftKeySetsElement;
import cip.xml.XmlTypeSoftKeyElement;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Holds two independent pairs of tables, default and downloaded, each made of a
 * set-name-to-Feature[] Hashtable plus a positional definitions array; activeSet decides which
 * pair the public lookups read, while appendKey and updateFeature pick a pair by their skDefsType
 * argument.
 */
public class FeatureKeyHandler
{
    // default configuration (size so that feature index can be used as
    // an index into the array).
    private static final int MAX_DEFS = 256;
    /**
     * Bounds the scan in numKeyDefsInSet, which reads exactly this many entries of the array it is
     * given, so that array must hold at least this many slots.
     */
    private static final int MAX_SK_PER_SET = 16;



    // int values to describe the type of set
    // SK_XXX indicate active set, value also used as set type
    // RO = readonly. this value is never changed after set.
    // when an info provided key mask indicates the key type, it is
    //   an inverse
    private static final int SK_SET_NONE = 0;      // RO
    /**
     * activeSet and prevSet hold one of SK_SET_NONE, SK_SET_DEFAULT or SK_SET_DNLD; NONE makes
     * selectFeatureKeySet and selectFeatureKeySetConnected return without effect, and makes the
     * lookups return false or -1.
     */
    private static final int SK_SET_DEFAULT = 1;   // RO
    private static final int SK_SET_DNLD = 2;      // RO
    // int constants for info provided below describes whether
    // the the key def is a direct mapping, or an inverse mapping
    public static final int SK_UNMASK = 1;         // RO
    /**
     * SK_UNMASK doubles as the bit tested against the low bit of infoProvided in the select
     * methods, and buildFeatureKeysetState takes either constant as stateTag to choose whether
     * matching or non-matching keys get their bit set.
     */
    public static final int SK_MASK = 2;           // RO


    /**
     * The same name serves for the bundled resource under /resources/xml/ and for the cache file
     * that createDefault parses after copying it.
     */
    private static final String DEFAULT_KEYSET = "default_keyset_hfu.xml";
    // the array index defines the type. this index is also stored in
    // the feature data
    static final int SET_TYPE_DEFAULT = 0;
    /**
     * appendKey and updateFeature take these values as skDefsType to pick the default or
     * downloaded table pair; any other value makes them return without change.
     */
    private static final int SET_TYPE_DNLD = 1;

    /**
     * Keys of the set tables. getSetName maps the XML set ids onto most of these; DIALINGNOBKSP
     * and the two OFFHOOK MLPP key sets are derived in code, CALLPRESERVATION can come from the
     * file and is then replaced in the download path, and HOLDREVERTED and FACCMC are built on the
     * fly in selectFeatureKeySet.
     */
    public static final String HOME_SET = "HOME";
    public static final String OFFHOOK_SET = "OFFHOOK";
    public static final String OFFHOOK_MLPP_SET = "OFFHOOKMLPP";
    public static final String OFFHOOK_CONSULT_SET = "OFFHOOKCONSULT";
    public static final String OFFHOOK_CONSULT_MLPP_SET = "OFFHOOKCONSULTMLPP";
    public static final String RINGOUT_SET = "RINGOUT";
    public static final String RINGIN_SET = "RINGIN";
    public static final String DIALING_SET = "DIALING";
    public static final String DIALING_NO_BKSP_SET = "DIALINGNOBKSP";
    public static final String CONNECTED_SET = "CONNECTED";
    public static final String CONNECTED_XFER_SET = "CONNECTEDXFER";
    public static final String CONNECTED_CONF_SET = "CONNECTEDCONF";
    public static final String HOLD_SET = "HOLD";
    public static final String CONFD_SET = "CONFD";
    public static final String RIU_SET = "RIU";
    public static final String CALL_PRESERVATION_SET = "CALLPRESERVATION";
    public static final String CONNECTEDNOFEAT_SET = "CONNECTEDNOFEAT";

    // MLPP menu lists
    public static final String OFFHOOK_MLPP_UNCLASSIFIED_SET =
        "OFFHOOKMLPPUNCLASSIFIED";
    /**
     * These two names key menuListSets, filled by addMlppLists and read through getFeatureListSet,
     * not the soft key set tables.
     */
    public static final String OFFHOOK_MLPP_CLASSIFIED_SET =
        "OFFHOOKMLPPCLASSIFIED";

    public static final String HOLDREVERTED_SET = "HOLDREVERTED";
    public static final String FAC_CMC_SET = "FACCMC";

    /**
     * Maps a set name to a Feature[] whose index is the soft key position; null entries are empty
     * positions that still occupy a slot on screen order.
     */
    private Hashtable defaultSets = new Hashtable();
    /**
     * Definitions indexed by their 1-based order in the parsed file; cnfFlavorIsLocalConf,
     * appendKey and addCallPreservationSet scan it by the event id stored as each Feature's data.
     */
    private Feature[] defaultDefs = new Feature[MAX_DEFS];

    /**
     * Same shape as the default pair but filled from the downloaded file; cleanupDnldSet clears
     * only this table, and neither cleanup method clears the definitions arrays.
     */
    private Hashtable dnldSets = new Hashtable();
    private Feature[] dnldDefs = new Feature[MAX_DEFS];

    // SelectLists
    private Hashtable menuListSets = new Hashtable();



    /**
     * Starts as NONE; createDefault sets DEFAULT when the bundled file parses, the download paths
     * set DEFAULT or DNLD, and activateDefaultSet and restorePrevSet switch it at run time.
     */
    private int activeSet = SK_SET_NONE;
    // used when deactiving and reactivating a set
    private int prevSet = SK_SET_NONE;

    /**
     * Receives every feature array or list built by the select methods; it is null until
     * addCcListener runs.
     */
    private ICallControl ccListener = null;
    /**
     * skDnldDone is called on it when a download attempt ends, including when no soft key file is
     * configured.
     */
    private CcMgmtIF mgmtHandler = null;
    /**
     * Created by setMessageQueue; downloadSoftkeyFile passes it with each TFTP request so the
     * result is handled by the anonymous listener built there.
     */
    private ITftpListener.Proxy tftpListener  = null;
    /**
     * Scratch destination for the downloaded file, created on the first request and reused for
     * every later one.
     */
    private String localFileName = null;

    // Maps an index of the soft key capabilities bit map to the soft key
    // event ids used to render the corresponding soft key. Indexes past
    // the end of the table give null.
    public static final int MAX_CAP_KEY_LIST_SIZE = 33;
    /**
     * Row n lists the soft key event ids for capability bit n; rows 10, 17 and 18 list two ids and
     * row 11 lists three, so callers must handle arrays of any length.
     */
    private static int[][] capabilityToSoftKeys = new int[28][];

    static {
        capabilityToSoftKeys[0] = new int[]
        { 2 };

        capabilityToSoftKeys[1] = new int[]
        { 11 };

        capabilityToSoftKeys[2] = new int[]
        { 31 };

        capabilityToSoftKeys[3] = new int[]
        { 9 };

        capabilityToSoftKeys[4] = new int[]
        { 3 };

        capabilityToSoftKeys[5] = new int[]
        { 10 };

        capabilityToSoftKeys[6] = new int[]
        { 5 };

        capabilityToSoftKeys[7] = new int[]
        { 100 };

        capabilityToSoftKeys[8] = new int[]
        { 8 };

        capabilityToSoftKeys[9] = new int[]
        { 0 };

        capabilityToSoftKeys[10] = new int[]
        { 4, 28 };

        capabilityToSoftKeys[11] = new int[]
        { 101, 104, 13 };

        capabilityToSoftKeys[12] = new int[]
        { 0 };

        capabilityToSoftKeys[13] = new int[]
        { 37 };

        capabilityToSoftKeys[14] = new int[]
        { 17 };

        capabilityToSoftKeys[15] = new int[]
        { 34 };

        capabilityToSoftKeys[16] = new int[]
        { 18 };

        capabilityToSoftKeys[17] = new int[]
        { 14, 47 };

        capabilityToSoftKeys[18] = new int[]
        { 21, 32 };

        capabilityToSoftKeys[19] = new int[]
        { 1 };

        capabilityToSoftKeys[20] = new int[]
        { 71 };

        capabilityToSoftKeys[21] = new int[]
        { 20 };

        capabilityToSoftKeys[22] = new int[]
        { 22 };

        capabilityToSoftKeys[23] = new int[]
        { 27 };

        capabilityToSoftKeys[24] = new int[]
        { 15 };

        capabilityToSoftKeys[25] = new int[]
        { 74 };

        capabilityToSoftKeys[26] = new int[]
        { 30 };

        capabilityToSoftKeys[27] = new int[]
        { 16 };
    }


    /**
     * Accessor method to retrieve a list of possible SoftKeyEvents
     * to be used to render the UI for the given 'capabilityNumber'.
     * @param capabilityNumber The index into the array for which you want SoftKeyEvents
     * @return The array of SoftKeyEvents, or null if the index is out of range.
     */
    public static int[] mapCapabilityToSoftkeys(int capabilityNumber)
    {
        // Index 28 or above gives null because the table has 28 rows; for example 10 gives {4,
        // 28}, 27 gives {16} and 28 gives null.
        if(capabilityNumber >= capabilityToSoftKeys.length)
            return null;
        return capabilityToSoftKeys[capabilityNumber];
    }



    /**
     * The listener receives the feature arrays built by the select methods and the handler is told
     * when a download attempt ends, so both must be set before either path runs.
     */
    public void addCcListener(ICallControl listener, CcMgmtIF handler)
    {
        ccListener = listener;
        mgmtHandler = handler;
    }

    /**
     * Empties both set tables but leaves activeSet, prevSet and the definitions arrays as they
     * are, so later lookups on the active set find no set and return early.
     */
    public void cleanup()
    {
        defaultSets.clear();
        dnldSets.clear();
    }

    /**
     * Leaves the default tables and activeSet alone; if DNLD is still active, set lookups then
     * return nothing until a new download is processed.
     */
    public void cleanupDnldSet()
    {
        dnldSets.clear();
    }


    /**
     * With save false, prevSet keeps whatever it held, so an earlier saved set can still be
     * restored. Example: with DNLD active, activateDefaultSet(true) stores DNLD in prevSet and a
     * later restorePrevSet switches back to DNLD.
     */
    public void activateDefaultSet(boolean save)
    {
        if(save) // save the currently active set as a backup
            prevSet = activeSet;
        activeSet = SK_SET_DEFAULT;
    }

    /**
     * Returns 0 after switching back and clearing prevSet, so a second call returns -1 until
     * another save; -1 also means nothing was saved and activeSet is unchanged.
     */
    public int restorePrevSet()
    {
        if(prevSet != SK_SET_NONE)
        {
            activeSet = prevSet;
            prevSet = SK_SET_NONE;
            //soft keys should be defined by deault or downloaded ,
            //it should never be NONE case
            if (activeSet == SK_SET_NONE)
              activeSet = SK_SET_DEFAULT;
            return 0;
        }
        return -1;
    }



    /**
     * Bit i of infoProvided enables slot i: the mask shifts right once per slot, so 0b101 for a
     * three-slot set keeps slots 0 and 2 and sends null for slot 1. The listener gets an array as
     * long as the set, with nulls for empty or disabled positions, and the stored set is never
     * modified.
     */
    public void selectFeatureKeySet(CallHandle callHandle, String setName, int infoProvided)
    {
        if(activeSet == SK_SET_NONE)
            return;
        Feature[] featureSet = null;

        // These two names bypass the tables: HOLDREVERTED gives a single answer key and FACCMC
        // gives backspace, cancel and submit, whichever of default or downloaded is active.
        if(setName.equals(FeatureKeyHandler.HOLDREVERTED_SET))
        {
            featureSet = new Feature[] { CallControlFeature.ANSWER };
        }
        else if(setName.equals(FAC_CMC_SET))
        {
            featureSet = new ApplicationFeature[] {
                Features.createBackspaceFeature(),
                Features.createApplicationFeature(Features.CANCEL),
                Features.createApplicationFeature(Features.SUBMIT)
            };
        }
        // else, it's just a regular old set of soft keys from the XML file
        else if(activeSet == SK_SET_DNLD)
            featureSet = (Feature[]) dnldSets.get(setName);
        else
            featureSet = (Feature[]) defaultSets.get(setName);

        // An unknown name in the active table is logged at INFO and nothing is sent to the
        // listener for this call.
        if(featureSet == null)
        {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.tr.info(this.getClass().getName(), " ", "selectFeatureKeySet(): set empty for setname="
                        + setName + " activeSet=" + activeSet);
            }
            return;
        }

        ApplicationFeature[] newFeatureSet = new ApplicationFeature[featureSet.length];
        // The arithmetic shift keeps the sign bit, so a negative mask such as -1 stays -1 and
        // enables every slot, while a positive mask leaves slots past its highest set bit
        // disabled.
        for(int i = 0; i < featureSet.length; i++, infoProvided = infoProvided >> 1)
        {


            Feature f = featureSet[i];
            if(f != null)
            {
                // must make copy since we modify state
                newFeatureSet[i] = (ApplicationFeature) f.copy();


                // use the end call label for the end key in these sets
                if(((newFeatureSet[i].equals(Features.createApplicationFeature(Features.ENDCALL)))||
                            (newFeatureSet[i].equals(CallControlFeature.END)))
                        &&
                        (setName.equals(OFFHOOK_SET) || setName.equals(DIALING_SET)||
                         setName.equals(OFFHOOK_CONSULT_SET) || setName.equals(RINGOUT_SET) ||
                         setName.endsWith(CONNECTED_XFER_SET) || setName.endsWith(CONNECTED_CONF_SET)))
                {
                    // The end key in the off-hook, dialing, consult, ring-out, transfer and
                    // conference sets gets this phrase as its label; endsWith also matches any
                    // name ending in CONNECTEDXFER or CONNECTEDCONF. Only the copy is relabelled,
                    // so the stored definition keeps its own label.
                    String EndCallText = PhraseTags.getPhraseText(586);
                    newFeatureSet[i].setLabel(EndCallText);
                }

                // Enabled state is set before a disabled copy is dropped, so every copy that
                // reaches the listener carries enabled true.
                newFeatureSet[i].setEnabled((infoProvided & SK_UNMASK) == SK_UNMASK);

                // if the key is disabled, set the feature to null
                if((infoProvided & SK_UNMASK) != SK_UNMASK)
                    newFeatureSet[i] = null;
            }
            else
            {
                newFeatureSet[i] = null;
            }
        }
        ccListener.selectFeatureSet(callHandle, newFeatureSet);
    }


    /**
     * Ignores setName and the tables: the array is three slots, end and move-audio enabled by bits
     * 0 and 1 of infoProvided and slot 2 left null. Example: infoProvided 2 sends {null, move
     * audio, null}.
     */
    public void selectFeatureKeySetConnected(CallHandle callHandle, String setName, int infoProvided)
    {
        if(activeSet == SK_SET_NONE)
            return;
        ApplicationFeature[] connFeats = {
            CallControlFeature.END,
            CallControlFeature.HFU_MOVEAUDIO,
            null
        };
        ApplicationFeature[] newFeatureSet = new ApplicationFeature[connFeats.length];
        for(int i = 0; i < connFeats.length; i++, infoProvided = infoProvided >> 1)
        {
            Feature f = connFeats[i];
            if(f != null)
            {
                // must make copy since we modify state
                newFeatureSet[i] = (ApplicationFeature) f.copy();
                newFeatureSet[i].setEnabled((infoProvided & SK_UNMASK) == SK_UNMASK);
                // if the key is disabled, set the feature to null
                if((infoProvided & SK_UNMASK) != SK_UNMASK)
                    newFeatureSet[i] = null;
            }
            else
            {
                newFeatureSet[i] = null;
            }
        }
        ccListener.selectFeatureSet(callHandle, newFeatureSet);
    }

    /**
     * Reads the MLPP menu lists built by addMlppLists; other names, or a call before createDefault
     * has run, give null. The stored array itself is returned, not a copy.
     */
    public Feature[] getFeatureListSet(String setName)
    {
       return (Feature[]) menuListSets.get(setName);
    }

    /**
     * Unlike the soft key path, disabled entries stay in the array with enabled false, and
     * activeSet is not checked. The list's own feature array is replaced with the copies before
     * the list goes to the listener, so its previous array is no longer referenced by it.
     */
    public void selectFeatureListSet(CallHandle callHandle, CallControlFeatureList featureList,
            int infoProvided)
    {
        if(featureList == null)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                        "selectFeatureListSet(): featureList is null.");
            }
            return;
        }
        Feature[] featureSet = featureList.getFeatureSet();
        if(featureSet == null)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                        "selectFeatureListSet(): set empty for setname="
                        + featureList.getFeatureSetName());
            }
            return;
        }

        ApplicationFeature[] newFeatureSet = new ApplicationFeature[featureSet.length];
        for(int i = 0; i < featureSet.length; i++, infoProvided = infoProvided >> 1)
        {
            Feature f = featureSet[i];
            if(f != null)
            {
                // must make copy since we modify state
                newFeatureSet[i] = (CallControlFeature) f.copy();

                newFeatureSet[i].setEnabled((infoProvided & SK_UNMASK) == SK_UNMASK);
            }
            else
            {
                newFeatureSet[i] = null;
            }
        }
        // store the new feature set so the enabled/disabled states are shown
        featureList.setFeatureSet(newFeatureSet);
        ccListener.selectFeatureList(callHandle, featureList);
    }

    /**
     * <p>Returns true if the soft key definitions of the active set contain
     * a local conference key (event 101 or 104).</p>
     * @return True if a local conference key is defined.
     */
    public boolean cnfFlavorIsLocalConf()
    {

        // Scans the definitions of the active file rather than any one set, so a key that is
        // defined but placed in no set still counts.
        Feature[] currSKs = null;
        if(activeSet == SK_SET_NONE)
            return false;
        if(activeSet == SK_SET_DNLD)
            currSKs = dnldDefs;
        else // activeSet == SK_SET_DEFAULT
            currSKs = defaultDefs;
        for(int i = 0; i < currSKs.length; i++)
        {
            if(currSKs[i] != null)
            {
                // Each stored definition carries its event id as an Integer in its data, set by
                // processFile or by addMlppSets for the precedence key.
                Integer keyId = (Integer) currSKs[i].getData();
                if(keyId.intValue() == 101 ||
                        keyId.intValue() == 104)
                    return true;
            }
        }
        return false;
    }




    /**
     * Builds the mask that selectFeatureKeySet reads: bit i is set for slot i when its event id is
     * among the first skKeysSize entries of skKeys with stateTag SK_UNMASK, or is not among them
     * with SK_MASK. Example: set {end 9, null, hold 3} with skKeys {3} gives 4 for UNMASK and 1
     * for MASK; null slots never set a bit and any other stateTag yields 0. No active set or
     * unknown name gives -1.
     */
    public int buildFeatureKeysetState(int stateTag, String setName, int[] skKeys, int skKeysSize)
    {
        Feature[] featureSet = null;
        int infoProvided = 0;
        boolean matched = false;
        if(activeSet == SK_SET_NONE)
            return -1;
        if(activeSet == SK_SET_DNLD)
            featureSet = (Feature[]) dnldSets.get(setName);
        else
            featureSet = (Feature[]) defaultSets.get(setName);

        if(featureSet == null)
            return -1;

        for(int i = 0; i < featureSet.length; i++)
        {
            Feature f = featureSet[i];
            if(f != null)
            {
                Integer keyType = (Integer) f.getData();
                for(int j = 0; j < skKeysSize; j++)
                {
                    if(keyType.intValue() == skKeys[j])
                    {
                        matched = true;
                        break;
                    }
                }
                if(matched)
                {
                    if(stateTag == SK_UNMASK)
                        infoProvided |= 1 << i;
                    // matched is reset after each hit so one match does not carry into the next
                    // slot.
                    matched = false;
                }
                else // not a match
                {
                    if(stateTag == SK_MASK)
                        infoProvided |= 1 << i;
                }
            }
        }
        return infoProvided;
    }



    /**
     * Counts non-null entries among the first MAX_SK_PER_SET positions; a null array counts as 0.
     */
    private int numKeyDefsInSet(String[] setDefs)
    {
        int setSize = 0;
        if(setDefs == null)
            return setSize;
        for(int i = 0; i < MAX_SK_PER_SET; i++)
        {
            if(setDefs[i] != null)
                setSize++;
        }
        return setSize;
    }



    /**
     * Writes and commits the version stamp property; when the property is not registered nothing
     * is stored. Callers pass the literal string null to clear it.
     */
    public void setCurrSkVer(String skVer)
    {
        StringProperty currsk = (StringProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.sipprofile.softkeys.verstamp");
        if(currsk != null)
        {
            currsk.setValue(skVer);
            currsk.commit();
        }
    }



    /**
     * Parses fileName and fills featureDefs and sets in place, returning 0 or -1. Definitions are
     * also indexed by keyid in the local skDefs table so each set entry can be resolved by id;
     * that table is cleared on every exit. featureDefs may already hold entries when -1 is
     * returned because the file has no sets.
     */
    private int processFile(String fileName, Hashtable sets, Feature[] featureDefs)
    {
        XmlDocument document = null;
        Hashtable skDefs = new Hashtable();

        boolean atleast1keydef = false;
        int retCode = 0;
        // parse the file
        document = parseFile(fileName);
        if(document == null)
            return -1;

        // The parser's document factory builds a NewXmlSoftKeyCfgObject for the softKeyCfg root;
        // any other parsed class is rejected with -1.
        if(document.getClass() == NewXmlSoftKeyCfgObject.class)
        {
            NewXmlSoftKeyCfgObject root = (NewXmlSoftKeyCfgObject) document;
            XmlTypeSoftKeyElement skcfg = root.getTypeSoftKey();
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.debug(this.getClass().getName(), " ", "processFile():numdefs=" + skcfg.getSoftKeyDefCount()
                        + " numsets=" + root.getSoftKeySetsCount() + " skverstamp=" + root.getVersionStamp());
            }
            // The version stamp is persisted as soon as the file parses, before any definition or
            // set is checked.
            setCurrSkVer(root.getVersionStamp());
            int i = 0;
            Iterator it = skcfg.getSoftKeyDefIter();
            while(it.hasNext())
            {
                // i is incremented before use, so the first definition lands at index 1 and the
                // 256th and later ones are skipped with a warning.
                i++;
                NewXmlSoftKeyDef keydef = (NewXmlSoftKeyDef) it.next();
                if(i >= featureDefs.length)
                {
                    TraceDefaults.tr.warn(this.getClass().getName(), " ",
                            "processFile(): ignoring sk def beyond max defs, pos=" + i);
                    continue;
                }
                int eventId = keydef.getEventId();
                int tag =  keydef.getTag();
                // Example: tag 0x0003 has typ 0 and val 3, giving phrase index 103; when typ is
                // 0x1E00 the index is val, which still holds the high byte, so tag 0x1E05 gives
                // index 0x1E05.
                int typ = tag & 0xFF00;
                int val = tag & 0x00FFFF;
                String label;
                int index = (typ == 0x1E00) ? val : (val + 101 - 1);
                label = PhraseTags.getPhraseText(index);
                int helpId = keydef.getHelpId();
                String keyid = keydef.getKeyId();
                // Event 100 takes phrase 581 as its label whatever its tag says.
                if (eventId == 100)
                {
                    label = PhraseTags.getPhraseText(581);
                }
                if(TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.tr.debug(this.getClass().getName(), " ", "eventID=" + eventId + " label="
                        + label
                        + " helpID=" + helpId + " keyID=" + keyid
                        + " tag=" + keydef.getTag() + " pos=" + i
                        + "tagIdx" + index);
                }

                // Events getFeature does not know, event 0, and events the device capabilities
                // suppress are skipped, leaving their featureDefs slot empty and their keyid
                // unmapped, so sets naming them drop that key.
                CallControlFeature feature = getFeature(eventId);

                // display base features
                if((feature == null) || (DeviceOtherCapabilities.suppressFeature(eventId)))
                {
                    TraceDefaults.tr.warn(this.getClass().getName(), " ",
                            "processFile(): ignoring unknown sk def, evID="
                            + eventId + "keyID=" + keyid);
                    continue;
                }
                else
                {
                    atleast1keydef = true;
                }

                // For events mapped to a named CallControlFeature, these setters act on that
                // shared object, so the data, label, help and app ids set here are what the select
                // methods later copy.
                feature.setData(new Integer(eventId));
                feature.setLabel(label);
                feature.setHelpIndex(helpId);
                // app id taken from the upper 16 bits of the event id
                int appid = (eventId & 0xFFFF0000) >> 16;
                feature.setSystemAppId(appid);
                feature.setHelpAppId(appid);

                // dnld a forward key with some vendconfig num assoc'd...
                if(feature.equals(CallControlFeature.CALL_FWD_ALL))
                {
                    ForwardProperty fwdProp = ForwardProperty.getInstance(1);
                    String fwdAll = fwdProp.getForwardAllNumber();
                    if(!fwdAll.equals(""))
                    {
                        // the vendor label is kept
                    }
                }

                // add the newly created feature to the def table...
                featureDefs[i] = feature;
                // A repeated keyid replaces the earlier entry in skDefs, so set entries resolve to
                // the last definition with that id.
                skDefs.put(keyid, featureDefs[i]);

            } // end while keydefinition

            // still have to do something with the sets.

            if((atleast1keydef == false) || (retCode == -1))
            {
                TraceDefaults.tr.error(this.getClass().getName(), " ", "processFile(): not a single softkey def is valid");
                skDefs.clear();
                return -1;
            }


            // Sets are built only once at least one definition is valid; a file without any soft
            // key set is rejected even when its definitions were valid.
            XmlSoftKeySetsElement sksets = root.getSoftKeySets();
            Iterator skssetit = sksets.getSoftKeySetIter();
            if(sksets.getSoftKeySetsCount() == 0)
            {
                TraceDefaults.tr.error(this.getClass().getName(), " ", "processFile(): no softkey sets found..");
                skDefs.clear();
                return -1;
            }
            while(skssetit.hasNext())
            {
                XmlSoftKeySet set = (XmlSoftKeySet) skssetit.next();
                Iterator setit = set.getSoftKeyIter();
                int setsize = set.getSoftKeyCount();
                // The array is sized to the XML entry count, but entries with a null or unknown id
                // are dropped without taking a slot, so later keys shift left and trailing slots
                // stay null. Example: ids A, X (unknown), B give {A, B, null}.
                Feature[] skFeatures = new Feature[setsize];

                int currpos = 0;
                for(int j = 0; j < setsize; j++)
                {
                    XmlSoftKey key = (XmlSoftKey) setit.next();
                    String keyid = key.getKeyId();
                    if(keyid != null)
                    {
                        Feature feature = (Feature) skDefs.get(keyid);
                        // make sure key definition exists
                        if(feature != null)
                        {
                            Integer featureEventId = (Integer) feature.getData();
                            if(featureEventId.intValue() == 0)
                            {
                                // event id 0 takes an empty position
                                skFeatures[currpos++] = null;
                            }
                            else

                            {
                                skFeatures[currpos++] = feature;
                            }
                        }
                        else
                        {
                            // "Null" and "Undefined" keys keep their position
                            // as an empty key, so the following keys don't shift.
                            if((keyid.equals("Null")) || (keyid.equals("Undefined")))
                                skFeatures[currpos++] = null;
                            else
                                TraceDefaults.tr.warn(this.getClass().getName(), " ",
                                        "processFile():ignoring keyDef:keyID="
                                        + keyid
                                        + "From Set No=" + i);
                        } // end else..no key definition
                    } //end if an entry found
                } // end for each entry

                if(retCode == -1)
                {
                    TraceDefaults.tr.error(this.getClass().getName(), " ", "processFile():invalid keyID encountered");
                    skDefs.clear();
                    return retCode;
                }

                // Sets whose id getSetName does not recognise are logged and discarded; a repeated
                // id overwrites the earlier set in the table.
                String setName = null;
                if(set.getId() != null)
                {
                    setName = getSetName(set.getId());
                }

                if(setName != null)
                    sets.put(setName, skFeatures);
                else
                {
                    TraceDefaults.tr.error(this.getClass().getName(), " ",
                            "processFile():ignoring unrecognized state name=" + set.getId()
                            + "In Set No=" + i);
                }
            } // end while set
            skDefs.clear();
            return retCode;
        }
        else
        {
            retCode = -1;
            TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "processFile():parsed content is not an XmlSoftkeyCfg object");
            skDefs.clear();
            return retCode;
        }
    }


    /**
     * Copies the bundled XML into the cache filesystem, then parses it into the default tables.
     * Only on success are the MLPP key sets added and the default set activated; otherwise
     * activeSet keeps its value. The dialing-without-backspace and call-preservation sets are not
     * derived on this path. addMlppLists runs either way, so the precedence menus exist even when
     * the file fails.
     */
    void createDefault()
    {
        // generate a cache file from resource
        JarFileUtil.getSingleton().generateCacheFileFromResource(
                DEFAULT_KEYSET, "/resources/xml/"+DEFAULT_KEYSET);

        int result = processFile(FileSystem.CACHE_FILESYSTEM + DEFAULT_KEYSET,
	        defaultSets, defaultDefs);

        TraceDefaults.tr.info(this.getClass().getName(), " ", "Create Default : DO NOTHING");
        if (result == 0) {
            addMlppSets(defaultSets, defaultDefs);
            activeSet = SK_SET_DEFAULT;
        }
        addMlppLists();
        
    }

    /**
     * Maps the set ids used in the XML file onto the internal set names by exact, case-sensitive
     * match; anything else returns null, which makes processFile drop that set.
     */
    private String getSetName(String xmlSetName)
    {
        if(xmlSetName == null)
            return null;
        if(xmlSetName.equals("On Hook"))
            return HOME_SET;
        if(xmlSetName.equals("Off Hook"))
            return OFFHOOK_SET;
        if(xmlSetName.equals("Digits After First"))
            return DIALING_SET;
        if(xmlSetName.equals("Ring Out"))
            return RINGOUT_SET;
        if(xmlSetName.equals("Connected"))
            return CONNECTED_SET;
        if(xmlSetName.equals("Off Hook With Feature"))
            return OFFHOOK_CONSULT_SET;
        if(xmlSetName.equals("Connected Transfer"))
            return CONNECTED_XFER_SET;
        if(xmlSetName.equals("Connected Conference"))
            return CONNECTED_CONF_SET;
        if(xmlSetName.equals("Local Conferenced"))
            return CONFD_SET;
        if(xmlSetName.equals("On Hold"))
            return HOLD_SET;
        if(xmlSetName.equals("Ring In"))
            return RINGIN_SET;
        if(xmlSetName.equals("Remote In Use"))
            return RIU_SET;
        if(xmlSetName.equals("Connected No Feature"))
            return CONNECTEDNOFEAT_SET;
        if(xmlSetName.equals("callpreservation"))
            return CALL_PRESERVATION_SET;

        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.tr.info(this.getClass().getName(), " ", "Unrecognized State name=" + xmlSetName);
        }
        return null;
    }

    /**
     * Maps an XML event id to the feature to show. Id 0 and any id not listed return null, which
     * processFile treats as an unknown key. Several ids produce a new dynamic feature on each
     * call, some of them named, while the rest return a fixed CallControlFeature.
     */
    private CallControlFeature getFeature(int event)
    {
        switch (event)
        {
        case 0:
            return null;

        case 1:
            return CallControlFeature.REDIAL;

        case 2:
            return CallControlFeature.NEW_CALL;

        case 3:
            return CallControlFeature.HOLD;

        case 4:
            return CallControlFeature.TRANSFER;

        case 5:
            return CallControlFeature.CALL_FWD_ALL;

        case 6:
            return CallControlFeature.CALL_FWD_BUSY;

        case 7:
            return CallControlFeature.CALL_FWD_NO_ANS;

        case 8:
            //Special case to change Backspace to RTL
            CallControlFeature backspace =   CallControlFeature.BACKSPACE;
            backspace.setRtl(true);
            return backspace;

        case 9:
            return CallControlFeature.END;

        case 10:
            return CallControlFeature.RESUME;

        case 11:
            return CallControlFeature.ANSWER;

        case 12:
            return CallControlFeature.INFO;

        case 13:
            return CallControlFeature.CONFERENCE;

        case 14:
            return CallControlFeature.PARK;

        case 15:
            return CallControlFeature.JOIN;

        case 16:
            return CallControlFeature.MEET_ME_CONF;

        case 17:
            return CallControlFeature.PICKUP;

        case 18:
            return CallControlFeature.GROUP_PICKUP;

        case 19:
            return CallControlFeature.createDynamicFeature();

        case 20:
            return CallControlFeature.createDynamicFeature();

        case 21:
            return CallControlFeature.BARGE;

        case 22:
            return CallControlFeature.createDynamicFeature();

        case 27:
            return CallControlFeature.createDynamicFeature();

        case 28:
            return CallControlFeature.createDynamicFeature("SK_XFER");

        case 29:
            return CallControlFeature.createDynamicFeature();

        case 30:
            return CallControlFeature.ADHOCPARTICIPANTS;

        case 31:
            return CallControlFeature.createDynamicFeature("SK_DECLINE");

        case 32:
            return CallControlFeature.CBARGE;

        case 34:
            return CallControlFeature.OTHER_PICKUP;

        case 35:
            return CallControlFeature.createDynamicFeature();

        case 37:
            return CallControlFeature.createDynamicFeature();

        case 69:
            return CallControlFeature.createDynamicFeature("SK_DND");

        case 71:
            return CallControlFeature.ABBRDIAL;

        case 74:
            return CallControlFeature.RECORD;

        case 100:
            return CallControlFeature.createDynamicFeature("SK_DIAL");

        case 101:
            return CallControlFeature.createDynamicFeature("SK_CONF");

        case 102:
            return CallControlFeature.createDynamicFeature();

        case 104:
            return CallControlFeature.createDynamicFeature("SK_CONF");

        case 105:
            return CallControlFeature.PRECEDENCE_LEVEL;

        case 4500:
            return CallControlFeature.HFU_IGNORE;

        case 4501:
            return CallControlFeature.HFU_DECLINE;

        case 4502:
            return CallControlFeature.HFU_VOICE;

        case 4503:
           return CallControlFeature.HFU_MOVEAUDIO;

        case 4504:
            return CallControlFeature.HFU_ENDANSWER;

        case 786497:
            return CallControlFeature.createDynamicFeature();

        case 786498:
            return CallControlFeature.createDynamicFeature();

        case 786499:
            return CallControlFeature.createDynamicFeature();

        case 786500:
            return CallControlFeature.createDynamicFeature();

        case 786501:
            return CallControlFeature.createDynamicFeature();

        case 786502:
            return CallControlFeature.createDynamicFeature();

        default:
            return null;
        }
    }



    /**
     * Returns null when the file is missing or fails to parse, which processFile turns into -1;
     * the path is resolved through FileSystem.getActualPath before opening.
     */
    private XmlDocument parseFile(String fileName)
    {
        XmlParserIF xpif = XmlParserFactory.createParser(
        		new XmlDocumentFactory("softKeyCfg",
        				NewXmlSoftKeyCfgObject.class));

        XmlDocument document = null;
        FileInputStream fin = null;
        try
        {
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                        fileName + FileSystem.getActualPath(fileName));

            fin = new FileInputStream(FileSystem.getActualPath(fileName));
            if(fin != null)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), " ", "VALID Input SoftKey Cfg file");
                document = xpif.parse(fin, true);
                // Parser caches are cleared and the stream closed right after a successful parse;
                // on a parse failure the stream is closed in the catch instead.
                xpif.clearCaches();
                closestream(fin);
            }
            else
            {
                if(TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.tr.error(this.getClass().getName(), " ", "parseFile(): FileInputStream error");
            }
        }
        catch(FileNotFoundException nfex)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.tr.error(this.getClass().getName(), " ", "parseFile():missing softkey file");
        }
        catch(XmlParserException xmlex)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.tr.error(this.getClass().getName(), " ", "parseFile(): SoftKey parse failed");
            closestream(fin);
        }
        return document;
    }

    /**
     * Close failures are logged and swallowed so the caller's result does not depend on them.
     */
    private void closestream(InputStream fin)
    {
        try
        {
            fin.close();
        }
        catch(IOException ioex)
        {
            if(TraceDefaults.checkLevel(Level.CRIT))
                TraceDefaults.tr.error(this.getClass().getName(), "?", "SoftKey Config File Close exception!");
        }
    }


    /**
     * Starts a TFTP fetch of the file named by the softkeyfile property into a scratch file; the
     * result is handled by the listener built in setMessageQueue. When getInterface returns null
     * nothing happens and skDnldDone is not called.
     */
    void downloadSoftkeyFile() {
        ITftp tftpHandler = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);
        if(tftpHandler != null)
        {
            StringProperty softkeyfile =
                (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.softkeyfile");

            // A null property is handled the same way as an empty file name.
            if(softkeyfile == null || softkeyfile.getValue().equals(""))
            {
                // With no file configured, the persisted version stamp is reset, the default set
                // is activated and the management handler is told right away, without any TFTP
                // request.
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), " ",
                        "downloadSoftkeyFile(): config file did not specify Sk file name");
                setCurrSkVer("null"); // erase persisted value
                activeSet = SK_SET_DEFAULT;
                mgmtHandler.skDnldDone();
                return;
            }
            // One scratch name per handler, so each download overwrites the file of the previous
            // one.
            if(localFileName == null)
                localFileName = FileUtil.createScratchFileName("SK");

            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                        "downloadSoftkeyFile(): askdfile=" + softkeyfile.getValue()
                        + " destfile=" + localFileName);

            // tftpListener must already be set by setMessageQueue, since the request carries it as
            // the result callback.
            tftpHandler.tftpRequest(
                    softkeyfile.getValue(), localFileName, tftpListener, false);
        }
    }



    /**
     * Builds the listener that finishes each download and registers it through a dispatcher proxy
     * from the message queue manager; the proxy is stored for downloadSoftkeyFile, and calling
     * this again replaces it.
     */
    final void setMessageQueue(MessageQueueManager messenger)
    {
        // anon class to take care of the listener response
        ITftpListener listener = new ITftpListener()
        {
            @Override
            public void tftpRequest(String reqFileName, String destFileName, int errorcode)
            {

                // The adjusted name is used only in the trace and the status messages written on
                // failure; processing reads destFileName.
                String requestedFileName = getRequestedFileName(reqFileName);

                if(TraceDefaults.checkLevel(Level.INFO))
                {
                        TraceDefaults.tr.info(this.getClass().getName(), " ",
                            "tftpRequest(): errCode=" + errorcode +
                            " requestedFilename=" + requestedFileName +
                            " destFile=" + destFileName);
                }

                // error codes 0 and 18 both go on to process the file
                if(errorcode != 0 && errorcode != 18)
                {
                    // Codes 2, 4, 7 and 10 each persist their own phrase with the requested name
                    // to the status messages property; any other failing code uses a general
                    // phrase.
                    switch(errorcode)
                    {
                    case 2:
                        ((StatusProperty)
                                SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                                        PhraseTags.getPhraseText(467) + " : " + requestedFileName);
                    break;

                    case 4:
                        ((StatusProperty)
                            SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                                        PhraseTags.getPhraseText(468) + " : " + requestedFileName);
                    break;

                    case 7:
                        ((StatusProperty)
                                SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                                        PhraseTags.getPhraseText(403) + " : " + requestedFileName);
                    break;

                    case 10:
                        ((StatusProperty)
                                SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                                        PhraseTags.getPhraseText(710) + " : " + requestedFileName);
                    break;

                    default:
                        ((StatusProperty)
                                SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                                        PhraseTags.getPhraseText(469) + " : " + requestedFileName);
                    break;

                    } // end switch
                    TraceDefaults.tr.error(this.getClass().getName(), " ",
                        "Error in downloading softkey file errorCode=" + errorcode);
                    // A failed download falls back to the default set and clears the stored
                    // version stamp; dnldSets is left as it was but is not read while DEFAULT is
                    // active.
                    setCurrSkVer("null"); // erase any persisted version stamp value
                    activeSet = SK_SET_DEFAULT;
                }
                else if (processFile(destFileName, dnldSets, dnldDefs) == 0)
                {
                    // processFile has filled dnldSets and dnldDefs by now, so switching to DNLD
                    // makes every set lookup read them.
                    activeSet = SK_SET_DNLD;
                    if(TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.tr.debug(this.getClass().getName(), " ", "activeSet changed to Downloaded set");

                    // The derived sets are added only after a successful parse, in this order:
                    // dialing without backspace, call preservation, then the MLPP key sets built
                    // from OFFHOOK and OFFHOOKCONSULT.
                    addNoBkSpKeySet(dnldSets, dnldDefs); // add dialing no bksp set
                    addCallPreservationSet(dnldSets, dnldDefs); // add default for call preservation
                    addMlppSets(dnldSets, dnldDefs); // add MLPP sets
                    // remove the key with event 30 from the home set
                    Feature feature = null;
                    // Finds the first downloaded definition with event 30, the id getFeature maps
                    // to the ad hoc participants feature, and removes that feature from the HOME
                    // set through updateFeature with addToSet false.
                    for (int i = 0; i < dnldDefs.length; i++)
                    {
                        if (dnldDefs[i] != null)
                        {
                            Integer val = (Integer) dnldDefs[i].getData();
                            if (val.intValue() == 30)
                            {
                                feature = dnldDefs[i];
                                break;
                            }
                        }
                    }
                    updateFeature(HOME_SET, feature, SET_TYPE_DNLD, false);

                }
                else
                {
                    // A parse failure keeps the default set but does not reset the version stamp,
                    // which processFile may already have written from the new file.
                    TraceDefaults.tr.error(this.getClass().getName(), " ",
                            "Error in processing downloaded softkey file"
                            + "..continuing with default softkeys..");
                    activeSet = SK_SET_DEFAULT;
                }
                // Reached on each branch, so the management handler is told once per TFTP result.
                mgmtHandler.skDnldDone();
            }
        };

        tftpListener = (ITftpListener.Proxy) messenger.createProxy(
                new ITftpListener.Dispatcher(listener), ITftpListener.FAMILY);
    }

		/**
		 * Copies the DIALING set with each event-8 backspace key replaced by null, keeping
		 * positions; a missing DIALING set or one shorter than two keys adds nothing. Example:
		 * {redial, backspace, end} becomes {redial, null, end}.
		 */
		private void addNoBkSpKeySet(Hashtable sets, Feature[] defs)
		{
    	Feature[] dialingSet = (Feature[]) sets.get(DIALING_SET);
        if ( (dialingSet == null) || (dialingSet.length < 2))
            return;
        
        Feature[] noBkSpSet = new Feature[dialingSet.length];
        for (int i = 0, m = 0; i < dialingSet.length && m < noBkSpSet.length; i++)
        {
            Feature f = dialingSet[i];
            if (f != null && ((Integer) f.getData()).intValue() == 8)
            {
                noBkSpSet[m++] = null;
            }
            else
            {
                noBkSpSet[m++] = dialingSet[i];
            }
        }
        
        sets.put(DIALING_NO_BKSP_SET, noBkSpSet);
    
   }
   
   /**
    * Stores a two-slot set: slot 0 empty and slot 1 the first definition with event 9 (end in
    * getFeature), or null when none exists. It replaces any CALLPRESERVATION set read from the
    * file.
    */
   private void addCallPreservationSet(Hashtable sets, Feature[] defs)
   {
       Feature[] callPreservationSet = new Feature[2];
       callPreservationSet[0] = null;
       for (int i = 0; i < defs.length; i++)
       {
           if (defs[i] != null)
           {
               Integer val = (Integer) defs[i].getData();
               if (val.intValue() == 9)
               {
            	   callPreservationSet[1] = defs[i]; 
                   break;
               }
           }
       }
       
       sets.put(CALL_PRESERVATION_SET, callPreservationSet);
       
   }
    
    /**
     * Stores newKey only at index 1 and only if that slot is empty; processFile fills index 1 with
     * the first definition of the file unless that one was skipped, in which case the precedence
     * key takes it.
     */
    private void addSoftkeyDef(Feature[] defs, CallControlFeature newKey)
    {

       int pos = 1;
       if (pos < defs.length)
       {
           if (defs[pos] == null)
           {
               defs[pos] = newKey;
               TraceDefaults.tr.debug(this.getClass().getName(), " ", "addSoftkeyDef: storing" + newKey.getLabel() + 
                           " sfkey def at pos=" + pos + " maxpos =" + defs.length);
           }
       }       
    }

   /**
    * utility function to build the OFFHOOK MLPP and OFFHOOK CONSULT MLPP sets
    * by adding the precedence level softkey to the OFFHOOK and OFFHOOK CONSULT sets.
    */
    private void addMlppSets(Hashtable sets, Feature[] defs)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets entered...");
        Feature[] dialingSet = (Feature[]) sets.get(OFFHOOK_SET);
        if ( dialingSet == null)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: no OFFHOOK_SET");

            return;
        }

        // The precedence key is configured here with its label, data 105 and zero help and app
        // ids; getFeature returns the PRECEDENCE_LEVEL constant for 105, so the default and
        // downloaded tables share that one object.
        int data = 105;
        CallControlFeature precFeat = getFeature(data);

        if (precFeat == null)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ","addMlppSets: no PRECLEVEL Feature");

             return;
        }


        //Use string from Phrases to set Label

        String label = PhraseTags.getPhraseText(100);

        precFeat.setLabel(label);

        precFeat.setData(new Integer(data));
        precFeat.setHelpIndex(0);
        precFeat.setSystemAppId(0);
        precFeat.setHelpAppId(0);

        // add the precedence level key to the key definitions
        addSoftkeyDef(defs, precFeat);

        // One slot longer than OFFHOOK: the key goes before index 2 when the set has at least four
        // keys, otherwise after the last key. Examples: {a,b,c,d} gives {a,b,P,c,d}; {a,b,c} gives
        // {a,b,c,P}; {a} gives {a,P}.
        Feature[] newDialingSet = new Feature[dialingSet.length + 1];
        boolean featureAdded = false;
        for (int i = 0, m = 0; i < dialingSet.length && m < newDialingSet.length; i++)
        {

            // if this is the last key, insert the feature here, only if it is missing
            if ((i == (dialingSet.length - 1)) && (!featureAdded))
            {
                if (dialingSet[i] == null)
                {
                    newDialingSet[m++] = null;
                }
                else
                {
                    newDialingSet[m++] = dialingSet[i];
                }

                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookMlpp set at pos=" + m);

                newDialingSet[m++] = precFeat;
                featureAdded = true;
            }
            else // a middle key, not the last one in the set
            {
                if (i == 2)
                {
                    // insert the new key at position 2
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.tr.debug(this.getClass().getName(),
                            " ",
                            "addMlppSets: inserted PrecLevel softkey into OffhookMlpp set at pos="
                            + m);

                    newDialingSet[m++] = precFeat;
                    featureAdded = true;
                }

                if (dialingSet[i] == null)
                {
                    newDialingSet[m++] = null;
                }
                else
                {
                    newDialingSet[m++] = dialingSet[i];
                }

            }

        }
        sets.put(OFFHOOK_MLPP_SET, newDialingSet);

        featureAdded = false;
        Feature[] offhookConsultSet = (Feature[]) sets.get(OFFHOOK_CONSULT_SET);
        // Without an OFFHOOKCONSULT set the method returns after storing only OFFHOOKMLPP.
        if ( offhookConsultSet == null)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: no OFFHOOK_CONSULT_SET");

            return;
        }

        // Two slots longer than OFFHOOKCONSULT, and the middle insertion tests the output position
        // m rather than i, so the last slot stays null. Examples: {a,b,c,d} gives
        // {a,b,P,c,d,null}; {a,b,c} gives {a,b,c,P,null}.
        Feature[] newOffhookSet = new Feature[offhookConsultSet.length + 2];
        for (int i = 0, m = 0; i < offhookConsultSet.length && m < newOffhookSet.length; i++)
        {

            // if this is the last key, insert the feature here, only if it is missing
            if ((i == (offhookConsultSet.length - 1)) && (!featureAdded))
            {
                if (offhookConsultSet[i] == null)
                {
                    newOffhookSet[m++] = null;
                }
                else
                {
                    newOffhookSet[m++] = offhookConsultSet[i];
                }

                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookConsultMlpp set at pos=" + m);

                newOffhookSet[m++] = precFeat;
                featureAdded = true;
            }
            else // a middle key, not the last one in the set
            {
                if (m == 2)
                {
                    // insert the new key at position 2
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.tr.debug(this.getClass().getName(),
                            " ",
                            "addMlppSets: inserted PrecLevel softkey into OffhookConsultMlpp set at pos="
                            + m);

                    newOffhookSet[m++] = precFeat;
                    featureAdded = true;
                }

                if (offhookConsultSet[i] == null)
                {
                    newOffhookSet[m++] = null;
                }
                else
                {
                    newOffhookSet[m++] = offhookConsultSet[i];
                }

            }

        }
        sets.put(OFFHOOK_CONSULT_MLPP_SET, newOffhookSet);




    }



    // MLPP precedence menu lists
    private void addMlppLists()
    {
        // Configures the five precedence constants in place with data 106 to 110, their matching
        // state ids and phrase labels, then stores a four-entry unclassified list and a five-entry
        // classified list that adds executive override. Both lists hold the same feature objects,
        // so a change to one entry shows in both.
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "addMlppLists entered...");
        //Unclassified Phone List.
        //Unclassified Priority Feature
        CallControlFeature priorityFeat = CallControlFeature.PRECEDENCE_PRIORITY_FEAT ;
        priorityFeat.setData(new Integer(106));
        priorityFeat.setState(CallPrecedence.PRECEDENCE_PRIORITY_STATE.getId());
        priorityFeat.setHelpIndex(0);
        priorityFeat.setHelpAppId(0);
        String label = PhraseTags.getPhraseText(99);
        priorityFeat.setLabel(label);

        //Unclassified Override Feature
        CallControlFeature overrideFeat = CallControlFeature.PRECEDENCE_OVERRIDE_FEAT;
        overrideFeat.setData(new Integer(107));
        overrideFeat.setState(CallPrecedence.PRECEDENCE_OVERRIDE_STATE.getId());
        overrideFeat.setHelpIndex(0);
        overrideFeat.setHelpAppId(0);
        label = PhraseTags.getPhraseText(98);
        overrideFeat.setLabel(label);

        //Unclassified Flash Feature
        CallControlFeature flashFeat = CallControlFeature.PRECEDENCE_FLASH_FEAT;
        flashFeat.setData(new Integer(108));
        flashFeat.setState(CallPrecedence.PRECEDENCE_FLASH_STATE.getId());
        flashFeat.setHelpIndex(0);
        flashFeat.setHelpAppId(0);
        label = PhraseTags.getPhraseText(97);
        flashFeat.setLabel(label);

        //Unclassified FlashOverride Feature
        CallControlFeature flashOvrFeat = CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT;
        flashOvrFeat.setData(new Integer(109) );
        flashOvrFeat.setState(CallPrecedence.PRECEDENCE_FLASH_OVERRIDE_STATE.getId());
        flashOvrFeat.setHelpIndex(0);
        flashOvrFeat.setHelpAppId(0);
        label = PhraseTags.getPhraseText(96);
        flashOvrFeat.setLabel(label);

        //Unclassified ExecutiveOverride Feature
        CallControlFeature execOverrideFeat = CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT;
        execOverrideFeat.setData(new Integer(110) );
        execOverrideFeat.setState(CallPrecedence.PRECEDENCE_EXECUTIVE_OVERRIDE_STATE.getId());
        execOverrideFeat.setHelpIndex(0);
        execOverrideFeat.setHelpAppId(0);
        label = PhraseTags.getPhraseText(95);
        execOverrideFeat.setLabel(label);

        //Store this list
        Feature[] newFeatureList = new Feature[4];
        newFeatureList[0] = priorityFeat;
        newFeatureList[1] = overrideFeat;
        newFeatureList[2] = flashFeat;
        newFeatureList[3] = flashOvrFeat;

        // Unclassified lines - store list "OFFHOOKMLPPUNCLASSIFIED"
        menuListSets.put(OFFHOOK_MLPP_UNCLASSIFIED_SET, newFeatureList);

        //Classified Phone List
        Feature[] classifyFeatureList = new Feature[5];
        classifyFeatureList[0] = priorityFeat;
        classifyFeatureList[1] = overrideFeat;
        classifyFeatureList[2] = flashFeat;
        classifyFeatureList[3] = flashOvrFeat;
        classifyFeatureList[4] = execOverrideFeat;

        // Classified lines - store list "OFFHOOKMLPPCLASSIFIED"
        menuListSets.put(OFFHOOK_MLPP_CLASSIFIED_SET, classifyFeatureList);

    }


    /**
     * Compares with Feature.equals on non-null entries only; null entries are skipped and an empty
     * array gives false.
     */
    private boolean featureExists(Feature[] featArray, Feature featToSearch)
    {

        for (int i = 0; i < featArray.length; i++)
        {
            if (featArray[i] != null)
            {
               if (featArray[i].equals(featToSearch))
                   return true;
            }
        }

        return false;
    }

    /**
     * Appends the first definition whose event id equals keyId to the end of the named set, unless
     * an equal feature is already there. skDefsType picks the table pair; an unknown type, an
     * unknown key or a missing set returns without change.
     */
    void appendKey(String setName, int keyId, int skDefsType)
    {
        Feature feature = null;
        Hashtable sets = null;
        Feature[] defs = null;
        if (skDefsType == SET_TYPE_DEFAULT)
        {
            sets = defaultSets;
            defs = defaultDefs;
        }

        if (skDefsType == SET_TYPE_DNLD)
        {
            sets = dnldSets;
            defs = dnldDefs;
        }

        if( (sets == null) || (defs == null))
            return;


        for (int i = 0; i < defs.length; i++)
        {
            if (defs[i] != null)
            {
                Integer val = (Integer) defs[i].getData();
                if (val.intValue() == keyId)
                {
                    feature = defs[i];
                    break;
                }
            }
        }

        if (feature == null)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ", "appendKey(): did not find feature set=" + setName +
                    " featureevent=" + keyId);
            return;
        }


        // remove doubles as the lookup; on every path past the null check the set is put back, as
        // the same array or a copy one longer.
        Feature[] targetSet = (Feature[]) sets.remove(setName);

        if (targetSet == null)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "appendKey(): set does not exist to append set=" + setName);

            return;
        }


        // 'returnArr' is the array to be stored in the table; it is
        // 'targetSet' itself if the feature already exists.
        Feature[] returnArr;
        if (featureExists(targetSet, feature))
        {
            returnArr = targetSet;
        }
        else
        {
            returnArr = new Feature[targetSet.length + 1];
            System.arraycopy(targetSet, 0, returnArr, 0, targetSet.length);
            returnArr[returnArr.length - 1] = feature;
        }


        sets.put(setName, returnArr);


        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "appendKey(): success set=" + setName);
    }

    /**
     * With addToSet true it appends feature as appendKey does, but takes the feature itself
     * instead of an event id; with false it drops entries equal to feature into an array one
     * shorter and keeps null slots. Example: {a,f,b} gives {a,b}; {f,a,f} gives {a,null} because
     * the array shrinks by one however many entries match.
     */
    void updateFeature(String setName, Feature feature, int skDefsType, boolean addToSet)
    {
        Hashtable sets = null;
        Feature[] defs = null;
        if (skDefsType == SET_TYPE_DEFAULT)
        {
            sets = defaultSets;
            defs = defaultDefs;
        }

        if (skDefsType == SET_TYPE_DNLD)
        {
            sets = dnldSets;
            defs = dnldDefs;
        }

        if ( (sets == null) || (defs == null))
            return;

        Feature[] targetSet = (Feature[]) sets.remove(setName);

        if (targetSet == null)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ", "updateFeature(): set does not exist=" + setName);

            return;
        }

        // 'returnArr' is the array to be stored in the table; it is
        // 'targetSet' itself if nothing has to change.
        Feature[] returnArr = null;
        if(addToSet)
        {
            if (featureExists(targetSet, feature))
            {
                returnArr = targetSet;
            }
            else
            {
                returnArr = new Feature[targetSet.length + 1];
                for (int i = 0; i < targetSet.length; i++)
                    returnArr[i] = targetSet[i];
                returnArr[targetSet.length] = feature;
            }
        }
        else
        {
        if (featureExists(targetSet, feature))
        {
            returnArr = new Feature[targetSet.length-1];
            int newArrPos = 0;
            for (int i = 0; i < targetSet.length && newArrPos < returnArr.length; i++)
        {
            if (targetSet[i] == null)
            {
                returnArr[newArrPos++] = targetSet[i];
            }
            else
            {
                if (!targetSet[i].equals(feature))
                    returnArr[newArrPos++] = targetSet[i];
            }
        }

        }else
        {
            returnArr = targetSet;
        }
        }

        sets.put(setName, returnArr);


        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "updateFeature(): success set=" + setName);
    }

    /**
     * True when any key of the named set in the active table has event id skEventId; false with no
     * active set, an unknown name, or only empty slots.
     */
    public boolean containsSoftKeyEvent(String setName, int skEventId)
    {

        Feature[] skFeatures = null;
        boolean containsKeyEvent = false;

        if (activeSet == SK_SET_NONE)
        {
            return false;
        }

        if (activeSet == SK_SET_DNLD)
        {
            skFeatures = (Feature[]) dnldSets.get(setName);
        }
        else
        {
            skFeatures = (Feature[]) defaultSets.get(setName);
        }

        if (skFeatures == null)
            return false;

        for (int i = 0; i < skFeatures.length; i++)
        {
            Feature f = skFeatures[i];
            if (f != null)
            {
                Integer featureSoftKeyEventId = (Integer) f.getData();

                if (skEventId == featureSoftKeyEventId.intValue())
                {
                    containsKeyEvent = true;
                    break;
                }
            }
        }
        return containsKeyEvent;
    }


   /**
    * Gives DIRTRFR, SELECT and JOIN the event ids 28, 29 and 15 only when their data is still
    * null, so an id already set, such as JOIN's from a parsed definition with event 15, is kept.
    */
   private void handleInnerFeature()
   {
       // set the event ids of these inner features if not set yet

       //DIRTRFR: Sets inner feature "Direct Transfer"
       if (CallControlFeature.DIRTRFR.getData() == null)
       {
           Integer id = new Integer(28);
           CallControlFeature.DIRTRFR.setData(id);
       }

       //SELECT: Sets inner feature "Select"
       if (CallControlFeature.SELECT.getData() == null)
       {
           Integer id = new Integer(29);
           CallControlFeature.SELECT.setData(id);
       }

       //JOIN: Sets inner feature "Join"
       if (CallControlFeature.JOIN.getData() == null)
       {
           Integer id = new Integer(15);
           CallControlFeature.JOIN.setData(id);
       }
   }



   /**
    * Determines the requested file name: the ".sgn" suffix is added when
    * the security lookup reports profile 3.
    * @param reqFileName - Requested File name.
    * @return modified Filename.
    */
    private String getRequestedFileName(String reqFileName)
    {
        ISecurity securityCfgService = (ISecurity) SystemManager.getService(
                ISecurity.class).getInterface(ISecurity.class);
        int SGNEAProfile;
        // Only a lookup result of 3 changes the name; for example skfile.xml then becomes
        // skfile.xml.sgn, and any other result returns the name unchanged.
        SGNEAProfile = securityCfgService.lookupCTL(1);
        if(SGNEAProfile == 3)
        {
            reqFileName = reqFileName + ".sgn";
        }
        return reqFileName;
    }

}
