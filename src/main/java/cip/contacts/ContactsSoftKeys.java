/*
 * Builds the soft-key arrays for the contacts window from a fixed set of Feature objects created
 * once per instance. getFeatureSet maps a type constant to either the input-box set or a list-item
 * set. Because the same objects are reused, enabled states set on backspace and call carry over
 * between calls.
 */
package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.go4.Features;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

/**
 * This is a protected class for holding all the SoftKeys Features. Access is
 * allowed to enable/disable display of any softkey through this class
 * 
 */
public class ContactsSoftKeys {

	/**
	 * Type codes passed to getFeatureSet; for list items, each name says whether Call is enabled
	 * and whether Remove or Add Favorite is shown.
	 */
	public static final int SOFTKEY_INPUT_BOX = 0;
	public static final int SOFTKEY_DIAL_ADDFAVORITE = 1;
	public static final int SOFTKEY_DIAL_REMOVEFAVORITE = 2;
	public static final int SOFTKEY_NODIAL_ADDFAVORITE =3;
	public static final int SOFTKEY_NODIAL_REMOVEFAVORITE = 4;

	/** Exit */
	private Feature featureExit = Features
	.createApplicationFeature(Features.EXIT);

	/** Backspace */
	private Feature featureBackspace = Features.createBackspaceFeature();

	/** Dial Enabled */
	private Feature featureCall;
	private Feature featureUriDial;
	private Feature featureAddFavorite;
	private Feature featureRemoveFavorite;
	private Feature featureEditDial; 
	private Feature featureSparkContactDetails; 

	private ContactsWindowModel parentModel;
	@SuppressWarnings("unused")
	private boolean abcmode;

	public ContactsSoftKeys(ContactsWindowModel aParent) {
		//initially backspace soft key will be visible but disabled.
		featureBackspace.setEnabled(false);
		featureCall = Features.createApplicationFeature(Features.CALL, 0,
				1);
		featureUriDial = Features.createApplicationFeature(Features.URI_DIAL);
		featureAddFavorite = Features.createAddFavoriteFeature();
		featureRemoveFavorite = Features.createRemoveFavoriteFeature();
		featureEditDial = Features.createApplicationFeature(Features.EDIT_DIAL);
		featureSparkContactDetails = Features.createApplicationFeature(Features.SINGLEDETAILS);
		parentModel = aParent;
		abcmode = true;
	}

	private Feature[] getListItemFeatureSet(boolean isCallEnabled,boolean isRemoveFavoriteEnabled, String dialString, String priContactNumber) {
		debug("LIST_ITEM features");
		
		// This mutates the shared call feature, so its state persists into the next set built.
		featureCall.setEnabled(isCallEnabled);
		// When this flag is true, the last entry is the details feature; otherwise that entry is
		// null.
		boolean flag = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.feature.unified-dir-details")).getValue();
		debug("Spark Contacts Details Feature toggle is set to : " + flag); 
		
		// Add Phone Number Feature is available only when the
		// device.feature.unified-dir = false
		PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
		if (propertyManager.propertyExists("device.feature.unified-dir")) {
			// Short-circuiting means priContactNumber is read only when unified-dir is false, and
			// dialString only when the primary number is non-empty. Example: unified-dir false,
			// primary number "100" and dial string "" give Exit, Call, Edit Dial, Add or Remove
			// Favorite, then details or null. A non-empty dial string falls through to the
			// four-entry set.
			if (!((BooleanProperty) propertyManager.getProperty("device.feature.unified-dir"))
					.getValue() && priContactNumber.length() > 0 && dialString.length() == 0) { // inputbox
																	// string's
																	// length=0
				return new Feature[] { featureExit, featureCall,featureEditDial,
						isRemoveFavoriteEnabled ? featureRemoveFavorite : featureAddFavorite, flag?featureSparkContactDetails:null };
			}
		}
		return new Feature[] { featureExit, featureCall,
				isRemoveFavoriteEnabled ? featureRemoveFavorite : featureAddFavorite, flag?featureSparkContactDetails:null };
	}

	private Feature[] getInputBoxFeatureSet() {
		debug("INPUT_BOX features");
		return new Feature[] { featureExit , featureUriDial, featureBackspace};
	}

	public Feature[] getFeatureSet(int type, String dialString, String priContactNumber) {
		switch (type) {
		case SOFTKEY_INPUT_BOX:
			return getInputBoxFeatureSet();
		case SOFTKEY_DIAL_ADDFAVORITE:
			return getListItemFeatureSet(true, false, dialString, priContactNumber);
		case SOFTKEY_DIAL_REMOVEFAVORITE:
			return getListItemFeatureSet(true, true, dialString, priContactNumber);
		case SOFTKEY_NODIAL_ADDFAVORITE:
			return getListItemFeatureSet(false, false, dialString, priContactNumber);
		case SOFTKEY_NODIAL_REMOVEFAVORITE:
			return getListItemFeatureSet(false, true, dialString, priContactNumber);
		}
		// Any other type yields an empty array.
		return new Feature[0];
	}

	public void setBackspaceEnabled(boolean enabled) {
		featureBackspace.setEnabled(enabled);
	}


	private void debug(String text) {
		TraceDefaults.traceInterface.debug(getClass().getName(), "?", text);
	}
}
