package cip.app;

import cip.accessories.Accessories;
import cip.accessories.Bluetooth;
import cip.callhist.CallHistory;
import cip.cfg.DeviceLocaleCapabilities;
import cip.contacts.DirectoryApp;
import cip.edge.EdgeApp;
import cip.headset.Headset;
import cip.l10n.PhraseTags;
import cip.prefs.Preferences;
import cip.setg.HotSpot;
import cip.setg.WlanSignIn;
import cip.settingsmenu.AccessibilityApp;
import cip.settingsmenu.PhoneInfoApp;
import cip.settingsmenu.RunningApps;
import cip.video.Video;
import cip.video.VideoPreview;
import cip.vpn.Vpn;
import cip.wlan.WlanApp;

/**
 * This class makes it convenient for a menu list to access a factory method
 * that can create and return instances of ApplicationData.
 */
public class BuiltInAppFactory
{
	/*
	 * Default names of built-in applications; getProperName replaces them
	 * with their localized phrases.
	 */
	private static final String DBNAME_PERSONALDIRECTORY = "Personal Directory";
	private static final String DBNAME_CORPORATEDIRECTORY = "Corporate Directory";
	private static final String DBNAME_VOICEMAIL = "Voicemail";
	private static final String DBNAME_VISUALVOICEMAIL = "VisualVoiceMail";

	/**
	 * Maps an application URI, display name pair to its possibly new
	 * proper name. This offers a way for various built-in applications
	 * to display their names differently.
	 * @param uri application URI
	 * @param name the name of the application module associated with the URI as originally supplied.
	 * @return a possibly localized name of the application module connected to uri.
	 */
	static final String getProperName(String uri, String name)
	{		
		// Only an empty name or the default name is replaced; a name explicitly set to anything
		// else is kept unchanged.
		if (uri.equals("Application:Cisco/PersonalDirectory")
				&& (name.equals("") || name.equals(DBNAME_PERSONALDIRECTORY)))
		{
			return PhraseTags.getPhraseText(1100);
		}
		else if (uri.equals("Application:Cisco/CorporateDirectory")
				&& (name.equals("") || name.equals(DBNAME_CORPORATEDIRECTORY)))
		{
			return PhraseTags.getPhraseText(1099);
		}
		else if (uri.equals("Application:Cisco/Voicemail")
				&& (name.equals("") || name.equals(DBNAME_VOICEMAIL)))
		{
			return PhraseTags.getPhraseText(550);
		}
		else if (uri.equals("Application:Cisco/VisualVoiceMail")
				&& (name.equals("") || name.equals(DBNAME_VISUALVOICEMAIL)))
		{
			// This entry returns fixed text instead of a phrase lookup, so it is not localized.
			return "Visual Voice Mail";
		}
		else 
		{
			return name;
		}
	}
	
	/**
	 * Creates an ApplicationData object and returns it.
	 * 
	 * @param uri Object representing the URI.
	 * @return the created ApplicationData, or null if uri is not a String.
	 */
	public static ApplicationDataIF createAppData(Object uri)
	{
		// Only the directory entry sets a context other than 0.
		int context = 0;
		Class appClass = null;
		String appUri = null;
		String name = "";
		String descriptiveName = "";
		
		// Any non-String uri, including null, yields null rather than an ApplicationData.
		if (uri instanceof String) {
			appUri = (String) uri;

			// Matching ignores case, so "cisco/callhistory" selects the same application.
			if (appUri.equalsIgnoreCase("Cisco/CallHistory") == true) {
				name = PhraseTags.getPhraseText(4510);
				appClass = CallHistory.class;
			} else if (appUri.equalsIgnoreCase("Cisco/Directory") == true) {
				name = PhraseTags.getPhraseText(347);
				appClass = DirectoryApp.class;
				context = 3;
			} else if (appUri.equalsIgnoreCase("Cisco/Accessories") == true) {
				name = PhraseTags.getPhraseText(1254);
				appClass = Accessories.class;
			} else if (appUri.equalsIgnoreCase("Cisco/UserPrefs") == true) {
				// The same URI gets one of two labels depending on the device locale capabilities.
				if (DeviceLocaleCapabilities.usePreferencesInsteadOfSettings() == true) {
					name = PhraseTags.getPhraseText(640);
				} else {
					name = PhraseTags.getPhraseText(3894);
				}
				appClass = Preferences.class;
			} else if (appUri.equalsIgnoreCase("Cisco/PhoneInfo") == true) {
				if (DeviceLocaleCapabilities.useSystemInformationInsteadOfPhoneInformation() == true) {
					name = PhraseTags.getPhraseText(5294);
				} else {
					name = PhraseTags.getPhraseText(3620);
				}
				appClass = PhoneInfoApp.class;
			} else if (appUri.equalsIgnoreCase("Cisco/Status") == true) {
				name = PhraseTags.getPhraseText(357);
				appClass = cip.setg.Status.class;
			} else if (appUri.equalsIgnoreCase("Cisco/RunningApps") == true) {
				name = PhraseTags.getPhraseText(3583);
				appClass = RunningApps.class;
			} else if (appUri.equalsIgnoreCase("Cisco/Accessibility") == true) {
				name = PhraseTags.getPhraseText(5368);
				appClass = AccessibilityApp.class;
			} else if (appUri.equalsIgnoreCase("Cisco/WlanSecurity") == true) {
				// This URI and "Cisco/WlanSignIn" map to the same label and class.
				name = PhraseTags.getPhraseText(4043);
				appClass = WlanSignIn.class;
			} else if (appUri.equalsIgnoreCase("Cisco/Video") == true) {
				name = "Video";
				appClass = Video.class;
			} else if (appUri.equalsIgnoreCase("Cisco/VideoPreview") == true) {
				name = "VideoPreview";
				appClass = VideoPreview.class;
			} else if (appUri.equalsIgnoreCase("vpn") == true) {
				name = PhraseTags.getPhraseText(1133);
				appClass = Vpn.class;
			} else if (appUri.equalsIgnoreCase("edge") == true) {
				name = PhraseTags.getPhraseText(5051);
				appClass = EdgeApp.class;
			} else if (appUri.equalsIgnoreCase("ciscoheadset") == true) {
				name = PhraseTags.getPhraseText(5330);
				appClass = Headset.class;
			} else if (appUri.equalsIgnoreCase("Cisco/HotSpot") == true) {
				name = "Wi-Fi Hotspot";
				appClass = cip.setg.HotSpot.class;
			} else if (appUri.equalsIgnoreCase("Cisco/WlanSignIn") == true) {
				name = PhraseTags.getPhraseText(4043);
				appClass = cip.setg.WlanSignIn.class;
			} else if (appUri.equalsIgnoreCase("Cisco/Bluetooth") == true) {
				name = PhraseTags.getPhraseText(4786);
				appClass = Bluetooth.class;
			} else if (appUri.equalsIgnoreCase("Cisco/ScanSSID") == true) {
				name = "Wi-Fi";
				// An unknown URI still produces an ApplicationData, with an empty name and a null
				// appClass, so callers must check getAppClass before instantiating.
				appClass = WlanApp.class;
			}

			// Always empty, and BuiltInAppData ignores it anyway since getDescriptiveName returns
			// the name.
			descriptiveName = "";
			ApplicationData appData = new BuiltInAppData(name, descriptiveName, appUri, appClass);
			appData.setContext(context);
			return appData;
		}
		return null;
	}
}
