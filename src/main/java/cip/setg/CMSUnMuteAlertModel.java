/*
 * Shows an alert with mute and unmute buttons. Unmute sends a mute key press and release to
 * MediaControlUI and does not close the alert here; mute stores false in
 * device.settings.mediamanager.cmsunmutealert and closes it.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.SLAlertModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

/**
 * Contains the structure (model) for an "Alert Box" screen.
 */
public class CMSUnMuteAlertModel extends SLAlertModel
{
	protected void initialize()
	{
		setTitle(PhraseTags.getPhraseText(8270));
		setPrompt(PhraseTags.getPhraseText(8273));
		this.setDynamicFeatures(this.getFeatures());
	}
	
	public Feature[] getFeatures() {
		Feature[] arrayList = new Feature[4];
		// Touch devices place mute in slot 1 and unmute in slot 3; other devices swap them, and
		// slots 0 and 2 stay empty.
		if (DeviceInputCapabilities.supportsTouch()) {
			arrayList[0] = null;
        	arrayList[1] = Features.createApplicationFeature(Features.CMS_MUTE);
        	arrayList[2] = null;
        	arrayList[3] = Features.createApplicationFeature(Features.CMS_UNMUTE);
        } else {
            arrayList[0] = null;
            arrayList[1] = Features.createApplicationFeature(Features.CMS_UNMUTE);
            arrayList[2] = null;
            arrayList[3] = Features.createApplicationFeature(Features.CMS_MUTE);
		}
		return arrayList;
	}
	
	public void featureInvoked(Feature feature, int index) {
		if (feature.getData().equals(Features.CMS_UNMUTE)) {
			TraceDefaults.traceInterface.notice(getClass().getName(), "unmute device", "CMS_UNMUTE");
			// A DOWN followed by an UP mimics one full press of the mute key.
			MediaControlUI.getInstance().buttonMute(KeyAction.DOWN);
			MediaControlUI.getInstance().buttonMute(KeyAction.UP);
		} else if (feature.getData().equals(Features.CMS_MUTE)) {
			this.saveBooleanProperty("device.settings.mediamanager.cmsunmutealert", false, false);
			this.removeMe();
		}
	}

	/**
	 * With no property manager nothing is saved. An existing property is set and always committed,
	 * while doCommit only applies when the property has to be created; the call from
	 * featureInvoked passes false.
	 */
	private void saveBooleanProperty(String propertyName, boolean value, boolean doCommit){
		PropertyManagerServices propMgr = SystemManager.getPropertyManager();
		if(propMgr == null) {
			return;
		}
		if(propMgr.propertyExists(propertyName)) {
			BooleanProperty prop = (BooleanProperty)propMgr.getProperty(propertyName);
			prop.setValue(value);
			prop.commit();
		} else {
			BooleanProperty prop = new BooleanProperty(value);		
			propMgr.addProperty(prop, propertyName, doCommit);		
		}
		
	}
}
