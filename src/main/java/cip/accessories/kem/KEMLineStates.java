/*
 * Defines the integer codes the KEM uses for line keys, feature keys, notification attributes and
 * call attribute bits, and translates call agent states into those codes. mapToKEMFilterState
 * converts a raw line state, mapInFilterState can then rewrite that line code into its coverage
 * variant, and getKEMDynamicFeatureState and getKEMSpecialFeatureState turn feature ids and states
 * into a key state. Several constant names share one value, so code that compares against any of
 * them cannot tell those names apart. The class holds no mutable state; each returned value
 * depends only on the arguments and on the KEMCapabilities checks the methods call. setCallAttr
 * packs boolean call attributes into an int bit mask, and getCallAttrSecureFlag reads one bit
 * back.
 */
package cip.accessories.kem;

import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.ProgrammableLineKeyStates;
import cip.logger.Level;
import cip.snf.BLFStates;

/**
 * Holder of constants and static mappers; the private constructor below keeps it from being
 * instantiated.
 */
public class KEMLineStates
{
  /**
   * Codes 0 to 60 form one contiguous block of line and key states; 0 is also what
   * mapToKEMFilterState returns for a state it does not recognise.
   */
  public static final int LINE_IDLE                = 0;
  public static final int LINE_RINGIN              = 1;
  public static final int LINE_ONHOOK              = 2;
  public static final int HOLDREVERT               = 3;
  public static final int PARKED                   = 4;
  public static final int PARKREVERT               = 5;
  public static final int PARKRETRIVED             = 6;
  public static final int LINE_LOCALHOLD           = 7;
  public static final int LINE_REMOTEHOLD          = 8;
  public static final int CALLEND                  = 9;
  public static final int OFFHOOK                  = 10; 
  public static final int DIGIT_AFTER_FIRST        = 11;
  public static final int RINGOUT                  = 12; 
  public static final int BUSY                     = 13;
  public static final int TRANSFERED               = 14;
  public static final int LINE_INUSE               = 15; 
  public static final int LINE_REMOTEINUSE         = 16;
  /**
   * Produced by none of the mapping methods in this class.
   */
  public static final int NEWCALL_IDLE             = 17;    //new call or conf call
  public static final int CONNECTED                = 18;
  public static final int FEATURE_SD               = 19;
  public static final int BLF_ALERTING             = 20;
  public static final int BLF_IN_USE               = 21;
  public static final int BLF_DND                  = 22;    
  public static final int BLF_IDLE                 = 23;   
  public static final int PRIVACY_OFF              = 24; 
  public static final int PRIVACY_ON               = 25;    
  public static final int SERVICE_URL_IDLE         = 26;
  public static final int LINE_ASSISTED_PARK_IDLE  = 27;
  public static final int LINE_ASSISTED_PARK_ALERTING =28;
  public static final int LINE_ASSISTED_PARK_BUSY     = 29;
  
  /**
   * The PLK_*_NO_STATE codes are what getKEMDynamicFeatureState returns for programmable keys that
   * carry no on/off state; the feature id alone picks the code.
   */
  public static final int PLK_REDIAL_NO_STATE         = 30;
  public static final int PLK_MEETME_NO_STATE         = 31;
  public static final int PLK_PICKUP_NO_STATE         = 32;
  public static final int PLK_GPICKUP_NO_STATE        = 33;
  public static final int PLK_OTHER_PICKUP_NO_STATE   = 34;
  public static final int PLK_QRT_NO_STATE            = 35;
  public static final int PLK_MCID_NO_STATE           = 36;
  public static final int PLK_CALLBACK_NO_STATE       = 37;
  public static final int PAGING_LIVE                 = 38;
  public static final int HLOG_OUT                    = 39;
  public static final int HLOG_IN                     = 40;
  public static final int PLK_MOBILITY_NO_STATE       = 41;
  public static final int LINE_INTERCOM_IDLE          = 42;
  public static final int LINE_INTERCOM_WISPER        = 43;
  public static final int LINE_INTERCOM_CONNECTED     = 44;
  public static final int PLK_TRANSFER_NO_STATE       = 45;
  public static final int PLK_ANSWER_NO_STATE         = 46;
  public static final int PLK_ALLCALLS_NO_STATE       = 47;
  public static final int DND_OFF                     = 48; 
  public static final int DND_ON                      = 49;
  public static final int RECORD_OFF                  = 50; 
  public static final int RECORD_ON                   = 51;
  public static final int RECORD_STARTED              = 52; 
  public static final int STOP_RECORD                 = 53;
  public static final int VIDEOINUSE                  = 54;
  public static final int VIDEOMUTE                   = 55;
  
  /**
   * Coverage variants are returned only by mapInFilterState, which swaps a plain line code for its
   * coverage code when intercom and isLagniappe both hold.
   */
  public static final int LINE_RINGIN_COVERAGE        = 56;
  public static final int LINE_LOCALHOLD_COVERAGE     = 57;
  public static final int LINE_REMOTEHOLD_COVERAGE    = 58;
  public static final int LINE_INUSE_COVERAGE         = 59;
  public static final int LINE_REMOTEINUSE_COVERAGE   = 60;
  /**
   * These two coverage codes sit at the top of the range rather than after 60, and
   * VIDEOINUSE_COVERAGE has the same value as MAX_LINE_STATE below.
   */
  public static final int LINE_ONHOOK_COVERAGE        = 254;
  public static final int VIDEOINUSE_COVERAGE         = 253;
  
  /**
   * Returned for a busy lamp field whose state matches BLFStates.UNKNOWN, and accepted by
   * isSpeedDialOrBLFSpeedDial.
   */
  public static final int BLF_UNKNOWN                 = 252;
  
  /**
   * Returned for feature ids 141 and 142 by getKEMDynamicFeatureState.
   */
  public static final int PLK_ANSWER_OLDEST_NO_STATE  = 251;
  public static final int PLK_ALERTING_CALLS_NO_STATE = 250;
  public static final int FEATURE_FORWARD_ALL         = 249;
  
  /**
   * From here on, groups of differently named constants share one value (66, 67, 68 and so on), so
   * a comparison against one name matches all names in its group, and two names from one group
   * cannot both be case labels in one switch.
   */
  public static final int FEATURE_SRV_SUBSCRIBE_FAILED = 61;

  public static final int FEATURE_SRV_SUBSCRIBING       = 65;
 
  public static final int FEATURE_SPA_BLF_SD_IDLE       = 66;
  public static final int FEATURE_BLF_SD_IDLE           = 66;
  public static final int FEATURE_BLF_SD_CP_IDLE        = 66;
  public static final int FEATURE_BLF_SD_PRK_IDLE       = 66;
  public static final int FEATURE_BLF_SD_CP_PRK_IDLE    = 66;

  public static final int FEATURE_SPA_BLF_SD_ALERTING       = 67;
  public static final int FEATURE_BLF_SD_ALERTING           = 67;
  public static final int FEATURE_BLF_SD_PRK_ALERTING       = 67;
  
  public static final int FEATURE_SPA_BLF_SD_INUSE          = 68;
  public static final int FEATURE_BLF_SD_INUSE              = 68;
  public static final int FEATURE_BLF_SD_CP_INUSE           = 68;
  public static final int FEATURE_BLF_SD_PRK_INUSE          = 68;
  public static final int FEATURE_BLF_SD_CP_PRK_INUSE       = 68;
  
  public static final int FEATURE_SPA_PARK_FREE         = 69;
  public static final int FEATURE_PRK_IDLE              = 69;
  public static final int FEATURE_RETRIEVED             = 69;
  
  public static final int FEATURE_SPA_BLF_PARK_FREE     = 70;
  public static final int FEATURE_BLF_PRK_IDLE          = 70;
  public static final int FEATURE_BLF_CP_PRK_IDLE       = 70;
  
  public static final int FEATURE_SPA_BLF_PICKUP_FREE   = 71;
  public static final int FEATURE_BLF_CP_IDLE           = 71;
  
  public static final int FEATURE_SPA_BLF_PICKUP_ALERT  = 72;
  public static final int FEATURE_BLF_CP_ALERTING       = 72;
  public static final int FEATURE_BLF_SD_CP_ALERTING    = 72;
  public static final int FEATURE_BLF_CP_PRK_ALERTING   = 72;
  public static final int FEATURE_BLF_SD_CP_PRK_ALERTING = 72;
  
  public static final int FEATURE_SPA_BLF_PICKUP_INUSE  = 73; 
  public static final int FEATURE_BLF_CP_INUSE          = 73;
  
  public static final int FEATURE_SPA_PARKED            = 74;
  public static final int FEATURE_PRK_PARKED            = 74;
  public static final int FEATURE_BLF_PRK_PARKED        = 74;
  public static final int FEATURE_BLF_SD_PRK_PARKED     = 74;
  public static final int FEATURE_BLF_CP_PRK_PARKED     = 74;
  public static final int FEATURE_BLF_SD_CP_PRK_PARKED  = 74;
  public static final int FEATURE_BLF_PRK_INUSE         = 74;
  public static final int FEATURE_BLF_CP_PRK_INUSE      = 74; 
  
  public static final int FEATURE_SPA_BLF_PARK_ALERT   = 75;
  public static final int FEATURE_BLF_PRK_ALERTING      = 75;
  
  public static final int FEATURE_APP_XML               = 76;
  public static final int FEATURE_SPA_SRV_ERROR         = 77;
  
  public static final int LINE_CALL_PARK         = 79;
  
  public static final int LINE_ELM_RINGIN          = 80;
  public static final int LINE_ELM_LOCALHOLD       = 81;
  public static final int LINE_ELM_REMOTEHOLD      = 82;
  public static final int LINE_ELM_INUSE           = 83;
  public static final int LINE_ELM_REMOTEINUSE     = 84;
  
  public static final int FEATURE_MWI_PLK_NONE    = 85;
  public static final int FEATURE_MWI_PLK_NEW     = 86;
  public static final int FEATURE_MWI_PLK_URGENT  = 87;
  public static final int FEATURE_MWI_PLK_BOTH    = 88; 
  
  /**
   * FEATURE_PLK_START and FEATURE_PLK_SHORTCUT are both 89, so the start marker is also a valid
   * state.
   */
  public static final int FEATURE_PLK_START               = 89;
  public static final int FEATURE_PLK_SHORTCUT            = 89;
  public static final int FEATURE_PLK_PLK_DISABLED        = 90;
  public static final int FEATURE_PLK_DND_OFF             = 91;
  public static final int FEATURE_PLK_DND_ON              = 92;
  public static final int FEATURE_PLK_ACD_LOGGEDOFF       = 93;
  public static final int FEATURE_PLK_ACD_LOGGEDON        = 94;
  public static final int FEATURE_PLK_ACD_AVAILABLE       = 95;
  public static final int FEATURE_PLK_ACD_UNAVAILABLE     = 96;
  public static final int FEATURE_PLK_ACD_WRAPUP          = 97;
  public static final int FEATURE_PLK_CALLINFO            = 98;
  public static final int FEATURE_PLK_LCR                 = 99;
  public static final int FEATURE_PLK_CALLLIST            = 100;
  public static final int FEATURE_PLK_PROXYCALL           = 101;
  public static final int FEATURE_PLK_CALLPUSH            = 102;
  public static final int FEATURE_PLK_CALLRETRIEVE        = 103;
  public static final int FEATURE_PLK_CFWD_ON             = 104;
  public static final int FEATURE_PLK_CFWD_OFF            = 105;
  public static final int FEATURE_PLK_DIVERT_OFF          = 106;
  public static final int FEATURE_PLK_DIVERT_ON           = 107;
  public static final int FEATURE_PLK_BRIDGEIN            = 108;
  public static final int FEATURE_PLK_CFWD_ON_GREEN       = 109;
  public static final int FEATURE_PLK_DIVERT_ON_GREEN     = 110;
  
  public static final int FEATURE_BT_UN_PAIR              = 111;
  
  public static final int FEATURE_SHARE_LINE              = 112;
  public static final int FEATURE_SHARE_LINE_RINGING      = 113;
  public static final int FEATURE_SHARE_LINE_CONNECTED    = 114;
  public static final int FEATURE_SHARE_LINE_HOLD         = 115;
  public static final int FEATURE_SHARE_LINE_BUSY         = 116;
  public static final int FEATURE_SHARE_LINE_PROGRESS     = 117;
  public static final int FEATURE_SHARE_LINE_OFFHOOK      = 118;
  public static final int FEATURE_SHARE_LINE_NOSERV       = 119;
  
  public static final int FEATURE_ONHOOK_SURVIVABILITY    = 120;
  
  public static final int FEATURE_MEETINGS_PRESENCE       = 121;
  
  /**
   * Aliases: the generic PLK code is the pickup code (32), and the radio codes reuse the privacy
   * codes (25 and 24).
   */
  public static final int PLK_GENERIC_NO_STATE        = PLK_PICKUP_NO_STATE;
  public static final int RADIO_ON                    = PRIVACY_ON;
  public static final int RADIO_OFF                   = PRIVACY_OFF;

  /**
   * UNKNOWN_STATE (255) is the result getKEMSpecialFeatureState and getKEMDynamicFeatureState
   * return when no branch sets a state.
   */
  public static final int MAX_LINE_STATE           = 253;
  public static final int UNKNOWN_STATE            = 255;
  
  /**
   * Notification attribute codes use their own numbering starting at 0, separate from the line
   * states; getNotificationStr gives text only for the first five.
   */
  public static final int ATTR_NONE                = 0;
  public static final int ATTR_FORWARD             = 1;
  public static final int ATTR_MWI                 = 2;
  public static final int ATTR_MISSING             = 3;
  public static final int ATTR_FWD_MWI             = 4;
  public static final int ATTR_SECURE              = 5;
  public static final int ATTR_ATTRIB_INVAILD      = 6;
  public static final int ATTR_URGENT_MWI          = 7;
  public static final int ATTR_DND                 = 8;
  public static final int ATTR_CR_ON               = 9;
  public static final int ATTR_CR_PAUSE            = 10;
  
  /**
   * Three small code sets that each restart at 0, so their values overlap each other and the line
   * states; they are only meaningful in the context the caller gives them.
   */
  public static final int ANIMATION_NONE           = 0;
  public static final int ANIMATION_MAJOR          = 1;
  public static final int ANIMATION_MINOR          = 2;
  
  public static final int FORWARD_OFF              = 0;
  public static final int FORWARD_ON               = 1;
  
  public static final int DEFAULT                  = 0;      
  public static final int SELECTED                 = 1;        
  public static final int CLEAR                    = 2;        

  /**
   * Bit positions inside the mask built by setCallAttr; CALL_ATTR_COUNT is the number of flags, so
   * an attribute array of that length fills bits 0 to 2.
   */
  public static final int CALL_ATTR_SECURE_FLAG    = 0;
  public static final int CALL_ATTR_SELECTED_FLAG  = 1;
  public static final int CALL_ATTR_PRIVATE_FLAG   = 2;
  public static final int CALL_ATTR_COUNT          = 3;

  /**
   * Integer forms of false and true for a single call attribute.
   */
  public static final int CALL_ATTR_FALSE          = 0;
  public static final int CALL_ATTR_TRUE           = 1;
  public static final int MAX_NOTIFICATION_COUNT   = 99;
  public static final String MAX_NOTIFICATION_STR  = "+"; 
  
  /**
   * Private so no instance can be made; every member is static.
   */
  private KEMLineStates()
  {
    
  }
  
  // The incoming state uses the call agent's line state numbering, not the KEM constants.
  public static int mapToKEMFilterState(int nBurstLineState, boolean bIntercom, boolean isElm)
  {
    // Stays 0 (LINE_IDLE) when no case below matches, so an unrecognised call agent state shows as
    // idle rather than raising an error.
    int nKEMLineState = 0;
    // The intercom branch is checked first and returns at once, so isElm is ignored for intercom
    // lines.
    if (bIntercom)
    {
        // Only three inputs map here; for example 4 gives LINE_INTERCOM_CONNECTED (44), while 1
        // falls to default and the method returns 0.
        switch (nBurstLineState)
        {
            case 0:
        	nKEMLineState = LINE_INTERCOM_WISPER;
        	break;
            case 4:
        	nKEMLineState = LINE_INTERCOM_CONNECTED;
        	break;
	    case 20:
	        nKEMLineState = LINE_INTERCOM_IDLE;
		break;
            default:
        	break;
        }
        return nKEMLineState;
    }
           
    // The ELM codes need both isElm and isWhiteHarbor; when isWhiteHarbor is false an ELM line
    // goes through the plain branch below.
    if (isElm && KEMCapabilities.isWhiteHarbor())
    {
        switch (nBurstLineState)
        {
            case 1:
        	nKEMLineState = LINE_ELM_RINGIN;
        	break;
            case 2:
        	nKEMLineState = LINE_ELM_LOCALHOLD;
        	break;
            case 3:
        	nKEMLineState = LINE_ELM_REMOTEHOLD;
                break;
            // Inputs 4 and 5 both become the same in-use code, so the caller cannot tell them
            // apart afterwards.
            case 4:
            case 5:
        	nKEMLineState = LINE_ELM_INUSE;
        	break;
            case 6:
        	nKEMLineState = LINE_ELM_REMOTEINUSE;
        	break;
            // Here input 7 gives the plain LINE_ONHOOK, and input 20 has no case in this branch,
            // so it returns 0.
            case 7:  
                nKEMLineState = LINE_ONHOOK;
                break;
            default:
        	break;
        }
    }
    else
    {
    	// Same inputs 1 to 6 as the ELM branch but with the plain line codes; for example 3 gives
    	// LINE_REMOTEHOLD (8).
    	switch (nBurstLineState)
        {
            case 1:
        	nKEMLineState = LINE_RINGIN;
        	break;
            case 2:
        	nKEMLineState = LINE_LOCALHOLD;
        	break;
            case 3:
        	nKEMLineState = LINE_REMOTEHOLD;
                break;
            // As in the ELM branch, 4 and 5 collapse into one code, here LINE_INUSE (15).
            case 4:
            case 5:
        	nKEMLineState = LINE_INUSE;
        	break;
            case 6:
        	nKEMLineState = LINE_REMOTEINUSE;
        	break;
            // In this branch 20 means on-hook, while in the intercom branch above the same input
            // gives LINE_INTERCOM_IDLE.
            case 20:
                nKEMLineState = LINE_ONHOOK;
                break;
            default:
        	break;
        }
    }
    return nKEMLineState;
  }


  /**
   * Takes a code already in KEM numbering, such as a result of mapToKEMFilterState, and returns it
   * unchanged unless the caller passes isIntercom and isLagniappe is true.
   */
  public static int mapInFilterState(int nKemFeatureState, boolean isIntercom)
  {
      if (isIntercom && KEMCapabilities.isLagniappe())
      {
          // Starting from the input makes every code without a case pass through unchanged, for
          // example LINE_IDLE stays 0.
          int nMappedFilterState = nKemFeatureState;

          switch (nKemFeatureState)
          {
              case LINE_RINGIN:
                  nMappedFilterState = LINE_RINGIN_COVERAGE;
                  break;

              case LINE_ONHOOK:
                  nMappedFilterState = LINE_ONHOOK_COVERAGE;
                  break;

              case LINE_LOCALHOLD:
                  nMappedFilterState = LINE_LOCALHOLD_COVERAGE;
                  break;

              case LINE_REMOTEHOLD:
                  nMappedFilterState = LINE_REMOTEHOLD_COVERAGE;
                  break;

              case LINE_REMOTEINUSE:
                  nMappedFilterState = LINE_REMOTEINUSE_COVERAGE;
                  break;

              case LINE_INUSE:
                  nMappedFilterState = LINE_INUSE_COVERAGE;
                  break;
              // VIDEOINUSE has no video coverage case here; it maps to LINE_INUSE_COVERAGE (59),
              // not to VIDEOINUSE_COVERAGE.
              case VIDEOINUSE:
                nMappedFilterState = LINE_INUSE_COVERAGE;
                break;
              default:
                  break;
          }
          return nMappedFilterState;
      }

      return nKemFeatureState;
  }

  /**
   * Gives a log-friendly label for an ATTR_* code; ATTR_SECURE (5) and every later code fall to
   * the default text.
   */
  public static String getNotificationStr(int nNotification)
  {
      String strNotification = "UNKNOWN NOTIFICATION";
      switch (nNotification)
      {
          case ATTR_NONE:
              strNotification = "NONE";
              break;

          case ATTR_FORWARD:
              strNotification = "FORWARD";
              break;

          case ATTR_MWI:
              strNotification = "MWI";
              break;

          case ATTR_MISSING:
              strNotification = "MISSING";
              break;

          case ATTR_FWD_MWI:
              strNotification = "FOWARD WITH VOICEMAIL";
              break;

          default:
              break;
      }

      return strNotification;
  }



  /**
   * Only feature id 2 has a name; every other id returns the default text.
   */
  public static String getFeatureName(int nFeatureId)
  {
     String strFeatureName ="UNKOWN FEATURE";
     switch ( nFeatureId )
     {
         case 2:
             strFeatureName = "SPEED DIAL";
             break;
         default:
             break;
     }

    return strFeatureName;
  }

  /**
   * Only feature id 126 has a special state; every other id returns UNKNOWN_STATE (255).
   */
  public static int getKEMSpecialFeatureState(int nFeatureId)
  {
      int nState = KEMLineStates.UNKNOWN_STATE;

      if (nFeatureId == 126)
      {
          // Same choice as the 126 branch of getKEMDynamicFeatureState: LINE_ASSISTED_PARK_IDLE
          // (27) when isLagniappe, otherwise LINE_CALL_PARK (79).
          nState = KEMCapabilities.isLagniappe() ? LINE_ASSISTED_PARK_IDLE : LINE_CALL_PARK;
      }

      return nState;
  }


  /**
   * nFeatureId is tested first, and only when it matches none of the listed ids does
   * nDyncFeatureId choose the BLF, privacy or programmable key branch, so a listed feature id wins
   * whatever dynamic id comes with it.
   */
  public static int getKEMDynamicFeatureState(int nFeatureId, int nDyncFeatureId, int nState)
  {
      // Remains UNKNOWN_STATE (255) when a branch does not set it, such as an unlisted id pair or
      // an on/off feature whose state is neither on nor off.
      int nKEMFeatureState = KEMLineStates.UNKNOWN_STATE;
      
      // These first ids map straight to a fixed code and ignore nState.
      if(nFeatureId == 140)
      {
          nKEMFeatureState = KEMLineStates.PLK_ALLCALLS_NO_STATE;
      }
      else if(nFeatureId == 1)
      {
          nKEMFeatureState = KEMLineStates.PLK_REDIAL_NO_STATE;
      }
      else if (nFeatureId == 128)
      {
          nKEMFeatureState = KEMLineStates.PLK_GPICKUP_NO_STATE;
      }
      else if (nFeatureId == 135)
      {
          nKEMFeatureState = KEMLineStates.PLK_OTHER_PICKUP_NO_STATE;
      }
      else if (nFeatureId == 134)
      {
          nKEMFeatureState = KEMLineStates.PLK_CALLBACK_NO_STATE;
      }
      else if (nFeatureId == 27)
      {
          nKEMFeatureState = KEMLineStates.PLK_MCID_NO_STATE;
      }
      else if (nFeatureId == 123)
      {
          nKEMFeatureState = KEMLineStates.PLK_MEETME_NO_STATE;
      }
      else if (nFeatureId == 133)
      {
          nKEMFeatureState = KEMLineStates.PLK_QRT_NO_STATE;
      }
      else if (nFeatureId == 141)
      {
          nKEMFeatureState = KEMLineStates.PLK_ANSWER_OLDEST_NO_STATE;
      }
      else if (nFeatureId == 142)
      {
          nKEMFeatureState = KEMLineStates.PLK_ALERTING_CALLS_NO_STATE;
      }
      else if (nFeatureId == 139)
      {
          // nState is compared with the id of the DynamicFeature on and off values; any other
          // state leaves the result at 255.
          if (nState == DynamicFeature.STATE_ON.getId())
          {
              nKEMFeatureState = KEMLineStates.HLOG_IN;
          }
          else if (nState == DynamicFeature.STATE_OFF.getId())
          {
              nKEMFeatureState = KEMLineStates.HLOG_OUT;
          }
      }
      else if (nFeatureId == 130)
      {
          if (nState == DynamicFeature.STATE_ON.getId())
          {
              nKEMFeatureState = KEMLineStates.DND_ON;
          }
          else if (nState == DynamicFeature.STATE_OFF.getId())
          {
              nKEMFeatureState = KEMLineStates.DND_OFF;
          }
      }
      else if (nFeatureId == 126)
      {
          // Chooses between LINE_ASSISTED_PARK_IDLE (27) and LINE_CALL_PARK (79) the same way as
          // getKEMSpecialFeatureState.
          nKEMFeatureState = KEMCapabilities.isLagniappe() ? KEMLineStates.LINE_ASSISTED_PARK_IDLE : KEMLineStates.LINE_CALL_PARK;
      }
      else if (nFeatureId == 22)
      {
          // In-use and alerting get their own codes; every other state, including unknown ones,
          // falls back to LINE_ASSISTED_PARK_IDLE, so this branch never returns 255.
          if (DirectedCallParkStates.IN_USE.getId() == nState)
          {
              nKEMFeatureState = KEMLineStates.LINE_ASSISTED_PARK_BUSY;
          }
          else if (DirectedCallParkStates.ALERTING.getId() == nState)
          {
              nKEMFeatureState = KEMLineStates.LINE_ASSISTED_PARK_ALERTING;
          }
          else
          {
              nKEMFeatureState = KEMLineStates.LINE_ASSISTED_PARK_IDLE;
          }

      }
      else if(DynamicFeature.BUSY_LAMP_FIELD.intValue() == nDyncFeatureId)
      {
          // Each BLFStates value maps to its BLF code; a state that matches none of the five
          // leaves the result at 255.
          if (nState == BLFStates.DND.getId())
          {
              nKEMFeatureState = KEMLineStates.BLF_DND;
          }
          else if (nState == BLFStates.IN_USE.getId())
          {
              nKEMFeatureState = KEMLineStates.BLF_IN_USE;
          }
          else if (nState == BLFStates.ALERTING.getId())
          {
              nKEMFeatureState = KEMLineStates.BLF_ALERTING;
          }
          else if (nState == BLFStates.IDLE.getId())
          {
              nKEMFeatureState = KEMLineStates.BLF_IDLE;
          }
          else if (nState == BLFStates.UNKNOWN.getId())
          {
              nKEMFeatureState = KEMLineStates.BLF_UNKNOWN;
          }

      }
      else if(DynamicFeature.PRIVACY.intValue() == nDyncFeatureId)
      {
          // Maps on and off to PRIVACY_ON (25) and PRIVACY_OFF (24), which are also the values of
          // RADIO_ON and RADIO_OFF.
          if (nState == DynamicFeature.STATE_ON.getId())
          {
              nKEMFeatureState = KEMLineStates.PRIVACY_ON;
          }
          else if (nState == DynamicFeature.STATE_OFF.getId())
          {
              nKEMFeatureState = KEMLineStates.PRIVACY_OFF;
          }
      }
      else if (nDyncFeatureId == DynamicFeature.PROGRAMMABLE_LINE_KEY.intValue())
      {
          // Every state in this branch yields a code; hold, conference and any unmatched state all
          // become PLK_GENERIC_NO_STATE, which is 32, the pickup code.
          if (nState == ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE.getId())
          {
              nKEMFeatureState = PLK_MOBILITY_NO_STATE;
          }
          else if (nState == ProgrammableLineKeyStates.PLK_HOLD_NO_STATE.getId())
          {
              nKEMFeatureState = PLK_GENERIC_NO_STATE;
          }
          else if (nState == ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE.getId())
          {
              nKEMFeatureState = PLK_GENERIC_NO_STATE;
          }
          else if (nState == ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE.getId())
          {
              nKEMFeatureState = PLK_TRANSFER_NO_STATE;
          }
          else
          {
              nKEMFeatureState = PLK_GENERIC_NO_STATE;
          }
      }
      else
      {
          // Logged before the general result line below, so an unmatched pair produces two debug
          // lines and returns 255.
          debug("unkown featureid {"+nFeatureId+"}, dynamic feature id {"+nDyncFeatureId+"}, feature state {"+nState+"}, regard it as general feature");

      }

      // The mapping trace is written for every call, whichever branch ran.
      debug("feature id {"+nFeatureId+"}, dynamic feature id {" + nDyncFeatureId + "}, state {"+nState+"} =====> {"+nKEMFeatureState+"}");

      return nKEMFeatureState;
  }

  /**
   * Sets bit i of the result when attrs[i] is true; for example {true, false, true} gives 1 + 0 +
   * 4 = 5. An empty array gives 0, a null array throws NullPointerException on attrs.length, and
   * because Java uses only the low five bits of an int shift distance, index 32 lands on bit 0
   * again.
   */
  public static int setCallAttr(boolean[] attrs)
  {
      int nCallAttr = 0;
      for (int i = 0; i < attrs.length; i++)
      {
          // The shifted value is 0 or a single bit, and each index is visited once, so for arrays
          // of up to 32 entries the addition gives the same result as a bitwise or.
          nCallAttr += (attrs[i] ? 1 : 0) << i;
      }

      return nCallAttr;
  }

  /**
   * Shifting right by CALL_ATTR_SECURE_FLAG (0) and masking with 1 keeps only bit 0; for example 5
   * gives 1 and 4 gives 0.
   */
  public static int getCallAttrSecureFlag(int nCallAttr)
  {
     return ((nCallAttr >> CALL_ATTR_SECURE_FLAG) & 1);
  }
  
  
  /**
   * True for FEATURE_SD (19) and the five BLF states, including BLF_UNKNOWN (252); the
   * FEATURE_BLF_SD_* codes from 66 upwards are not in this list and return false.
   */
  public static boolean isSpeedDialOrBLFSpeedDial(int state)
  {
      if( state == KEMLineStates.FEATURE_SD
       || state == KEMLineStates.BLF_ALERTING
       || state == KEMLineStates.BLF_DND
       || state == KEMLineStates.BLF_IDLE
       || state == KEMLineStates.BLF_IN_USE
       || state == KEMLineStates.BLF_UNKNOWN)
      {
          return true;
      }

      return false;
      
  }
  
 
  
  /**
   * The string is built by the caller before this check, so the DEBUG level test only controls
   * whether the trace interface is called, with KEMSessionUI's class name as the source tag.
   */
  private static void debug(String message)
  {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
          TraceDefaults.traceInterface.debug(KEMSessionUI.class.getName(), "?",  message);
      }
  }

}
