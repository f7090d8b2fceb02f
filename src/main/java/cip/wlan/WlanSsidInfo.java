/*
 * Reads a scan result file whose lines hold escaped, comma-separated fields (connected flag,
 * BSSID, frequency, level, capabilities, SSID), decodes each line into a UTF-8 string and turns it
 * into a WlanSsidInfo entry. parse drives the pipeline: getSsidInfoFromFile, parseSsidList,
 * moveDuplicatedSsidsAsChilds (which folds entries sharing an SSID under one parent), a level
 * sort, a stable connected-first sort, and finally mergeWlanProfileIntoScanResult, which places a
 * remote WLAN profile near the top. Each entry answers security, band, signal and note queries
 * from its own scan fields, or from the attached RemoteWlanProfile once its source is set to the
 * CUCM profile.
 */
package cip.wlan;

import cip.l10n.PhraseTags;
import cip.setg.WlanSecurityMode;
import cip.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Equality and hashing use only the SSID, so List contains/indexOf/remove treat two entries with
 * the same SSID as the same item. clone is the shallow Object.clone, so a clone shares
 * sameSSIDList and remoteWlanProfile with the original.
 */
public class WlanSsidInfo implements Cloneable {
	/**
	 * Holds "1" for connected and "0" otherwise; isConnected compares against "1", so any other
	 * text counts as not connected.
	 */
	private String connected;

	private String ssid;

	private String bssid;

	private String capabilities;

	private String frequency;

	private String level;

	private List sameSSIDList;// 沒有重覆資料時，可讀取這裏的資料;有重覆值時，裝"較不好"的ssid item.

	/**
	 * Selects where the security, band, note and signal queries read from: the scan fields, or
	 * remoteWlanProfile when this is SSID_FROM_CUCM_WLAN_PROFILE.
	 */
	private int source = SSID_FROM_SCAN_RESULT;

	private RemoteWlanProfile remoteWlanProfile;
	
	public static final int SSID_FROM_SCAN_RESULT = 0;
	
	public static final int SSID_FROM_CUCM_WLAN_PROFILE = 1;

	/**
	 * These tokens are searched as substrings of capabilities, so a token matches anywhere in the
	 * text, e.g. "PSK" inside "[WPA2-PSK-CCMP]".
	 */
	public static final String WLAN_SECURITY_WEP = "WEP";

	public static final String WLAN_SECURITY_PSK = "PSK";

	public static final String WLAN_SECURITY_EAP = "EAP";

	public static final String WLAN_SECURITY_FAST = "FAST";

	public static final String WLAN_SECURITY_TLS = "TLS";

	public static final String WLAN_SECURITY_AUTO = "AUTO";

	public static final String WLAN_SECURITY_GTC = "GTC";

	public static final String WLAN_SECURITY_MSCHAPV2 = "MSCHAPV2";
	
	public static final String WLAN_SECURITY_CCKM = "CCKM";

	/**
	 * Base used by convertToBytes to read the digits of a \x escape.
	 */
	private static final int HEX_RADIX = 16;

	/**
	 * Argument order matches the field order of a scan line: connected, bssid, frequency, level,
	 * capabilities, ssid. parseSsidItem passes the split fields in this order.
	 */
	WlanSsidInfo(final String connected, final String bssid,
			final String frequency, String level, final String capabilities,
			final String ssid) {
		super();
		this.connected = connected;
		this.ssid = ssid;
		this.bssid = bssid;
		this.capabilities = capabilities;
		this.frequency = frequency;
		this.level = level;
		this.sameSSIDList = new ArrayList();
		this.source = SSID_FROM_SCAN_RESULT;
	}
	
	WlanSsidInfo(RemoteWlanProfile remoteWlanProfile) {
		// A profile-only entry has no scan data: it is marked not connected and its BSSID,
		// frequency, level and capabilities are empty. getSignalLevel maps the empty level to code
		// 20 or 10.
		this("0", "", "", "", "", remoteWlanProfile != null ? remoteWlanProfile.getSsid() : "");
		this.remoteWlanProfile = remoteWlanProfile;
		this.source = SSID_FROM_CUCM_WLAN_PROFILE;
	}
	
	/**
	 * Turns an existing scan entry into a profile-backed one, so that later security and band
	 * queries delegate to the profile. A null profile leaves the entry unchanged.
	 */
	public void comeFromCUCMWlanProfile(RemoteWlanProfile remoteWlanProfile) {
		if(remoteWlanProfile == null) {
			return;
		}
		this.remoteWlanProfile = remoteWlanProfile;
		this.source = SSID_FROM_CUCM_WLAN_PROFILE;
	}

	/**
	 * Null entries are ignored. This assumes sameSSIDList is still non-null; moveChildSsids sets
	 * it to null on the entry whose children it moves.
	 */
	public void addDuplicatedSSID(WlanSsidInfo wlanSsidInfo) {
		if (wlanSsidInfo != null)
			this.sameSSIDList.add(wlanSsidInfo);
	}

	public String getConnected() {
		return connected;
	}

	public String getBssid() {
		return bssid;
	}

	public String getFrequency() {
		return frequency;
	}

	public String getLevel() {
		return level;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public String getSSID() {
		return ssid;
	}

	public void setConnected(final boolean connected) {
		this.connected = connected ? "1" : "0";
	}

	public boolean isConnected() {
		return connected.equals("1") ? true : false;
	}

	/**
	 * 
	 * @return security mode: 0 none, 1 WEP, 2 PSK, 7 EAP
	 */
	public int getSecurityMode() {
		// For scan entries the substrings are tested in order WEP, PSK, EAP, and the first match
		// wins. For example, "[WPA2-PSK-CCMP][ESS]" gives 2, and a null or unmatched capabilities
		// gives 0.
		if (isFromWlanProfile()) {
			return remoteWlanProfile.getSecurityMode();
		}
		if (capabilities != null) {
			if (capabilities.indexOf(WLAN_SECURITY_WEP) != -1) {
				return 1;
			}
			if (capabilities.indexOf(WLAN_SECURITY_PSK) != -1) {
				return 2;
			}
			if (capabilities.indexOf(WLAN_SECURITY_EAP) != -1) {
				return 7;
			}
			return 0;
		}
		return 0;
	}

	public int getDetailedSecurityMode() {
		// Capabilities are matched by substring in a fixed order, and the first match decides.
		// FAST, TLS, AUTO, GTC and MSCHAPV2 are tested before the bare EAP token, so "EAP-TLS"
		// yields 6 rather than 7. AUTO and a plain EAP both yield 7.
		if (isFromWlanProfile()) {
			return remoteWlanProfile.getSecurityMode();
		}
		if (capabilities != null) {
			if (capabilities.indexOf(WLAN_SECURITY_WEP) != -1) {
				return 1;
			}
			if (capabilities.indexOf(WLAN_SECURITY_PSK) != -1) {
				return 2;
			}
			if (capabilities.indexOf(WLAN_SECURITY_FAST) != -1) {
				return 3;
			}
			if (capabilities.indexOf(WLAN_SECURITY_TLS) != -1){
				return 6;
			}
			if (capabilities.indexOf(WLAN_SECURITY_AUTO) != -1){
				return 7;
			}
			if (capabilities.indexOf(WLAN_SECURITY_GTC) != -1){
				return 5;
			}
			if (capabilities.indexOf(WLAN_SECURITY_MSCHAPV2) != -1){
				return 4;
			}
			if (capabilities.indexOf(WLAN_SECURITY_EAP) != -1){
				return 7;
			}
			return 0;
		}
		return 0;
	}
	
	public boolean isEAPSecurityMode(){
		if (isFromWlanProfile()) {
			return remoteWlanProfile.isEAPSecurityMode();
		}else{
			// Scan entries must have non-null capabilities here, because there is no null check as
			// in getSecurityMode.
			return capabilities.indexOf(WLAN_SECURITY_EAP)!=-1;
		}
	}

	/**
	 * 1: frequency<=5000; 2: frequency >5000
	 * 
	 */
	public int getBand() {
		// For example, a frequency of "2437" gives 1 and "5180" gives 2. An empty, null or
		// non-numeric frequency is caught and returns 0, so hasDuplicatedSsidWithDifferentBand
		// sees such an entry as different from both bands.
		int band = 0;
		if (isFromWlanProfile()) {
			return remoteWlanProfile.getFrequencyBand();
		}
		try {
			band = Integer.valueOf(frequency);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return band;
		}
		band = band > 5000 ? 2 : 1;
		return band;
	}

	public String getNote() {
		// Profile entries are checked in order none, WEP, PSK, EAP. An unmatched profile falls
		// back to the same phrase as the none case, which is also the default for scan entries.
		if (isFromWlanProfile()) {
			if (remoteWlanProfile.isNone()) {
				return PhraseTags.getPhraseText(3657);
			} else if (remoteWlanProfile.isWEP()) {
				return PhraseTags.getPhraseText(3658);
			} else if (remoteWlanProfile.isPSK()) {
				return PhraseTags.getPhraseText(3659);
			}else if(remoteWlanProfile.isEAPSecurityMode()){
				return PhraseTags.getPhraseText(8133);
			}
			return PhraseTags.getPhraseText(3657);
		}
		String res = PhraseTags.getPhraseText(3657);
		if (this.capabilities != null) {
			if (capabilities.indexOf(WLAN_SECURITY_WEP) != -1) {
				res = PhraseTags.getPhraseText(3658);
			} else if (capabilities.indexOf(WLAN_SECURITY_PSK) != -1) {
				res = PhraseTags.getPhraseText(3659);
			} else if (capabilities.indexOf(WLAN_SECURITY_EAP) != -1) {
				res = PhraseTags.getPhraseText(8133);
			}
		}
		return res;
	}

	public boolean isSecurity() {
		// A scan entry counts as secured when its capabilities contain WEP, PSK or EAP. Null
		// capabilities mean unsecured.
		if (isFromWlanProfile()) {
			return remoteWlanProfile.isSecure();
		}
		if (capabilities != null) {
			if (capabilities.indexOf(WLAN_SECURITY_WEP) != -1) {
				return true;
			} else if (capabilities.indexOf(WLAN_SECURITY_PSK) != -1) {
				return true;
			} else if (capabilities.indexOf(WLAN_SECURITY_EAP) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @return signal level code: 20-24 for secured networks, 10-14 otherwise.
	 */
	public int getSignalLevel() {
		// The code is 10 plus a strength step, and 10 more when the network is secured. For
		// example, level -63 on a secured network falls in the Normal band and gives 22, and -45
		// on an open network gives 14. An unparseable level keeps the default 11, unless it is an
		// empty level on a profile entry.
		int res = 11;
		boolean needLock = isSecurity();
		try {
			int level = Integer.valueOf(this.level);
			if (level < -67) {// Bad
				res = needLock ? 21 : 11;
			} else if (level >= -67 && level <= -60) {// Normal
				res = needLock ? 22 : 12;
			} else if (level >= -59 && level <= -50) {// Good
				res = needLock ? 23 : 13;
			} else if (level > -50) {// Excellent
				res = needLock ? 24 : 14;
			}
		} catch (NumberFormatException e) {
			// Here level names the String field, because the int local is scoped to the try block.
			// An empty level on a profile entry gives the lowest code of its group: 20 when
			// secured, 10 otherwise.
			if(isFromWlanProfile() && (level == null || level.trim().length() == 0)) {
				res = needLock ? 20 : 10;
			} else {
				System.out.println("NumberFormatException for "+this.level);
				e.printStackTrace();
			}
		} catch (NullPointerException e) {
			if(isFromWlanProfile() && (level == null || level.trim().length() == 0)) {
				res = needLock ? 20 : 10;
			}
		}
		return res;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Scan entries print their raw fields and profile entries print only the profile. Children
		// are printed recursively in brackets, so a nested child shows its own children as well.
		if(source == SSID_FROM_SCAN_RESULT) {
			buf.append("bssid:");
			buf.append(getBssid());
			buf.append(",");
			buf.append("ssid:");
			buf.append(getSSID());
			buf.append(",");
			buf.append("frequency:");
			buf.append(getFrequency());
			buf.append(",");
			buf.append("capabilities:");
			buf.append(getCapabilities());
			buf.append(",");
			buf.append("level:");
			buf.append(level);
			buf.append(",");
			buf.append("connected:");
			buf.append(connected);
			buf.append(",");
			buf.append("fromWlanProfile:");
			buf.append(false);
		} else if(source == SSID_FROM_CUCM_WLAN_PROFILE) {
			buf.append("fromWlanProfile:");
			buf.append(true);
			buf.append(",");
			buf.append(remoteWlanProfile.toString());
		}
		if (hasDuplicatedSsid()) {
			buf.append(", duplicated ssids=> ");
			for (int i = 0; i < sameSSIDList.size(); i++) {
				WlanSsidInfo child = (WlanSsidInfo) sameSSIDList.get(i);
				buf.append("[");
				buf.append(child.toString());
				buf.append("]");
			}
		}
		return buf.toString();
	}

	/**
	 * Reads the scan result file and decodes the escaped bytes of each line.
	 * 
	 * @param fullPath
	 *            full path of the scan result file.
	 * @return the decoded lines.
	 */
	private static ArrayList getSsidInfoFromFile(String fullPath) {
		// Returns null only for a null path. A missing file or a directory yields an empty list,
		// and an IOException keeps the lines read before it.
		if(fullPath == null) {
			return null;
		}
		File file = new File(fullPath);
		ArrayList ssidList = new ArrayList(); 
		String stringSsid = null;
		if (file.exists() && file.isFile()) {
			BufferedReader br = null;
			try {
				String line = null;
				InputStreamReader isr = null;
				isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
				br = new BufferedReader(isr);
				while ((line = br.readLine()) != null) {
					// Each trimmed line is unescaped to bytes and then decoded as UTF-8, so an
					// SSID written as \xe4\xb8\xad becomes one multi-byte character.
					ByteArrayOutputStream ssid_pair = WlanSsidInfo.convertToBytes(line
							.trim());
					if (ssid_pair != null) {
						stringSsid = new String(ssid_pair.toByteArray(),
								"UTF-8");
					}
					TraceDefaults.debug("WlanSsidInfo", "getSsidInfoFromFile",
							"afterConvert to String: " + stringSsid);
					if(stringSsid != null) {	
						ssidList.add(stringSsid);
					}
				}
			} catch (FileNotFoundException e) {
				TraceDefaults.traceInterface.printStackTrace(e);
			} catch (IOException e) {
				TraceDefaults.traceInterface.printStackTrace(e);
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (Exception ee) {
						TraceDefaults.traceInterface.printStackTrace(ee);
					}
				}
			}
		} 
		if (ssidList == null || ssidList.size()==0) {
			TraceDefaults.notice("WlanSsidInfo", "getSsidInfoFromFile",
					"ssidList is empty");

		} else {
			TraceDefaults.debug("WlanSsidInfo", "getSsidInfoFromFile",
					"ssidList is not empty,size:" + ssidList.size());
		}
		return ssidList;
	}

	/**
	 * Order matters: duplicates are folded before sorting, so only parent entries are sorted. The
	 * connected sort runs second and Collections.sort is stable, so connected entries come first
	 * while each group keeps its descending-level order.
	 */
	public static ArrayList parse(String fullPath) {
		if (fullPath == null) {
			return null;
		}
		ArrayList ssidList = getSsidInfoFromFile(fullPath);
		ArrayList filteredSsidList = parseSsidList(ssidList);
		filteredSsidList = WlanSsidInfo
				.moveDuplicatedSsidsAsChilds(filteredSsidList);
		if (!filteredSsidList.isEmpty()) {
			WlanSsidInfo.sortBySignalLevel(filteredSsidList);
			WlanSsidInfo.sortByConnectState(filteredSsidList);
		}
		return mergeWlanProfileIntoScanResult(filteredSsidList, WlanProvider.getRemoteWlanProfile());
	}

	public static ArrayList mergeWlanProfileIntoScanResult(final ArrayList filteredSsidList, RemoteWlanProfile remoteProfile) {
		// The list passes through unchanged when remote profiles are unsupported or the profile
		// has no SSID.
		if(!WlanProvider.supportsRemoteWlanProfile()) {
			return filteredSsidList;
		}
		if(remoteProfile == null || remoteProfile.getSsid() == null || remoteProfile.getSsid().length() == 0) {
			return filteredSsidList;
		}
		
		if (filteredSsidList == null || filteredSsidList.size() == 0) {
			TraceDefaults.debug("WlanSsidInfo", "mergeWlanProfileIntoScanResult", "ssid-list is empty, to add Remote Wlan Profile:"+remoteProfile.toString());
			// With no scan results, the profile alone forms a new one-element list.
			ArrayList list = new ArrayList();
			list.add(new WlanSsidInfo(remoteProfile));
			return list;
		}
		int connectedIndex = -1;
		int foundIndex = -1;
		// The loop records the first connected index and the first entry whose SSID matches and
		// whose security mode is compatible with the profile. It stops once both are known.
		for (int i = 0; i < filteredSsidList.size(); i++) {
			WlanSsidInfo info = (WlanSsidInfo)filteredSsidList.get(i); 
			if ((connectedIndex == -1) && info.isConnected()) {
					connectedIndex = i; // the first-found connected ssid's index
					if(foundIndex != -1) { // both indexes are known
						break;
					}
			}
			if((foundIndex == -1) && info.getSSID().equals(remoteProfile.getSsid())) {
					// also consider security mode; don't take an ssid from the scan result whose security mode is different from the one of the CUCM WlanProfile
					if(WlanSecurityMode.compareSecuirtyMode(info.getSecurityMode(), remoteProfile.getSecurityMode())) {
						foundIndex = i; // the first-found ssid's index
						if(connectedIndex != -1) { // both indexes are known
							break; 
						}
					}
			}
		}
		// The target slot is 0 when nothing is connected, and 1 otherwise. After parse's sorts the
		// connected entries lead the list, so slot 1 sits right after the first one. For example,
		// [connected A, B, C] with no match becomes [A, profile, B, C].
		if(foundIndex == -1) { // not found; add RemoteProfile into filteredSsidList
			if(connectedIndex == -1) { // not connected, position at first;
				TraceDefaults.debug("WlanSsidInfo", "mergeWlanProfileIntoScanResult", "to add Remote Wlan Profile into 1st-position:"+remoteProfile.toString());
				filteredSsidList.add(0, new WlanSsidInfo(remoteProfile));
			} else { // position-2 when at least position-1 is connected
				TraceDefaults.debug("WlanSsidInfo", "mergeWlanProfileIntoScanResult", "to add Remote Wlan Profile into 2nd-position:"+remoteProfile.toString());
				filteredSsidList.add(1, new WlanSsidInfo(remoteProfile));
			}
		} else { // found; remove it, re-position it and merge it with the profile.
			WlanSsidInfo info2 = (WlanSsidInfo)filteredSsidList.get(foundIndex);
			if(connectedIndex == -1) { // not connected, position at first;
				TraceDefaults.debug("WlanSsidInfo", "mergeWlanProfileIntoScanResult", "to move ssid \""+info2.toString()+"\" from "+foundIndex+" to 1st-position and merge with CUCM-wlan-profile:"+remoteProfile.toString());
				moveSsidAndMergeWithProfile(filteredSsidList, remoteProfile, foundIndex, 0);
			} else  { // position-2 when at least position-1 is connected
				TraceDefaults.debug("WlanSsidInfo", "mergeWlanProfileIntoScanResult", "to move ssid \""+info2.toString()+"\" from "+foundIndex+" to 2nd-position and merge with CUCM-wlan-profile:"+remoteProfile.toString());
				// When the matching entry is the connected one, it is only tagged in place, so it
				// keeps its leading position.
				if(connectedIndex != foundIndex) { // move only when the found ssid is not the connected one
					moveSsidAndMergeWithProfile(filteredSsidList, remoteProfile, foundIndex, 1);
				} else { // NOTE: don't move the ssid; merge with profile only
					info2.source = WlanSsidInfo.SSID_FROM_CUCM_WLAN_PROFILE;
					info2.remoteWlanProfile = remoteProfile;
				}
			}
		}
		if (filteredSsidList == null || filteredSsidList.size()==0) {
			TraceDefaults.notice("WlanSsidInfo", "mergeWlanProfileIntoScanResult",
					"list is empty");
		} else {
			TraceDefaults.debug("WlanSsidInfo", "mergeWlanProfileIntoScanResult",
					"list is not empty, size:" + filteredSsidList.size());
		}
		return filteredSsidList;
	}
	
	/**
	 * Removing first shifts the later entries down by one before the insert. For example,
	 * fromIndex 3 and toIndex 1 turn [A, B, C, D] into [A, D, B, C], with D tagged as
	 * profile-backed. Any exception is logged and swallowed.
	 */
	private static void moveSsidAndMergeWithProfile(ArrayList fromList, RemoteWlanProfile profile, int fromIndex, int toIndex) {
		if((fromList == null) || (fromIndex < 0 || fromIndex > fromList.size()) || (toIndex < 0)) {
			return;
		}
		try {
			WlanSsidInfo info = (WlanSsidInfo)fromList.remove(fromIndex);
			info.source = WlanSsidInfo.SSID_FROM_CUCM_WLAN_PROFILE;
			info.remoteWlanProfile = profile;
			fromList.add(toIndex, info);
		} catch(Throwable e) {
			TraceDefaults.printStackTrace(e);
		}
	}

	/**
	 * Lines that parseSsidItem rejects (fewer than six fields or an empty SSID) are dropped, so
	 * the result can be shorter than the input. A null input returns null.
	 */
	public static ArrayList parseSsidList(ArrayList ssidList) {
		if (ssidList == null)
			return null;
		ArrayList filteredSsidList = new ArrayList();
		for (int i = 0; i < ssidList.size(); i++) {
			String ssidItem = (String) ssidList.get(i);
			WlanSsidInfo ssidInfo = WlanSsidInfo.parseSsidItem(ssidItem);
			if (ssidInfo != null) {
				filteredSsidList.add(ssidInfo);
			}
		}
		if (filteredSsidList == null || filteredSsidList.size() == 0) {
			TraceDefaults.notice("WlanSsidInfo", "parseSsidList",
					"ssidList is empty");

		} else {
			TraceDefaults.debug("WlanSsidInfo", "parseSsidList",
					"ssidList is not empty, size:" + filteredSsidList.size());
		}
		return filteredSsidList;
	}

	/**
	 * A null or empty input yields a new empty list. Identical duplicates (allequals) are
	 * discarded. Same-SSID entries with a different security mode are kept as separate top-level
	 * entries, and later duplicates are compared against the first of them, found by indexOf.
	 * Level and frequency must be decimal integers here, because they are parsed without a guard.
	 */
	public static ArrayList moveDuplicatedSsidsAsChilds (ArrayList filteredSsidList) {
		if(filteredSsidList==null || filteredSsidList.isEmpty())
			return new ArrayList();
		ArrayList noDupList = new ArrayList();
		for (int i = 0; i < filteredSsidList.size(); i++) {
			WlanSsidInfo ssidInfo = (WlanSsidInfo) filteredSsidList
					.get(i);
			if (ssidInfo != null) {
				if (!noDupList.contains(ssidInfo))
					noDupList.add(ssidInfo);
				else {
					WlanSsidInfo ssidInfoAlreadyIn = (WlanSsidInfo) noDupList
							.get(noDupList.indexOf(ssidInfo));
					if (!ssidInfoAlreadyIn.allequals(ssidInfo)) {
						if (ssidInfoAlreadyIn.getSecurityMode() == ssidInfo
								.getSecurityMode()) {
							int allreadyIn_level = Integer
									.parseInt(ssidInfoAlreadyIn.getLevel());
							int comming_level = Integer.parseInt(ssidInfo
									.getLevel());
							// Band rule: a connected entry already in the list always keeps its
							// place, an incoming connected entry replaces an unconnected one, and
							// otherwise an entry at 5000 or more beats one below 5000. When
							// both are in the same band, the higher (less negative) level wins,
							// e.g. -45 replaces -60, unless the entry already in the list is
							// connected.
							if (Integer.valueOf(ssidInfoAlreadyIn.getFrequency())
									.intValue() >= 5000
									&& Integer
											.valueOf(ssidInfo.getFrequency())
											.intValue() < 5000
									&& !ssidInfo.isConnected()
									|| ssidInfoAlreadyIn.isConnected()) {
								// The incoming entry becomes a child of the entry already in the
								// list.
								ssidInfoAlreadyIn.addDuplicatedSSID(ssidInfo);
							} else if (Integer
									.valueOf(ssidInfoAlreadyIn.getFrequency())
									.intValue() < 5000
									&& Integer.valueOf(ssidInfo.getFrequency())
											.intValue() >= 5000
									|| ssidInfo.isConnected()) {
								// The incoming entry takes the place of the kept entry, inherits
								// its children, and moves to the end of noDupList; the later sorts
								// in parse restore the order.
								WlanSsidInfo.swapSsid(noDupList,
										ssidInfoAlreadyIn, ssidInfo);
							} else if (Integer
									.valueOf(ssidInfoAlreadyIn.getFrequency())
									.intValue() >= 5000
									&& Integer.valueOf(ssidInfo.getFrequency())
											.intValue() >= 5000
									|| Integer.valueOf(
											ssidInfoAlreadyIn.getFrequency())
											.intValue() < 5000
									&& Integer.valueOf(
											ssidInfo.getFrequency())
											.intValue() < 5000) {
								// For example, an existing level of -60 and an incoming -45 give
								// -60 < -45, so the incoming entry replaces the existing one
								// unless the existing one is connected.
								if (allreadyIn_level < comming_level) {
									if (!ssidInfoAlreadyIn.isConnected()) {
										swapSsid(noDupList, ssidInfoAlreadyIn,
												ssidInfo);
									} else {
										ssidInfoAlreadyIn
												.addDuplicatedSSID(ssidInfo);
									}
								} else {
									ssidInfoAlreadyIn.addDuplicatedSSID(ssidInfo);
								}
							}

						} else {
							// A different security mode means the same SSID is listed again as its
							// own entry instead of as a child.
							noDupList.add(ssidInfo);
						}
					}
				}
			}
		}
		filteredSsidList = noDupList;
		if (filteredSsidList == null || filteredSsidList.size() == 0) {
			TraceDefaults.notice("WlanSsidInfo", "moveDuplicatedSsidsAsChilds", "filteredSsidList is empty");
		} else {
			TraceDefaults.debug("WlanSsidInfo", "moveDuplicatedSsidsAsChilds",	"filteredSsidList is not empty, size:" + filteredSsidList.size());
		}
		return filteredSsidList;
	}
	
	/**
	 * remove drops the first element equal by SSID, which is alreadyin itself, because it was
	 * located with indexOf. The children move before alreadyin is added, so alreadyin does not
	 * become its own descendant.
	 */
	private static void swapSsid(ArrayList noDupList, WlanSsidInfo alreadyin,
			WlanSsidInfo comming) {
		moveChildSsids(alreadyin, comming);
		comming.addDuplicatedSSID(alreadyin);
		noDupList.remove(alreadyin);
		noDupList.add(comming);
	}
	
	/**
	 * Copies every child to the target, then empties and nulls the source list. hasDuplicatedSsid
	 * treats null as having no duplicates.
	 */
	private static void moveChildSsids(WlanSsidInfo from, WlanSsidInfo to) {
		if (from.hasDuplicatedSsid()) {
			for (int i = 0; i < from.sameSSIDList.size(); i++) {
				to.addDuplicatedSSID((WlanSsidInfo) from.sameSSIDList.get(i));
			}
			for (Iterator iter = from.sameSSIDList.iterator(); iter.hasNext();) {
				iter.next();
				iter.remove();
			}
			from.sameSSIDList = null;
		}
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		else if (obj instanceof WlanSsidInfo) {
			WlanSsidInfo other = (WlanSsidInfo) obj;
			return getSSID().equals(other.getSSID());
		} else
			return false;
	}
	
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Hashes only the SSID, so the hash agrees with equals.
		result = PRIME * result + ((ssid == null) ? 0 : ssid.hashCode());
		return result;
	}

	public boolean allequals(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj instanceof WlanSsidInfo) {
			WlanSsidInfo other = (WlanSsidInfo) obj;
			// Two scan entries must match on SSID, BSSID, security mode, frequency and level. Two
			// profile entries compare their profiles. A scan entry never equals a profile entry.
			if(!this.isFromWlanProfile() && !other.isFromWlanProfile()) {
				return ssid.equals(other.ssid) && bssid.equals(other.bssid)
					&& getSecurityMode() == other.getSecurityMode()
					&& frequency.equals(other.frequency)
					&& level.equals(other.level);
			} else if(this.isFromWlanProfile() && other.isFromWlanProfile()) {
				return remoteWlanProfile.equals(other.remoteWlanProfile);
			}
			return false;
		} else
			return false;
	}
	
	public boolean allequalsExceptLevel(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj instanceof WlanSsidInfo) {
			WlanSsidInfo other = (WlanSsidInfo) obj;
			// Unlike allequals, this compares the raw capabilities text rather than the derived
			// security mode, and ignores the source.
			return ssid.equals(other.ssid) && bssid.equals(other.bssid)
					&& capabilities.equals(other.capabilities)
					&& frequency.equals(other.frequency);
		} else
			return false;
	}

	public static void sortBySignalLevel(ArrayList ssidInfoList) {
		if (ssidInfoList == null) {
			return;
		}
		// Entries with an empty or null level sort first, so profile-only entries lead. The rest
		// run from strongest to weakest: -45 comes before -60 because -45 > -60 returns -1.
		Collections.sort(ssidInfoList, new Comparator() {

			public int compare(Object o1, Object o2) {
				String level1 = ((WlanSsidInfo) o1).getLevel();
				String level2 = ((WlanSsidInfo) o2).getLevel();
				boolean level1IsEmpty = (level1 == null) || (level1.length() == 0);
				boolean level2IsEmpty = (level2 == null) || (level2.length() == 0);
				if(level1IsEmpty && !level2IsEmpty) {
					return -1;
				}
				if(!level1IsEmpty && level2IsEmpty) {
					return 1;
				}
				if(level1IsEmpty && level2IsEmpty) {
					return 0;
				}
				int level1InInteger = Integer.parseInt(((WlanSsidInfo) o1)
						.getLevel());
				int level2InInteger = Integer.parseInt(((WlanSsidInfo) o2)
						.getLevel());
				if (level1InInteger < level2InInteger) {
					return 1;
				} else if (level1InInteger == level2InInteger) {
					return 0;
				} else {
					return -1;
				}
			}

		});
	}

	public static void sortByConnectState(ArrayList ssidInfoList) {
		if (ssidInfoList == null) {
			return;
		}
		// Connected entries come first. Ties return 0, so the stable sort keeps the level order
		// from the previous sort within each group.
		Collections.sort(ssidInfoList, new Comparator() {

			public int compare(Object o1, Object o2) {
				boolean isConnect1 = ((WlanSsidInfo) o1).isConnected();
				boolean isConnect2 = ((WlanSsidInfo) o2).isConnected();
				if (isConnect1 && !isConnect2) {
					return -1;
				} else if (!isConnect1 && isConnect2) {
					return 1;
				} else
					return 0;
			}

		});
	}

	public static WlanSsidInfo parseSsidItem(String ssidItem) {
		if (ssidItem == null)
			return null;
		WlanSsidInfo ssidInfo = null;
		// The result depends on StringUtil.split giving the comma-separated fields in order. The
		// sixth field onward is the SSID, which may itself contain commas.
		String info[] = StringUtil.split(ssidItem, ',');

		if (info.length < 6) {
			// invalid line: fewer than six fields
			TraceDefaults.debug("WlanSsidInfo", "parse", "invalid line "
					+ ssidItem);
		} else if (info.length == 6) {
			// for the line whose ssid does NOT contain ','
			// fields: connected,bssid,frequency,level,capabilities,ssid
			if (info[5] == null || info[5].length() == 0) {
				TraceDefaults.warn("WlanSsidInfo", "parseSsidItem", 
						"ssid is null, may be hidden or unsupported charset, ignore");
				return null;
			}
			ssidInfo = new WlanSsidInfo(info[0], info[1], info[2], info[3],
					info[4], info[5]);
		} else {
			// for the line whose ssid contains ','
			String wirelessMessage[] = new String[6];
			// two_end sums the five field lengths plus one comma after each. For
			// "1,aa:bb,2412,-55,[PSK],my,net" it reaches 2+6+5+4+6=23, so the substring from 23 is
			// "my,net".
			int two_end = 0;
			for (int i = 0; i < 5; i++) {
			wirelessMessage[i] = info[i];
			two_end = two_end + info[i].length() + 1;
			}
			wirelessMessage[5] = ssidItem.substring(two_end, ssidItem.length());
			if (wirelessMessage[5] == null || wirelessMessage[5].length() == 0){
				TraceDefaults.warn("WlanSsidInfo", "parseSsidItem", 
						"ssid is null, may be hidden or unsupported charset, ignore");
				return null;
			}
			ssidInfo = new WlanSsidInfo(wirelessMessage[0], wirelessMessage[1],
					wirelessMessage[2], wirelessMessage[3], wirelessMessage[4],
					wirelessMessage[5]);

		}
		return ssidInfo;
	}

	public static String convertUnicodeSsidItem(String ssidItem) {

		// Unescapes a single string the same way as a line of the scan file. Any exception during
		// decoding is logged and null is returned.
		String stringSsid = null;
		try {
			ByteArrayOutputStream ssid_pair = WlanSsidInfo.convertToBytes(ssidItem);
			if (ssid_pair != null) {
				stringSsid = new String(ssid_pair.toByteArray(),
						"UTF-8");
			}
		} catch (Exception e) {
			TraceDefaults.traceInterface.printStackTrace(e);
		}

			TraceDefaults.debug("WlanSsidInfo", "convertUnicodeSsidItem",
					"afterConvert to String: " + stringSsid);
		
		return stringSsid;
	}

	public boolean hasDuplicatedSsid() {
		return sameSSIDList != null && !sameSSIDList.isEmpty();
	}
	
	/**
	 * 
	 * @return true: at least one child ssid with different band value(<=5000 or >5000)
	 */
	public boolean hasDuplicatedSsidWithDifferentBand() {
		// Compares getBand of this entry with each child, and returns true at the first
		// difference. For example, a 2437 parent with a 5180 child gives 1 versus 2, so the result
		// is true.
		if (hasDuplicatedSsid()) {
			for (int i = 0; i < sameSSIDList.size(); i++) {
				WlanSsidInfo child = (WlanSsidInfo) sameSSIDList.get(i);
				if (this.getBand() != child.getBand()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isFromWlanProfile() {
		return source == SSID_FROM_CUCM_WLAN_PROFILE;
	}
	
	public int getSource() {
		return source;
	}
	
	public RemoteWlanProfile getRemoteWlanProfile() {
		return remoteWlanProfile;
	}
	
	public boolean isFromDisallowedRemoteWlanProfile() {
		// These three checks read only remoteWlanProfile, not source. Disallowed means locked, or
		// restricted without EAP user ID and password. Restricted means restricted with EAP user
		// ID and password. Allowed means unlocked. A null profile fails all three.
		return remoteWlanProfile != null && (
				   (remoteWlanProfile.getStatus() == RemoteWlanProfile.WLAN_PROFILE_LOCKED) ||
				   ((remoteWlanProfile.getStatus() == RemoteWlanProfile.WLAN_PROFILE_RESTRICTED) &&
								!remoteWlanProfile.isEAPUidAndPwd()));
	}
	
	public boolean isFromRestrictedRemoteWlanProfile() {
		return remoteWlanProfile != null && 
			   ((remoteWlanProfile.getStatus() == RemoteWlanProfile.WLAN_PROFILE_RESTRICTED) &&
			    remoteWlanProfile.isEAPUidAndPwd());
	}
	
	public boolean isFromAllowedRemoteWlanProfile() {
		return remoteWlanProfile != null && 
			   (remoteWlanProfile.getStatus() == RemoteWlanProfile.WLAN_PROFILE_UNLOCKED);
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Decodes the backslash escapes (\", \\, \e, \n, \r, \t, \xHH, octal) of a line into bytes.
	 */
	private static ByteArrayOutputStream convertToBytes(String s) {
		// Each plain character is written as one byte, and ByteArrayOutputStream keeps its low
		// eight bits. A backslash starts an escape. An unrecognised escape drops the backslash,
		// and the next character is then copied on the following pass, so "\q" yields "q". Never
		// returns null.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(32);
		int i = 0;
		int max_i = 0;
		while (i < s.length()) {
			switch (s.charAt(i)) {
			case '\\':
				i++;
				switch (s.charAt(i)) {
				case '"':
					buffer.write('\"'); /* 34 */
					i++;
					continue;
				case '\\':
					buffer.write('\\'); /* 92 */
					i++;
					continue;
				case 'e':
					buffer.write((char) 27); /* 27 */
					i++;
					continue;
				case 'n':
					buffer.write((char) 10); /* 10 */
					i++;
					continue;
				case 'r':
					buffer.write((char) 13); /* 13 */
					i++;
					continue;
				case 't':
					buffer.write((char) 9); /* 9 */
					i++;
					continue;
				case 'x':
					int ch;
					i++;

					// Max of two digits for the character

					try {
						// Two hex digits are tried first, e.g. "\x41" gives 65 and advances i by
						// 2.
						ch = Integer.parseInt(s.substring(i, i + 2),
								WlanSsidInfo.HEX_RADIX);
					} catch (NumberFormatException nfe) {
						ch = -1;
					}

					// Fall back to a single hex digit.

					if (ch < 0) {
						// When the two-digit parse fails, as for "\x4g", only the single digit 4
						// is written. If even the first character is not hex, nothing is written,
						// and that character is copied as plain text on the next pass.
						ch = Character.digit(s.charAt(i), WlanSsidInfo.HEX_RADIX);

						if (ch < 0) {
							break;
						}

						buffer.write(ch);
						i++;

						break;
					}

					buffer.write(ch);
					i += 2;
					break;
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':

					// Max of three digits for the octal character

					ch = s.charAt(i) - '0';
					i++;

					if ((s.charAt(i) >= '0') && (s.charAt(i) <= '7')) {
						ch = (ch * 8) + (s.charAt(i) - '0');
						i++;
					}

					if ((s.charAt(i) >= '0') && (s.charAt(i) <= '7')) {
						ch = (ch * 8) + (s.charAt(i) - '0');
						i++;
					}

					buffer.write(ch);

					break;
				default:
					break;
				}

				// Ends the outer case for an escape. The position has already moved past the
				// escape, except for the fallback cases noted above.
				break;
			default:
				buffer.write(s.charAt(i));
				i++;

				break;
			}
		}

		return buffer;
	}

}
