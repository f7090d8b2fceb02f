/*
 * Builds the fixed arrays of Feature objects used by preference screens and publishes them through
 * protected static fields in this package. Constructing an instance runs every private create
 * method once and stores each result in its matching field. The fields are therefore null until
 * the first construction, and each later construction replaces all of them with fresh arrays. The
 * create methods share no state and read no fields, so their call order does not matter. Each
 * array keeps features at fixed indexes, and several leave some indexes null.
 */
package cip.prefs;

import cip.app.Feature;
import cip.go4.Features;

/**
 * Methods for creating common sets of Features. The sets are kept in
 * static fields so they can be reused.
 */
class PreferencesFeatureSets {
	
	/**
	 * Within this class, each field below is written only by the constructor, so code still
	 * holding an older array keeps seeing it after a new instance is built.
	 */
	protected static Feature[] backSetPlayDeleteSet;
	protected static Feature[] backSetPauseDeleteSet;
	protected static Feature[] setBackSet;
	protected static Feature[] backSetPauseSet;
	/**
	 * The _Acc and _Prf sets come from two separate calls to the same method, so they are distinct
	 * arrays with the same layout: index 0 null, then CANCEL, then SAVE.
	 */
	protected static Feature[] blankCancelSaveSet_Acc;
	protected static Feature[] blankCancelSaveSet_Prf;
	protected static Feature[] backEditApplytoallSet;
	protected static Feature[] backSetPreviewSet;
	protected static Feature[] backSet;
	protected static Feature[] exitSet;
	protected static Feature[] btOnSet;
	protected static Feature[] btOffSet;
	protected static Feature[] cameraSet;
	protected static Feature[] videoThroughComputerOnSet;
	protected static Feature[] videoThroughComputerOffSet;
	protected static Feature[] bargeAlertOnSet;
	protected static Feature[] bargeAlertOffSet;
	protected static Feature[] navLedOnSet;
	protected static Feature[] navLedOffSet;
	protected static Feature[] allCallsSelectSet;
	protected static Feature[] allCallsUnSelectSet;
	protected static Feature[] backViewDupSet;
	protected static Feature[] backEditDupDeleteSet;
	protected static Feature[] applyRevertDeleteSet;
	protected static Feature[] exitSetSet;
	protected static Feature[] applyPlayBackSet;
	protected static Feature[] selectBackSet;

	

	/**
	 * Creates all sets of Features.
	 */
	protected PreferencesFeatureSets() {
		// Each assignment stands alone, so a new set needs a field, a create method and a line
		// here, or its field stays null.
		backSetPlayDeleteSet = createBackSetPlayDeleteSet();
		backSetPauseDeleteSet = createBackSetPauseDeleteSet();
		setBackSet = createSetBackSet();
		backSetPauseSet = createBackSetPauseSet();
		blankCancelSaveSet_Acc = createBlankCancelSaveSet();
		blankCancelSaveSet_Prf = createBlankCancelSaveSet();
		backEditApplytoallSet = createBackEditApplyToAllSet();
		backSet = createBackSet();
		exitSet = createExitSet();
		btOnSet = createBTEnableSet();
		btOffSet = createBTDisableSet();
		backSetPreviewSet = createBackSetPreviewSet();
		cameraSet = createCameraSet();
		videoThroughComputerOnSet = createVideoThroughComputerOnSet();
        videoThroughComputerOffSet = createVideoThroughComputerOffSet();
        bargeAlertOnSet = createBargeAlertEnableSet();
        bargeAlertOffSet = createBargeAlertDisableSet();
        navLedOnSet = createNavLedEnableSet();
        navLedOffSet = createNavLedDisableSet();
        allCallsSelectSet = createAllCallsSelectSet();
        allCallsUnSelectSet = createAllCallsUnSelectSet();
        backViewDupSet = createBackViewDupSet();
        backEditDupDeleteSet = createBackEditDupDeleteSet();
        applyRevertDeleteSet = createApplyRevertDeleteSet();
        exitSetSet = createExitSetSet();
        applyPlayBackSet = createApplyPlayBackSet();
        selectBackSet = createSelectBackSet();
	}
	
	
	/**
	 * Create the Back, Set, Play and Delete features.
	 */
	private Feature[] createBackSetPlayDeleteSet(){
		// Four slots in order EXIT, SET, PLAY, DELETE; createBackSetPauseDeleteSet builds the same
		// layout except that index 2 holds PAUSE.
		Feature[] theSet = new Feature[4];
		
		theSet[0]=Features.createApplicationFeature(Features.EXIT,0);
        theSet[1]=Features.createApplicationFeature(Features.SET,0);
        theSet[2]=Features.createApplicationFeature(Features.PLAY,0);
        theSet[3]=Features.createApplicationFeature(Features.DELETE,0);		
		
		return theSet;		
	}
	
	/**
	 * Create the Back, Set, Pause and Delete features.
	 */
	private Feature[] createBackSetPauseDeleteSet(){
		Feature[] theSet = new Feature[4];

		theSet[0]=Features.createApplicationFeature(Features.EXIT,0);
        theSet[1]=Features.createApplicationFeature(Features.SET,0);
        theSet[2]=Features.createApplicationFeature(Features.PAUSE,0);
        theSet[3]=Features.createApplicationFeature(Features.DELETE,0);		

		return theSet;
	}
	
	
	/**
	 * Creates a SET, BACK feature set.
	 */
	private Feature[] createSetBackSet(){
		// Only indexes 1 and 3 are filled, so indexes 0 and 2 stay null while the length stays 4,
		// which keeps SET at index 1 and BACK at index 3.
		Feature[] theSet = new Feature[4];
		
		theSet[1]=Features.createApplicationFeature(Features.SET,0);
		theSet[3]=Features.createApplicationFeature(Features.BACK,0);
		
		return theSet;
		
	}

	
	/**
	 * Creates a Back, Set, and Stop feature set.
	 */
	private Feature[] createBackSetPauseSet(){
		// Three slots in order EXIT, SET, STOP; no PAUSE feature is placed here.
		Feature[] theSet = new Feature[3];
		
		theSet[0]=Features.createApplicationFeature(Features.EXIT,0);
        theSet[1]=Features.createApplicationFeature(Features.SET,0);
        theSet[2]=Features.createApplicationFeature(Features.STOP,0);
		
		return theSet;
	}
	
	
	/**
	 * Creates a Back-only feature set.
	 */
	private Feature[] createBackSet(){
		// Same content as createExitSet, a single EXIT feature, but built as a separate array.
		Feature[] theSet = new Feature[1];
		
		theSet[0]=Features.createApplicationFeature(Features.EXIT,0);
		
		return theSet;
	}
	
	
	/**
	 * Creates a Blank,Cancel,Save feature set.
	 */
	private Feature[] createBlankCancelSaveSet(){
		// Index 0 is left null as the blank slot, and the SAVE feature at index 2 gets mode 0
		// before the array is returned.
		Feature[] theSet=new Feature[3];
		
		theSet[1]=Features.createApplicationFeature(Features.CANCEL,0);
		theSet[2]=Features.createApplicationFeature(Features.SAVE,0);
		// setMode is applied only to the SAVE element after it is created; CANCEL keeps whatever
		// mode it was created with.
		theSet[2].setMode(0);
		
		return theSet;
	}
	
	
	/**
	 * Creates an Exit-only feature set.
	 */
	private Feature[] createExitSet(){
		Feature[] theSet = new Feature[1];
		
		theSet[0]=Features.createApplicationFeature(Features.EXIT,0);
		
		return theSet;
	}
	
	
	/**
	 * Creates a Back, Edit, Apply-To-All feature set.
	 */
	private Feature[] createBackEditApplyToAllSet(){
		// Three slots in order EXIT, EDIT, APPLY_TO_ALL.
		Feature[] theSet = new Feature[3];
		
		theSet[0]=Features.createApplicationFeature(Features.EXIT,0);
		theSet[1]=Features.createApplicationFeature(Features.EDIT,0);
		theSet[2]=Features.createApplicationFeature(Features.APPLY_TO_ALL,0);
		
		return theSet;
	}
	
	
	/**
	 * Creates a Back, On, AddACC feature set.
	 */	
	private Feature[] createBTEnableSet(){
		// The two BT sets differ only at index 1, ON here versus OFF in createBTDisableSet; both
		// have EXIT at index 0 and AddACC at index 2.
		Feature[] theSet = new Feature[3];
		
		theSet[0]=Features.createApplicationFeature(Features.EXIT,0);
		theSet[1]=Features.createApplicationFeature(Features.ON,0);
		theSet[2]=Features.createApplicationFeature(Features.AddACC,0);
		
		return theSet;
	}

	
	/**
	 * Creates a Back, Off, AddACC feature set.
	 */
	private Feature[] createBTDisableSet(){
		Feature[] theSet = new Feature[3];
		
		theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
		theSet[1] = Features.createApplicationFeature(Features.OFF, 0);
		theSet[2] = Features.createApplicationFeature(Features.AddACC, 0);

		return theSet;
	}

    /**
     * The video, barge alert and nav LED sets each have two slots, EXIT followed by a toggle;
     * video and barge alert use ON or OFF, while nav LED uses ENABLE or DISABLE.
     */
    private Feature[] createVideoThroughComputerOnSet() {
				Feature[] theSet = new Feature[2];

				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.ON, 0);
				return theSet;

    }

    private Feature[] createVideoThroughComputerOffSet() {
				Feature[] theSet = new Feature[2];

				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.OFF, 0);
				return theSet;

    }

    private Feature[] createBargeAlertEnableSet() {
				Feature[] theSet = new Feature[2];

				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.ON, 0);
				return theSet;

    }

    private Feature[] createBargeAlertDisableSet() {
				Feature[] theSet = new Feature[2];

				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.OFF, 0);
				return theSet;

    }

    private Feature[] createNavLedEnableSet() {
				Feature[] theSet = new Feature[2];

				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.ENABLE,0);
				return theSet;

    }

    private Feature[] createNavLedDisableSet() {
				Feature[] theSet = new Feature[2];

				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.DISABLE,0);
				return theSet;

    }

    /**
     * The select and unselect sets share EXIT, APPLY and REVERT at indexes 0 to 2 and differ only
     * at index 3, SELECTALL here versus UNSELECTALL.
     */
    private Feature[] createAllCallsSelectSet() {
				Feature[] theSet = new Feature[4];
				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.APPLY, 0);
				theSet[2] = Features.createApplicationFeature(Features.REVERT,0);
				theSet[3] = Features.createApplicationFeature(Features.SELECTALL, 0);
				// Type 2 is set only on the index 3 feature, after creation, and
				// createAllCallsUnSelectSet does the same for its index 3 feature.
				theSet[3].setType(2);				
				return theSet;

    }


    private Feature[] createAllCallsUnSelectSet() {
				Feature[] theSet = new Feature[4];

				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.APPLY, 0);
				theSet[2] = Features.createApplicationFeature(Features.REVERT,0);
				theSet[3] = Features.createApplicationFeature(Features.UNSELECTALL, 0);
				theSet[3].setType(2);				
				return theSet;

    }

    /**
     * Three slots in order EXIT, VIEW, DUPLICATE.
     */
    private Feature[] createBackViewDupSet() {
				Feature[] theSet = new Feature[3];
				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.VIEW, 0);
				theSet[2] = Features.createApplicationFeature(Features.DUPLICATE, 0);				
				return theSet;

    }

    /**
     * Four slots in order EXIT, EDIT, DUPLICATE, DELETE.
     */
    private Feature[] createBackEditDupDeleteSet() {
				Feature[] theSet = new Feature[4];
				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.EDIT, 0);
				theSet[2] = Features.createApplicationFeature(Features.DUPLICATE, 0);
				theSet[3] = Features.createApplicationFeature(Features.DELETE, 0);
				return theSet;

    }

    private Feature[] createApplyRevertDeleteSet() {
				Feature[] theSet = new Feature[4];
				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.APPLY, 0);
				theSet[2] = Features.createApplicationFeature(Features.REVERT, 0);
				// Index 3 comes from createBackspaceFeature rather than createApplicationFeature,
				// so this set holds no DELETE application feature.
				theSet[3] = Features.createBackspaceFeature();
				return theSet;

    }


    private Feature[] createExitSetSet() {
				// The array has length 3 but only indexes 0 and 1 are filled, so index 2 stays
				// null.
				Feature[] theSet = new Feature[3];
				theSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
				theSet[1] = Features.createApplicationFeature(Features.SET, 0);
				return theSet;

    }

    private Feature[] createApplyPlayBackSet() {
				// Index 0 is left null, and APPLY, PLAY and BACK fill indexes 1 to 3.
				Feature[] theSet = new Feature[4];
				theSet[1] = Features.createApplicationFeature(Features.APPLY, 0);
				theSet[2] = Features.createApplicationFeature(Features.PLAY, 0);
				theSet[3] = Features.createApplicationFeature(Features.BACK, 0);
				return theSet;

    }

	/**
	 * Creates a Select, Back feature set.
	 */
	private Feature[] createSelectBackSet(){
		// Same layout as createSetBackSet with SELECT in place of SET, so indexes 0 and 2 stay
		// null.
		Feature[] theSet = new Feature[4];

		theSet[1]=Features.createApplicationFeature(Features.SELECT,0);
		theSet[3]=Features.createApplicationFeature(Features.BACK,0);

		return theSet;

	}

	/**
	 * Create the Back, Set, Preview feature set
	 */
	private Feature[] createBackSetPreviewSet(){
		// Three slots in order EXIT, SET, PREVIEW.
		Feature[] theSet = new Feature[3];
		
		theSet[0]=Features.createApplicationFeature(Features.EXIT,0);
        theSet[1]=Features.createApplicationFeature(Features.SET,0);
        theSet[2]=Features.createApplicationFeature(Features.PREVIEW,0);		
		
		return theSet;		
	}

    /**
     * All four features are created, but DETAILS, CONFIGURE and RESET are each disabled right
     * after creation; only EXIT keeps the enabled state it was created with.
     */
    private Feature[] createCameraSet(){
		Feature[] theSet = new Feature[4];
		
		theSet[0]=Features.createApplicationFeature(Features.EXIT,0);
        theSet[1]=Features.createApplicationFeature(Features.DETAILS,0);
        theSet[1].setEnabled(false);
        theSet[2]=Features.createApplicationFeature(Features.CONFIGURE,0);
        theSet[2].setEnabled(false);
        theSet[3]=Features.createApplicationFeature(Features.RESET,0);
        theSet[3].setEnabled(false);
        return theSet;		
	}
	
	
}
