package cip.vvm.ui;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.util.TimeFormat;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.GetReceiptPropsCommand;

import java.util.Vector;

/**
 * This class is responsible for displaying the Receipt Screen.
 * 
 */
public class ReceiptModel extends SLComponentModel
{
	/**
	 * Id to use when adding views for this model.
	 * 
	 */
	private final static String pageId = "ReceiptScreen";

	/**
	 * Index used for this screen, only initializes when this screen is created.
	 * 
	 */
	private int index = 0;

	/**
	 * Maximum number of names shown in the NDR screen before "more names" string is shown. This is currently set to 20.
	 * 
	 */
	private final static int MAX_NAMES_TO_DISPLAY = 20;

	/**
	 * Current message for which receipt information is displayed.
	 * 
	 */
	private Message message;

	/**
	 * Receipt information for the current message.
	 * 
	 */
	private ReceiptProperties receiptProps;

	/**
	 * List Screen instance.
	 * 
	 */
	private MessageListModel messageListScreen;

	/**
	 * Constructor.
	 * 
	 * @param messageListScreen -
	 *            List Screen instance
	 * @param message -
	 *            message for which receipt information is displayed
	 * @param messageListTitle -
	 *            title for this screen
	 */
	public ReceiptModel(MessageListModel messageListScreen, Message message, String messageListTitle)
	{
		super(pageId);

		if (message == null)
		{
			throw new IllegalArgumentException("ReceiptScreen: message cannot be null");
		}

		this.message = message;
		this.messageListScreen = messageListScreen;

		setTitle(messageListTitle);
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLComponentModel#initialize()
	 */
	protected void initialize()
	{
		// Reset before rebuilding so the item ids and positions start at 0 again on each
		// initialization.
		index = 0;
		createMenuItems();
		setTicker();
		setSelectedIndex(0);
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLComponentModel#dispose()
	 */
	protected void dispose()
	{
		index = 0;
		super.dispose();
	}

	/**
	 * Function to indicate whether this screen uses numeric input. This function returns false
	 * 
	 * @return boolean indicating numeric input or not
	 */
	protected boolean useNumeric()
	{
		return false;
	}

	/**
	 * Create the different entries for the current screen. Currently Receipt screen is used for both Read Receipt,
	 * Delivery Receipt and NDR. The string passed to get phrase text is used as the label for the field.
	 * 
	 */
	protected void createMenuItems()
	{
		getList();
		// Clears items left from a previous initialization so rows are not duplicated.
		removeAllElements();

		// The date/time row is always first; type-specific rows follow, and an unrecognised type
		// shows only this row with an empty label.
		addDateTimeItem();

		if (message.getType().equals(MessageType.MSG_TYPE_NDR))
		{
			addNDRScreenItems();
		}
		else if (message.getType().equals(MessageType.MSG_TYPE_DR))
		{
			String names = getNameForReadOrDeliveryReceipt();
			if (names != null)
			{
				addStringItem(PhraseTags.getPhraseText(4753), names);
			}
		}
		else if (message.getType().equals(MessageType.MSG_TYPE_RR))
		{
			String names = getNameForReadOrDeliveryReceipt();
			if (names != null)
			{
				addStringItem(PhraseTags.getPhraseText(4754), names);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see cip.comp.SLComponentModel#activated(int)
	 */
	protected void activated(int cause)
	{
		super.activated(cause);
		// Marking read happens on activation, so it runs each time the screen comes to the front;
		// the isNew check keeps repeats from sending further updates.
		updateReadStatus(messageListScreen);
	}

	/**
	 * Update the read status of the current message in UI and server by calling updateMessageFlags() defined in
	 * MessageListModel.java.
	 * 
	 * @param theMessageListScreen - message list - needed for update of read status.
	 */
	private void updateReadStatus(MessageListModel theMessageListScreen)
	{
		if (!message.getFlags().isNew())
		{
			return; // message is already read, so don't do anything
		}

		// Flags are copied so the message's current flags stay unchanged until the list screen
		// applies the new ones.
		MessageFlags newFlags = new MessageFlags(message.getFlags()); // create copy
		newFlags.setNew(false);
		theMessageListScreen.updateMessageFlags(false, message, newFlags /* new ones*/, false); //update message flag to read in UI and send request to server to set read
	}

	/**
	 * Create the different entries for the current screen if the message is an NDR. Currently Receipt screen is used
	 * for both Read Receipt, Delivery Receipt and NDR. This function is called only if this is a NDR. The entries
	 * created inside this function describe the failure reason and the associated recipients.
	 */
	private void addNDRScreenItems()
	{
		// Get NDR information from the server.
		receiptProps = ((GetReceiptPropsCommand) ServiceRegistry.get().getVoicemailServerProxy().getReceiptInfo(message).getCommand())
			.getReceiptProperties();

		// With no properties returned, the screen keeps only the date/time row.
		if (receiptProps == null)
		{
			return;
		}

		// get a vector which contains reason and corresponding list of recipients for each reason
		Vector reasonAndRecipients = getReasonAndRecipients(receiptProps.getNames(), receiptProps.getFailureReasons());

		if (reasonAndRecipients == null || reasonAndRecipients.size() == 0)
		{
			//no recipients or reason, so don't do anything
			return;
		}

		// add the reason and recipients to the screen.
		for (int i = 0; i < reasonAndRecipients.size(); ++i)
		{
			ReasonAndRecipients currentRRObject = (ReasonAndRecipients) reasonAndRecipients.elementAt(i);

			// Each reason produces a label pair: the reason text followed by its recipients, in
			// the grouped order.
			addStringItem(PhraseTags.getPhraseText(4756), currentRRObject.getReasonDisplayString());
			addStringItem(PhraseTags.getPhraseText(4604), currentRRObject.getRecipientsDisplayString());
		}
	}

	/**
	 * Provides a vector which contains reason and corresponding list of recipients for each reason. This function is
	 * only called for NDR messages.
	 * 
	 * @param names -
	 *              Array containing recipients names.
	 * @param reasons -
	 *              Array containing reason
	 * @return Vector containing recipients and reason
	 */
	private Vector getReasonAndRecipients(String names[], String reasons[])
	{
		// Names and reasons are paired by position, so arrays of unequal length are rejected
		// outright rather than partly paired; null is returned and the caller adds no NDR rows.
		if (names == null || reasons == null || names.length == 0 || reasons.length == 0 || names.length != reasons.length)
		{
			return null;
		}

		// var used to hold the result
		Vector reasonAndRecipients = new Vector();

		// Recipients are grouped by reason code in first-seen order. For reasons {A, B, A} and
		// names {x, y, z} the result is A: x, z then B: y.
		for (int i = 0; i < reasons.length; ++i)
		{
			if (!addNameToExistingRRObject(reasonAndRecipients, reasons[i], names[i]))
			{
				reasonAndRecipients.addElement(new ReasonAndRecipients(reasons[i], names[i]));
			}
		}

		return reasonAndRecipients;
	}

	/**
	 * gets the names for the delivery or read receipt from the server.
	 * 
	 * @return string containing names..
	 */
	private String getNameForReadOrDeliveryReceipt()
	{
		GetReceiptPropsCommand cmd = (GetReceiptPropsCommand) (ServiceRegistry.get().getVoicemailServerProxy()).getReceiptInfo(message).getCommand();

		// As in the NDR path, with no properties returned the screen keeps only the date/time row.
		ReceiptProperties props = cmd.getReceiptProperties();
		if (props == null)
		{
			return null;
		}
		String[] nameList = props.getNames();
		return getNameswithNewLineChar(nameList);
	}

	/**
	 * function to add name to ReasonAndRecipopents object if the reason is already present. If the reason is not
	 * present, then no names are added and false is returned.
	 * 
	 * @param reasonAndRecipients -
	 *              vector which contains the Reasons and recipients
	 * @param reason -
	 *              reason code
	 * @param name -
	 *              name of the user
	 * @return boolean indicating whether the name has been added or not.
	 */
	private boolean addNameToExistingRRObject(Vector reasonAndRecipients, String reason, String name)
	{
		for (int i = 0; i < reasonAndRecipients.size(); ++i)
		{
			ReasonAndRecipients currentRRObject = (ReasonAndRecipients) reasonAndRecipients.elementAt(i);

			// Matching uses equals on the stored code, so a null reason code in the array would
			// throw here once a second entry is checked.
			if (currentRRObject.getReasonCode().equals(reason))
			{
				currentRRObject.addName(name);
				return true;
			}
		}

		return false;
	}

	/**
	 * function to convert the name array to a string which contains each name on a new line. Once the
	 * MAX_NAMES_TO_DISPLAY has been added, no more names are added.
	 * 
	 * @param nameArray -
	 *              array containing names
	 * @return - name string
	 */
	private String getNameswithNewLineChar(String[] nameArray)
	{
		String nameString = "";
		// Null or empty input gives an empty string, which the caller shows as a blank value.
		if (nameArray == null || nameArray.length == 0)
		{
			return nameString;
		}

		for (int i = 0; i < nameArray.length; ++i)
		{
			nameString += nameArray[i];

			// No separator after the final name, so a single name yields just that name. When the
			// cap cuts the list short, the newline before the "more names" text comes from this
			// step.
			if (i != nameArray.length - 1)
			{
				nameString += "\n";
			}

			// Checked after the name and its separator are appended, so names 0 through 20 (21
			// names) are shown before the "more names" text. With 25 names the text is given 25 -
			// 20 = 5. When exactly 21 names arrive, the last is shown and the text still follows
			// with a count of 1.
			if (i == MAX_NAMES_TO_DISPLAY)
			{
				// display "more names" message here to indicate there are more names.
				nameString += PhraseTags.NDR_MORE_NAMES.toString(nameArray.length - MAX_NAMES_TO_DISPLAY);
				return nameString;
			}
		}

		return nameString;
	}

	/**
	 * Adds the Date/time item with its label to the screen.
	 * 
	 */
	private void addDateTimeItem()
	{
		String dateTimeString = TimeFormat.getTimeString(message.getArrivalDate()) + " " + TimeFormat.getDateString(message.getArrivalDate());
		addStringItem(getTimeLabel(), dateTimeString);
	}

	/**
	 * gets the label to be displayed along with Date and Time of the message, depending on whether the message is an
	 * NDR, a delivery receipt or a read receipt.
	 * 
	 * @return - label string
	 */
	private String getTimeLabel()
	{
		String label = "";

		if (message.getType().equals(MessageType.MSG_TYPE_NDR))
		{
			label = PhraseTags.getPhraseText(4751);
		}
		else if (message.getType().equals(MessageType.MSG_TYPE_DR))
		{
			label = PhraseTags.getPhraseText(4750);
		}
		else if (message.getType().equals(MessageType.MSG_TYPE_RR))
		{
			label = PhraseTags.getPhraseText(4749);
		}

		return label;
	}

	/**
	 * Add string item to the list.
	 * 
	 * @param label -
	 *              Label to be added along with the value (String).
	 * @param value -
	 *              String value
	 */
	private void addStringItem(String label, String value)
	{
		// The id and position both come from the running index, so ids stay unique only because
		// initialize resets index to 0 before rebuilding.
		ListItemModel li = new ListItemModel("string" + index, index++, label, value, null, true, false);
		getList().addLast(li);
	}

	/**
	 * Sets the ticker using the appropriate label for the message type in the prompt area.
	 * 
	 */
	private void setTicker()
	{
		if (message.getType().equals(MessageType.MSG_TYPE_NDR))
		{
			setPrompt(PhraseTags.getPhraseText(4724));
		}
		else if (message.getType().equals(MessageType.MSG_TYPE_DR))
		{
			setPrompt(PhraseTags.MESSAGE_DELIVERED.toString(PhraseTags.getPhraseText(4748)));
		}
		else if (message.getType().equals(MessageType.MSG_TYPE_RR))
		{
			setPrompt(PhraseTags.MESSAGE_HEARD.toString(PhraseTags.getPhraseText(4748)));
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLComponentModel#createChildModel(cip.comp.ListItemModel)
	 */
	protected SLComponentModel createChildModel(ListItemModel li)
	{
		return null;
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLComponentModel#getFeatures()
	 */
	protected Feature[] getFeatures()
	{
		return VVMFeatureSets.exitDeleteSets;
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLComponentModel#featureInvoked(cip.app.Feature, int)
	 */
	protected void featureInvoked(Feature f, int code)
	{
		if (f.getData().equals(Features.BACK))
		{
			removeMe();
		}

		else if (f.getData().equals(Features.EXIT))
		{
			MessageListModel.getInstance().exit();
		}

		else if (f.getData().equals(Features.DELETE))
		{
			delete();
		}
	}

	/**
	 * Deletes a message optionally displaying confirmation prompt.
	 */
	private void delete()
	{
		//If the user prefers to be prompted, bring up the delete confirmation.
		if(ServiceRegistry.get().getUserPrefs().isPromptForDeleteMethod())
		{
			DisplayConfirmationScreen();
		}
		else
		{
			deleteAndReturnToPreviousScreenIfSuccessFull();
		}
	}
	/**
	 * Displays the delete confirmation dialog.
	 */
	private void DisplayConfirmationScreen()
	{
		String prompt = PhraseTags.getPhraseText(4731) + PhraseTags.getPhraseText(4609);
		
		Log.debug("deleteAndReturnToPreviousScreenIfSuccessFull", "Heading for dialog");
		ReceiptDeleteModel alertmodel = new ReceiptDeleteModel(PhraseTags.getPhraseText(4607), prompt);
		
		SLFullDisplay fullDisplay = new SLFullDisplay("");
		new SLComponentView(alertmodel, fullDisplay);
		this.addChild(alertmodel);
		this.openChild(alertmodel.getName());
	}

	
	/**
	 * Deletes a message and exit the current screen.
	 */
	private void deleteAndReturnToPreviousScreenIfSuccessFull()
	{
		// On success the screen is removed without stopping the throbber; on failure it is stopped
		// so the screen stays usable.
		startThrobber();

		String toastMessage = "";

		if(MessageListModel.getInstance().deleteMessage(message, ServiceRegistry.get().getUserPrefs().getDeleteType())) // delete the message
		{
			toastMessage = PhraseTags.getPhraseText(4746); // toast message display
			removeMe();//go back to the previous screen
		}
		else
		{
			toastMessage = PhraseTags.getPhraseText(4747);
			stopThrobber();
		}
		
		// Display a toast message
		displayToast(toastMessage, 2000);
	}

	/////////////////////////
	// Toast notifier stuff
	/////////////////////////
	/**
	 * Display a timed feature free popup message on screen.
	 * 
	 * @param message
	 *              message that is to be displayed.
	 * @param showFor
	 *              time that the message has to be displayed.
	 */
	private void displayToast(String message, int showFor)
	{
		INotifier notif = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		notif.startToastNotification(new SLNotification(1, showFor, message, "", 2));
	}

	/**
	 * Alert asking the user to confirm deleting the message.
	 *
	 */
	public class ReceiptDeleteModel extends SLAlertModel
	{
		/**
		 * Constructor.
		 * 
		 * @param title -
		 *              Title to be displayed on top of the alert box.
		 * @param text -
		 *              Text to be displayed in the alert box.
		 */
		public ReceiptDeleteModel(String title, String text)
		{
			super(title, text);
		}

		/*
		 *  (non-Javadoc)
		 * @see cip.comp.SLComponentModel#featureInvoked(cip.app.Feature, int)
		 */
		protected void featureInvoked(Feature f, int code)
		{

			if (f.getData().equals(Features.CANCEL) || f.getData().equals(Features.BACK))
			{
				// Cancel and back both fall to the default alert action.
				performDefaultAction();
			}
			else if (f.getData().equals(Features.DELETE))
			{
				// Runs the outer screen's delete, so on success the receipt screen itself closes.
				deleteAndReturnToPreviousScreenIfSuccessFull();
			}
			else if (f.getData().equals(Features.EXIT))
			{
				ServiceRegistry.get().getApplication().exitApp();
			}
		}
		
		/*
		 *  (non-Javadoc)
		 * @see cip.comp.SLComponentModel#getFeatures()
		 */
		protected Feature[] getFeatures()
		{
			Feature[] fts = new Feature[3];
			// First slot left empty so the alert offers no exit button; only cancel and delete are
			// shown.
			fts[0] = null;//deliberately setting this to null since we don't want to have any exit button here.

			fts[1] = Features.createApplicationFeature(Features.CANCEL);
			fts[1].setMode(0);

			fts[2] = Features.createApplicationFeature(Features.DELETE);
			return fts;
		}
	}
	
	/**
	 * Inner class used to hold the reason code and recipients for this reason.
	 *
	 */
	private class ReasonAndRecipients
	{
		/**
		 * Reason code stored as a String.
		 */
		private String reasonCode;

		/**
		 * Vector containing the names of the recipients.
		 */
		private Vector names;

		/**
		 * Constructor of the class. Assumes the proper strings are passed in as arguments.
		 * 
		 * @param theReasonCode -
		 *              Reason code for an NDR reason.
		 * @param theName -
		 *              Name of the recipient.
		 */
		ReasonAndRecipients(String theReasonCode, String theName)
		{
			reasonCode = theReasonCode;
			names = new Vector();
			addName(theName);
		}

		/**
		 * Function to get the reason code.
		 * 
		 * @return Reason code as stored in the class.
		 */
		public String getReasonCode()
		{
			return reasonCode;
		}

		/**
		 * Gets the UC name for the reason code and returns this reason string to be displayed in the UI. If a UC
		 * string is not found, an "unknown NDR code" text containing the reason code is returned.
		 * 
		 * @return String that has to be displayed in the UI.
		 */
		public String getReasonDisplayString()
		{
			int phraseTag = UCDictionary.getIndex(reasonCode);
			// A -1 index means the code has no dictionary entry, and the raw code is shown inside
			// the unknown-code text.
			return (phraseTag == -1) ? PhraseTags.UNKNOWN_NDR_CODE.toString(reasonCode) : PhraseTags.getPhraseText(phraseTag);
		}

		/**
		 * Gets the recipient list for the stored reason code.
		 * 
		 * @return Recipients string for the reason code stored in this class.
		 */
		public String getRecipientsDisplayString()
		{
			if (names == null || names.size() == 0)
			{
				return "";
			}

			// Copied into an array so the shared name formatter, and its display cap, applies per
			// reason.
			String[] nameList = new String[names == null ? 0 : names.size()];
			names.copyInto(nameList);
			return getNameswithNewLineChar(nameList);
		}

		/**
		 * Function to add a name to the vector.
		 * 
		 * @param newName -
		 *              String containing the name
		 */
		private void addName(String newName)
		{
			names.addElement(newName);
		}
	}
}
