package cip.sipcc;
import cip.app.State;
import cip.callagent.CallAgent;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.IManagement;
import cip.callagent.LocalFeature;
import cip.callagent.ManagementListenerIF;
import cip.callagent.ProgrammableLineKeyStates;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.props.StringProperty;
import cip.snf.BLFStates;
import cip.srvc.Url;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;

/**
 * Bridges the native call-control layer to the management sink: each native line and feature entry
 * is turned into a newLineNotify, newFeatureStatNotify, newSpeedNotify, newUriStatNotify or
 * newLocalFeatureNotify call on mgmtSink.
 */
public class SipCcAdapter extends Module implements IPropertyListener, ITimerListener, ManagementListenerIF, Device2ServerTransportIF, AlarmerIF {

	/**
	 * Management callbacks for one adapter; the line instance fields record which button carries
	 * privacy, DND and hlog, and 0 means none.
	 */
	static class CcMgmtListener implements CcMgmtIF {

		private int mgmtState = 0;
		private boolean mgmtInService = false;
	    private int privacyLineInst = 0;
	    private int dndLineInst = 0;
	    private int hlogLineInst = 0;
		private SipCcAdapter adapter;

		/**
		 * Maps one native feature entry onto a button; the button index is 1-based and the sink
		 * also gets button - 1 as its 0-based slot, so button 3 is reported as slot 2.
		 */
		private void initializeFeature(boolean available, int featureInfo) {
			 State featCnt = DynamicFeature.STATE_OFF;
	         int trace = 1;
		     int plkStates = 1;
		     int lineFeature = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetFeatureID(featureInfo);
		     // Features the device does not support become 0 and fall to the default case, so
		     // nothing is added for them.
		     if (!DeviceLines.isFeatureSupported(lineFeature))
		     	lineFeature = 0;
	         int button = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton(featureInfo);
	         // Buttons past the device's line count are dropped unless the feature is phone
	         // specific, which keeps key notifications inside the keys the device has.
	         if (button > DeviceLines.getMaxLineCount() && !DeviceLines.isPhoneSpecificFeature(lineFeature))
	             return;
	         if (TraceDefaults.checkLevel(Level.NOTICE))
	    	     TraceDefaults.tr.notice(getClass().getName(), "?", "initializeFeature called: ref=" + featureInfo + " lineFeature=" + lineFeature + " button=" + button);
	         switch (lineFeature) {
		         // Case 139 records its button in hlogLineInst only when not available, then
		         // shares the rule of the next group.
		         case 139:
		             if (!available)
		                 hlogLineInst = button;
		             // fall through
		         case 27:
		         case 123:
	         	 case 126:
		     	 case 127:
		     	 case 128:
		     	 case 129:
		     	 case 131:
		     	 case 132:
		     	 case 133:
		     	 case 134:
		     	 case 135:
		     	 case 143:
	    	 	     // This group is only placed on a key when not available; when available the
	    	 	     // method returns before the line key notify.
	    	 	     if (available)
	    	 	    	 return;
	    	 	     // fall through
		         case 1:
		         case 3:
		         case 4:
		         case 5:
		         case 104:
		         case 125:
		         case 137:
		         case 138:
		         case 140:
		         case 141:
		         case 142: {
		             // buttons the phone already has in hardware are not put on a line key
		             switch (lineFeature) {
		                 case 1:
		                     if (DeviceInputCapabilities.hasRedialButton()) {
		             	         TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports redial button. Button=" + lineFeature + " button=" + button);
		                         return;
		                     }
		                     break;

		                 case 3:
		     	             if (DeviceInputCapabilities.hasHoldResumeButton()) {
		     	     	         TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports hold button. Button=" + lineFeature + " button=" + button);
		                         return;
		     	             }
		     	             break;

		                 case 4:
		     	             if (DeviceInputCapabilities.hasTransferButton()) {
		     	     	         TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports transfer button. Button=" + lineFeature + " button=" + button);
		                         return;
		     	             }
		     	             break;

		                 default:
		                     break;
		             }
		             State plkState;
		             switch (lineFeature) {
		                 case 3:
			     	    	 plkState = ProgrammableLineKeyStates.PLK_HOLD_NO_STATE;
		                     break;

		                 case 4:
		                     plkState = ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE;
		                     break;

		                 case 104:
			     	    	 plkState = ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE;
		                     break;

		                 case 125:
			     	    	 plkState = ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE;
		                     break;

		                 case 129:
			     	    	 plkState = ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE;
		                     break;

		                 case 139:
		                     if (adapter.HLogStatus) {
		                         plkState = DynamicFeature.STATE_ON;
		                         trace = 2;
		                         plkStates = 3;
		                     } else {
		                    	 plkState = DynamicFeature.STATE_OFF;
		                    	 trace = 1;
		                     }
		                     break;

		                 default:
	                		 plkState = ProgrammableLineKeyStates.PLK_GENERIC_NO_STATE;
		                     break;
		             }
					 // trace and plkStates stay 1 except for 139 with HLogStatus set, where they
					 // become 2 and 3 with STATE_ON.
					 adapter.mgmtSink.newFeatureStatNotify(button, button - 1, getDictionaryLabel(lineFeature), 0, DynamicFeature.PROGRAMMABLE_LINE_KEY, plkState, trace, plkStates, lineFeature);
		             break;
		         }

		         case 2:
		     	     addSpeedDial(button, featureInfo);
		             break;

		         case 19:
		     	     if (!available)
		     	     	addPrivacy(button, adapter.privacyStatus);
		             break;

		         case 20:
		     	     addUri(button, featureInfo);
		             break;

		         case 21:
    	 	     	 addSpeedDialBlf(button, featureInfo);
		             break;

		         case 22:
		     	     if (!available)
		     	     	addDParkBlf(button, featureInfo);
		             break;

		         case 130: {
					 BooleanProperty dndProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
					 addDND(button, dndProperty != null ? dndProperty.getValue() : false);
		             break;
		         }

		         case 192:
		         case 193:
		         case 194:
		         case 195:
		         case 196:
		         case 197:
		         	// Cases 192 to 197 are rejected when the device has its own Go4 keys; 198
		         	// skips that check and has its own headset-button check below.
		         	if (DeviceInputCapabilities.hasGo4Keys()) {
		         		TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports Go4 button. Button=" + lineFeature + " button=" + button);
		                return;
		         	}
		         	// fall through
		         case 198:
		             switch (lineFeature) {

		                 case 192:
		                     featCnt = LocalFeature.STATE_SERVICES;
		                     break;

		                 case 193:
		                     featCnt = LocalFeature.STATE_SETTINGS;
		                     break;

		                 case 194:
		                     featCnt = LocalFeature.STATE_MESSAGES;
		                     break;

		                 case 195:
		                     featCnt = LocalFeature.STATE_DIRECTORIES;
		                     break;

		                 case 196:
		                     featCnt = LocalFeature.STATE_INFORMATION;
		                     break;

		                 case 197:
		                     featCnt = LocalFeature.STATE_APPMENU;
		                     break;

		                 case 198:
			         	     if (DeviceInputCapabilities.hasHeadsetButton()) {
			         		     TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports headset button. Button=" + lineFeature + " button=" + button);
			                     return;
			         	     }
			                 featCnt = LocalFeature.STATE_HEADSET;
			                 break;

		                 default:
		                     break;
		             }
		             // featCnt keeps STATE_OFF only if the feature id reaches here without a
		             // matching case.
		             adapter.mgmtSink.newLocalFeatureNotify(button, button - 1, lineFeature, featCnt);
		             break;

		         default:
		             break;
		     }

		 }

		/**
		 * Reports every line and then every feature of the device info block; returns 1 when the
		 * line list is null or empty and no features are read, otherwise 0 even when the feature
		 * list is null or empty.
		 */
		private int initializeLines(boolean available, int infoBlock) {
			// Reset so a button from an earlier pass does not remain once the feature is gone from
			// the new set.
			privacyLineInst = 0;
			dndLineInst = 0;
			hlogLineInst = 0;
			int featureInfo = 0;
			int lineInfo = 0;
			int line = 0;
			TraceDefaults.tr.notice(getClass().getName(), "?", "initializeLines called...");
			int lines[] = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(infoBlock);
			TraceDefaults.tr.notice(getClass().getName(), "?", "returned from InfogetLines...");
			if (lines == null) {
				TraceDefaults.tr.warn(getClass().getName(), "?", "lines is null...");
				return 1;
			} else if (lines.length <= 0) {
				TraceDefaults.tr.warn(getClass().getName(), "?", "lines is empty...");
				return 1;
			} else {
				TraceDefaults.tr.notice(getClass().getName(), "?", "entering line loop...");
				for (int instidx = 0; instidx < lines.length; ++instidx) {
		            line = lines[instidx];
		            TraceDefaults.tr.notice(getClass().getName(), "?", " instidx=" + instidx + " inst=" + line + " calling getLineInfo.....");
		            lineInfo = NativeCCAPILineJni.CCAPILinegetLineInfo(line);
		            initializeLine(available, lineInfo);
		            // Each line info ref is released right after use, so initializeLine must not
		            // keep it.
		            NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineInfo);
		        }
		        int features[] = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetFeatures(infoBlock);
		        TraceDefaults.tr.notice(getClass().getName(), "?", "returned from InfogetFeatures...");
		        if (features == null) {
		            TraceDefaults.tr.warn(getClass().getName(), "?", "features is null...");
		            return 0;
		        } else if (features.length < 1) {
		            TraceDefaults.tr.warn(getClass().getName(), "?", "features is empty...");
		            return 0;
		        } else {
		            TraceDefaults.tr.notice(getClass().getName(), "?", "entering feature loop...");
		            for (int featidx = 0; featidx < features.length; ++featidx) {
		                featureInfo = features[featidx];
	                    TraceDefaults.tr.notice(getClass().getName(), "?", " featidx=" + featidx + " featinfoRef=" + featureInfo + " calling initializeFeature.....");
		                initializeFeature(available, featureInfo);
		            }
		            return 0;
		        }
			}
		}

		/**
		 * Clears the keys of every feature in the listed set by sending STATE_INVALID with an
		 * empty label, while the rest are left as they are.
		 */
		private void removeNonSrstPLKs() {
            int device = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            int deviceInfoRef = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(device);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.warn(getClass().getName(), "?", "removeNonSrstPLKs: device=" + device + " deviceInfoRef=" + deviceInfoRef);
            }
            int features[] = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetFeatures(deviceInfoRef);
            // The device info is released before the loop; the loop reads only the feature refs
            // taken from the features array.
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfoRef);
            if (features == null) {
                return;
            }
            else
            if (features.length < 1) {
                TraceDefaults.tr.warn(getClass().getName(), "?", "removeNonSrstPLKs: features is empty...");
                return;
            } else {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.warn(getClass().getName(), "?", "removeNonSrstPLKs: entering feature loop...");
                }
                for (int featureInfo, tmp = 0; tmp < features.length; ++tmp) {
                    featureInfo = features[tmp];
                    int lineFeature = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetFeatureID(featureInfo);
                    int button = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton(featureInfo);
                    switch (lineFeature) {
	                    case 19:
	                    case 22:
	                    case 27:
	                    case 123:
	                    case 126:
	                    case 127:
	                    case 128:
	                    case 129:
	                    case 131:
	                    case 132:
	                    case 133:
	                    case 134:
	                    case 135:
	                    case 139:
	                    case 143:
                        break;
                    default :
                        // Skips the notify for any feature id not listed above.
                        continue;
                    }
                    adapter.mgmtSink.newFeatureStatNotify(button, button - 1, "", 0, 0, DynamicFeature.STATE_INVALID, 1, 1, 0);
                }
            }
		 }

		/**
		 * Marks the management interface in service before the config check, so the label and
		 * speed dial helpers work even if this returns -1.
		 */
		private int initializeLinePlane(boolean available, int device) {
			TraceDefaults.tr.notice(getClass().getName(), "?", "initializeLinePlane called...");
			adapter.mgmtSink.inService(PackageConstants.LINE_INIT_MAX, 200);
				mgmtInService = true;
				TraceDefaults.tr.notice(getClass().getName(), " ", "initializeLinePlane(): Mgmt Interface is in Service now..");
				// On a failed minimum SIP config check a retry timer is armed for 30000 ms and no
				// lines are set up.
				if (sipMinCfgCheck() < 0) {
					CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(4936));
					adapter.retryTimer.setInterval(30000L, 1);
					return -1;
				} else {
					CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
					adapter.getCallControl().notifyDisplay(PhraseTags.getPhraseText(445), 
							600, 5, 1);
					TraceDefaults.tr.notice(getClass().getName(), "?", "calling initializeLines...");
					return initializeLines(available, device);
				}
		}

		/**
		 * Returns null while the interface is not in service or the line has no feature label;
		 * callers treat null as "add nothing".
		 */
		private String getLabel(int appearance) {
			String featureLabel = null;
			String labelString = null;
			if (!mgmtInService)
                return labelString;
            featureLabel = SipLineProperty.getInstance(appearance).featureLabel;
            if (featureLabel == null) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(getClass().getName(), " ", "label or its value was a null ref for line " + appearance);
                return null;
            } else {
                return featureLabel;
            }
		}

		private void addPrivacy(int appearance, boolean privacyStatus) {
			State status;
            int trace;
	        String labelString = getLabel(appearance);
	        if (labelString == null)
	            return;
	        // An empty label means the key is not shown, so the privacy button is cleared to 0
	        // rather than set.
	        if (labelString.equals("")) {
	            if (TraceDefaults.checkLevel(Level.DEBUG))
	                TraceDefaults.tr.debug(getClass().getName(), " ", "privacylabel was an empty string");
	            privacyLineInst = 0;
	            return;
	        } else {
	        	privacyLineInst = appearance;
	        	status = privacyStatus ? DynamicFeature.STATE_ON : DynamicFeature.STATE_OFF;
	        	// trace is 2 for on and 1 for off, and the same value is passed twice for privacy.
	        	trace = privacyStatus ? 2 : 1;
	        	adapter.mgmtSink.newFeatureStatNotify(appearance, appearance - 1, PhraseTags.getPhraseText(154), 0, DynamicFeature.PRIVACY, status, trace, trace, 19);
	            return;
	        }
		}

		private void addDND(int appearance, boolean dndStatus) {
	        String labelString;
	        State status;
            int trace;
	        labelString = getLabel(appearance);
	        if (labelString == null)
	            return;
	        if (labelString.equals("")) {
	            if (TraceDefaults.checkLevel(Level.DEBUG))
	                TraceDefaults.tr.debug(getClass().getName(), " ", "dnd label was an empty string");
	            dndLineInst = 0;
	            return;
	        } else {
	        	dndLineInst = appearance;
	        	status = dndStatus ? DynamicFeature.STATE_ON : DynamicFeature.STATE_OFF;
	        	trace = dndStatus ? 2 : 1;
	        	// Unlike privacy, the sixth argument for DND is always 1.
	        	adapter.mgmtSink.newFeatureStatNotify(appearance, appearance - 1, PhraseTags.getPhraseText(56), 0, DynamicFeature.DO_NOT_DISTURB, status, trace, 1, 130);
	            return;
	        }
		}

		private void addSpeedDialBlf(int appearance, int featureInfoRef) {
	        String speedNumber = null;
			speedNumber = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureInfoRef);
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(getClass().getName(), " ", "addSpeedDialBlf: numb=");
			}
			if (speedNumber == null)
                return;
			// An empty speed dial number adds no busy lamp key.
			if (speedNumber.compareTo("") != 0) {
				adapter.mgmtSink.newFeatureStatNotify(appearance, appearance - 1, getLineLabel(appearance, speedNumber, featureInfoRef), 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.UNKNOWN, 1, 1, 21);
			}
		}

		private void addDParkBlf(int appearance, int featureInfoRef) {
            String speedNumber = null;
            String displayName = null;
    		speedNumber = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureInfoRef);
    		displayName = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureInfoRef);
			if (TraceDefaults.checkLevel(Level.INFO)) {
		        TraceDefaults.tr.debug(getClass().getName(), "addDParkBlf speedDialNumber=", "");
		        TraceDefaults.tr.debug(getClass().getName(), "addDParkBlf speedLabel=", "");
			}
            // A null display name also stops the park key, though only the number is used in the
            // label.
            if (speedNumber == null || displayName == null)
                return;
			if (speedNumber.compareTo("") != 0) {
				adapter.mgmtSink.newFeatureStatNotify(appearance, appearance - 1, getLineLabel(appearance, speedNumber, featureInfoRef), 0, DynamicFeature.DIRECTED_CALL_PARK, DirectedCallParkStates.IDLE, 1, 1, 22);
			}
		}

		private void addSpeedDial(int appearance, int featureInfoRef) {
	        String speedNumber = null;
	        String displayName = null;
	        // Speed dials are only reported once the interface is in service.
	        if (!mgmtInService)
	            return;
			speedNumber = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureInfoRef);
			displayName = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureInfoRef);
			int speedDialIndex = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialIndex(featureInfoRef);
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(getClass().getName(), " ", " speedDialNumber= speedLabel=");
			}
            if (speedNumber == null || displayName == null)
                return;
			if (speedNumber.compareTo("") != 0) {
				adapter.mgmtSink.newSpeedNotify(appearance, appearance - 1, speedNumber, displayName, speedDialIndex);
			}
		}

		/**
		 * Builds the service URI for a key and reports it; an "Application:" URI is passed on as
		 * it is, while an http or https one is extended and has its placeholders filled in.
		 */
		private void addUri(int appearance, int featureInfoRef) {
	        String displayName = null;
	        String uriStr = "";
	    	SipLineProperty line = SipLineProperty.getInstance(appearance);
	    	String serviceURI = line.serviceURI;
			try {
				displayName = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureInfoRef);
				if (serviceURI == null || displayName == null)
	                return;

	            // Check for "Application:" protocol
	            if ((serviceURI != null) && serviceURI.startsWith("Application:")) {
	                adapter.mgmtSink.newUriStatNotify(appearance, appearance - 1, displayName, serviceURI);
	                return;
	            }
				String hostname = null, locale = null;
				if (serviceURI.startsWith("http:") || serviceURI.startsWith("https:")) {
					hostname = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostname")).getValue();
					locale = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.name")).getValue(); 
					Url uri = new Url(serviceURI);
					debug("addUri hostname: " + hostname + " locale: " + locale + " uri: " + uri.getUri());
					if (!uri.getUrl().equals("")) {
						// Locale and name query arguments are added only when the URI names
						// neither the hostname nor the locale and has no name=#DEVICENAME#
						// placeholder, so a URI that already holds them is not changed twice.
						if ((uri.getUri().indexOf(hostname) == -1) && (uri.getUri().indexOf(locale) == -1) && (uri.getUri().indexOf("name=#DEVICENAME#") == -1)) {
					        uri.setQueryStringArgument("locale", locale, false);
					        uri.setQueryStringArgument("name", hostname, false);
						}
					}
					serviceURI = uri.getUrl();
				}
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(getClass().getName(), "?", "Original URI String: '" + uriStr + "'");
    			if (serviceURI.compareTo("") == 0)
                    return;
    			StringBuffer sb = new StringBuffer(serviceURI);
                int matchIdx = serviceURI.indexOf("#DEVICENAME#");
                // The placeholder is replaced only when it is found after index 0; one at the very
                // start is left as it is.
                if (matchIdx > 0) {
                	// The device name is "SEP" followed by the MAC address property text.
                	String deviceName = "SEP" + SystemManager.getPropertyManager().getProperty("device.settings.network.macaddress").toString();
                	sb.replace(matchIdx, matchIdx + "#DEVICENAME#".length(), deviceName);
                }
				matchIdx = sb.toString().indexOf("#EMCC#");
                if (matchIdx > 0) {
                	sb.replace(matchIdx, matchIdx + "#EMCC#".length(), "true");
                }
                uriStr = sb.toString();
	            if (TraceDefaults.checkLevel(Level.DEBUG))
	                TraceDefaults.tr.debug(getClass().getName(), "?", "Final URI String: ''");
			} catch (NoSuchPropertyException e) {
				TraceDefaults.tr.warn(getClass().getName(), " ", e.getMessage());
			}
            adapter.mgmtSink.newUriStatNotify(appearance, appearance - 1, displayName, uriStr);
		}

		/**
		 * Reports an intercom line; a null number, label or name adds nothing, and an empty number
		 * adds nothing either after the label and intercom code are stored.
		 */
		private void addIntercomLine(int line, int appearance, boolean available, int lineInfoRef) {
			SipLineProperty lineData = SipLineProperty.getInstance(line);
	        String activeDn = NativeCCAPILineInfoJni.CCAPIlineInfogetNumber(lineInfoRef);
	        String displayName = NativeCCAPILineInfoJni.CCAPIlineInfogetName(lineInfoRef);
	        String phoneName = NativeCCAPILineInfoJni.CCAPIlineInfogetContact(lineInfoRef);
	        String labelString = NativeCCAPILineInfoJni.CCAPIlineInfogetLabel(lineInfoRef);
	        String intercomCode = NativeCCAPILineInfoJni.CCAPIlineInfogetIntercomCode(lineInfoRef);
	        if (activeDn == null || labelString == null || displayName == null)
	            return;
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(getClass().getName(), " ", "addIntercomLine(): line dn= displayName=  label= intercomCode=" + intercomCode);
			}
	        lineData.updatelabelnum(labelString, intercomCode);
			if (activeDn.compareTo("") != 0) {
	            adapter.mgmtSink.newLineNotify(line, appearance, displayName, activeDn, labelString, phoneName,
	            		lineData.fwdCallInfoDisplay.dialedNumber, lineData.fwdCallInfoDisplay.redirectedNumber,
	            		lineData.fwdCallInfoDisplay.callerNumber, lineData.fwdCallInfoDisplay.callerName,
	            		available, 2);
			}
		}

		/**
		 * @return true when the management state shows that SIP registration is complete.
		 */
		@Override
		public boolean isRegistered() {
			TraceDefaults.tr.notice(getClass().getName(), " ", "mgmtState=" + getMgmtStateStr(mgmtState));
			// State 5 is taken as registered; any other value is not.
			return mgmtState == 5;
		}

	}

	private IManagement mgmtSink;

}
