/*
 * Builds and serves the phone's softkey sets, which are named arrays of Feature objects, one per
 * call state, passed to the call-control listener for display. createDefault parses the bundled
 * XML into defaultSets and defaultDefs. downloadSoftkeyFile requests a configured file over TFTP,
 * and the listener made in setMessageQueue hands the reply, at once or later, to
 * processSKFileAndAplly. That method parses the file into dnldSets and dnldDefs and, on RT-like
 * templates, derives further sets with the gen* methods. activeSet records which table is live,
 * and on RT-like templates srstSets and cmeSets hold masked copies chosen by ccmMode and
 * FeatureController.isCME(). addCcListener and setMessageQueue must run before selections or
 * downloads, because the fields they fill are called directly.
 */
package cip.sipcc;

import cip.app.AppSoftkeyFeature;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallHandle;
import cip.callagent.CallPrecedence;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.setg.StatusProperty;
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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * This class loads the softkey set definitions, either from the default
 * XML resource or from a softkey file downloaded via TFTP, and supplies
 * accessor methods to the sets.
 */
public class FeatureKeyHandler {

  /** max number of feature definitions allowed */
  private static final int MAX_DEFS = 256;

  /** max number of softkeys per set */
  private static final int MAX_SK_PER_SET = 16;

  /** constant indicating no set loaded now */
  private static final int SK_SET_NONE = 0;

  /** constant indicating the default set is now loaded */
  private static final int SK_SET_DEFAULT = 1;

  /** constant indicating a downloaded set is now loaded */
  private static final int SK_SET_DNLD = 2;

  /** constant to unmask a sk function*/
  public static final int SK_UNMASK = 0x000001;

  /** constant to mask a sk function*/
  public static final int SK_MASK = 0x000002;

  /** the name of the default set file resource */
  private static final String DEFAULT_KEYSET = "default_keyset.xml";

  /**
   * Values of the typeFlag argument of appendKey and updateFeature: SET_TYPE_DEFAULT edits
   * defaultSets with defaultDefs, and SET_TYPE_DNLD edits dnldSets with dnldDefs. Any other value
   * makes both methods return at once.
   */
  public static final int SET_TYPE_DEFAULT = 0;
  public static final int SET_TYPE_DNLD = 1;
  /**
   * Keys of the set tables. getSetName maps XML state names onto many of them, and the add* and
   * gen* methods write derived sets, such as DIALINGNOBKSP, OFFHOOKMLPP or RINGOUTXFER, under
   * these same keys, replacing any set read from the file. FACCMC is never stored:
   * selectFeatureKeySet and getFeatureSet build it each time.
   */
  public static final String HOME_SET                      = "HOME";
  public static final String IDLE_SET                      = "IDLE";
  public static final String ONHOOK_SET                    = "ONHOOK";
  public static final String ONHOOK_FORWARDED_SET          = "ONHOOKFORWARDED";
  public static final String OFFHOOK_SET                   = "OFFHOOK";
  public static final String OFFHOOK_MLPP_SET              = "OFFHOOKMLPP";
  public static final String OFFHOOK_CONSULT_SET           = "OFFHOOKCONSULT";
  public static final String OFFHOOK_CONSULT_MLPP_SET      = "OFFHOOKCONSULTMLPP";
  public static final String RINGOUT_SET                   = "RINGOUT";
  public static final String RINGIN_SET                    = "RINGIN";
  public static final String DIALING_SET                   = "DIALING";
  public static final String DIALING_NO_BKSP_SET           = "DIALINGNOBKSP";
  public static final String DIALING_CONSULT_SET           = "DIALINGCONSULT";
  public static final String CONNECTED_SET                 = "CONNECTED";
  public static final String CONNECTED_PAGING              = "CONNECTEDPAGING";
  public static final String CONNECTED_XFER_SET            = "CONNECTEDXFER";
  public static final String CONNECTED_CONF_SET            = "CONNECTEDCONF";
  public static final String HOLD_SET                      = "HOLD";
  public static final String CONFD_SET                     = "CONFD";
  public static final String RIU_SET                       = "RIU";
  public static final String CALL_PRESERVATION_SET         = "CALLPRESERVATION";
  public static final String CONNECTEDNOFEAT_SET           = "CONNECTEDNOFEAT";
  public static final String OFFHOOK_MLPP_UNCLASSIFIED_SET = "OFFHOOKMLPPUNCLASSIFIED";
  public static final String OFFHOOK_MLPP_CLASSIFIED_SET   = "OFFHOOKMLPPCLASSIFIED";
  public static final String HOLDREVERTED_SET              = "HOLDREVERTED";
  public static final String FAC_CMC_SET                   = "FACCMC";
  public static final String OFFHOOK_NOSPEED               = "OFFHOOKNOSPEED";
  public static final String OFFHOOK_NOFEAT                = "OFFHOOKNOFEAT";
  public static final String CALL_PRESERVATION_VIDEO_SET   = "CALLPRESERVATIONVIDEO";
  public static final String CALL_FEATURE_DEFAULT					 = "DEFAULT";
  public static final String BUSY_SET                                      = "BUSY";
  public static final String LOCAL_CONF_SET                                = "LOCALCONF";
  public static final String PARKED_SET                                    = "PARK";
  public static final String PARK_REVERTED_SET                             = "PARKREVERTED";
  public static final String PARK_RETRIEVED_SET                            = "PARKRETRIEVED";
  public static final String ACTIVECALLS_SET                               = "ACTIVECALLS";
  public static final String CONFLIST_SET                                  = "CONFLIST";
  public static final String REORDER_SET                                   = "REORDER";
  public static final String CONNECTED_VIDEO_SET                           = "CONNECTEDVIDEO";
  public static final String TERMINATION_SET                               = "TERMINATION";
  public static final String RINGOUT_XFER_SET                              = "RINGOUTXFER";
  public static final String RINGOUT_CONF_SET                              = "RINGOUTCONF";
  public static final String PROCEED_SET                                   = "PROCEED";
  public static final String ONHOOKDIALING_SET                             = "ONHOOKDIALING";
  public static final String OFFHOOK_MLPP4_SET                             = "OFFHOOKMLPP4";
  public static final String OFFHOOK_MLPP5_SET                             = "OFFHOOKMLPP5";

 
  /**
   * Default table, mapping set name to Feature array. createDefault reads it from
   * default_keyset.xml and extends it with the MLPP sets. On RT-like templates, lookups fall back
   * to it when the chosen downloaded, SRST or CME table lacks a name.
   */
  private Hashtable defaultSets = new Hashtable();
  /**
   * Every softkey def accepted from the default file, stored at its 1-based position in the file;
   * processFile never writes slot 0. cnfFlavorIsLocalConf and appendKey search it by event id, and
   * addSoftkeyDef puts the precedence def in its first free slot after 0.
   */
  private Feature[] defaultDefs = new Feature[MAX_DEFS];
  /**
   * Downloaded table, filled by processFile from the TFTP file and then changed in place by the
   * add* and gen* methods; it is live while activeSet is SK_SET_DNLD.
   */
  private Hashtable dnldSets = new Hashtable();
  /**
   * Defs of the downloaded file, laid out like defaultDefs; processFile writes into this same
   * array on each download.
   */
  private Feature[] dnldDefs = new Feature[MAX_DEFS];
  /**
   * Menu lists OFFHOOKMLPPCLASSIFIED and OFFHOOKMLPPUNCLASSIFIED, built by addMlppLists and read
   * through getFeatureListSet; the set lookups never consult them.
   */
  private Hashtable menuListSets = new Hashtable();
  /**
   * Set copies used when ccmMode is 1 on RT-like templates. copyWholeSet or mergeWholeSet fill
   * them from the default or downloaded table, and maskSRSTCMESet then disables keys whose label
   * matches srstFeatureMasks.
   */
  private Hashtable srstSets = new Hashtable();
  /**
   * Set copies used when ccmMode is 0 and FeatureController.isCME() holds; they are filled like
   * srstSets but masked with cmeFeatureMasks.
   */
  private Hashtable cmeSets = new Hashtable();
  /**
   * Names of the sets that addHomeToFeatureSets gives a Home key on non-touch RT-like devices, for
   * each name present in dnldSets.
   */
  private static final String[] FeatureSetsToAddHome = {
    CONNECTED_SET,
    CONNECTED_PAGING,
    CONNECTED_XFER_SET,
    CONNECTED_CONF_SET,
    HOLD_SET,
    CONFD_SET,
    RIU_SET,
    CALL_PRESERVATION_SET,
    CONNECTEDNOFEAT_SET,
    CALL_PRESERVATION_VIDEO_SET,
    CALL_FEATURE_DEFAULT,
    BUSY_SET,
    LOCAL_CONF_SET,
    PARKED_SET,
    PARK_RETRIEVED_SET,
    ACTIVECALLS_SET,
    CONFLIST_SET,
    REORDER_SET,
    CONNECTED_VIDEO_SET,
    TERMINATION_SET
    };
  // phrase ids of the labels masked in SRST mode
  private int[] srstFeatureMasks = {
    114, 116, 117, 159, 160, 161, 162, 164, 165, 43, 176, 118, 191, 175, 192, 4512,
    60, 100, 4397, 1234, 100
  };
  // phrase ids of the labels masked in CME mode
  private int[] cmeFeatureMasks = {
    159, 160, 161, 162, 164, 4512, 4397, 100
  };

  /**
   * Per set name, the softkey feature ids that selectFeatureKeySet disables in SRST mode only
   * inside that set, compared with getSkFeatureId(); filled in the static block.
   */
  private static final HashMap<String, String[]> srstMaskFeaturesInStatus = new HashMap<String, String[]>();

  /**
   * Which table answers lookups. It stays SK_SET_NONE until createDefault parses its file or a
   * download path sets it, then holds SK_SET_DEFAULT or SK_SET_DNLD. While it is NONE,
   * selectFeatureKeySet does nothing and the getters return null, false or -1.
   */
  private int activeSet = SK_SET_NONE;
  /**
   * Set choice saved by activateDefaultSet(true) so that restorePrevSet can switch back; it is
   * reset to SK_SET_NONE after one restore.
   */
  private int prevSet = SK_SET_NONE;
  /**
   * Receiver of the built sets; addCcListener must set it before any select call, since the select
   * methods call it directly.
   */
  private ICallControl ccListener;
  private CcMgmtIF mgmtHandler;
  private ITftpListener.Proxy tftpListener;
  /**
   * Scratch file that receives the download; created on the first downloadSoftkeyFile call and
   * used again by later ones.
   */
  private String localFileName;
  /**
   * Set by setCcmMode and read as 0 or 1. Value 1 selects srstSets; 0 selects cmeSets when
   * FeatureController.isCME() holds, and the downloaded or default table otherwise.
   */
  private int ccmMode;
  /**
   * Static flags read through the static accessors: genConnectedSets sets cnfListEnabled, and
   * genRemoteInUseSets sets bargeEnabled and cbargeEnabled.
   */
  private static boolean cnfListEnabled = false;
  private static boolean bargeEnabled = false;
  private static boolean cbargeEnabled = false;
  /**
   * Remembered from downloadSoftkeyFile(boolean) and read when the TFTP reply arrives. When true,
   * the result is applied without calling mgmtHandler.skDnldDone(), and while calls exist it is
   * held back.
   */
  private boolean applyOnly = false;
  /**
   * True while a finished download waits for processSKFileAndAplly; the three fields below hold
   * the TFTP reply until then.
   */
  private boolean processSKFileAndApllyPending = false;
  private String srcFilenamePending;
  private String destFilenamePending;
  private int errorCodePending;
  
  public static final int MAX_CAP_KEY_LIST_SIZE = 33;
  
  /**
   * Maps a capability index to event ids; filled in the static block and read by
   * mapCapabilityToSoftkeys. Index 10, for example, gives {4, 28}, and index 11 gives {101, 104,
   * 13}.
   */
  private static int[][] capabilityToSoftKeys = new int[28][];
  private static FeatureKeyHandler instance;
  
  static {
    capabilityToSoftKeys[0] = new int[1];
    capabilityToSoftKeys[0][0] = 2;
    capabilityToSoftKeys[1] = new int[1];
    capabilityToSoftKeys[1][0] = 11;
    capabilityToSoftKeys[2] = new int[1];
    capabilityToSoftKeys[2][0] = 31;
    capabilityToSoftKeys[3] = new int[1];
    capabilityToSoftKeys[3][0] = 9;
    capabilityToSoftKeys[4] = new int[1];
    capabilityToSoftKeys[4][0] = 3;
    capabilityToSoftKeys[5] = new int[1];
    capabilityToSoftKeys[5][0] = 10;
    capabilityToSoftKeys[6] = new int[1];
    capabilityToSoftKeys[6][0] = 5;
    capabilityToSoftKeys[7] = new int[1];
    capabilityToSoftKeys[7][0] = 100;
    capabilityToSoftKeys[8] = new int[1];
    capabilityToSoftKeys[8][0] = 8;
    capabilityToSoftKeys[9] = new int[1];
    capabilityToSoftKeys[9][0] = 0;
    capabilityToSoftKeys[10] = new int[2];
    capabilityToSoftKeys[10][0] = 4;
    capabilityToSoftKeys[10][1] = 28;
    capabilityToSoftKeys[11] = new int[3];
    capabilityToSoftKeys[11][0] = 101;
    capabilityToSoftKeys[11][1] = 104;
    capabilityToSoftKeys[11][2] = 13;
    capabilityToSoftKeys[12] = new int[1];
    capabilityToSoftKeys[12][0] = 0;
    capabilityToSoftKeys[13] = new int[1];
    capabilityToSoftKeys[13][0] = 37;
    capabilityToSoftKeys[14] = new int[1];
    capabilityToSoftKeys[14][0] = 17;
    capabilityToSoftKeys[15] = new int[1];
    capabilityToSoftKeys[15][0] = 34;
    capabilityToSoftKeys[16] = new int[1];
    capabilityToSoftKeys[16][0] = 18;
    capabilityToSoftKeys[17] = new int[2];
    capabilityToSoftKeys[17][0] = 14;
    capabilityToSoftKeys[17][1] = 47;
    capabilityToSoftKeys[18] = new int[2];
    capabilityToSoftKeys[18][0] = 21;
    capabilityToSoftKeys[18][1] = 32;
    capabilityToSoftKeys[19] = new int[1];
    capabilityToSoftKeys[19][0] = 1;
    capabilityToSoftKeys[20] = new int[1];
    capabilityToSoftKeys[20][0] = 71;
    capabilityToSoftKeys[21] = new int[1];
    capabilityToSoftKeys[21][0] = 20;
    capabilityToSoftKeys[22] = new int[1];
    capabilityToSoftKeys[22][0] = 22;
    capabilityToSoftKeys[23] = new int[1];
    capabilityToSoftKeys[23][0] = 27;
    capabilityToSoftKeys[24] = new int[1];
    capabilityToSoftKeys[24][0] = 15;
    capabilityToSoftKeys[25] = new int[1];
    capabilityToSoftKeys[25][0] = 74;
    capabilityToSoftKeys[26] = new int[1];
    capabilityToSoftKeys[26][0] = 30;
    capabilityToSoftKeys[27] = new int[1];
    capabilityToSoftKeys[27][0] = 16;
    
    // Only RINGOUTCONF and CONNECTED get per-set SRST masks, so isSRSTMaskedFeatureInStatus
    // returns false for every other set name.
    srstMaskFeaturesInStatus.put(RINGOUT_CONF_SET, new String[]{"SK_CONF"});
    srstMaskFeaturesInStatus.put(CONNECTED_SET, new String[]{"SK_DECLINE"});
  }

  /**
   * Lazily creates the one shared handler; the constructor is private, so every caller works on
   * the same tables.
   */
  public static FeatureKeyHandler getInstance() {
    if (instance == null) 
      instance = new FeatureKeyHandler(); 
    return instance;
  }
 
  private  FeatureKeyHandler() {
  }

  /**
   * Returns the shared inner array rather than a copy, so callers must not change it. A capability
   * of 28 or more gives null; a negative value makes the array access throw.
   */
  public static int[] mapCapabilityToSoftkeys(int capability) {
  if (capability  >= 28)
    return null;
  return capabilityToSoftKeys[capability];
  }

  /**
   * Stores the call-control target of selectFeatureKeySet and selectFeatureListSet, and the
   * management handler that receives skDnldDone(). Both must be set before the first select or
   * download.
   */
  public void addCcListener(ICallControl cc, CcMgmtIF ccmi) {
    ccListener = cc;
    mgmtHandler = ccmi;
  }
  

  /**
   * Clears the default, downloaded, SRST and CME tables. activeSet, the defs arrays and
   * menuListSets stay as they are, so later selections find no set and send an empty one.
   */
  public void cleanup() {
    defaultSets.clear();
    dnldSets.clear();
    srstSets.clear(); 
    cmeSets.clear();
  }


  /**
   * Empties only the downloaded table and leaves activeSet unchanged. If activeSet is still
   * SK_SET_DNLD, lookups then miss or, on RT-like templates, fall back to other tables.
   */
  public void cleanupDnldSet() {
    dnldSets.clear();
  }


  /**
   * Makes the default table live, first saving the current choice into prevSet when saveActive is
   * true.
   */
  public void activateDefaultSet(boolean saveActive) {
    if (saveActive)
      prevSet = activeSet;
    activeSet = SK_SET_DEFAULT;
	// mergeWholeSet only adds names missing from the SRST and CME tables, so sets already derived
	// from a download stay. The masking then runs again over every entry.
	if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
      mergeWholeSet(defaultSets, srstSets);
      mergeWholeSet(defaultSets, cmeSets);
      maskSRSTCMESet(srstSets, srstFeatureMasks, true);
      maskSRSTCMESet(cmeSets, cmeFeatureMasks, false);   
 }

  }

  /**
   * Returns 0 after switching back to the set saved by activateDefaultSet(true), or -1 when
   * nothing was saved. prevSet is cleared, so a second call returns -1.
   */
  public int restorePrevSet() {
    if (prevSet!= SK_SET_NONE) {

      activeSet = prevSet;
      prevSet = SK_SET_NONE;
      if ( activeSet == SK_SET_NONE) {
        activeSet = SK_SET_DEFAULT;
    	if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
          mergeWholeSet(defaultSets, srstSets);
          mergeWholeSet(defaultSets, cmeSets);
          maskSRSTCMESet(srstSets, srstFeatureMasks, true);
          maskSRSTCMESet(cmeSets, cmeFeatureMasks, false);   
     }
      }
      return 0;
    } else {
      return -1;
    }
  }
  


  /**
   * Resolves the set named id, copies and adjusts its keys for this call, and sends the result to
   * ccListener. config is a bit mask read from bit 0 upward, one bit per slot. With config 5
   * (binary 101), keys 0 and 2 are enabled and key 1 is disabled, or removed on non-RT devices. A
   * config of -1 enables every key, because an arithmetic right shift keeps it at -1.
   */
  public void selectFeatureKeySet(CallHandle thisCall, String id, int config) {
    Feature[] setDef = null;
    if ( activeSet == SK_SET_NONE)
      return;

    // Touch phones get no softkeys for any set whose name starts with OFFHOOK or DIALING, which
    // also covers OFFHOOKMLPP, OFFHOOKCONSULT, DIALINGNOBKSP and DIALINGCONSULT; the listener is
    // not called.
    if (DeviceInputCapabilities.supportsTouch())	//skip if this a touch phone
      if(id.startsWith(OFFHOOK_SET) || id.startsWith(DIALING_SET))
        return;
    
    // The FAC/CMC set is never looked up; it is always backspace, cancel and submit, built afresh.
    if ( id.equals(FeatureKeyHandler.FAC_CMC_SET)) {
      setDef = new ApplicationFeature[3];
      setDef[0] = Features.createBackspaceFeature();
      setDef[1] = Features.createApplicationFeature(Features.CANCEL);
      setDef[2] = Features.createApplicationFeature(Features.SUBMIT);
    }  else if ( activeSet == SK_SET_DNLD) {
		// With a downloaded set live on RT-like templates, the table follows the mode: downloaded
		// for ccmMode 0 without CME, SRST for 1, and CME for 0 with CME. A ccmMode other than 0 or
		// 1 picks none and goes straight to the default table.
		if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
           if (ccmMode == 0 && !FeatureController.isCME() ) {
             setDef = (Feature[]) dnldSets.get(id);   
           } else if (ccmMode == 1) {
             setDef = (Feature[]) srstSets.get(id);
           } else if (ccmMode == 0 && FeatureController.isCME() ) {
             setDef = (Feature[]) cmeSets.get(id);  
           }
		  if (setDef ==  null) {
			 setDef = (Feature[]) defaultSets.get(id);
			 // When CALLPRESERVATION comes from the default table, it is replaced by a fresh array
			 // with 2 slots on touch phones and 4 otherwise. Slot 1 holds a copy of END, and on
			 // non-touch phones slot 3 holds the Home key; the other slots stay empty.
			 if (id.equals(CALL_PRESERVATION_SET)) {
				if(DeviceInputCapabilities.supportsTouch())
					setDef = new ApplicationFeature[2];
				else
					setDef = new ApplicationFeature[4];
				setDef[1] = getFeature(9).copy();
				if(!DeviceInputCapabilities.supportsTouch()) 
					setDef[3] = getAppFeature(10011);
			}
		  }
		} else {
          setDef = (Feature[]) dnldSets.get(id);
		}
    } else {
      // With the default set live, RT-like templates try the SRST or CME table first and then
      // defaultSets; other devices use defaultSets only.
      if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
        if ( ccmMode == 1) {
          setDef = (Feature[]) srstSets.get(id);
        }
        else if (ccmMode == 0 && FeatureController.isCME() ) {
          setDef = (Feature[]) cmeSets.get(id);  
	    }  
        if (setDef ==  null) {
          setDef = (Feature[]) defaultSets.get(id);
        }
	  } else {
        setDef = (Feature[]) defaultSets.get(id);
	  }
	}
    // A missing set is sent as an empty array rather than skipped, so the listener clears the keys
    // shown for this call.
    if (setDef == null) {
      if (TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.tr.info(getClass().getName(), " ", "selectFeatureKeySet(): set empty for setname=" + id + " activeSet=" + activeSet);
      ApplicationFeature[] fset = new ApplicationFeature[0]; 
      ccListener.selectFeatureSet(thisCall, fset);
      return;
    }
  // On a line that is not shared, HOLD gets a copy of END at position 1. The copy fills slot 1 if
  // that slot is empty; otherwise the later keys move right by one.
  if (id.equals(HOLD_SET) && !SipLineProperty.getInstance(thisCall.getLineInstance()).sharedLine)
      setDef = insertFeatureAtPosition(getFeature(9).copy(), setDef, 1);
    // The result has one slot per set slot, and empty slots stay null, so key positions are kept.
    ApplicationFeature[] applicationFeatureSet = new ApplicationFeature[setDef.length];
    int i = 0;
    while (i < setDef.length) {
      if (setDef[i] != null) {
        // AppSoftkeyFeature objects are neither copied nor given an enabled state here, and config
        // bits never hide them.
        if ( setDef[i] instanceof AppSoftkeyFeature) {	//AppSoftkeys are simply passed up as is
	       applicationFeatureSet[i] = (ApplicationFeature) setDef[i];
	    } else {
          applicationFeatureSet[i] = (ApplicationFeature) setDef[i].copy();
          // The END key is copied before its label or mode is changed, so the stored set keeps its
          // own label. OFFHOOK, DIALING and OFFHOOKCONSULT show phrase 586, CONNECTEDXFER and
          // CONNECTEDCONF get mode 0, and CONNECTEDPAGING shows phrase 5265.
          if(applicationFeatureSet[i].equals(Features.createApplicationFeature(Features.ENDCALL)) ||
             applicationFeatureSet[i].equals(CallControlFeature.END)) {
            if(id.equals(OFFHOOK_SET) || id.equals(DIALING_SET) || id.equals(OFFHOOK_CONSULT_SET)) {
              String i18Label = PhraseTags.getPhraseText(586);
              applicationFeatureSet[i].setLabel(i18Label);
            } else if (id.equals(CONNECTED_XFER_SET)  || id.equals(CONNECTED_CONF_SET)) {
              applicationFeatureSet[i].setMode(0);
            } else if(id.equals(CONNECTED_PAGING)) {
              String i18Label = PhraseTags.getPhraseText(5265);
              applicationFeatureSet[i].setLabel(i18Label);
            } else if(id.endsWith(CONNECTEDNOFEAT_SET)) {
				String i18Label;
				if(thisCall.getCallAtrr() == 4) 
					i18Label = PhraseTags.getPhraseText(787);
				else {
					i18Label = PhraseTags.getPhraseText(586);
					applicationFeatureSet[i].setSkFeatureId("SK_CANCEL");
				}
              applicationFeatureSet[i].setLabel(i18Label);
            }
          }
        
			// On RT-like templates in SRST mode, a label in srstFeatureMasks, or an id listed for
			// this set in srstMaskFeaturesInStatus, disables the key whatever config says. CME
			// mode checks only cmeFeatureMasks; otherwise bit 0 of config decides.
			if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
			  if(ccmMode == 1) {
				if (isMaskedFeature(applicationFeatureSet[i], srstFeatureMasks)) {
				  applicationFeatureSet[i].setEnabled(false);
				} else if(isSRSTMaskedFeatureInStatus(applicationFeatureSet[i], id)) {
				  applicationFeatureSet[i].setEnabled(false);
				} else
				  applicationFeatureSet[i].setEnabled((config &  SK_UNMASK) == 1);
			  } else if(ccmMode == 0 && FeatureController.isCME() ) {
				if (isMaskedFeature(applicationFeatureSet[i], cmeFeatureMasks)) {
				  applicationFeatureSet[i].setEnabled(false);
				} else
				  applicationFeatureSet[i].setEnabled((config & SK_UNMASK) == 1);
			  }  else 
				applicationFeatureSet[i].setEnabled((config & SK_UNMASK) == 1);
			} else 
			  applicationFeatureSet[i].setEnabled((config & SK_UNMASK) == 1);
			
			// Non-RT devices drop keys whose bit is 0 instead of greying them, so that slot
			// becomes empty.
			if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()&& (config & SK_UNMASK) != 1) {
				applicationFeatureSet[i] = null;
			}
	  }
	}
      else
        applicationFeatureSet[i] = null;
      i++;
      // The shift runs after every slot, empty ones included, so bit i always belongs to slot i of
      // the set.
      config >>= 1;
    }
    ccListener.selectFeatureSet(thisCall, applicationFeatureSet);
  }


  /**
   * Returns the stored menu list itself rather than a copy, or null when no list has that name.
   */
  public Feature[] getFeatureListSet(String id) {
    Feature[] setDef;
    if ((setDef = (Feature[]) menuListSets.get(id)) == null) 
      return null;
    else
      return setDef;
  }

  /**
   * Copies each non-app key of the list and sets its enabled flag from one config bit per slot,
   * starting at bit 0. The result is written back into cfl, and cfl is passed to ccListener. A
   * null list or a null feature array only logs and returns.
   */
  public void selectFeatureListSet(CallHandle thisCall, CallControlFeatureList cfl, int config) {
    Feature[] fArray;
    if (cfl == null) {
       if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.info(getClass().getName(), " ", "selectFeatureListSet(): featureList is null.");
      return;
    }
    fArray = cfl.getFeatureSet();
    if (fArray == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.info(getClass().getName(), " ", "selectFeatureListSet(): set empty for setname=" + cfl.getFeatureSetName());
      return;
    }
    ApplicationFeature[] applicationFeatureSet = new ApplicationFeature[fArray.length];
    int i = 0;
    while (i < fArray.length) {
      if (fArray[i] != null) {
        if ( fArray[i] instanceof AppSoftkeyFeature) {	//AppSoftkeys are simply passed up as is
           applicationFeatureSet[i] = (ApplicationFeature) fArray[i];
		} else {
          applicationFeatureSet[i] = (ApplicationFeature)  fArray[i].copy();
          applicationFeatureSet[i].setEnabled((config & SK_UNMASK) == 1);
		}
      }
      else
        applicationFeatureSet[i] = null;
      i++;
      config >>= 1;
    }
    cfl.setFeatureSet(applicationFeatureSet);
    ccListener.selectFeatureList(thisCall, cfl);
  }


  /**
   * Method to currently used feature set
   */
  public Feature[] getFeatureSet(String id) {
    // Uses the same table order as selectFeatureKeySet, without the CALLPRESERVATION and HOLD
    // changes or the touch filter. Returns copies, with app softkeys shared, or null when no set
    // is found or nothing is live.
    Feature[] setDef = null;
    if ( activeSet == SK_SET_NONE)
      return null;
    if ( id.equals(FeatureKeyHandler.FAC_CMC_SET)) {
      setDef = new ApplicationFeature[3];
      setDef[0] = Features.createBackspaceFeature();
      setDef[1] = Features.createApplicationFeature(Features.CANCEL);
      setDef[2] = Features.createApplicationFeature(Features.SUBMIT);
    }  else if ( activeSet == SK_SET_DNLD) {
		if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
          if (ccmMode == 0 && !FeatureController.isCME()) {
            setDef = (Feature[]) dnldSets.get(id);  
          } else if (ccmMode == 1) {
            setDef = (Feature[]) srstSets.get(id);
		  } else if (ccmMode == 0 && FeatureController.isCME() ) {
             setDef = (Feature[]) cmeSets.get(id);  
		  }
		  if (setDef ==  null) {
			setDef = (Feature[]) defaultSets.get(id);
		  }
		} else {
           setDef = (Feature[]) dnldSets.get(id);
		}
    } else {
		if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
          if (ccmMode == 1) {
            setDef = (Feature[]) srstSets.get(id);
		  }  else if (ccmMode ==  0 && FeatureController.isCME() ) {
             setDef = (Feature[]) cmeSets.get(id);  
		  }	  
		  if (setDef ==  null) {
		    setDef = (Feature[]) defaultSets.get(id);
		  }
	    } else {
		   setDef = (Feature[]) defaultSets.get(id);
		}
	}
    if (setDef == null) {
      if (TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.tr.info(getClass().getName(), " ", "selectFeatureKeySet(): set empty for setname=" + id + " activeSet=" + activeSet);
      return null;
    }
    ApplicationFeature[] applicationFeatureSet = new ApplicationFeature[setDef.length];
    int i = 0;
    while (i < setDef.length) {
      if (setDef[i] != null) {
		if ( setDef[i] instanceof AppSoftkeyFeature) {	//AppSoftkeys are simply passed up as is
           applicationFeatureSet[i] = (ApplicationFeature) setDef[i];
	    } else {
          applicationFeatureSet[i] = (ApplicationFeature) setDef[i].copy();
          applicationFeatureSet[i].setEnabled(true);
			// No config mask applies here: every copied key is enabled, except that in SRST or CME
			// mode a key takes its raw enabled flag, which maskSRSTCMESet set from the label
			// masks.
			if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
			  if(ccmMode == 1 ){
				if (!applicationFeatureSet[i].getRawEnabled())
				  applicationFeatureSet[i].setEnabled(false);
				else
				  applicationFeatureSet[i].setEnabled(true);
			  } else if(ccmMode == 0 && FeatureController.isCME() ) {
				if (!applicationFeatureSet[i].getRawEnabled())
				  applicationFeatureSet[i].setEnabled(false);
				else
				  applicationFeatureSet[i].setEnabled(true);
			  } else   
				applicationFeatureSet[i].setEnabled(true);
			} else
			  applicationFeatureSet[i].setEnabled(true);
		}
      }
      else
        applicationFeatureSet[i] = null;
      i++;
    }
    return applicationFeatureSet;
  }

  public int getCcmMode() {
    return ccmMode;
  }

  /**
   * This method determines if the CNF flavor is cnflist or local conf
   * by looking for a conference softkey def with event id 101 or 104.
   *
   */
  public boolean cnfFlavorIsLocalConf() {
    // Returns false while no set is live. The whole defs array is scanned, so a def counts even if
    // no set in the file places it.
    Feature[] setDef = null;
    if ( activeSet == SK_SET_NONE)
      return false;
    setDef = (activeSet == SK_SET_DNLD)? dnldDefs : defaultDefs;
    int i = 0;
    while (i < setDef.length) {
      if (setDef[i] != null &&
          setDef[i].getData() instanceof Integer) {
        int id = ((Integer)setDef[i].getData()).intValue();
        if (id == 101 || id == 104) {
          return true;
        }
      }
      i++;
    }
    return false;
  }

  /**
   * Returns a per-slot bit mask for the set id, or -1 when nothing is live or the set is missing.
   * Bit i is set for a key whose class is exactly ApplicationFeature. For a key with an Integer
   * event id, the bit is set when keyEvent is SK_UNMASK and the id is among the first len entries
   * of keyEvents, or when keyEvent is SK_MASK and it is not. For event ids [9, 3] and keyEvents
   * {3}, SK_UNMASK gives 2 and SK_MASK gives 1.
   */
  public int buildFeatureKeysetState(int keyEvent, String id, int[] keyEvents, int len) {
    Feature[] setDef = null;
    int config = 0;
    boolean foundMatch = false;
    if ( activeSet == SK_SET_NONE)
      return -1;

    if ( activeSet == SK_SET_DNLD) {
		if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
           if (ccmMode == 0 && !FeatureController.isCME() ) {
             setDef = (Feature[]) dnldSets.get(id);   
           } else if (ccmMode == 1) {
             setDef = (Feature[]) srstSets.get(id);
           } else if (ccmMode == 0 && FeatureController.isCME() ) {
             setDef = (Feature[]) cmeSets.get(id);  
           }
		  if (setDef ==  null) {
			 setDef = (Feature[]) defaultSets.get(id);
		  }
		} else {
          setDef = (Feature[]) dnldSets.get(id);
		}
    } else {
      if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
        if ( ccmMode == 1) {
          setDef = (Feature[]) srstSets.get(id);
        }
        else if (ccmMode == 0 && FeatureController.isCME() ) {
          setDef = (Feature[]) cmeSets.get(id);  
	    }  
        if (setDef ==  null) {
          setDef = (Feature[]) defaultSets.get(id);
        }
	  } else {
        setDef = (Feature[]) defaultSets.get(id);
	  }
	}

    if (setDef == null) {
      return -1;
    }
      
    int i = 0;
    while (i < setDef.length) {
      if (setDef[i] == null) {
      } else {
        // Java uses only the low five bits of the shift count, so from slot 32 on, a set would
        // reuse bits from slot 0.
        if (setDef[i].getClass() == ApplicationFeature.class)
          config |= (1 << i);
        else if (setDef[i].getData() instanceof Integer) {
          if (setDef[i] != null && setDef[i].getData() instanceof Integer) {
            int val = ((Integer)setDef[i].getData()).intValue();
            int ii = 0;
            while (ii < len) {
              if (val == keyEvents[ii]) {
                foundMatch = true;
                break;
              }
              ii++;
            }
            // foundMatch is reset after each use, so the next key starts unmatched.
            if (foundMatch) {
              if (keyEvent == SK_UNMASK) 
                config |= (1 << i);
              foundMatch = false;
            }
            else if (keyEvent == SK_MASK)
              config |= (1 << i);
          }
        }
      }
      i++;
    }

    return config;
  }


  /**
   * this method counts the defined (non-null) feature keys in
   * a softkey definition set
   */
  private int numKeyDefsInSet(String[] keySet) {
    // A non-null keySet must have at least MAX_SK_PER_SET (16) entries, since the loop reads
    // exactly that many; null counts as 0.
    int i, count = 0;
    
    if (keySet == null)
      return count;
    for (i=0; i<MAX_SK_PER_SET; i++)
      if (keySet[i] != null)
        count++;
    return count;
  }

  /** stores the softkey version stamp in its property
   */
  public void setCurrSkVer(String skVer) {
    // Writes the version into the softkeys verstamp property and commits it; nothing happens when
    // that property is not registered. The failure paths store the text "null".
    StringProperty prop;
    if ((prop = (StringProperty) SystemManager.getPropertyManager().getProperty
	("device.settings.config.sipprofile.softkeys.verstamp")) != null)
	{
      prop.setValue(skVer);
	  prop.commit();
	}

  }



  /**
   * Gives the fixed phrase label for event ids that have one. Any other id gets an empty string,
   * which makes processFile use the phrase chosen by the def's tag. Event 13 uses a different
   * phrase on touch phones.
   */
  private String getSoftLabel(int skid) {
	String lLabel = "";
    switch (skid) {
	case 13:
      if(DeviceInputCapabilities.supportsTouch())
        lLabel = PhraseTags.getPhraseText(113);
      else
        lLabel = PhraseTags.getPhraseText(1480);
      break;
	case 32:
      lLabel = PhraseTags.getPhraseText(167);
	  break;
	case 71:
      lLabel = PhraseTags.getPhraseText(60);
	  break;
	case 74:
      lLabel = PhraseTags.getPhraseText(1234);
	  break;
    case 100:
      lLabel = PhraseTags.getPhraseText(581);
	  break;
	case 106:
	  lLabel = PhraseTags.getPhraseText(99);
	  break;
	case 107:
      lLabel = PhraseTags.getPhraseText(98);
	  break;
	case 108:
      lLabel = PhraseTags.getPhraseText(97);
	  break;
	case 109:
      lLabel = PhraseTags.getPhraseText(96);
	  break;
	case 110:
      lLabel = PhraseTags.getPhraseText(95);
	  break;
	case 112:
      lLabel = PhraseTags.getPhraseText(5483);
	  break;
	case 10000:
      lLabel = PhraseTags.getPhraseText(586);
	  break;
	case 10001:
      lLabel = PhraseTags.getPhraseText(1472);
	  break;
	case 10002:
      lLabel = PhraseTags.getPhraseText(1356);
	  break;
	case 10003:
      lLabel = PhraseTags.getPhraseText(4512);
	  break;
	case 10005:
      lLabel = PhraseTags.getPhraseText(4397);
	  break;
	case 10006:
	  lLabel = PhraseTags.getPhraseText(4031);
	  break;
	case 10007:
      lLabel = PhraseTags.getPhraseText(4032);
	  break;
	case 10011: 
      lLabel = PhraseTags.getPhraseText(8153);
	  break;
	case 10013:
	  lLabel = PhraseTags.getPhraseText(1469);
	  break;
	default:
	  lLabel = "";
   }
    return lLabel;
  }


 /**
  * Maps event ids that getFeature does not know and is used only on RT-like templates. The
  * AppSoftkeyFeature cases return the same shared constant on every call; 10000 returns a copy of
  * END, the other cases come from factory calls, and unknown ids give null.
  */
 private Feature getAppFeature(int id) {
  
    switch (id) {
      case 0:
        // Event 0 gives null on touch phones, so processFile ignores such a def there; other
        // phones get an UNDEFINED application feature.
        if(DeviceInputCapabilities.supportsTouch())
          return null;
        else
          return Features.createApplicationFeature(Features.UNDEFINED);
      case 81:
		return AppSoftkeyFeature.RECENTS_SK_FEATURE;
      case 82:
		return AppSoftkeyFeature.FAVORITES_SK_FEATURE;
      case 83:
		return AppSoftkeyFeature.DIRECTORY_APP_SK_FEATURE;
      case 84:
		return AppSoftkeyFeature.MESSAGES_SK_FEATURE;
      case 85:
		return AppSoftkeyFeature.SETTINGS_SK_FEATURE;
      case 86:
		return AppSoftkeyFeature.APP_SK_FEATURE;
      case 106: 
      	return CallControlFeature.createDynamicFeature();
      case 107: 
      	return CallControlFeature.createDynamicFeature();
      case 108: 
      	return CallControlFeature.createDynamicFeature();
      case 109: 
      	return CallControlFeature.createDynamicFeature();
      case 110: 
      	return CallControlFeature.createDynamicFeature();
      case 10000:
        return CallControlFeature.END.copy();
      case 10001:
      	return Features.createApplicationFeature(Features.SWAP);
      case 10002: 
      	return CallControlFeature.createDynamicFeature();
      case 10003: 
        return Features.createApplicationFeature(Features.ACTIVE_CALLS);
      case 10005: 
        return Features.createApplicationFeature(Features.URI_DIAL);
      case 10006:
        return Features.createApplicationFeature(Features.SHOW_VIDEO);
      case 10007: 
        return Features.createApplicationFeature(Features.SELF_VIEW);
      case 10008: 
      	return Features.createApplicationFeature(Features.CALLS);
      case 10009:
      	return Features.createApplicationFeature(Features.CALLLIST);
      case 10010:
        return Features.createApplicationFeature(Features.PIP);
      case 10011:
        return Features.createApplicationFeature(Features.HOME);
      case 10013: 
        return Features.createApplicationFeature(Features.IGNORE);
      default:
        return null;
   }
 }

  /**
   * Parses the softkey XML at filename into keySets and defs. Returns 0, or -1 when the file
   * cannot be parsed, is not a softkey config, has no valid def or has no sets. Defs are read
   * first and indexed by keyID, and each set then lists keyIDs resolved through that index.
   * keySets is not cleared first, so names absent from the file keep their old entries.
   */
  private int processFile(String filename, Hashtable keySets, Feature[] defs) {
    int defsCount = 0;
    int retVal = 0;
	int lIndex;
    boolean validDef = false;
    Hashtable keyMapping = new Hashtable();
    XmlDocument xmlRet = parseFile(filename);
    if ( xmlRet == null ) {
      retVal = -1;
      return retVal;
    }

    // Only a NewXmlSoftKeyCfgObject root is handled; any other parsed document is rejected with
    // -1.
    if ( xmlRet.getClass() == NewXmlSoftKeyCfgObject.class ) {
      NewXmlSoftKeyCfgObject receivedXml = (NewXmlSoftKeyCfgObject)xmlRet;
      XmlTypeSoftKeyElement skDefsElem = receivedXml.getTypeSoftKey();
      if( TraceDefaults.checkLevel(Level.DEBUG) )
        TraceDefaults.tr.debug(getClass().getName(), " ", "processFile():numdefs="+skDefsElem.getSoftKeyDefCount()+
            " numsets="+receivedXml.getSoftKeySetsCount()+" skverstamp="+receivedXml.getVersionStamp());
        // The version stamp is stored before any def is checked, so it is recorded even when the
        // file is later rejected.
        setCurrSkVer(receivedXml.getVersionStamp());

      Iterator enum1 = skDefsElem.getSoftKeyDefIter();
      while ( enum1.hasNext() ) {
        defsCount++;
        // defsCount is raised before this check and used as the storage index, so defs fill slots
        // 1 to length-1. With MAX_DEFS at 256, at most 255 defs are read and the rest are dropped.
        if (defsCount >= defs.length) {
          TraceDefaults.tr.warn(getClass().getName(), " ", "processFile(): ignoring sk defs beyond max count="+(defs.length - 1));
          break;
        }
        NewXmlSoftKeyDef th = (NewXmlSoftKeyDef)enum1.next();
        int eventID = th.getEventId();
        // The tag's high byte decides how its low byte becomes a phrase index. A high byte of 7680
        // (0x1E00) uses the low byte as is, and any other high byte adds 100. Tag 0x1E05 gives
        // phrase 5; tag 0x0005 gives phrase 105.
        long tagl =  (th.getTag() & 0xff00);
        int index = th.getTag() & 0xff ;
        if (tagl == 7680 ) {
			lIndex = index;
		} else {
        	lIndex = (index + 101 - 1 );
		}
        String skLabel = getSoftLabel(eventID) ;
        int helpIndex = th.getHelpId();
        String keyID = th.getKeyId();
        // The tag's phrase is only the fallback; labels fixed in getSoftLabel win.
        if( skLabel.equals("") ) {
          skLabel = PhraseTags.getPhraseText(lIndex);
        }
        if( TraceDefaults.checkLevel(Level.DEBUG) )
            TraceDefaults.tr.debug(getClass().getName(), " ", "eventID="+eventID+" label="+skLabel+" helpID="+helpIndex+" keyID="+keyID+" tag="+th.getTag()+" pos="+defsCount+"tagIdx"+lIndex);

        // For most ids, getFeature returns the object held in a CallControlFeature constant, so
        // setData, setLabel and the help settings below change that shared object. Ids mapped to
        // createDynamicFeature get a new one.
        Feature feature = getFeature(eventID);
		if (feature == null && DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ) {
          feature = getAppFeature(eventID);
          // On RT-like templates, 10000 and 10002 are stored under event ids 9 and 100. Later
          // searches by those ids, and the suppressFeature check, therefore treat them as those
          // keys.
          if (eventID == 10000)
            eventID = 9;
          else if (eventID == 10002)
            eventID = 100;
		}
		// A def is valid only if a feature was found and the device does not suppress its event
		// id; one valid def is enough for the file to be accepted.
		if (feature != null && (!DeviceOtherCapabilities.suppressFeature(eventID)) ) {
          validDef = true;
          if (feature instanceof CallControlFeature) {
            // Only call-control features carry their event id as data; application features keep
            // their own data, which is why later code tests getData() with instanceof before
            // casting.
            feature.setData(new Integer(eventID));
            if((eventID == 34) && !DeviceInputCapabilities.supportsTouch())
              skLabel = PhraseTags.getPhraseText(49);
            //set label
            ((CallControlFeature)feature).setLabel(skLabel);
          }
          //set feature helpid
          feature.setHelpIndex(helpIndex);
          //set feature's sub vendor id 
          int subVendorID = (eventID & 0xffff0000)>> 16;
          // subVendorID is the top 16 bits of eventID: 786497 (0xC0041) gives 12, and every id
          // below 65536 gives 0.
          if (feature instanceof CallControlFeature) {
          ((CallControlFeature) feature).setSystemAppId(subVendorID);
          }
          //set feature's help appid
          feature.setHelpAppId(subVendorID);
          if(feature.equals(CallControlFeature.CALL_FWD_ALL)  &&
             !(ForwardProperty.getInstance(1)).getForwardAllNumber().equals("")) {
          }
          // Skipped defs leave their slot as it was, so slot numbers keep matching positions in
          // the file. keyMapping lets sets refer to the def by keyID, and a later def with the
          // same keyID replaces an earlier one.
          defs[defsCount] = feature;
          //store featureID and keyID mapping into a table
          keyMapping.put(keyID, defs[defsCount]);
        }
        else {
          TraceDefaults.tr.notice(getClass().getName(), " ", "processFile(): ignoring unknown sk def, evID="+eventID+"keyID="+keyID);
        }
      }
      if(!validDef || (retVal == -1)) {
        TraceDefaults.tr.error(getClass().getName(), " ", "processFile(): not a single softkey def is valid");
        keyMapping.clear();
        keyMapping = null;
        return -1;
      }
      /* generate the keySets */
      XmlSoftKeySetsElement xmlSoftKeySetsElement = receivedXml.getSoftKeySets();

      // A file with valid defs but no sets is rejected, although its defs were already written
      // into defs.
      Iterator softkeySetIter = xmlSoftKeySetsElement.getSoftKeySetIter();
      int numberOfSets = xmlSoftKeySetsElement.getSoftKeySetsCount();
      if (numberOfSets == 0) {
        TraceDefaults.tr.error(getClass().getName(), " ", "processFile(): no softkey sets found..");
        keyMapping.clear();
        keyMapping = null;
        return -1;
      }
      // Each set is rebuilt in file order. A def with event id 0, or the keyIDs Null and
      // Undefined, makes an empty slot. A null or unknown keyID is skipped without a slot, so the
      // keys after it move left and the array ends with null.
      while(softkeySetIter.hasNext()) {
        XmlSoftKeySet receivedSet = (XmlSoftKeySet)softkeySetIter.next();
        Iterator skIter = receivedSet.getSoftKeyIter();
        int skCount = receivedSet.getSoftKeyCount();
		Feature[] aSet = new Feature[skCount];
		
        int i = 0;
        for ( int instance = 0; instance < skCount; instance++ ) {
          XmlSoftKey skt = (XmlSoftKey)skIter.next();
          String key = skt.getKeyId();
          if ( key != null ) {
            Feature feature = (Feature)keyMapping.get(key);
            if ( feature != null ) {
              if (feature.getData() instanceof Integer &&
                  ((Integer)feature.getData()).intValue() == 0)
                aSet[i++] = null;
              else
                aSet[i++] = feature;
            } else {
              if ( (key.equals("Null")) || (key.equals("Undefined")) )
                aSet[i++] = null;
              else {
				  TraceDefaults.tr.warn(getClass().getName(), " ", "processFile():ignoring keyDef:keyID="+key+"From Set No="+defsCount);
              }
            }
          }
        }
        if(retVal == -1) {
          TraceDefaults.tr.error(getClass().getName(), " ", "processFile():invalid keyID encountered");
          keyMapping.clear();
          keyMapping = null;
          return retVal;
        }
        // The set is stored only under a recognized name; getSetName returns null for other names,
        // and such a set is logged and dropped.
        String skSetName = null;
        if(receivedSet.getId() != null) {
          skSetName = getSetName(receivedSet.getId());
        }
        if ( skSetName != null )
          keySets.put(skSetName, aSet);
        else
          TraceDefaults.tr.error(getClass().getName(), " ", "processFile():ignoring unrecognized state name="+receivedSet.getId()+"In Set No="+defsCount);
      }
    } else {
      retVal = -1;
      TraceDefaults.tr.error(getClass().getName(), " ", "processFile():parsed content is not an XmlSoftkeyCfg object");
      keyMapping.clear();
      keyMapping = null;
      return retVal;
    }
    keyMapping.clear();
    keyMapping = null;
    return retVal;
  }

  /**
   * Loads the bundled default keyset. It is also called at the start of every successful RT-like
   * download, so the default, SRST and CME tables are rebuilt before the downloaded file is read.
   */
  void createDefault() {
    //Add default softkeys from XML

    int retVal = 0;
    JarFileUtil ju = JarFileUtil.getSingleton();
    // The default XML ships as a jar resource, and it is first written to the cache file system
    // because processFile reads from a file path.
    ju.generateCacheFileFromResource(DEFAULT_KEYSET, "/resources/xml/" + DEFAULT_KEYSET);
    retVal = processFile(FileSystem.CACHE_FILESYSTEM+DEFAULT_KEYSET,
                        defaultSets, defaultDefs);
	TraceDefaults.tr.info(getClass().getName(), " ", "Create Default : DO NOTHING");
    // activeSet turns to SK_SET_DEFAULT only when the default file parsed. The MLPP sets are
    // derived from that file's OFFHOOK and OFFHOOKCONSULT sets.
    if ( retVal == 0 ) {
      addMlppSets(defaultSets, defaultDefs);
      activeSet = SK_SET_DEFAULT;
    }
	
  	// Runs whatever the parse result was: the SRST and CME tables are replaced by deep copies of
  	// the default table and masked, and then the precedence menu lists are rebuilt.
  	copyWholeSet(defaultSets, srstSets);
	copyWholeSet(defaultSets, cmeSets);
	
    maskSRSTCMESet(srstSets, srstFeatureMasks, true); 
    maskSRSTCMESet(cmeSets, cmeFeatureMasks, false); 


	addMlppLists();

  }

 /**
  * True only when the default table is live, not when nothing is loaded.
  */
 public boolean usingDefaultKeySet() {
      return ((activeSet == SK_SET_DEFAULT));
  }
  
  /**
   * Replaces destSet's content with a copy of each array in srcSet, copying each non-null feature,
   * so masking the destination never changes the source.
   */
  private void copyWholeSet(Hashtable srcSet, Hashtable destSet) {
    if (( srcSet == null ) || (destSet == null))
      return;
    
    destSet.clear();  
    Enumeration keys = srcSet.keys();
    while(keys.hasMoreElements())
    {
      String cName = (String)keys.nextElement();
      Feature[] templ =  (Feature[]) srcSet.get(cName);
      Feature[] append = new Feature[templ.length];
      for ( int i = 0; i < templ.length; i++) {
		if (templ[i] != null)
		  append[i] = templ[i].copy();
		else
		  append[i] = null;
      }
      destSet.put(cName, append);
    }
    
  } 	
  
  /**
   * Works like copyWholeSet but keeps destSet's entries: only names missing there are added, as
   * copied arrays.
   */
  private void mergeWholeSet(Hashtable srcSet, Hashtable destSet) {
    if (( srcSet == null ) || (destSet == null))
      return;

    Enumeration keys = srcSet.keys();
    while(keys.hasMoreElements())
    {
      String cName = (String)keys.nextElement();
	  if (!destSet.containsKey(cName)){
        Feature[] templ =  (Feature[]) srcSet.get(cName);
        Feature[] append = new Feature[templ.length];
        for ( int i = 0; i < templ.length; i++) {
		  if (templ[i] != null)
		    append[i] = templ[i].copy();
		  else
		    append[i] = null;
        }
        destSet.put(cName, append);
	  }
    }

  }
  
  /**
   * Compares the key's label, ignoring case, with the phrase text of each mask id, so the result
   * follows the current language; a null feature gives false.
   */
  private boolean isMaskedFeature(Feature aFeature, int[] featureMasks ) {
    if(aFeature == null)
      return false;

    boolean isMaskedFeature = false;

    for ( int i =0; i < featureMasks.length; i++) {
      if(aFeature.getLabel().equalsIgnoreCase(PhraseTags.getPhraseText(featureMasks[i]))) {
	    isMaskedFeature = true;
        break;
	  }
    }
    return  isMaskedFeature;

  }

  /**
   * Looks up the feature ids masked for this set in srstMaskFeaturesInStatus and compares them
   * with the key's softkey feature id; returns false when the set has no entry.
   */
  private boolean isSRSTMaskedFeatureInStatus(Feature aFeature, String set) {
    String[] skFeatureIds;
    boolean isMaskedFeature = false;

	if((aFeature == null) || ((skFeatureIds = srstMaskFeaturesInStatus.get(set)) == null))
	  return false;

    String taintedFeatureSKId = aFeature.getSkFeatureId();
    for (int i=0; i < skFeatureIds.length; i++)
	{
	  if(taintedFeatureSKId.equals(skFeatureIds[i]))
	  {
		isMaskedFeature = true;
		break;
	  }
	}

	return isMaskedFeature;
  }

  
  /**
   * Sets each non-app key's enabled flag in place from the label mask list. Labels are compared
   * without case against the phrase text of each id, so the result follows the current language.
   * With checkForMobVersions, a missing DIALING set is skipped. If that set lacks event 100, the URI
   * dial key is dropped from DIALING and DIALINGCONSULT and an event-100 key is added to DIALING.
   */
  private void maskSRSTCMESet(Hashtable featureSet, int[] featureMasks, boolean checkForMobVersions) {

   if (checkForMobVersions && featureSet.get(DIALING_SET) != null) {
	  //Add the dynamic feature 100 to the dialing set unless it already exists:
      Feature[] dialingFeatures  = (Feature[]) featureSet.get(DIALING_SET);
      Feature tFeature = null;
      boolean addFeature = false;
      // getFeature(100) builds a new dynamic feature, so giving it data 100 only marks this probe
      // for isFeature.
      Feature checkFeat = getFeature(100);
      checkFeat.setData(new Integer(100));
      for (int i=0; i<dialingFeatures.length; i++)
	  {
		if(isFeature(dialingFeatures[i], checkFeat))
		{
		  addFeature = true;
		  break;
		}
	  }
	  if (!addFeature)
	  {
        tFeature = getFeature(100).copy();
        tFeature.setLabel(PhraseTags.getPhraseText(1356));
        tFeature.setData(new Integer(100));
        
        // drop the URI dial key from the DIALINGCONSULT softkeys:
        int indexDC = indexOfFeature(Features.URI_DIAL, DIALING_CONSULT_SET); 
        shrinkFeature(DIALING_CONSULT_SET, indexDC, DIALING_CONSULT_SET, featureSet);
        // drop the URI dial key from the DIALING softkeys:
        int index = indexOfFeature(Features.URI_DIAL, DIALING_SET); 
        shrinkFeature(DIALING_SET, index, DIALING_SET, featureSet);
        // In both removals above, the index is looked up by indexOfFeature in the table chosen by
        // activeSet and then applied to featureSet. insertFeature places the event-100 key in
        // DIALING's first empty slot, or at the end.
        insertFeature(DIALING_SET, tFeature, DIALING_SET, featureSet);
      }
    }
    // Every set in the table is masked in place. Each non-app key is enabled unless its label
    // matches a mask id, so a key masked earlier becomes enabled again if the list no longer names
    // it.
    Enumeration keys = featureSet.keys();
    while(keys.hasMoreElements())
    {
      String cName = (String)keys.nextElement();
      Feature[] templ =  (Feature[]) featureSet.get(cName);
      for ( int i = 0; i < templ.length; i++) {
		if (templ[i] != null) {
		  if (!(templ[i] instanceof AppSoftkeyFeature ))
		    templ[i].setEnabled(!isMaskedFeature( templ[i], featureMasks));
		}
		else
		  templ[i] = null;
      }
    }
    return;
  }
    

  /**
   * Maps a state name from the XML file to a set key. Matching is exact and case-sensitive, and
   * both spelled-out names such as "Off Hook" and lower-case ids such as "offhookmlpp" are
   * accepted; other names give null.
   */
  private String getSetName(String id) {
    String initialId;
    if(id == null) {
      return null; 
    }
    if (id.equals("On Hook"))
      initialId = HOME_SET;
    else if (id.equals("Off Hook") )
      initialId = OFFHOOK_SET;
    else if (id.equals("Digits After First"))
      initialId = DIALING_SET;
    else if (id.equals("Ring Out"))
      initialId = RINGOUT_SET;
    else if (id.equals("Connected"))
      initialId = CONNECTED_SET;
    else if (id.equals("Connected Video"))
      initialId = CONNECTED_VIDEO_SET;
    else if (id.equals("Off Hook With Feature"))
      initialId = OFFHOOK_CONSULT_SET;
    else if (id.equals("Connected Transfer"))
      initialId = CONNECTED_XFER_SET;
    else if (id.equals("Connected Conference"))
      initialId = CONNECTED_CONF_SET;
    else if (id.equals("Local Conferenced"))
      initialId = CONFD_SET;
    else if (id.equals("On Hold"))
      initialId = HOLD_SET;
    else if (id.equals("Ring In"))
      initialId = RINGIN_SET;
    else if (id.equals("Remote In Use"))
      initialId = RIU_SET;
    else if (id.equals("Connected No Feature"))
      initialId = CONNECTEDNOFEAT_SET;
    else if (id.equals("onhookdialing"))
      initialId = ONHOOKDIALING_SET;
    else if (id.equals("offhookmlpp4"))
      initialId = OFFHOOK_MLPP4_SET;
    else if (id.equals("offhookmlpp5"))
      initialId = OFFHOOK_MLPP5_SET;
    else if (id.equals("offhookmlpp"))
      initialId = OFFHOOK_MLPP_SET;
    else if (id.equals("offhookconsultmlpp"))
      initialId = OFFHOOK_CONSULT_MLPP_SET;
    else if (id.equals("offhooknospeed"))
      initialId = OFFHOOK_NOSPEED;
    else if (id.equals("offhooknofeat"))
      initialId = OFFHOOK_NOFEAT;
	else if (id.equals("dialingnobksp"))
	  initialId = DIALING_NO_BKSP_SET;
    else if (id.equals("proceed"))
      initialId = PROCEED_SET;
    else if (id.equals("busy"))
      initialId = BUSY_SET;
    else if (id.equals("reorder"))
      initialId = REORDER_SET;
    else if (id.equals("holdreverted"))
      initialId = HOLDREVERTED_SET;
    else if (id.equals("park"))
      initialId = PARKED_SET;
    else if (id.equals("parkreverted"))
      initialId = PARK_REVERTED_SET;
    else if (id.equals("callpreservation"))
      initialId = CALL_PRESERVATION_SET;
    else if (id.equals("callpreservationvideo"))
      initialId = CALL_PRESERVATION_VIDEO_SET;
    else if (id.equals("ringoutxfer"))
      initialId = RINGOUT_XFER_SET;
    else if (id.equals("ringoutconf"))
      initialId = RINGOUT_CONF_SET;
    else if (id.equals("dialingconsult"))
      initialId = DIALING_CONSULT_SET;
    else {
      if (TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.tr.info(getClass().getName(), " ", "Unrecognized State name="+id);
      initialId = null;
    }
    return initialId;
  }


  /**
   * Maps an event id to its call-control feature. Fixed ids return the object stored in a
   * CallControlFeature constant, shared by every caller. Ids 19, 22, 27 to 29, 35, 37, 69, 100 to
   * 102, 104 and 786497 to 786502 return a new dynamic feature. 0 and unlisted ids return null.
   */
  private CallControlFeature getFeature(int id) {
    switch (id) {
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
        // The BACKSPACE constant gets its rtl flag set each time it is requested.
        CallControlFeature backspcFeature = CallControlFeature.BACKSPACE;
        backspcFeature.setRtl(true);
        return backspcFeature;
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
        return CallControlFeature.CALLBACK;
	  case 21: 
        return CallControlFeature.BARGE;
      case 22:
        return CallControlFeature.createDynamicFeature();
      case 27:
        return CallControlFeature.createDynamicFeature();
      case 28:
        return CallControlFeature.createDynamicFeature();
      case 29:
        return CallControlFeature.createDynamicFeature();
      case 30: 
        return CallControlFeature.ADHOCPARTICIPANTS;
      case 31: 
        return CallControlFeature.DIVERT;
      case 32: 
        return CallControlFeature.CBARGE;
      case 34:
        return CallControlFeature.OTHER_PICKUP;
      case 35:
        return CallControlFeature.createDynamicFeature();
      case 37:
        return CallControlFeature.createDynamicFeature();
      case 69:
        return CallControlFeature.createDynamicFeature();
      case 71: 
        return CallControlFeature.ABBRDIAL;
	  case 74: 
        return CallControlFeature.RECORD;
      case 100: 
        return CallControlFeature.createDynamicFeature();
      case 101: 
        return CallControlFeature.createDynamicFeature();
      case 102: 
        return CallControlFeature.createDynamicFeature();
      case 104: 
        return CallControlFeature.createDynamicFeature();
      case 105:
        return CallControlFeature.PRECEDENCE_LEVEL;
      case 112:
        return CallControlFeature.FLAG_CALL;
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
   * Parses filename with a parser whose factory maps the softKeyCfg element to
   * NewXmlSoftKeyCfgObject. Returns null when the file is missing or the parse fails; both cases
   * are only logged.
   */
  private XmlDocument parseFile(String filename) {
    XmlDocument xmlRet = null;
    XmlParserIF parser;
    FileInputStream fis;
    fis = null;
   
    XmlDocumentFactory docFactory = 
	  new XmlDocumentFactory("softKeyCfg", NewXmlSoftKeyCfgObject.class);
    parser = XmlParserFactory.createParser(docFactory);

    try {
      TraceDefaults.tr.info(getClass().getName(), " ",filename+FileSystem.getActualPath(filename));
      fis = new FileInputStream(FileSystem.getActualPath(filename));
      if (TraceDefaults.checkLevel(Level.INFO))
         TraceDefaults.tr.info(getClass().getName(), " ", "VALID Input SoftKey Cfg file");
      // Right after parse returns, the parser caches are cleared and the stream is closed.
      xmlRet =  parser.parse(fis, true);
      parser.clearCaches();
      closestream(fis);
    }catch (FileNotFoundException fnfex) {
      if (TraceDefaults.checkLevel(Level.ERROR))
        TraceDefaults.tr.error(getClass().getName(), " ", "parseFile():missing softkey file");
    }
    catch (XmlParserException pe) {
      if (TraceDefaults.checkLevel(Level.ERROR))
        TraceDefaults.tr.error(getClass().getName(), " ", "parseFile(): SoftKey parse failed");
      closestream(fis);
    }
    return xmlRet;
  }

  /**
   * A failed close is only logged.
   */
  private void closestream(InputStream input) {
    try
    {
      input.close();
    } catch (IOException io) {
      if (TraceDefaults.checkLevel(Level.CRIT))
        TraceDefaults.tr.error(getClass().getName(), "?", "SoftKey Config File Close exception!");
    }
  }


  /**
   * Full download: once the reply is processed, mgmtHandler.skDnldDone() is called.
   */
  public void downloadSoftkeyFile()
  {
	downloadSoftkeyFile(false);
  }  


  /**
   * Starts an asynchronous TFTP request for the file named by the softkeyfile property. The reply
   * arrives later through tftpListener, which setMessageQueue must have created. With no TFTP
   * service, the call returns and no callback follows.
   */
  public void downloadSoftkeyFile(boolean applyOnly)
  {
    this.applyOnly = applyOnly;
    ITftp tftpRef = null;

    tftpRef = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);
    if (tftpRef == null)
    {
        return;
    }
    
    StringProperty nameProp = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.softkeyfile");
    // An empty file name means no download: the default table becomes live without reloading or
    // masking, and mgmtHandler is told at once unless applyOnly is set.
    if ((nameProp != null) && (nameProp.getValue().equals(""))) 
    {
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info(getClass().getName(), " ", "downloadSoftkeyFile(): config file did not specify Sk file name");
        setCurrSkVer("null");
        activeSet = SK_SET_DEFAULT;
		if(!applyOnly) 
		  mgmtHandler.skDnldDone();
        return;
    }
    
    if(localFileName == null) {
        /* scratch file to receive the download */
        localFileName = FileUtil.createScratchFileName("SK"); 
    }

    if (TraceDefaults.checkLevel(Level.INFO))
    	TraceDefaults.tr.info(getClass().getName(), " ", "downloadSoftkeyFile(): askdfile="+nameProp.getValue()+" destfile="+localFileName);
    // The same scratch name is used as the destination for every download.
    tftpRef.tftpRequest(nameProp.getValue(), localFileName, tftpListener, false);
    return;
  }
  
  
  public void processSKFileAndAplly() {
    processSKFileAndApllyPending = false;
    String inputFilename = getRequestedFileName(srcFilenamePending);
    
    if (TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.tr.info(getClass().getName(), " ", "tftpRequest(): errCode="+errorCodePending+
            " requestedFilename="+inputFilename+" destFile="+destFilenamePending);
    // Codes 0 and 18 are both handled as a completed download; any other code is an error.
    if ((errorCodePending != 0) && (errorCodePending != 18)) {
      processTftpError(errorCodePending, srcFilenamePending);
        /* download failed */
      TraceDefaults.tr.error(getClass().getName(), " ",
       "Error in downloading softkey file errorCode="+errorCodePending);
      setCurrSkVer("null");
      //fall back to the default set
      activeSet = SK_SET_DEFAULT;
	  // The fallback on RT-like templates only adds missing names to the SRST and CME tables and
	  // masks them again; sets already there stay.
	  if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
      mergeWholeSet(defaultSets, srstSets);
      mergeWholeSet(defaultSets, cmeSets);
      maskSRSTCMESet(srstSets, srstFeatureMasks, true);
      maskSRSTCMESet(cmeSets, cmeFeatureMasks, false);
     }
    } else {
		
	   /* download success: activate SK set */
	    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
            // Rebuilding the default table first makes the SRST and CME tables start from default
            // content; they are replaced by the downloaded sets below if that file parses.
            createDefault();
        }
        if (processFile(destFilenamePending, dnldSets, dnldDefs) == 0) {
        /* parsed down sk cfg file ok!! */
        activeSet = SK_SET_DNLD;
        if (TraceDefaults.checkLevel(Level.DEBUG))
         TraceDefaults.tr.debug(getClass().getName(), " ", "activeSet changed to Downloaded set");
		// Order matters: several gen* methods copy one set into another, such as DIALING into
		// DIALINGCONSULT or CONNECTED into CONFD, so a copy gets only the changes made to its
		// source before it.
		if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()){
                        // derive the additional sets from the downloaded ones
                        genOnHookSets();
                        genOffHookSets();
                        genConnectedSets();
                        genHoldSets();
                        genDialingSets();
                        genOffHookConsultSets();
                        genXferSets();
                        genConfSets();
                        genRingOutSets();
                        genRemoteInUseSets();
                        genConnectedNoFeatSets();
                        genConnectedPagingSets();
                        genRingInSets();
                    	// Home is added after all derived sets exist, so listed sets made by
                    	// copying, such as CONFD or CONNECTEDVIDEO, receive it too.
                    	if (!DeviceInputCapabilities.supportsTouch())
                        	addHomeToFeatureSets();
			} else {
                        // generate the no bksp set from other sets
                        addNoBkSpKeySet(dnldSets, dnldDefs);
                        // generate the call preservation set from other sets
                        addCallPreservationSet(dnldSets, dnldDefs);
                        // generate the mlpp set from other sets
                        addMlppSets(dnldSets, dnldDefs);
			}
	    // Non-RT devices: the first downloaded def with event id 30 is removed from HOME by
	    // updateFeature with add set to false. If no such def exists, HOME is left as it is.
	    if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
          Feature end = null;
          for (int i=0; i<dnldDefs.length; i++) {
            if (dnldDefs[i] != null) {
              if(((Integer)dnldDefs[i].getData()).intValue() == 30) {
                end = dnldDefs[i];
                break;
              }
            }
          }
          updateFeature(HOME_SET, end, SET_TYPE_DNLD, false);
		} else {
			
		// On success, the SRST and CME tables are replaced by masked copies of the downloaded
		// sets, dropping the default copies made by createDefault.
		copyWholeSet(dnldSets, srstSets);
		copyWholeSet(dnldSets, cmeSets);
			
        maskSRSTCMESet(srstSets, srstFeatureMasks, true); 
        maskSRSTCMESet(cmeSets, cmeFeatureMasks, false); 
		}
      } else {
        TraceDefaults.tr.error(getClass().getName(), " ",
          "Error in processing downloaded softkey file..continuing with default softkeys..");
        activeSet = SK_SET_DEFAULT;
 	    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
        mergeWholeSet(defaultSets, srstSets);
        mergeWholeSet(defaultSets, cmeSets);
        maskSRSTCMESet(srstSets, srstFeatureMasks, true); 
        maskSRSTCMESet(cmeSets, cmeFeatureMasks, false); 
		}
      }
    }
      /* refresh the idle softkeys and report that the SK file request
      has concluded */
      if (ObservedCallList.isEmpty())
	      selectFeatureKeySet(new LineHandle(0),
                          HOME_SET,
                          -1);
      if(!applyOnly) 
        mgmtHandler.skDnldDone();
     
  }
  
  /**
   * Stores a status message made of the phrase for the error code and the requested file name,
   * with the .sgn suffix when getRequestedFileName adds it. The code is read from
   * errorCodePending, which both callers also pass as errorCode. Codes other than 2, 4, 7 and 10
   * share one phrase.
   */
  private void processTftpError(int errorCode, String filename) {
        
    String inputFilename = getRequestedFileName(filename);
    switch (errorCodePending) {
      case 2:
        ((StatusProperty) SystemManager.getPropertyManager().
            getProperty("device.settings.status.messages")).
              persistValue(PhraseTags.getPhraseText(467) + " : " + inputFilename);                    
      break;
      case 4:
        ((StatusProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.status.messages")).
              persistValue(PhraseTags.getPhraseText(468) + " : " + inputFilename);                     
      break;
      case 7:
      	((StatusProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.status.messages")).
              persistValue(PhraseTags.getPhraseText(403) + " : " + inputFilename);                          
      break;
      case 10:
      	((StatusProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.status.messages")).
              persistValue(PhraseTags.getPhraseText(710) + " : " + inputFilename);                          
      break;
      default:
      	((StatusProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.status.messages")).
              persistValue(PhraseTags.getPhraseText(469) + " : " + inputFilename);     
      break;
    }                 
  }
  
  /**
   * True after a TFTP reply arrived in apply-only mode while calls existed; processSKFileAndAplly
   * clears it.
   */
  public boolean isProcessSKFileAndApllyPending() {
    return processSKFileAndApllyPending;
  }
  
  /**
   * Creates the TFTP callback and wraps it in a proxy from the message queue manager, so replies
   * are dispatched through amq. Must run before downloadSoftkeyFile, which passes tftpListener to
   * the request.
   */
  final void setMessageQueue(MessageQueueManager amq) {
    ITftpListener listener = new ITftpListener() {
      /**
       * callback from Tftp interface upon completion of a previously issued file request
       */
      public void tftpRequest(String inFilename, String filename, int errorID) {
        srcFilenamePending = inFilename;
        destFilenamePending = filename;
        errorCodePending = errorID;
        // In apply-only mode with calls present, processing is postponed: the reply is kept, the
        // pending flag is set and the status message is posted now.
        if (applyOnly && !ObservedCallList.isEmpty()) {
          processSKFileAndApllyPending = true;
          processTftpError(errorCodePending, srcFilenamePending);
        } else {
          processSKFileAndAplly();
        }
      }
    };
    tftpListener = (ITftpListener.Proxy) amq.createProxy(new ITftpListener.Dispatcher(listener), ITftpListener.FAMILY);
  }

  /**
   * this method adds a set that corresponds to digits after first, less
   * the backspace keydef
   */
  private void addNoBkSpKeySet(Hashtable ksets, Feature[] defs) {
    Feature[] featureSet;
    Feature[] tempSet;
    int index, indexTemp;
    // Builds DIALINGNOBKSP from DIALING, leaving each event-8 key (BACKSPACE in getFeature) as an
    // empty slot so the other keys keep their positions. Sets with fewer than two slots are
    // skipped, and every non-null key must carry an Integer event id.
    featureSet = (Feature[]) ksets.get(DIALING_SET);
    if ((featureSet == null) || (featureSet.length < 2))
      return;
    tempSet = new Feature[featureSet.length];
   
    indexTemp = 0;
    for (index = 0; (index < featureSet.length) && (indexTemp < tempSet.length); index++) {
      if ( (featureSet[index] != null) && 
	         (((Integer)featureSet[index].getData()).intValue() == 8 ) )
        tempSet[indexTemp++] = null;
      else
        tempSet[indexTemp++] = featureSet[index];
    }
    // add the bkspless set
    ksets.put(DIALING_NO_BKSP_SET, tempSet);
  }


  /**
   * this method creates the call preservation set and adds it to the 
   * downloaded set hashtable. It should be referenced when call preservation
   * mode is activated
   */
  private void addCallPreservationSet(Hashtable ksets, Feature[] defs) {
    // The set has two slots: slot 0 is empty, and slot 1 holds the first def with event id 9 (END
    // in getFeature) from the defs array, or stays empty if there is none.
    Feature[] pSet;
    int index, indexPSet;
    pSet = new Feature[2];
    pSet[0] = null;
    for (index=0; index < defs.length; index++)
      if (defs[index] != null)
        if ( ((Integer)defs[index].getData()).intValue() == 
             9) {
          pSet[1] = defs[index];
        break;
      }
    ksets.put(FeatureKeyHandler.CALL_PRESERVATION_SET, pSet);
  }
        
    //Store the softkey def in the first free slot after position 0 of the defs array.
    private void addSoftkeyDef(Feature[] featureArray,Feature aFeature )
    {
      // Stops at the first empty slot; when every slot after 0 is taken, the def is not stored and
      // nothing is logged.
      for(int i=1; i<featureArray.length; i++ )
      { 
        if (featureArray[i]==null)
            {
               featureArray[i]=aFeature;
                TraceDefaults.tr.debug(getClass().getName(), " ", "addSoftkeyDef: storing"+aFeature.getLabel()+ " sfkey def at pos="+i+ " maxpos ="+featureArray.length);
            break;
            }
      }
      
    }

  /**
   * Builds OFFHOOKMLPP and OFFHOOKCONSULTMLPP by inserting the precedence-level key (event 105)
   * into copies of OFFHOOK and OFFHOOKCONSULT. Returns early when OFFHOOK is missing, and skips
   * OFFHOOKCONSULTMLPP when OFFHOOKCONSULT is missing.
   */
  private void addMlppSets(Hashtable ksets, Feature[] defs) {
    Feature[] mlppSet;
    Feature[] consultMlppSet;
    int index, indexTemp;
    boolean addedPrecLevel = false;
    
    if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets entered...");
    
    Feature[] offHookSet = (Feature[]) ksets.get(FeatureKeyHandler.OFFHOOK_SET);
    
    if (offHookSet == null)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))  
          TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets: no OFFHOOK_SET");  
        return;
    }
    int precLevelid = 105;
    CallControlFeature precCallSK =  getFeature(precLevelid);
    if (precCallSK == null)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets: no PRECLEVEL Feature");  
        return;            
    }
    
    // The precedence key is the shared PRECEDENCE_LEVEL constant, configured here and placed in
    // the sets without a copy.
    precCallSK.setLabel(PhraseTags.getPhraseText(100));//set label
    precCallSK.setData (new Integer(precLevelid));//set feature's event id
    precCallSK.setHelpIndex(0); //set feature helpid
    precCallSK.setSystemAppId(0);//set feature's sub vendor id
    precCallSK.setHelpAppId(0);//set feature's help appid
    //Add this Feature object to the defs array
    addSoftkeyDef(defs,precCallSK );
    
    // The copy gets one extra slot. The key goes before original slot 2, or after the last slot
    // when the set has 3 or fewer slots: [A,B,C,D,E] gives [A,B,P,C,D,E], and [A,B,C] gives
    // [A,B,C,P].
    mlppSet = new Feature[offHookSet.length+1];
    int closestSlot = 2;
    indexTemp = 0;
    for (index = 0; (index < offHookSet.length) && (indexTemp < mlppSet.length); index++)
    {                                 
      if ((index == offHookSet.length-1) && (!addedPrecLevel))
      {
        if (offHookSet[index] == null)
          mlppSet[indexTemp++] = null;
        else
            mlppSet[indexTemp++] = offHookSet[index];
        if (TraceDefaults.checkLevel(Level.DEBUG))  
          TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookMlpp set at pos="+indexTemp);  
          mlppSet[indexTemp++] = precCallSK; 
          addedPrecLevel = true;
      }
      else
      {
          if (index == closestSlot)
          {
            if (TraceDefaults.checkLevel(Level.DEBUG))  
              TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookMlpp set at pos="+indexTemp);  
            mlppSet[indexTemp++] = precCallSK; 
            addedPrecLevel = true;
          }
          if (offHookSet[index] == null)
            mlppSet[indexTemp++] = null;
          else
            mlppSet[indexTemp++] = offHookSet[index];
      }
    }
    ksets.put(OFFHOOK_MLPP_SET, mlppSet);

    addedPrecLevel = false;
    Feature[] offHookConsultSet = (Feature[]) ksets.get(FeatureKeyHandler.OFFHOOK_CONSULT_SET);
    
    if (offHookConsultSet == null)
    {
      if (TraceDefaults.checkLevel(Level.DEBUG))  
        TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets: no OFFHOOK_CONSULT_SET");  
      return;
    }
        
    // The copy gets two extra slots, one left null at the end: [A,B,C,D] gives [A,B,P,C,D,null].
    // With 3 or fewer slots, P again follows the last one.
    consultMlppSet = new Feature[offHookConsultSet.length+2];
    closestSlot = 2;
    indexTemp = 0;
    for (index = 0; (index < offHookConsultSet.length) && (indexTemp < consultMlppSet.length); index++)
    {
      if ((index == offHookConsultSet.length-1) && (!addedPrecLevel))
      {
        if (offHookConsultSet[index] == null)
          consultMlppSet[indexTemp++] = null;
        else
          consultMlppSet[indexTemp++] = offHookConsultSet[index];
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookConsultMlpp set at pos="+indexTemp);
        consultMlppSet[indexTemp++] = precCallSK;
        addedPrecLevel = true;
      }
      else            
      {
        // The test uses indexTemp rather than index; the two are equal until the key is placed, so
        // the position matches the OFFHOOK loop.
        if (indexTemp == closestSlot)
        {
          if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppSets: inserted PrecLevel softkey into OffhookConsultMlpp set at pos="+indexTemp);
          consultMlppSet[indexTemp++] = precCallSK;
          addedPrecLevel = true;
        }
        if (offHookConsultSet[index] == null)
          consultMlppSet[indexTemp++] = null;
        else
          consultMlppSet[indexTemp++] = offHookConsultSet[index];
      }
    }
    ksets.put(OFFHOOK_CONSULT_MLPP_SET, consultMlppSet);

  }

  /**
   * Sets event ids 106 to 110, precedence states, help values and labels on the five shared
   * precedence constants, then builds the two MLPP menu lists. The classified list ends with
   * executive override and the unclassified one does not. On RT-like templates, both start with a
   * cancel key made from a copy of END.
   */
  private void addMlppLists()
  {
    if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.debug(getClass().getName(), " ", "addMlppLists entered...");
    // set attributes for precedence call features to be used in lists
    CallControlFeature pPriority = CallControlFeature.PRECEDENCE_PRIORITY_FEAT;
    pPriority.setData(new Integer(106));
    pPriority.setState(CallPrecedence.PRECEDENCE_PRIORITY_STATE.getId());
    pPriority.setHelpIndex(0); //set feature helpid
    pPriority.setHelpAppId(0);//set feature's help appid
    String tag = PhraseTags.getPhraseText(99);
    pPriority.setLabel(tag);//set label
    
    CallControlFeature pOverride = CallControlFeature.PRECEDENCE_OVERRIDE_FEAT;
    pOverride.setData(new Integer(107));
    pOverride.setState(CallPrecedence.PRECEDENCE_OVERRIDE_STATE.getId());
    pOverride.setHelpIndex(0); //set feature helpid
    pOverride.setHelpAppId(0);//set feature's help appid
    tag = PhraseTags.getPhraseText(98);
    pOverride.setLabel(tag);//set label
    
    CallControlFeature pFlash = CallControlFeature.PRECEDENCE_FLASH_FEAT;
    pFlash.setData(new Integer(108));
    pFlash.setState(CallPrecedence.PRECEDENCE_FLASH_STATE.getId());
    pFlash.setHelpIndex(0); //set feature helpid
    pFlash.setHelpAppId(0);//set feature's help appid
    tag = PhraseTags.getPhraseText(97);
    pFlash.setLabel(tag);//set label
    
    CallControlFeature pFlashOverride = CallControlFeature.PRECEDENCE_FLASH_OVERRIDE_FEAT;
    pFlashOverride.setData(new Integer(109));
    pFlashOverride.setState(CallPrecedence.PRECEDENCE_FLASH_OVERRIDE_STATE.getId());
    pFlashOverride.setHelpIndex(0); //set feature helpid
    pFlashOverride.setHelpAppId(0);//set feature's help appid
    tag = PhraseTags.getPhraseText(96);
    pFlashOverride.setLabel(tag);//set label
    
    CallControlFeature pExecutive = CallControlFeature.PRECEDENCE_EXECUTIVE_OVERRIDE_FEAT;
    pExecutive.setData(new Integer(110));
    pExecutive.setState(CallPrecedence.PRECEDENCE_EXECUTIVE_OVERRIDE_STATE.getId());
    pExecutive.setHelpIndex(0); //set feature helpid
    pExecutive.setHelpAppId(0);//set feature's help appid
    tag = PhraseTags.getPhraseText(95);
    pExecutive.setLabel(tag);//set label
    
    Feature[] menuClassified;
    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
    {
        menuClassified = new Feature[6];
        Feature cancelSK = getFeature(9).copy();
        cancelSK.setLabel(Features.CANCEL.getId());
        cancelSK.setData(new Integer(9));
        cancelSK.setSkFeatureId(Features.CANCEL.getSkFeatureId());
        menuClassified[0] = cancelSK;
        menuClassified[1] = pPriority;
        menuClassified[2] = pOverride;
        menuClassified[3] = pFlash;
        menuClassified[4] = pFlashOverride;
        menuClassified[5] = pExecutive;
    }
    else
    {
        menuClassified = new Feature[5];
        menuClassified[0] = pPriority;
        menuClassified[1] = pOverride;
        menuClassified[2] = pFlash;
        menuClassified[3] = pFlashOverride;
        menuClassified[4] = pExecutive;
    }
    menuListSets.put(FeatureKeyHandler.OFFHOOK_MLPP_CLASSIFIED_SET, menuClassified);

    Feature[] menuUnClassified;
    if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
    {    
        menuUnClassified = new Feature[5];
        Feature cancelSK = getFeature(9).copy();
        cancelSK.setLabel(Features.CANCEL.getId());
        cancelSK.setData(new Integer(9));
        cancelSK.setSkFeatureId(Features.CANCEL.getSkFeatureId());
        menuUnClassified[0] = cancelSK;
        menuUnClassified[1] = pPriority;
        menuUnClassified[2] = pOverride;
        menuUnClassified[3] = pFlash;
        menuUnClassified[4] = pFlashOverride;
    }
    else
    {
        menuUnClassified = new Feature[4];
        menuUnClassified[0] = pPriority;
        menuUnClassified[1] = pOverride;
        menuUnClassified[2] = pFlash;
        menuUnClassified[3] = pFlashOverride;
    }     
    menuListSets.put(FeatureKeyHandler.OFFHOOK_MLPP_UNCLASSIFIED_SET, menuUnClassified);
  }

  /**
   * True when a non-null entry equals feature; empty slots never match.
   */
  private boolean featureExists(Feature[] ksetDef, Feature feature) {
    int index;
    for (index = 0; index < ksetDef.length; index++) {
      if ( (ksetDef[index] == null) || (!ksetDef[index].equals(feature)) )
        continue;
        // found a match..no need to add
      break;
    }
    if (index == ksetDef.length)
      return false;
    else
      return true;
  }

  /**
   * this method appends a feature def object associated to a
   * feature id and performs some limited error checking. A feature id has
   * been supplied.
   */
  void appendKey(String id, int featureId, int typeFlag) {
    // The def is found by event id in the defs array, not in the set. The set is taken out of the
    // table and put back, either unchanged when it already holds an equal key, or as a copy one
    // slot longer with the key at the end.
    Hashtable ksets = null;
    Feature[] defs = null;
    Feature tKey = null;
    Feature[] ksetDef = null;
    Feature[] wKsetDef = null;
    // first step is to find the key def assoc w/ the feature id
    if (typeFlag == FeatureKeyHandler.SET_TYPE_DEFAULT) {
      ksets = defaultSets;
      defs = defaultDefs;
    }
    if (typeFlag == FeatureKeyHandler.SET_TYPE_DNLD) {
      ksets = dnldSets;
      defs = dnldDefs;
    }
    if ( (ksets == null) || (defs == null) )
      return;
    for (int i=0; i < defs.length; i++) {
      if ( (defs[i] != null) && (defs[i].getData() instanceof Integer) ) {
        if (((Integer)defs[i].getData()).intValue() == featureId) {
          tKey = defs[i];
          break;
        }
      }
    }
    if (tKey == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.debug(getClass().getName(), " ", "appendKey(): did not find feature set="+id+" featureevent="+featureId);
      return;
    }
    /* we have a valid key feature def
       now we get old def, and modify it according to what
       was requested, then put the modified set */
    ksetDef = (Feature[]) ksets.get(id);
    ksets.remove(id);

    if (ksetDef == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.debug(getClass().getName(), " ", "appendKey(): set does not exist to append set="+id);
      return;
    }

    if (featureExists(ksetDef, tKey)) {
      ksets.put(id, ksetDef);
      return;
    }
    wKsetDef = new Feature[ksetDef.length + 1];
    System.arraycopy(ksetDef, 0, wKsetDef, 0, ksetDef.length);
    wKsetDef[wKsetDef.length - 1] = tKey;
    ksets.put(id, wKsetDef);
    if (TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.tr.debug(getClass().getName(), " ", "appendKey(): success set="+id);
    return; // everything added ok!
  }

  /**
   * this method adds the given feature def object to, or removes it from,
   * the named set.
   */
  void updateFeature(String id, Feature tKey, int typeFlag, boolean add) {
    // Adding appends tKey in a new last slot unless an equal key exists. Removing requires an
    // equal key; otherwise the set is left as it is.
    Hashtable ksets = null;
    Feature[] defs = null;
    Feature[] ksetDef = null;
    Feature[] wKsetDef = null;
    if (typeFlag == FeatureKeyHandler.SET_TYPE_DEFAULT) {
      ksets = defaultSets;
      defs = defaultDefs;
    }
    if (typeFlag == FeatureKeyHandler.SET_TYPE_DNLD) {
      ksets = dnldSets;
      defs = dnldDefs;
    }
    if ( (ksets == null) || (defs == null) )
      return;
    /* get old def, and modify it according to what
       was requested, then put the modified set */
    ksetDef = (Feature[]) ksets.get(id);
    ksets.remove(id);

    if (ksetDef == null) {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.tr.debug(getClass().getName(), " ", "updateFeature(): set does not exist="+id);
      return;
    }

    if (add) {
      if (featureExists(ksetDef, tKey)) {
        ksets.put(id, ksetDef);
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.tr.debug(getClass().getName(), " ", "updateFeature(): success set="+id);
        return;
      }
      wKsetDef = new Feature[ksetDef.length + 1];
      for (int i=0; i < ksetDef.length; i++) {
        wKsetDef[i] = ksetDef[i];
      }
      wKsetDef[ksetDef.length] = tKey;
    }
    else {
      if (!featureExists(ksetDef, tKey)) {
        ksets.put(id, ksetDef);
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.tr.debug(getClass().getName(), " ", "updateFeature(): success set="+id);
        return;
      }
      // The new array is one slot shorter and leaves out every key equal to tKey, so if several
      // keys match, the unused tail slots stay null.
      wKsetDef = new Feature[ksetDef.length - 1];
      int j = 0;
      for (int i=0; (i < ksetDef.length) && (j < wKsetDef.length); i++) {
        if (ksetDef[i] == null)
          wKsetDef[j++] = ksetDef[i];
        else if (!ksetDef[i].equals(tKey))
          wKsetDef[j++] = ksetDef[i];
      }
    }
    ksets.put(id, wKsetDef);
    if (TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.tr.debug(getClass().getName(), " ", "updateFeature(): success set="+id);

    return;
  }

  /**
   * Searches only the downloaded or default table chosen by activeSet, never the SRST or CME
   * copies; true when a key with that Integer event id is present.
   */
  public boolean containsSoftKeyEvent(String set, int eventID) {
    Feature[] setDef = null;
    boolean isEventIdPresent = false;
    if ( activeSet == SK_SET_NONE)
        return false;
    if ( activeSet == SK_SET_DNLD) {
      setDef = (Feature[]) dnldSets.get(set);
    } else
      setDef = (Feature[]) defaultSets.get(set);
    if (setDef == null) {
      return false;
    }
    for (int i = 0; i < setDef.length; i++) {
      Feature aFeature = setDef[i];
      if (aFeature != null && aFeature.getData() instanceof Integer) {
        if (eventID == ((Integer)aFeature.getData()).intValue()) {
          isEventIdPresent =  true;
          break;
        }
      }
    }
    return isEventIdPresent;
  }


  /**
   * Gives the shared DIRTRFR, SELECT and JOIN constants event ids 28, 29 and 15, but only where no
   * data is set yet.
   */
  private void handleInnerFeature() {
    if ((CallControlFeature.DIRTRFR).getData() == null)
      (CallControlFeature.DIRTRFR).setData(new Integer(28));
    if ((CallControlFeature.SELECT).getData() == null)
      (CallControlFeature.SELECT).setData(new Integer(29));
    if ((CallControlFeature.JOIN).getData() == null)
      (CallControlFeature.JOIN).setData(new Integer(15));
  }
  
  private String getRequestedFileName(String srcFilename)
  {
    // The suffix is added when lookupCTL(1) returns 3. The resulting name is used for logs and
    // status messages, while the request itself uses the property value.
    String cannonicalFilename = srcFilename;
    ISecurity securityRef = (ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
    // signed files carry the .sgn suffix
    if (securityRef.lookupCTL(1) == 3)
    {
       cannonicalFilename = srcFilename + ".sgn";
    }
    return cannonicalFilename;
  }


  /**
   * Returns the first slot of setName, in the table chosen by activeSet, whose key matches event
   * Id through isFeature. Returns -1 when nothing is live, the set is missing or no key matches.
   * Id must be one that getFeature maps, and for its constant ids the probe's setData writes Id
   * onto the shared object.
   */
  private  int indexOfFeature(int Id, String setName) {
    if ( activeSet == SK_SET_NONE)
      return -1;
    Feature[] setDef = null;
    if ( activeSet == SK_SET_DNLD) {
      setDef = (Feature[]) dnldSets.get(setName);
    } else
      setDef = (Feature[]) defaultSets.get(setName);
    if (setDef == null) {
      return -1;
    }
    int index = 0;
    CallControlFeature aFeature = getFeature(Id);
    aFeature.setData(new Integer(Id));
    for (int i = 0; i < setDef.length; i++) {
      if( isFeature(setDef[i], aFeature)) {
        index = i;
        return index;
      }
    }
    return -1;
  }
  
  /**
   * Two keys match when both carry Integer data and equals() holds, or when both carry Features
   * data and that data is equal; a null on either side never matches.
   */
  private boolean isFeature(Feature srcFeature, Feature inputFeature) {
    if ((srcFeature != null && inputFeature != null) && 
      (srcFeature.getData() instanceof Integer &&
      inputFeature.getData() instanceof Integer ) && 
      srcFeature.equals(inputFeature)) 

      return true;
    else if ((srcFeature != null && inputFeature != null) 
      && (srcFeature.getData() instanceof Features &&
      inputFeature.getData() instanceof Features ) 
      && srcFeature.getData().equals(inputFeature.getData())) 
      return true;
    else
      return false;
  }

  /**
   * Finds the first slot whose data equals the given Features value, in the table chosen by
   * activeSet; returns -1 in the same cases as the event-id version.
   */
  private  int indexOfFeature(Features aFeature, String setName) {
    if ( activeSet == SK_SET_NONE)
      return -1;
    Feature[] setDef = null;
    if ( activeSet == SK_SET_DNLD) {
      setDef = (Feature[]) dnldSets.get(setName);
    } else
      setDef = (Feature[]) defaultSets.get(setName);
    if (setDef == null) {
      return -1;
    }
    int index = 0;
    for (int i = 0; i < setDef.length; i++) {
      if( setDef[i] != null && setDef[i].getData().equals(aFeature)) {
        index = i;
        return index;
      }
    }
    return -1;
  }
  
  /**
   * Returns a new array with aFeature at position and copies of the other keys; aFeature itself is
   * not copied. Past the end, the array grows to position+1 with empty filler: [A] at 3 gives
   * [A,null,null,X]. An empty slot is filled: [A,null,C] at 1 gives [A,X,C]. A used slot shifts
   * the rest right: [A,B,C] at 1 gives [A,X,B,C]. A null set gives null.
   */
  private Feature[] insertFeatureAtPosition(Feature aFeature, Feature[] featureSet, int position) {
    Feature[] returnArray = null;
    if(featureSet == null)
      return null;
    if(position >= featureSet.length) {
      returnArray = new Feature[position+1];
      for (int i = 0; i < position; i++) {
        if(i < featureSet.length)
          returnArray[i] = (featureSet[i] ==  null)? null : featureSet[i].copy();
        else 
          returnArray[i] = null;
      }
      returnArray[position] = aFeature;
      
    }
    else if(featureSet[position] == null) {
      returnArray = new Feature[featureSet.length];
      for (int i = 0; i < featureSet.length; i++) {
        if(i == position) {
          returnArray[position] = aFeature;
        } else {
          returnArray[i] = (featureSet[i] ==  null)? null : featureSet[i].copy();
        }
      }    
    } else {
      returnArray = new Feature[featureSet.length+1];
      for (int i = 0; i < featureSet.length+1; i++) {
        if(i == position) {
          returnArray[position] = aFeature;
        } else {
          if(i < position)
            returnArray[i] = (featureSet[i] ==  null)? null : featureSet[i].copy();
          else 
            returnArray[i] = (featureSet[i-1] ==  null)? null : featureSet[i-1].copy();
        }
      }    
    } 
     return returnArray;
   }
  
  /**
   * Writes the result back under setName. setName must exist, because Hashtable rejects the null
   * that a missing set produces.
   */
  private void insertFeatureAtPosition(Feature aFeature, String setName, Hashtable featureSets, int position) {

    Feature[] featureSet = (Feature[]) featureSets.get(setName);
    featureSet = insertFeatureAtPosition(aFeature, featureSet, position);
    featureSets.put(setName, featureSet);
  }
  
  /**
   * Stores into setName a copy of inputSetName with aFeature in its first empty slot, or appended
   * when none is empty. Nothing changes when the input set is missing or when indexOfFeature
   * already finds the key in that set of the active table. [A,null,C] gives [A,X,C]; [A,B] gives
   * [A,B,X].
   */
  private void insertFeature(String setName, Feature aFeature, String inputSetName, Hashtable featureSets) {
    Feature[] featureSet = (Feature[]) featureSets.get(inputSetName);
    if(featureSet == null)
      return;
    int length = featureSet.length;
    boolean hasVacantSlot = false;
    int tempLength = 0;
    int index = 0;
    int exist = -1;
    Feature[] returnArray = null;
    if(aFeature.getData() instanceof Integer) {
      exist = indexOfFeature(((Integer)aFeature.getData()).intValue(), inputSetName);
    } else if(aFeature.getData() instanceof Features) {
      exist = indexOfFeature((Features)aFeature.getData(), inputSetName);
    }
    if(exist >= 0)
      return;
    for (int i = 0; i < length; i++) {
      if(featureSet[i] == null) {
        hasVacantSlot = true;
        tempLength = length;
        index = i;
        break;
      }
    }
    if(!hasVacantSlot) {
      // no free slot: append at the end
      tempLength = length+1;
      index = length;
    } 
    returnArray = new Feature[tempLength];
    for (int i = 0; i < tempLength; i++) {
      if(i == index) {
        returnArray[index] = aFeature;
      } else {
        if(i < length) {
          if(featureSet[i] != null)
            returnArray[i] = featureSet[i].copy();
          else
            returnArray[i] = null;
        }
        else 
          returnArray[i] = aFeature;
      }
    }    
    featureSets.put(setName, returnArray); 
  }
  
  /**
   * Stores into setName copies of the first insertAfterIndex keys, then each key of aFeature not
   * already found in inputSetName, then copies of the rest; an index past the end is clamped.
   * [A,B,C] after 1 with [X] gives [A,X,B,C]. New keys are added without a copy, and a null entry
   * in aFeature adds an empty slot.
   */
  private void insertAllFeatures(String setName, int insertAfterIndex, Feature[] aFeature, String inputSetName, Hashtable featureSets) {

    Feature[] featureSet = (Feature[]) featureSets.get(inputSetName);
    if(featureSet == null)
      return;
    if(insertAfterIndex > featureSet.length)
      insertAfterIndex = featureSet.length;
    List featureList = new ArrayList();
    for (int index = 0; index < insertAfterIndex; index++) {
     if(featureSet[index] != null)
        featureList.add(featureSet[index].copy());
     else
        featureList.add(null);
    }
    for (int index = 0; index < aFeature.length; index++) {
      int match = -1;
      if(aFeature[index] != null && aFeature[index].getData() instanceof Integer) {
        match = indexOfFeature(((Integer)aFeature[index].getData()).intValue(), inputSetName);
      } else if(aFeature[index] != null && aFeature[index].getData() instanceof Features) {
        match = indexOfFeature((Features)aFeature[index].getData(), inputSetName);
      }
      if(match < 0)
        featureList.add(aFeature[index]);
    }
    for (int index = insertAfterIndex; index < featureSet.length; index++) {
      if(featureSet[index] != null)
        featureList.add(featureSet[index].copy());
      else 
        featureList.add(null);
    }
    featureSet = (Feature[]) featureList.toArray(new Feature[featureList.size()]);
    featureSets.put(setName, featureSet);
  }
  
  /**
   * Stores into setName a same-length copy of inputSetName with every key matching event Id
   * emptied; ids getFeature does not know are matched through getAppFeature.
   */
  private void deleteFeature(String setName, int Id, String inputSetName, Hashtable featureSets) {

    Feature[] featureSet = (Feature[]) featureSets.get(inputSetName);
    if(featureSet == null)
      return;
    int length = featureSet.length;
    Feature[] returnArray = new Feature[length];
    Feature inputFeature = getFeature(Id);
    if (inputFeature != null)
      inputFeature.setData(new Integer(Id));
    else
      inputFeature = getAppFeature(Id);
    for (int index = 0; index < length; index++) {
      if(isFeature(featureSet[index], inputFeature)) {
        returnArray[index] = null;
      } else { 
        returnArray[index] = (featureSet[index] != null)? featureSet[index].copy(): null;
      }
    }    
    featureSets.put(setName, returnArray);
  }
  
  /**
   * Removes slot pos and shifts the later keys left, storing a copy one slot shorter: [A,B,C] with
   * pos 1 gives [A,C]. A negative pos, as indexOfFeature returns when it finds nothing, changes
   * nothing.
   */
  private void shrinkFeature(String setName, int pos, String inputSetName, Hashtable featureSets) {

    Feature[] featureSet = (Feature[]) featureSets.get(inputSetName);
    if(featureSet == null)
      return;
    if(pos < 0)
      return;
    int length = featureSet.length-1;
    Feature[] returnArray = new Feature[length];
    for (int index = 0; index < length; index++) {
      if(index < pos) {
        returnArray[index] = (featureSet[index] != null)? featureSet[index].copy(): null;
      } else { 
        returnArray[index] = (featureSet[index+1] != null)? featureSet[index+1].copy(): null;
      }
    }    
    featureSets.put(setName, returnArray);
  }
  
  /**
   * Stores into setName a copy of inputSetName in which every key matching event Id is replaced by
   * aFeature, the same object in each such slot, or emptied when aFeature is null. Id must be one
   * that getFeature maps.
   */
  private void replaceFeature(String setName, Feature aFeature, String inputSetName, int Id, Hashtable featureSets) {

    Feature[] featureSet = (Feature[]) featureSets.get(inputSetName);
    if(featureSet == null)
      return;
    Feature[] returnArray = new Feature[featureSet.length];
    for (int index = 0; index < featureSet.length; index++) {
      CallControlFeature inputFeature = getFeature(Id);
      inputFeature.setData(new Integer(Id));
      if(isFeature(featureSet[index], inputFeature)) {
        returnArray[index] = (aFeature != null)?  aFeature :null;
      } else { 
        returnArray[index] =  (featureSet[index] != null)? featureSet[index].copy(): null;
      }
    }    
    featureSets.put(setName, returnArray);
  }

  /**
   * Stores under setName a copy of inputSetName, copying each key; a missing source leaves setName
   * as it was.
   */
  private void copySets(String setName, String inputSetName, Hashtable featureSets) {

    Feature[] featureSet = (Feature[]) featureSets.get(inputSetName);
    if(featureSet == null)
      return;
    Feature[] returnArray = new Feature[featureSet.length];
    for (int index = 0; index < featureSet.length; index++) {
    returnArray[index] =  (featureSet[index] != null)? featureSet[index].copy(): null;
    }
    featureSets.put(setName, returnArray);
  }
  
  /**
   * Writes the label, data and both enabled flags of every slot of one set to standard output.
   */
  private void printSets(String setName, Hashtable ksets) {
    Feature[] ksetDef = null;
    ksetDef = (Feature[]) ksets.get(setName);
    System.out.println("ffffffffffffffffff" + "       setName="+setName);
    if(ksetDef == null)
    {
      System.out.println("ffffffffffffffffff" +"       featureSet="+ksetDef);
      return;
    }
        
    for (int ii=0; ii < ksetDef.length; ii++) {
      if(ksetDef[ii] != null) {
        System.out.println("ffffffffffffffffff" + "           featureSet " + ii +"="+ ksetDef[ii].getLabel());
        System.out.println("ffffffffffffffffff" + "           featureSet " + ii +"="+ ksetDef[ii].getData());
        System.out.println("ffffffffffffffffff" + "           featureSet " + ii +"="+ ksetDef[ii].getEnabled());
        System.out.println("ffffffffffffffffff" + "           featureSet " + ii +"="+ ksetDef[ii].getRawEnabled());
      } else 
        System.out.println("ffffffffffffffffff" + "           featureSet " + ii +"="+ ksetDef[ii]);
    }
  }
 
  /**
   * Builds HOME for RT-like downloads. The keys with event ids 30, 31 and 2 are removed, each
   * looked up again after the previous removal because slots shift. Then the calls key goes to
   * slot 0, followed on touch phones by the recents, app and directory keys.
   */
  private void genOnHookSets() {
     int index = indexOfFeature(30, HOME_SET);
	  shrinkFeature(HOME_SET, index, HOME_SET, dnldSets);
	  index = indexOfFeature(31, HOME_SET);
	  shrinkFeature(HOME_SET, index, HOME_SET, dnldSets);
	  index = indexOfFeature(2, HOME_SET);
	  shrinkFeature(HOME_SET, index, HOME_SET, dnldSets);
	  
      if(DeviceInputCapabilities.supportsTouch()) {
        Feature[] keys = new Feature[4];
        keys[0] = getAppFeature(10008);
        keys[1] = getAppFeature(81).copy();
        keys[2] = getAppFeature(86).copy();
        keys[3] = getAppFeature(83).copy();
        insertAllFeatures(HOME_SET, 0, keys, HOME_SET, dnldSets);
      } else {
        Feature[] keys = new Feature[1];
        keys[0] = getAppFeature(10008);
        insertAllFeatures(HOME_SET, 0, keys, HOME_SET, dnldSets);
      }
  }



  /**
   * OFFHOOK gets the URI dial key first and a copy of END, relabeled as cancel, in place of event
   * 9. OFFHOOKMLPP is then OFFHOOK plus the precedence key (event 105, phrase 100) in its first
   * empty slot, and OFFHOOKNOSPEED is a plain copy; both inherit the earlier changes.
   */
  private void genOffHookSets() {
	  Feature[] keys = new Feature[1];
	  Feature spFeat;
	            
      keys[0] = Features.createApplicationFeature(Features.URI_DIAL);
      insertAllFeatures(OFFHOOK_SET, 0, keys, OFFHOOK_SET, dnldSets);
      spFeat = getFeature(9).copy();
      spFeat.setLabel(Features.CANCEL.getId());
      spFeat.setData(new Integer(9));
      spFeat.setSkFeatureId(Features.CANCEL.getSkFeatureId());
      replaceFeature(OFFHOOK_SET, spFeat, OFFHOOK_SET, 9, dnldSets);
    
      spFeat = getFeature(105).copy();
      spFeat.setLabel(PhraseTags.getPhraseText(100));//set label
      spFeat.setData (new Integer(105));//set feature's event id
      insertFeature(OFFHOOK_MLPP_SET, spFeat, OFFHOOK_SET, dnldSets);
      copySets(OFFHOOK_NOSPEED, OFFHOOK_SET, dnldSets);

  }

  /**
   * Builds CONNECTED for RT-like downloads. Touch phones get a call-list key at slot 1 when the
   * call UI does not use the all-calls list, plus a mute key. cnfListEnabled records whether event
   * 30 is present. The event-2 key goes to position 2 if missing, and the flag-call key (event
   * 112) is added when supported. CONNECTEDVIDEO is a copy with a PIP key added.
   */
  private void genConnectedSets() {
    if(!CallUi.getCallUIModel().useAllCallsList()) {
       Feature[] keys; 
       if(DeviceInputCapabilities.supportsTouch()) {
        keys = new Feature[1];
        keys[0] = Features.createApplicationFeature(Features.CALLLIST);
        insertAllFeatures(CONNECTED_SET, 1, keys, CONNECTED_SET, dnldSets);
       }
    }
    if(DeviceInputCapabilities.supportsTouch())
        insertFeature(CONNECTED_SET, Features.createApplicationFeature(Features.MUTE), CONNECTED_SET, dnldSets);

    if( (indexOfFeature(30, CONNECTED_SET)) != -1)
      setCnfListEnabled(true);
    else
      setCnfListEnabled(false);
        

    if ((indexOfFeature(2, CONNECTED_SET)) == -1)
      insertFeatureAtPosition(getFeature(2).copy(), CONNECTED_SET, dnldSets, 2);
    
    if(DeviceOtherCapabilities.isFlagCallSupported()) {
        Feature spFeat = getFeature(112).copy();
        spFeat.setLabel(PhraseTags.getPhraseText(5483));
        TraceDefaults.tr.debug(getClass().getName(), "Spam detection:", "adding flag call sk to connected set");
        insertFeature(CONNECTED_SET, spFeat, CONNECTED_SET, dnldSets);
      } else {
        TraceDefaults.tr.debug(getClass().getName(), "Spam detection:", "no flag call sk in connected set");
      }
    copySets(CONNECTED_VIDEO_SET, CONNECTED_SET, dnldSets);
    insertFeature(CONNECTED_VIDEO_SET, Features.createApplicationFeature(Features.PIP), CONNECTED_VIDEO_SET, dnldSets);
    
  }

  /**
   * On touch phones without the all-calls list, HOLD gets a call-list key at slot 1. The event-2
   * key is placed at position 2 of HOLD when CONNECTED lacks it.
   */
  private void genHoldSets() {
    if(!CallUi.getCallUIModel().useAllCallsList()) {
      if(DeviceInputCapabilities.supportsTouch()) {
        Feature[] keys = new Feature[1];
        keys[0] = Features.createApplicationFeature(Features.CALLLIST);
        insertAllFeatures(HOLD_SET, 1, keys, HOLD_SET, dnldSets);
      }
    }
    if ((indexOfFeature(2, CONNECTED_SET)) == -1)
      insertFeatureAtPosition(getFeature(2).copy(), HOLD_SET, dnldSets, 2);

  }

  /**
   * DIALING gets a cancel copy of END in place of event 9. DIALINGNOBKSP is made from that DIALING
   * with event-8 slots emptied, before the URI dial key is put first in DIALING. As a result, only
   * DIALING and the DIALINGCONSULT copy made last carry the URI key.
   */
  private void genDialingSets() {
    Feature spFeat;
        
    spFeat = getFeature(9).copy();

    spFeat.setLabel(Features.CANCEL.getId());
    spFeat.setData(new Integer(9));
    spFeat.setSkFeatureId(Features.CANCEL.getSkFeatureId());
    replaceFeature(DIALING_SET, spFeat, DIALING_SET, 9, dnldSets);

    // add the bkspless set
    replaceFeature(DIALING_NO_BKSP_SET, null, DIALING_SET, 8, dnldSets);

    Feature[] add= new Feature[1];
    add[0] = Features.createApplicationFeature(Features.URI_DIAL);
    insertAllFeatures(DIALING_SET, 0, add, DIALING_SET, dnldSets);
    
    copySets(DIALING_CONSULT_SET, DIALING_SET, dnldSets);
  }
    
    
  /**
   * OFFHOOKCONSULT gets the URI dial key first. One cancel copy of END replaces event 9 in both
   * DIALING and OFFHOOKCONSULT, so the same object sits in both sets. OFFHOOKCONSULTMLPP is
   * derived with the precedence key and then an active-calls key, and OFFHOOKCONSULT itself gets
   * an active-calls key last.
   */
  private void genOffHookConsultSets() {
    Feature spFeat;
    Feature[] keys = new Feature[1];
    keys[0] = Features.createApplicationFeature(Features.URI_DIAL);
    insertAllFeatures(OFFHOOK_CONSULT_SET, 0, keys, OFFHOOK_CONSULT_SET, dnldSets);
    spFeat = getFeature(9).copy();
    spFeat.setLabel(Features.CANCEL.getId());
    spFeat.setData(new Integer(9));
    spFeat.setSkFeatureId(Features.CANCEL.getSkFeatureId());
    replaceFeature(DIALING_SET, spFeat, DIALING_SET, 9, dnldSets);
    replaceFeature(OFFHOOK_CONSULT_SET, spFeat, OFFHOOK_CONSULT_SET, 9, dnldSets);
    
    spFeat = getFeature(105).copy();
    spFeat.setLabel(PhraseTags.getPhraseText(100));//set label
    spFeat.setData (new Integer(105));//set feature's event id
    insertFeature(OFFHOOK_CONSULT_MLPP_SET, spFeat, OFFHOOK_CONSULT_SET, dnldSets);
    insertFeature(OFFHOOK_CONSULT_MLPP_SET, Features.createApplicationFeature(Features.ACTIVE_CALLS), OFFHOOK_CONSULT_MLPP_SET, dnldSets);
    insertFeature(OFFHOOK_CONSULT_SET, Features.createApplicationFeature(Features.ACTIVE_CALLS), OFFHOOK_CONSULT_SET, dnldSets);

  }

  /**
   * RINGOUTXFER is a copy of CONNECTEDXFER whose event-9 keys are replaced by an END copy with
   * mode 0.
   */
  private void genXferSets() {
    Feature spFeat;
    spFeat = getFeature(9).copy();
    spFeat.setMode(0);
    spFeat.setData(new Integer(9));
    copySets(RINGOUT_XFER_SET, CONNECTED_XFER_SET, dnldSets);
    replaceFeature(RINGOUT_XFER_SET, spFeat, RINGOUT_XFER_SET, 9, dnldSets);
  }

  /**
   * RINGOUTCONF is derived from CONNECTEDCONF in the same way, with an END copy in mode 0
   * replacing event 9.
   */
  private void genConfSets() {
    Feature spFeat;
    spFeat = getFeature(9).copy();
    spFeat.setMode(0);
    spFeat.setData(new Integer(9));
    copySets(RINGOUT_CONF_SET, CONNECTED_CONF_SET, dnldSets);
    replaceFeature(RINGOUT_CONF_SET, spFeat, RINGOUT_CONF_SET, 9, dnldSets);
    
    //CONFD softkey set is same as Connected Softkey set.
    copySets(CONFD_SET,CONNECTED_SET,dnldSets);
  }

  /**
   * PROCEED and BUSY are plain copies of RINGOUT. REORDER is RINGOUT with the event-20 key
   * (CALLBACK in getFeature) replaced by a disabled copy labeled with phrase 165.
   */
  private void genRingOutSets() {

    copySets(PROCEED_SET, RINGOUT_SET, dnldSets); 
    copySets(BUSY_SET, RINGOUT_SET, dnldSets);
           
    Feature spFeat = getFeature(20).copy();
    spFeat.setLabel(PhraseTags.getPhraseText(165));
    spFeat.setData(new Integer(20));
    spFeat.setEnabled(false);

    replaceFeature(REORDER_SET, spFeat, RINGOUT_SET, 20, dnldSets );
  }

  /**
   * Rebuilds RIU and resets both barge flags. A call-list key goes to slot 1, and non-touch phones
   * also get a Home key. The flags then record whether CBARGE (event 32) and BARGE (event 21) are
   * present. Finally RIU is packed to keep only the keys that isRemoteInUseFeature accepts.
   */
  private void genRemoteInUseSets() {
    setCBargeEnabled(false);
    setBargeEnabled(false);
    if ( activeSet == SK_SET_NONE)
      return;
    Feature[] keys = new Feature[1];
    keys[0] = getAppFeature(10009);
    insertAllFeatures(RIU_SET, 1, keys, RIU_SET, dnldSets);
    if(!DeviceInputCapabilities.supportsTouch())
      insertFeature(RIU_SET, getAppFeature(10011), RIU_SET, dnldSets);

    Feature[] tmp = null;
    if ( activeSet == SK_SET_DNLD)
      tmp = (Feature[]) dnldSets.get(RIU_SET);
    else
      tmp = (Feature[]) defaultSets.get(RIU_SET);
    if(tmp == null)
      return;
    // These probes are the shared CBARGE and BARGE constants; setData gives them the Integer ids
    // that isFeature needs.
    Feature aFeature = getFeature(32);
    aFeature.setData(new Integer(32));
    Feature aFeature2 = getFeature(21);
    aFeature2.setData(new Integer(21));
    for (int x = 0; x < tmp.length; x++) {
       if(isFeature(tmp[x], aFeature)) {
         setCBargeEnabled(true);
       }
       if(isFeature(tmp[x], aFeature2)) {
         setBargeEnabled(true);
       }
    }  
    // Kept keys move to the front in their original order; the array keeps its length and ends in
    // empty slots.
    Feature[] riuSet = new Feature[tmp.length];
    int i = 0;
    for (int x = 0; x < tmp.length; x++) {
      if(isRemoteInUseFeature(tmp[x]))
        riuSet[i++] = tmp[x];
    }  
    if ( activeSet == SK_SET_DNLD)
      dnldSets.put(RIU_SET, riuSet);
    else
      defaultSets.put(RIU_SET, riuSet);
  }

  /**
   * BARGE is kept only when CBARGE is absent, which relies on the flags computed just before the
   * filter. CBARGE, the event-2 key, the call-list key and the Home key are always kept.
   */
  private boolean isRemoteInUseFeature(Feature aFeature) {
    Feature inputFeature = getFeature(21);
    if(isFeature(aFeature, inputFeature) && !isCBargeEnabled()) {
      return true;
    }
    inputFeature = getFeature(32);
    if(isFeature(aFeature, inputFeature)) {
      return true;
    }
    inputFeature = getFeature(2);
    if(isFeature(aFeature, inputFeature)) {
      return true;
    }
    inputFeature = getAppFeature(10009);
    if(isFeature(aFeature, inputFeature)) {
      return true;
    }
    inputFeature = getAppFeature(10011);
    if(isFeature(aFeature, inputFeature)) {
      return true;
    }
    return false;
  }

  /**
   * CONNECTEDNOFEAT gets a copy of END labeled as cancel in place of event 9.
   */
  private void genConnectedNoFeatSets() {
    Feature spFeat;    
    spFeat = getFeature(9).copy();
    spFeat.setLabel(Features.CANCEL.getId());
    spFeat.setData(new Integer(9));
    replaceFeature(CONNECTEDNOFEAT_SET, spFeat, CONNECTEDNOFEAT_SET, 9, dnldSets);
  }

  /**
   * CONNECTEDPAGING starts as a copy of CONNECTEDNOFEAT, so it must run after
   * genConnectedNoFeatSets to inherit the cancel key.
   */
  private void genConnectedPagingSets() {
    copySets(CONNECTED_PAGING, CONNECTEDNOFEAT_SET, dnldSets);
  }

  /**
   * Makes RINGIN hold the divert key (event 31) at slot 1 and the ignore key at slot 2. A key
   * found at any other slot is emptied there, and missing keys are then inserted after slot 0 or
   * slot 1. RINGIN must exist in dnldSets.
   */
  private void genRingInSets() {
    Feature spFeat = getFeature(31).copy();
    Feature keys = getAppFeature(10013);
    
    boolean divertFound = false;
    boolean ignoreFound = false;
    Feature[] sets = (Feature[]) dnldSets.get(RINGIN_SET);
        
    // find CDIVERT feature
        
    for (int i = 0; i < sets.length; i++) {
      // Only the first divert key is checked, but deleteFeature empties every matching slot.
      if(isFeature(sets[i], spFeat)) {
        if(i == 1) {
          divertFound = true;
        } else {
        
          // delete diverted feature from list if not at pos=1

          deleteFeature(RINGIN_SET, 31, RINGIN_SET, dnldSets );
        }
        break;
      }
    }

    // find  ignore feature

    sets = (Feature[]) dnldSets.get(RINGIN_SET);
    for (int i = 0; i < sets.length; i++) {
      if( isFeature(sets[i], keys) ) {
        if (i == 2) {
          ignoreFound = true;
        } else {
      
          // delete IGNORE feature from list if not at pos=2

          deleteFeature(RINGIN_SET, 10013, RINGIN_SET, dnldSets );
        }
        break;
      }
    }

    // compute list of features needed
    List tList = new ArrayList();
    // With both keys missing, [divert, ignore] is inserted after slot 0 and lands at slots 1 and
    // 2; with only ignore missing, it is inserted after slot 1 and lands at slot 2.
    if (divertFound == false) {
      tList.add(spFeat);
    }
    if (ignoreFound == false) {
      tList.add(keys);
    }
    sets = (Feature[]) tList.toArray(new Feature[tList.size()]);
    if (sets.length > 0) {

      // add missing features to list 

      int clocation;
      if (divertFound == false) {
        clocation = 1;
      } else {
        clocation = 2;
      }
      insertAllFeatures(RINGIN_SET, clocation, sets, RINGIN_SET, dnldSets);
    }

  }

   /**
    * Takes effect at the next lookup; the SRST and CME tables are not rebuilt here.
    */
   public void  setCcmMode(int ccMode)
   {
     ccmMode = ccMode; 
  }

  public static boolean isCnfListEnabled() {
    return cnfListEnabled;
  }

  public static void setCnfListEnabled(boolean cnfListEnabled) {
    FeatureKeyHandler.cnfListEnabled = cnfListEnabled;
  }
    
  public static boolean isBargeEnabled() {
    return bargeEnabled;
  }
    
  public static void setBargeEnabled(boolean barge) {
    FeatureKeyHandler.bargeEnabled = barge;
  }

  public static boolean isCBargeEnabled() {
    return cbargeEnabled;
  }
    
  public static void setCBargeEnabled(boolean cbarge) {
    FeatureKeyHandler.cbargeEnabled = cbarge;
  }

    /**
     * Inserts one Home key object into each listed set present in dnldSets, in its first empty
     * slot or at the end, so all those sets share the same object. Sets where indexOfFeature
     * already finds the key are left unchanged.
     */
    private void addHomeToFeatureSets() 
    {
    	ApplicationFeature key = Features.createApplicationFeature(Features.HOME);
        for (int i = 0; i < FeatureSetsToAddHome.length; i++) 
		{
			String topKeySetName = FeatureSetsToAddHome[i];
			if(dnldSets.containsKey(topKeySetName)) 
			{
				insertFeature(topKeySetName, key, topKeySetName, dnldSets);
			}
		}
    }

}
