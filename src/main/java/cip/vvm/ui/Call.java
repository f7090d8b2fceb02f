package cip.vvm.ui;

import cip.app.INotifier;
import cip.comp.SLComponentModel;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.log.Log;

/**
 * This represents a phone call.
 */
public class Call
{
	private Message message;
	
	private String prefix;
	private String prefixFromUserPreferences;
	private String number;
	
	private MessageListModel messageListScreen;
	
	/**
	 * records time in millis when last call was made
	 */
	private long timeSinceLastDialRequest = 0; 
	
	/**
	 * Reads the last dial prefix from user preferences; a null preference becomes "", so
	 * prefixFromUserPreferences is never null after this point. The prefix itself is set only when
	 * usePrefix() is true, so for subscribers it stays null.
	 */
	public Call(MessageListModel messageListScreen, Message message, User[] users)
	{
		this.message = message;
		this.messageListScreen = messageListScreen;
		prefixFromUserPreferences = ServiceRegistry.get().getUserPrefs().getLastDialPrefix();
		if (prefixFromUserPreferences == null)
		{
			prefixFromUserPreferences = "";
		}
		
		if (usePrefix())
		{
			prefix = prefixFromUserPreferences;
		}

		createNumber(users);
	}
	
	/**
	 * Dial message.
	 */
	public void dial(SLComponentModel model)
	{	
		// This check runs before anything else and always records the time, so a rejected tap
		// still restarts the window; taps that keep coming closer together than the window are all
		// ignored.
		if (ignoreDuplicateDialRequest())
		{
			if (Log.isDebugEnabled()) {Log.debug(CallBackModel.pageId,"Ignoring dial request");}	
			return;
		}
		
		// A null prefix adds nothing, but a null this.number becomes "null" here; sanitizeNumber
		// then removes those letters because it keeps only digits and '+'.
		String number = "";
		if(prefix != null)
		{
			number += prefix;
		}
		number += this.number;
		
		if (Log.isDebugEnabled())  {Log.debug("Call", "make call=");}

		String _number = sanitizeNumber(number);
		try
		{
			ModuleRegistry.get().getPhoneControl().dialNumber(_number);	
		}
		catch (VMServerException convertException)
		{
			if (Log.isDebugEnabled())  {Log.debug("Call", "dial: line not available");}
			//Display a pop up to notify the user.
			MessageListModel.getInstance().displayToast(PhraseTags.getPhraseText(4766), 3000);
			return;
		}
			
		// The prefix is stored only after dialNumber returns without a VMServerException, so a
		// failed dial leaves the saved preference unchanged.
		if (usePrefix())
		{
			ServiceRegistry.get().getUserPrefs().setLastDialPrefix(prefix);
		}
	}
	
	/**
	 * Checks whether this dial request follows the previous one within
	 * AppProperties.IGNORE_DIAL_TIME_IN_MILLI_SECS, in which case it is
	 * to be ignored. Records the time of this request.
	 * @return true if the previous request was fired within that time,
	 * false otherwise
	 */
	public boolean ignoreDuplicateDialRequest()
    {
        // Since the field starts at 0, the first request's difference equals the current epoch
        // time and is never ignored. Example: with a 1000 ms window, requests at t and t+400 make
        // the second one return true.
        long previousDialRequestTime = timeSinceLastDialRequest;
        timeSinceLastDialRequest = System.currentTimeMillis();
        if (timeSinceLastDialRequest - previousDialRequestTime  <
                AppProperties.IGNORE_DIAL_TIME_IN_MILLI_SECS)
        {
            if (Log.isDebugEnabled()){ Log.debug("AbstractItemsForm",
                    "ignoreDuplicateDialRequest:" +
                    "previousDialTime=" + previousDialRequestTime +
                    " :timeSinceLastDialRequest=" + timeSinceLastDialRequest); }
            return true;
        }else
        {
            return false;
        }
    }
	
	/**
	 * Set the MessageListScreen to an empty view.
	 */
	public void makeLookLikeEmptyMLS(SLComponentModel model)
	{
		model.getList().get().clear();
		model.setTitle(PhraseTags.getPhraseText(1470));
		model.setPrompt("");
	}
	
	
	private static void displayToast(String text, int duration) {
        INotifier iNotifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        iNotifier.startToastNotification(new SLNotification(1, duration , text, "", 2));
    }
	
	public static void hangupLine()
	{
		ModuleRegistry.get().getPhoneControl().hangupTrapCall();
	}
	
	/**
	 * @param prefix dial prefix to be prepended to the phone number
	 */
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	
	/**
	 * @return dial prefix prepended to the phone number 
	 */
	public String getPrefix()
	{
		return this.prefix;
	}
	/**
	 * 
	 * @param number sets the phone number
	 */
	public void setNumber(String number)
	{
		this.number = number;
	}
	
	public String getNumber()
	{
		return this.number;
	}
	
	/**
	 * @return Phone number possibly prepended with a VMSubscriber prefix.
	 */
	public String getNumberForDisplay_includePrefixIfNecessary()
	{
		StringBuffer buf = new StringBuffer();
		// This relies on prefix being non-null whenever usePrefix() is true. setPrefix(null) on a
		// non-subscriber call would throw a NullPointerException here.
		if (usePrefix() && (!prefix.equals("")) )
		{
			// If there is a prefix, prepend it, possibly in parentheses.
			buf.append(PhraseTags.PHONE_NUMBER_PERFIX.toString(prefix));
		}
		
		buf.append(number);
		return buf.toString();
	}

	/**
	 * @return true if there is no number and the sender is not a subscriber.
	 */
	public boolean isblockedNumber()
	{
		// A number is treated as blocked only for non-subscribers; a subscriber's message is never
		// reported as blocked, even when it has no number.
		return 	((!hasNumber())	&& (!message.isSubscriber()));
	}

	/**
	 * @return true if prefix field should be used
	 */
	public boolean usePrefix()
	{
		return (!message.isSubscriber());
	}

	/**
	 * @return true if number is not null and not empty
	 */
	public boolean hasNumber()
	{
		return (number!=null && (!number.equals("")));
	}
	
	/**
	 * The caller ID is preferred, and the first user's contact number is used only when the caller
	 * ID is null. Whatever is chosen is sanitized, so number is never null afterwards, though it
	 * can be "".
	 */
	private void createNumber(User[] users)
	{
		if (number == null)
		{
			number = message.getFromCallerID();
			if (number == null)
			{
				if (Log.isDebugEnabled())  {Log.debug("Call", "createNumberField() number is null, making call to server");}

				if (users != null && users.length > 0)
				{
					number = users[0].getContactNumber();
				}
			}
			number = sanitizeNumber(number);
		}
	}
	
		
	/**
	 * Keeps only the digits and '+' characters of a number.
	 * @param number number to clean up, may be null
	 * @return the cleaned number, empty if number is null or empty
	 */
	private String sanitizeNumber(String number)
	{
		if (number == null)
		{
			return "";
		}
		
		int len = number.length();
		if (len == 0)
		{
			return "";
		}

		StringBuffer sanitizedNumber = new StringBuffer();
		char [] chars = new char [len];
		number.getChars(0, len, chars, 0);
		
		for (int i=0; i<len; i++)
		{
			if (Character.isDigit(chars[i]))
				sanitizedNumber.append(chars[i]);
			else
			{
				if (chars[i] == '+')
				{
					sanitizedNumber.append(chars[i]);
				}
			}
		}
		
		String _sanitizedNumber = sanitizedNumber.toString();
		
		if (Log.isDebugEnabled())  {Log.debug("Call", "sanitizedNumber=" + _sanitizedNumber);}

		return _sanitizedNumber;
	}
}
