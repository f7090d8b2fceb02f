package cip.vvm.ui;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.RecipientPageSizeExceededUser;
import cip.vvm.applayer.User;
import cip.vvm.log.Log;
import cip.vvm.ui.send.SendFactory;
import cip.vvm.ui.serverproxy.GetSenderAndRecipientUserInfoCmd;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * This class displays the menu for reply selection.
 * 
 */
public class ReplyModel extends SLMenuModel
{
	static final String pageId = "ReplyScreen";

	/** index of the call back menu item */
	private int callBackCommandIndex = -1;
	/** index of the call back with edit menu item */
	private int callBackWithEditCommandIndex = -1;
	
	/** index of the reply menu item */
	private int sendVoiceMessageCommandIndex = -1;

	/** index of the reply all menu item */
	private int replyAllCommandIndex = -1;

	/** parent screen */
	private SLComponentModel previousScreen;

	/** message to which this reply menu is referring to */
	private Message message;

	/**
	 * Must be non-null while the menu is built and used; dispose clears it, so no item may be
	 * invoked afterwards.
	 */
	private Call call;

	/** sender and recipient information of the message */
	private User[] userInfo;

	/**
	 * Constructor.
	 * 
	 * @param call phone OEM Call object
	 * @param previousScreen parent screen creating this child
	 * @param message message on which action is performed.
	 * @param userInfo info about the sender and recipients of this message
	 */
	public ReplyModel(MessageListModel previousScreen, Message message, Call call, User[] userInfo)
	{
		super(pageId);
		this.call = call;
		this.message = message;
		this.userInfo = userInfo;
		this.previousScreen = previousScreen;

		setTitle(PhraseTags.REPLY_S.toString(PhraseTags.getPhraseText(1470)));
		setPrompt(PhraseTags.getPhraseText(4757));
	}

	/**
	 * Initialize this screen.
	 */
	public void initialize()
	{
		createMenuItems();
		setSelectedIndex(0);
	}

	/**
	 * Creates items in this menu. These items, are based on whether message is subscriber message or not, or whether
	 * the recipient page exceeded limit exceeded or not.
	 */
	protected void createMenuItems()
	{
		getList();
		removeAllElements();

		String senderName = getDisplaySender();
		// Menu indices are assigned as items are added; a command whose item is absent keeps -1,
		// which never equals a selected index.
		int index = 0;

		// Add Call back item.
		if (call.hasNumber()) // this call is valid only if the number is present to identify this user
		{
			callBackCommandIndex = index;
			ListItemModel li = createListItem(6, "callname", index++, PhraseTags.CALL_NUMBER.toString(senderName), "", null, true, false);
			theList.addLast(li);
		}

		if (isMessageReplyable(message))
		{
			// add Reply item.
			sendVoiceMessageCommandIndex = index;
			ListItemModel li = createListItem(6, "replyvoice", index++, PhraseTags.REPLY_WITH_VOICE.toString(senderName), "", null, true, false);
			theList.addLast(li);

			// Reply all is offered only when at least one recipient other than the logged-in user
			// exists.
			if (getRecipientCountMinusCurrentUser() > 0) // if there is more than one recipient
			{
				// A page-size marker in the recipient list replaces reply all with a prompt.
				if (isMaximumPageSizeExceeded())
				{
					// if maximum page size is exceeded then show a prompt instead of the reply all command.
					setPrompt(PhraseTags.getPhraseText(4648), true /*doesn't matter*/);
				}
				else
				{
					// add Reply all item if max. limit isn't reached and there is more than one recipient.
					replyAllCommandIndex = index;
					li = createListItem(6, "replyall", index++, PhraseTags.getPhraseText(4645), "", null, true, false);
					theList.addLast(li);
				}
			}
		}

		// Add Call back with edit item.
		callBackWithEditCommandIndex = index;
		ListItemModel li = createListItem(6, "calledit", index++, PhraseTags.CALL_WITH_EDIT.toString(senderName), "", null, true, false);
		theList.addLast(li);
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLMenuModel#canInvokeBySelect(cip.comp.ListItemModel)
	 */
	protected boolean canInvokeBySelect(ListItemModel item)
	{
		return true;
	}

	/**
	 * @return the sender string based on whether fromUserName or fromCallerName is present
	 *         else the number is displayed.
	 */
	private String getDisplaySender()
	{
		if (message.getFromUserName() != null)
		{
			return message.getFromUserName();
		}
		else if (message.getFromCallerName() != null)
		{
			return message.getFromCallerName();
		}
		else if (call.hasNumber()) // this call is valid only if the number is present to identify this user
		{
			return call.getNumberForDisplay_includePrefixIfNecessary();
		}
		else
		{
			return PhraseTags.getPhraseText(4649);
		}
	}

	/**
	 * @return number of valid recipients
	 */
	int getRecipientCountMinusCurrentUser()
	{
		int recipientCount = 0; // contains the count of recipients excluding the logged in user.

		// Obtain the currently logged in user
		String cuserId = ServiceRegistry.get().getVoicemailServerProxy().getLoggedInUserObjectID();

		// Entry 0 is skipped because the recipients start at entry 1; a single entry means no
		// recipients.
		if (userInfo != null && userInfo.length > 1)
		{
			for (int i = 1; i < userInfo.length; i++) // go thru all the recipients of the message
			{
				if (userInfo[i] != null)
				{
					// A recipient whose id equals the logged-in user's id is not counted, so a
					// reply to oneself alone yields 0.
					if (!userInfo[i].getId().equals(cuserId)) // check if this is not the current user
					{
						recipientCount++; // increment the recipient count.
					}
				}
			}
		}

		return recipientCount;
	}

	/**
	 * @return true if this message can be replied to, depending on this message is received from an advanced subscriber
	 */
	static boolean isMessageReplyable(Message theMessage)
	{
		if (Log.isDebugEnabled())
		{
			Log.debug("ReplyModel", "isMessageReplyable: " + theMessage + " :message.isSubscriber()=" + theMessage.isSubscriber());
		}

		return theMessage.isSubscriber();
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLMenuModel#performDefaultAction()
	 */
	public void performDefaultAction()
	{
		int iselected = getSelectedIndex(); //  obtain the currently examined index.
		if (getList().get().size() == 0 || iselected == -1)
		{
			return;
		}

		if (iselected == callBackCommandIndex)
		{
			((CallBackView)this.getView()).setResumeOnML();
			call.dial(this);
		}
		else if (iselected == callBackWithEditCommandIndex)
		{
			CallBackModel mo = new CallBackModel(this, message, call, getDisplaySender());
			new CallBackView(mo, new SLMenuFullDisplay(""));
			addChild(mo);
			openChild(mo.getName());
		}
		else if (iselected == sendVoiceMessageCommandIndex)
		{
			SendFactory.reply(this, previousScreen, message, userInfo);
		}
		else if (iselected == replyAllCommandIndex)
		{
			SendFactory.replyAll(this, previousScreen, message, userInfo);
		}

		return;
	}

	/**
	 * @param theMessage message whose senders list is needed
	 * @return the sender and recipient information for a particular message
	 */
	static User[] getUserInfo(Message theMessage)
	{
		User[] SRuserInfo = null;

		// get the sender and recipient information.
		RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().getSenderAndRecipientUserInfo(theMessage);

		// Returns null on any failure; only application error 331 also shows a toast.
		if (retCode.isSuccess())
		{
			// Obtain the Sender and Recipient data
			SRuserInfo = ((GetSenderAndRecipientUserInfoCmd) retCode.getCommand()).getSenderAndRecipientUserInfo();
		}
		else if (retCode.isApplicationError())
		{
			if (retCode.getApplicationErrorCode() == 331)
			{
				String toastMessage = PhraseTags.getPhraseText(4697); // toast message display

				// Display a toast message
				displayToast(toastMessage, 2000);
			}
		}
		return SRuserInfo;
	}

	/**
	 * Display a timed feature free popup message on screen.
	 * 
	 * @param message message that is to be displayed.
	 * @param showFor time that the message has to be displayed.
	 */
	private static void displayToast(String message, int showFor)
	{
		INotifier notif = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		notif.startToastNotification(new SLNotification(1, showFor, message, "", 2));
	}

	/*
	 *  (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return "Reply Screen: ";
	}

	/**
	 * @return true if there is at least one recipient entry and it is a "RecipientPageSizeExceededUser", meaning the
	 *         maximum number of recipients was exceeded.
	 */
	private boolean isMaximumPageSizeExceeded()
	{
		if (userInfo == null || userInfo.length < 2)
		{
			return false;
		}

		// The marker is expected only in the first recipient slot; later entries are not
		// inspected.
		return userInfo[1] instanceof RecipientPageSizeExceededUser;
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLComponentModel#getFeatures()
	 */
	protected Feature[] getFeatures()
	{
		return VVMFeatureSets.exitSelectSets;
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
		else if (f.getData().equals(Features.SELECT))
		{
			performDefaultAction();
		}
		else
		{
			super.featureInvoked(f, code);
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLComponentModel#dispose()
	 */
	protected void dispose()
	{
		// Set call to null, since we don't want a reference to its resources.
		call = null;
		super.dispose();
	}
}
