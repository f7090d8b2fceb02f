/*
 * Holds the fixed list-item models the settings menus are built from: section headers are
 * ListItemModel objects created with 30 as the first argument, and entries are IconListItemModel
 * objects created with 15, an id string, a localised label, an empty string, an icon name and a
 * flag. Each label is looked up through PhraseTags once, when the class is initialised, so a field
 * keeps the text resolved at that moment. Several id strings ("MicrophoneSetting", "AuxPort",
 * "WallPaper") are the same strings SettingsMenu.uriFired compares against the focused page id.
 */
package cip.settingsmenu;

import cip.cfg.DeviceOtherCapabilities;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;

/**
 * Only public static final fields and no methods, so each model is a single shared instance; any
 * state later set on one of these objects is seen by every menu that references it.
 * ITEM_NETWORK_AND_SERVICE and ITEM_RESTART_AND_RESET reuse the phrase tags of the matching
 * section headers (T_8007, T_8009), so an entry and its header show the same text.
 */
public final class SettingsDataRepository
{	
	//Phone information
	public static final IconListItemModel ITEM_PHONE_INFO
		= new IconListItemModel(15,
								"DeviceInfo", //$NON-NLS-1$
								PhraseTags.getPhraseText(PhraseTags.T_8000), 
								"", "webex-board", true); //$NON-NLS-1$
	//Tool for Issues and diagnostics
	public static final IconListItemModel ITEM_ISSUE_AND_DIAGNOSTIC
		= new IconListItemModel(15,
								"IssuesAndDiagnostics",
								PhraseTags.getPhraseText(PhraseTags.T_8001),
								"", "warning", true); //$NON-NLS-1$
	// Accessory and Audio
	public static final ListItemModel SEGMENT_ACCESSORY_AUDIO
		= new ListItemModel(30,
									   "",
									   PhraseTags.getPhraseText(PhraseTags.T_3763),
									   "");	//$NON-NLS-1$
	//Bluetooth
	public static final IconListItemModel ITEM_BLUETOOTH
		= new IconListItemModel(15,
								"Bluetooth", //$NON-NLS-1$
								PhraseTags.getPhraseText(PhraseTags.T_1285),
								"", "bluetooth", true); //$NON-NLS-1$
	//RingTone and volume
	public static final IconListItemModel ITEM_RINGTONE_AND_VOLUME
		= new IconListItemModel(15,
								"RingToneLinelist", //$NON-NLS-1$
								PhraseTags.getPhraseText(PhraseTags.T_8004),
								"", "music-mode", true); //$NON-NLS-1$
	//Microphone
	public static final IconListItemModel ITEM_MICROPHONE
	    = new IconListItemModel(15,
							    "MicrophoneSetting", //$NON-NLS-1$
							    PhraseTags.getPhraseText(PhraseTags.T_8298),
		    	                "", "adjust-microphone", true); //$NON-NLS-1$
	
	//Aux port
	public static final IconListItemModel ITEM_AUX_PORT
		= new IconListItemModel(15,
								"AuxPort", //$NON-NLS-1$
								PhraseTags.getPhraseText(PhraseTags.T_5474),
								"", "auxport", true); //$NON-NLS-1$
	
	//Screen & video
	public static final ListItemModel SEGMENT_SCREEN_AND_VIDEO
		= new ListItemModel(30,
									   "",
									   PhraseTags.getPhraseText((DeviceOtherCapabilities.supportsNativeVideo())?
											   PhraseTags.T_8005 : PhraseTags.T_645),
									   ""); //$NON-NLS-1$
	
	/**
	 * Brightness entry, listed after the screen-and-video header; that header's label is chosen
	 * once at class initialisation from DeviceOtherCapabilities.supportsNativeVideo(), T_8005 when
	 * true and T_645 otherwise.
	 */
	public static final IconListItemModel ITEM_BRIGHTNESS
		= new IconListItemModel(15,
								"Brightness", //$NON-NLS-1$
								PhraseTags.getPhraseText(PhraseTags.T_664),
								"", "brightness", true); //$NON-NLS-1$
	//Wallpaper menu
	public static final IconListItemModel ITEM_WALLPAPER_SETTINGS
		= new IconListItemModel(15,
								"WallPaper", //$NON-NLS-1$
								PhraseTags.getPhraseText( PhraseTags.T_8006),
								"", "appearance", true);
	
	//Network & service
	public static final ListItemModel SEGMENT_NETWORK_AND_SERVICE
		= new ListItemModel(30,
									   "",
									   PhraseTags.getPhraseText(PhraseTags.T_8007),
									   ""); //$NON-NLS-1$
	
	//Network connection
	public static final IconListItemModel ITEM_NETWORK_CONNECTION
		= new IconListItemModel(15,
								"NetworkConnection", //$NON-NLS-1$
								PhraseTags.getPhraseText(PhraseTags.T_8008),
								"", "ethernet", true); //$NON-NLS-1$
	
	/**
	 * Security setup entry; its id string is "SecuritySetup" and its icon is "secure".
	 */
	public static final IconListItemModel ITEM_SECURITY_SETUP
		= new IconListItemModel(15,
								"SecuritySetup",
								PhraseTags.getPhraseText(PhraseTags.T_3595), //$NON-NLS-1$
								"", "secure", true); //$NON-NLS-1$
	//Customized services
	public static final IconListItemModel ITEM_CUSTOMIZED_SERVICES
		= new IconListItemModel(15,
								"CustomizedService", //$NON-NLS-1$
								PhraseTags.getPhraseText(PhraseTags.T_8275),
								"", "customized-service", true);
	
	//restart & reset
	public static final ListItemModel SEGMENT_RESTART_AND_RESET
		= new ListItemModel(30,
								"",
								PhraseTags.getPhraseText(PhraseTags.T_8009),
								""); //$NON-NLS-1$
	//restart system
	public static final IconListItemModel ITEM_RESTART
		= new IconListItemModel(15,
								"RestartSystem", //$NON-NLS-1$
								PhraseTags.getPhraseText(PhraseTags.T_4941),
								"", "restart", false); //$NON-NLS-1$
	
	/**
	 * Reset-security-certificate entry; like ITEM_RESTART and ITEM_FACTORYRESET it passes false as
	 * the last argument, while every other icon entry here passes true.
	 */
	public static final IconListItemModel ITEM_RESET_SECURITY_CERT
		= new IconListItemModel(15,
								"ResetSecurityCertificate", //$NON-NLS-1$
								PhraseTags.getPhraseText(PhraseTags.T_8010),
								"", "reset-secure", false); //$NON-NLS-1$
	//factory reset
	public static final IconListItemModel ITEM_FACTORYRESET
		= new IconListItemModel(15,
								"FactoryReset", //$NON-NLS-1$
								PhraseTags.getPhraseText(PhraseTags.T_8011),
								"", "reset", false); //$NON-NLS-1$
	
	//recents
	public static final IconListItemModel ITEM_RECENTS
    	= new IconListItemModel(15,
    							"CallHistoryList", //$NON-NLS-1$
    							PhraseTags.getPhraseText(PhraseTags.T_4510),
    							"", "recents", true); //$NON-NLS-1$
	//User Preferences
	public static final IconListItemModel ITEM_USER_PREFERENCES
		= new IconListItemModel(15,
            					"UserPreferences", //$NON-NLS-1$
            					PhraseTags.getPhraseText(PhraseTags.T_640),
            					"", "people-circle", true); //$NON-NLS-1$
	
	//network and service
	public static final IconListItemModel ITEM_NETWORK_AND_SERVICE
    	= new IconListItemModel(15,
    							"NetworkAndService", //$NON-NLS-1$
    							PhraseTags.getPhraseText(PhraseTags.T_8007),
    							"", "ethernet", true); //$NON-NLS-1$
	
	//restart & reset
	public static final IconListItemModel ITEM_RESTART_AND_RESET
    	= new IconListItemModel(15,
    							"RestartAndReset", //$NON-NLS-1$
    							PhraseTags.getPhraseText(PhraseTags.T_8009),
    							"", "restart", true); //$NON-NLS-1$

}
