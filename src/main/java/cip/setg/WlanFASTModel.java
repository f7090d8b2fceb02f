package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * A task interface for allowing the user to
 * change a String property using a keyboard.
 * This interface is meant to be used without a
 * built-in keypad, that is as a modal task room.
 */
public class WlanFASTModel extends SLEditMenuModel {

     /** The page ID. */
    static final String pageId = "EapFastConfig";

	/** The static and dynamic Features used by the view */
	private Feature featureSet[] =
	     new Feature[5];

    private ListItemModel theItem;

    private StringPasswordModel sharedSecret;

    /**
     * Shown in place of a stored password so the password itself never appears on the menu.
     */
    private final String DEFAULT_DISPLAY_VALUE = "*****";

    private final int USERNAME_LEN_MAX = 64;
    private final int PASSWD_LEN_MAX  = 64;

	/** Construct the local model.
	***/
    public WlanFASTModel()	{
    		super(pageId);

      	// Create the static feature group for this page
      	if (DeviceInputCapabilities.hasNavLeftRightButtons())	{
			   featureSet[0] = Features.createApplicationFeature(
				Features.CANCEL,
				0);
			   featureSet[0].setEnabled(true);

			   featureSet[1] = Features.createApplicationFeature(
				Features.SAVE,
				0);

			   featureSet[2] = null;

			   featureSet[3] = bkspFeature;
			   featureSet[4] = null;

			   // Backspace stays disabled until getFeatures sees text left of the cursor.
			   bkspFeature.setEnabled(false);
		}  else 	{
			   featureSet[0] = Features.createApplicationFeature(
				Features.CANCEL,
				0);
			   featureSet[0].setEnabled(true);

			   featureSet[1] = Features.createApplicationFeature(
				Features.SAVE,
				0);

			   // Backspace plus cursor movement, since there are no
			   // left/right navigation buttons
			   featureSet[2] = bkspFeature;
			   bkspFeature.setEnabled(false);

			   featureSet[3] = backwardFeature;
			   backwardFeature.setEnabled(false);

			   featureSet[4] = forwardFeature;
			   forwardFeature.setEnabled(false);
		}
	}


    protected void processSave() {

	 	processApply();
        updateSharedSecret();
	 	removeMe();
	}

    protected void processCancel() {
        // Called before and after the revert so the masked text matches the password both as it
        // was edited and as restored.
        updateSharedSecret();
  		processRevert();
		updateSharedSecret();
	 	removeMe();
	}


	/**
	 * Override this handler if sub-class needs to do custom processing
	 * of the <Back> event. By default, the page is simply removed from
	 * the MVC framework.
	 * @param feature the CIP feature that caused this event
	 * @see cip.go4.Features
	 */
    protected void processBack(
        cip.app.Feature feature) {
		processCancel();
	}

	/** Load the String property value into the String being edited.
	***/
	protected void initialize() {

		//  Set title of page
        setTitle(PhraseTags.getPhraseText(3722));

        List l = new DoublyLinkedList();
        theItem =
		  createInputItem("userid",
				0,
				PhraseTags.getPhraseText(4853),
				"",
				KateProperty.KATE_ALPHA,
      			"device.settings.wlan.username",
		        true, false);
		// Starts the field from the stored user name.
		theItem.setData(theItem.getProperty().getPersistentValue().toString());
		((InputItemModel)theItem).setAllowedMaxChars(USERNAME_LEN_MAX);

        l.add(theItem);

        sharedSecret = new StringPasswordModel("passwd", 1,
      		SystemManager.getPropertyManager().
      		getProperty("device.settings.wlan.passwd"), true);


         sharedSecret.setLabel(
        	PhraseTags.getPhraseText(3724));

	    // Editing the password starts from empty instead of adding to the stored value.
	    sharedSecret.setNeedResetOnInputStart(true);

        // Set the default disply value - if it is yet set
        if (sharedSecret.getDataString().length() > 0)
			sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
		else
	    	sharedSecret.setEchoTextOnSubmit("");

        sharedSecret.setAllowedMaxChars(PASSWD_LEN_MAX);

	 	updateSharedSecret();
        l.add(sharedSecret);

		setMenuItems(l.toArray());

		setDynamicFeatures(getFeatures());
	}

	/**
	 * Called when a feature occurs. This is passed before the
	 * hosting controller looks at it, so a view can control
	 * feature handling if necessary.
	 * @see cip.app.AbstractController#featureInvoked(Feature)
	 */
 	protected void featureInvoked(
		Feature feature, int virtualNum) {

		if (feature.getData().equals(Features.SAVE)) {
	 		processSave();
		}
		else if (feature.getData().equals(Features.CANCEL)) {
			processCancel();
		} else {
			super.featureInvoked(feature, virtualNum);
		}
	}


   protected SLComponentModel createChildModel(ListItemModel entry) {
	   return null;
   }

	/** Create, if necessary and return static and dynamic feautres.
	@see cip.app.AbstractController#getFeatures
	*/
	protected Feature[] getFeatures() {
		// calculate dynamic features based upon model state
		// which we have now

	  	 boolean enableFlag = isModified();

		 // Save is enabled only once an input differs from its stored value.
		 featureSet[1].setEnabled(enableFlag);

         // if there is some data, then we can enable backspace
	     ListItemModel entry = (ListItemModel) getSelectedEntry();

		 // Assumes the selected entry is an input item; any other entry type makes this cast fail.
		 boolean enableFlag1 =
	    	 ((InputItemModel) entry).getDataString().length() > 0 ? true : false;

		 int curPos = ((InputItemModel) entry).getCursorPosition();

		 // Backspace needs an editable entry with text and the cursor past position 0.
		 bkspFeature.setEnabled(
			( ((InputItemModel) entry).isEditable() &&
			    enableFlag1 ) &&
		     ( (curPos > 0) ) );

		 // set the enable state on these if needed
		 if(!DeviceInputCapabilities.hasNavLeftRightButtons()) {
             backwardFeature.setEnabled( curPos > 0 );

 	         // Forward is allowed only while the cursor is before the end of the text.
 	         forwardFeature.setEnabled( curPos <
                ((InputItemModel) entry).getDataString().length() );
 	     }

		 return featureSet; // Return array of Features (Toolbar)
        }


   /**
     * Notifies all listeners that a text input update has occured.
     */
    public void notifyInputUpdate() {
    	super.notifyInputUpdate();
		setDynamicFeatures(getFeatures());
	}


	/**
	 * Notification that the modified field has changed.
	 * @param text the current value of the text
	 */
	public void inputTextChanged(String text) {

		// If Input change could result of a change of feature group,
		// the call accessor getFeatures() to recalculate the features
		Feature[] fset = getFeatures();

		// if there is some data, then we can enable backspace
		boolean enableFlag = text.length() > 0 ? true : false;

		// calculate enabled on these
		bkspFeature.setEnabled( enableFlag );

      	ListItemModel entry = (ListItemModel) getSelectedEntry();

		if (entry instanceof InputItemModel) {
			InputItemModel inputEntry = (InputItemModel) entry;
          	// Modified is set once an input differs from its stored value and is never cleared
          	// here.
          	if(!inputEntry.getDataString().equals( inputEntry.getProperty().
						 		getPersistentValue().toString())) {
	 	   		setModified( true );
	 	 	}
		}

		// Update display
		setDynamicFeatures(fset);
	}


    private void updateSharedSecret() {

        // NOTE:
        // Use dummy string here so we do not display the password on
        // MENU screen.
        //
        if (sharedSecret.getDataString().length() > 0)
			sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
		else
	    	sharedSecret.setDefaultText("");

		// If we are already initialized, then call
		// updateListItem()
		if ( isInitialized() ) {
        	// Before initialize finishes there is no list item to update yet.
        	updateListItem(sharedSecret.getIndex());
		}
    }


	/**
	 * Called to perform the default action for a menu item.
	 * It will prompt the menu item to perform the default action
	 * only if a menu item actually exists at the current selection-
	 * if the current focus is in the display area of the menu model
	 * then no action will be performed.
	 */
	public void performDefaultAction() {

	    ListItemModel item = (ListItemModel)getSelectedEntry();

        // Blank out the password value
        if (item.getId().equals("passwd") &&
		   	 !SLInputProxy.getInstance(getApplicationProxy().
		   	 getAppName()).isEditing() ) {
           ((StringProperty)SystemManager.getPropertyManager().
      		getProperty("device.settings.wlan.passwd")).getProvisionalIF().
   				setProvisionalValue("");
		   sharedSecret.setDefaultText("");
   	  	   updateListItem(sharedSecret.getIndex());
		}

  		super.performDefaultAction();
    }

    protected void onItemSelected(ListItemModel entry) {

       // Moving to another item after a password edit refreshes the masked text to match what was
       // typed.
       if (!entry.getId().equals("passwd") &&
          ((StringProperty)SystemManager.getPropertyManager().
      		getProperty("device.settings.wlan.passwd")).getProvisionalIF().
   				hasProvisionalValue())
   					updateSharedSecret();

    }
}
