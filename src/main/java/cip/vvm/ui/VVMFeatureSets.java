/*
 * Builds the fixed arrays of soft-key features that the voice mail screens read from static
 * fields. Each array is made of Features.createApplicationFeature entries, plus a backspace
 * feature in two sets, in slot order. Two entry points fill the fields: createLogInFeatureSets
 * builds the three sign-in sets and createLogedInFeatureSets builds every other set, and a field
 * stays null until its entry point has run. The logged-in entry point first caches the
 * keep-me-logged-in preference in keepLoggedIn, and five builders read that flag to decide whether
 * to append a SIGN_OUT feature after their fixed entries.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.go4.Features;
import cip.vvm.ServiceRegistry;

public class VVMFeatureSets {

	/**
	 * Snapshot of the user's keep-me-logged-in preference, written only by
	 * createLogedInFeatureSets; a later change to the preference does not reach the arrays until
	 * that method runs again. As a static boolean it is false before the first assignment.
	 */
	private static boolean keepLoggedIn;

	/**
	 * Public arrays shared with the screens. Each run of an entry point assigns a new array rather
	 * than editing the old one, so code still holding an earlier reference keeps the earlier
	 * contents.
	 */
	public static Feature[] exitSignInBkspAudioSet ;
	public static Feature[] exitSignInNoAudioSet ;
	public static Feature[] exitSignInYesAudioSet ;
	public static Feature[] cancelSearchHelpBkspSet ;
	public static Feature[] exitSelectSets ;
	public static Feature[] exitOnSendSet ;
	public static Feature[] exitOffSendSet ;
	public static Feature[] noSet;
	public static Feature[] yesSet ;
	public static Feature[] noSendSet;
	public static Feature[] yesSendSet ;
	public static Feature[] changeSet;
	public static Feature[] goSet;
	public static Feature[] cancelSelectSets;
	public static Feature[] exitSetSets  ;
	public static Feature[] exitDeleteSets  ;
	public static Feature[] exitAddSets  ;
	public static Feature[] exitRecordAddmoreRemoveSets ;
	public static Feature[] exitNextAddmoreRemoveSets ;
	public static Feature[] msgPauseOrStopSets ;
	public static Feature[] msgPlayingSets ;
	public static Feature[] receiptMsgSets ;
	public static Feature[] exitComposeOptionsSets  ;
	public static Feature[] exitSlowerFasterSets  ;
	public static Feature[] showPreviousNextSets  ;


	/**
	 * Builds only the three sign-in sets; it reads no preference and leaves keepLoggedIn and all
	 * the other fields untouched.
	 */
	public static void createLogInFeatureSets()
	{

		exitSignInBkspAudioSet = createExitSignInBkspAudioSet();
		exitSignInNoAudioSet = createExitSignInNoAudioSet();
		exitSignInYesAudioSet = createExitSignInYesAudioSet();
	}

	/**
	 * Builds every set used after sign-in; calling it again replaces all of them with arrays that
	 * match the preference as it is at that moment.
	 */
	public static void createLogedInFeatureSets()
	{
		// This line must stay first: the five builders that append SIGN_OUT read keepLoggedIn, so
		// moving it lower would build them from the previous value, or from false on the first
		// call.
		keepLoggedIn = ServiceRegistry.get().getUserPrefs().isKeepMeLoggedIn();
		msgPauseOrStopSets = createMsgPauseOrStopSets();
		msgPlayingSets = createMsgPlayingSets();
		receiptMsgSets = createReceiptMsgSets();
		exitComposeOptionsSets = createExitComposeOptionsSets();
		showPreviousNextSets = createShowPreviousNextSets();
		exitOnSendSet = createExitOnSendSet();
		exitOffSendSet = createExitOffSendSet();
		exitSelectSets = createExitSelectSet();
		noSet = createNoSet();
		yesSet = createYesSet();
		changeSet = createChangeSet();
		goSet = createGoSet();
		exitSlowerFasterSets = createExitSlowerFasterSets();
		cancelSelectSets = createCancelSelectSet();
		exitSetSets  = createExitSetSet();
		exitDeleteSets =  createExitDeleteSet();
		exitAddSets  = createExitAddSet();
		cancelSearchHelpBkspSet = createCancelSearchHelpBkspSet();
		exitRecordAddmoreRemoveSets = createExitRecordAddmoreRemoveSet();
		exitNextAddmoreRemoveSets = createExitNextAddmoreRemoveSet();
		noSendSet = createNoSendSet();
		yesSendSet = createYesSendSet();
	}




	/**
	 * The three sign-in sets share EXIT in slot 0, SIGN_IN in slot 1 and AUDIO in slot 3, and
	 * differ only in slot 2: backspace, NO or YES.
	 */
	private static Feature[] createExitSignInBkspAudioSet() {

		Feature symbols[] = new Feature[4];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.SIGN_IN, 0);
		symbols[2] = Features.createBackspaceFeature();
		symbols[3] = Features.createApplicationFeature(Features.AUDIO, 0);
		return symbols;
	}

	private static Feature[] createExitSignInNoAudioSet() {

		Feature symbols[] = new Feature[4];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.SIGN_IN, 0);
		symbols[2] = Features.createApplicationFeature(Features.NO, 0);
		symbols[3] = Features.createApplicationFeature(Features.AUDIO, 0);
		return symbols;
	}

	private static Feature[] createExitSignInYesAudioSet() {
		Feature symbols[] = new Feature[4];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.SIGN_IN, 0);
		symbols[2] = Features.createApplicationFeature(Features.YES, 0);
		symbols[3] = Features.createApplicationFeature(Features.AUDIO, 0);
		return symbols;
	}

	/**
	 * Unlike the sign-in sets this one starts with CANCEL, and the backspace entry sits in the
	 * last slot, index 3, instead of index 2.
	 */
	private static Feature[] createCancelSearchHelpBkspSet() {


		Feature symbols[] = new Feature[4];
		symbols[0] = Features.createApplicationFeature(Features.CANCEL, 0);
		symbols[1] = Features.createApplicationFeature(Features.SEARCH, 0);
		symbols[2] = Features.createApplicationFeature(Features.HELP, 0);
		symbols[3] =  Features.createBackspaceFeature();
		return symbols;
	}

	/**
	 * The ON and OFF variants differ only in slot 1, so a screen can switch between exitOnSendSet
	 * and exitOffSendSet without building a new array.
	 */
	private static Feature[] createExitOnSendSet() {

		Feature symbols[] = new Feature[3];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.ON, 0);
		symbols[2] = Features.createApplicationFeature(Features.SEND, 0);
		return symbols;
	}

	private static Feature[] createExitOffSendSet() {

		Feature symbols[] = new Feature[3];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.OFF, 0);
		symbols[2] = Features.createApplicationFeature(Features.SEND, 0);
		return symbols;
	}


	private static Feature[] createExitSelectSet() {

		Feature symbols[] = new Feature[2];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.SELECT, 0);
		return symbols;
	}

	/**
	 * Most two-slot sets put EXIT in slot 0 and a single action in slot 1; createCancelSelectSet
	 * is the only two-slot set that puts CANCEL first.
	 */
	private static Feature[] createNoSet() {

		Feature symbols[] = new Feature[2];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.NO, 0);
		return symbols;
	}

	private static Feature[] createYesSet() {

		Feature symbols[] = new Feature[2];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.YES, 0);
		return symbols;
	}

	/**
	 * The send variants repeat the EXIT and NO or YES pair of noSet and yesSet and add SEND as a
	 * third slot.
	 */
	private static Feature[] createNoSendSet() {

		Feature symbols[] = new Feature[3];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.NO, 0);
		symbols[2] = Features.createApplicationFeature(Features.SEND, 0);
		return symbols;
	}

	private static Feature[] createYesSendSet() {

		Feature symbols[] = new Feature[3];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.YES, 0);
		symbols[2] = Features.createApplicationFeature(Features.SEND, 0);
		return symbols;
	}

	private static Feature[] createChangeSet() {

		Feature symbols[] = new Feature[2];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.CHANGE, 0);
		return symbols;
	}

	private static Feature[] createGoSet() {

		Feature symbols[] = new Feature[2];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.GO, 0);
		return symbols;
	}


	private static Feature[] createCancelSelectSet() {

		Feature symbols[] = new Feature[2];
		symbols[0] = Features.createApplicationFeature(Features.CANCEL, 0);
		symbols[1] = Features.createApplicationFeature(Features.SELECT, 0);
		return symbols;
	}

	private static Feature[] createExitSetSet() {

		Feature symbols[] = new Feature[2];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.SET, 0);
		return symbols;
	}

	private static Feature[] createExitDeleteSet() {

		Feature symbols[] = new Feature[2];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.DELETE, 0);
		return symbols;
	}

	private static Feature[] createExitAddSet() {

		Feature symbols[] = new Feature[2];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.ADD, 0);
		return symbols;
	}

	/**
	 * Slot 0 holds CANCEL even though the name starts with Exit. Slots 2 and 3 match
	 * createExitNextAddmoreRemoveSet, which differs by having EXIT in slot 0 and NEXT instead of
	 * RECORD in slot 1.
	 */
	private static Feature[] createExitRecordAddmoreRemoveSet() {

		Feature symbols[] = new Feature[4];
		symbols[0] = Features.createApplicationFeature(Features.CANCEL, 0);
		symbols[1] = Features.createApplicationFeature(Features.RECORD, 0);
		symbols[2] = Features.createApplicationFeature(Features.ADD_MORE, 0);
		symbols[3] = Features.createApplicationFeature(Features.REMOVE, 0);
		return symbols;
	}

	private static Feature[] createExitNextAddmoreRemoveSet() {

		Feature symbols[] = new Feature[4];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.NEXT, 0);
		symbols[2] = Features.createApplicationFeature(Features.ADD_MORE, 0);
		symbols[3] = Features.createApplicationFeature(Features.REMOVE, 0);
		return symbols;
	}


	/**
	 * The array is sized before any slot is filled, so SIGN_OUT always lands after the eight fixed
	 * entries. With keepLoggedIn true the length is 9 and SIGN_OUT is index 8; with it false the
	 * length is 8 and there is no sign-out entry. Slots 0 to 7 are then filled the same way in
	 * both cases.
	 */
	private static Feature[] createMsgPauseOrStopSets() {

		Feature symbols[] = null;
		if (keepLoggedIn)
		{
			symbols = new Feature[9];
			symbols[8] = Features.createApplicationFeature(Features.SIGN_OUT, 0);

		}
		else
		{
			symbols = new Feature[8];
		}

		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.PLAY, 0);
		symbols[2] = Features.createApplicationFeature(Features.DELETE, 0);
		symbols[3] = Features.createApplicationFeature(Features.COMPOSE, 0);
		symbols[4] = Features.createApplicationFeature(Features.REPLY, 0);
		symbols[5] = Features.createApplicationFeature(Features.Forward, 0);
		symbols[6] = Features.createApplicationFeature(Features.MARK, 0);
		symbols[7] = Features.createApplicationFeature(Features.OPTIONS, 0);
		return symbols;
	}

	/**
	 * Same sizing pattern with six fixed entries: length 7 with SIGN_OUT at index 6, or length 6
	 * without it. Slots 2 and 5 use the two distinct constants FORWARD and Forward.
	 */
	private static Feature[] createMsgPlayingSets() {

		Feature symbols[] = null;
		if (keepLoggedIn)
		{
			symbols = new Feature[7];
			symbols[6] = Features.createApplicationFeature(Features.SIGN_OUT, 0);
		}
		else
		{
			symbols = new Feature[6];
		}

		symbols[0] = Features.createApplicationFeature(Features.RECEDE, 0);
		symbols[1] = Features.createApplicationFeature(Features.PAUSE, 0);
		symbols[2] = Features.createApplicationFeature(Features.FORWARD, 0);
		symbols[3] = Features.createApplicationFeature(Features.DELETE, 0);
		symbols[4] = Features.createApplicationFeature(Features.REPLY, 0);
		symbols[5] = Features.createApplicationFeature(Features.Forward, 0);
		return symbols;
	}

	/**
	 * Five fixed entries: keepLoggedIn true gives length 6 with SIGN_OUT at index 5, otherwise the
	 * array ends at OPTIONS in index 4.
	 */
	private static Feature[] createReceiptMsgSets() {
		
		Feature symbols[] = null;

		if (keepLoggedIn)
		{
			symbols = new Feature[6];
			symbols[5] = Features.createApplicationFeature(Features.SIGN_OUT, 0);

		}
		else
		{
			symbols = new Feature[5];
		}
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.VIEW, 0);
		symbols[2] = Features.createApplicationFeature(Features.DELETE, 0);
		symbols[3] = Features.createApplicationFeature(Features.COMPOSE, 0);
		symbols[4] = Features.createApplicationFeature(Features.OPTIONS, 0);
		return symbols;
	}





	/**
	 * Three fixed entries, so SIGN_OUT goes to index 3 of a four-slot array when keepLoggedIn is
	 * true.
	 */
	private static Feature[] createExitComposeOptionsSets() {


		Feature symbols[] = null;
		if (keepLoggedIn)
		{
			symbols = new Feature[4];
			symbols[3] = Features.createApplicationFeature(Features.SIGN_OUT, 0);
		}
		else
		{
			symbols = new Feature[3];
		}
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.COMPOSE, 0);
		symbols[2] = Features.createApplicationFeature(Features.OPTIONS, 0);
		return symbols;
	}

	/**
	 * Built without checking keepLoggedIn, so this set never carries SIGN_OUT.
	 */
	private static Feature[] createExitSlowerFasterSets() {

		Feature symbols[] = new Feature[3];
		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.SLOWER, 0);
		symbols[2] = Features.createApplicationFeature(Features.FASTER, 0);
		return symbols;
	}

	/**
	 * Four fixed entries: with keepLoggedIn true SIGN_OUT takes index 4 of five, otherwise the
	 * array ends at OPTIONS in index 3.
	 */
	private static Feature[] createShowPreviousNextSets() {

		Feature symbols[] = null;
		if (keepLoggedIn)
		{
			symbols = new Feature[5];
			symbols[4] = Features.createApplicationFeature(Features.SIGN_OUT, 0);
		}
		else
		{
			symbols = new Feature[4];
		}

		symbols[0] = Features.createApplicationFeature(Features.EXIT, 0);
		symbols[1] = Features.createApplicationFeature(Features.SHOW, 0);
		symbols[2] = Features.createApplicationFeature(Features.COMPOSE, 0);
		symbols[3] = Features.createApplicationFeature(Features.OPTIONS, 0);
		return symbols;	}




}
