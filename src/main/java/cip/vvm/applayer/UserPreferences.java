/*
 * Keeps the logged-in user's session preferences: sort order, delete type, delete prompt, last
 * dial prefix, playback speed and keep-logged-in. When the phone owner is logged in, sort order,
 * delete type, delete prompt and dial prefix are read from and saved to the phone; otherwise they
 * live only in this object. The dial prefix and speed load lazily on first use, guarded by init
 * flags, and speed comes from the voicemail server proxy. resetForNewLogin clears the cached
 * values and init flags, but keeps the credentials, the keep-logged-in flag and the old speed
 * until it is fetched again.
 */
package cip.vvm.applayer;

import cip.vvm.ServiceRegistry;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.GetSpeedCommand;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * 
 * Holds transient preferences for the logged in user.
 * Values can be modified during a session and are reset for a new login.
 *
 */
public class UserPreferences
{
	/**
	 * Set before the server fetch runs, so a failed fetch is not retried until resetForNewLogin.
	 */
	private boolean bSpeedInit = false;
	private boolean dialPrefixInit = false;
	
	// Preferences that have permanent storage on the phone are cached here.	
	private SortOrder sortOrder = SettingsDefaults.SORT_ORDER;
	private MsgDeleteType deleteType = SettingsDefaults.DELETE_TYPE;
	private boolean bPromptForDeleteMethod = true;
	private String lastDialPrefix = null;
	
	// User credentials of current logged in user.
	private UserCredentials loggedInUserCredentials = null;		
	
	/**
	 * Used until the first fetch, and again whenever a fetch fails.
	 */
	private int speedValue = 100;
	private boolean keepMeLoggedIn = false;
	
	public UserPreferences()
	{
		
	}
		
	public void setLoggedInUserCredentials(UserCredentials credentials)
	{
		this.loggedInUserCredentials = credentials;
	}
	
	public UserCredentials getLoggedInUserCredentials()
	{
		return this.loggedInUserCredentials;
	}
			
	/**
	 * 
	 * @return current value of sort order preference
	 */
	public SortOrder getSortOrder()
	{			
		// While the owner is logged in, each call reloads the value from the phone. Otherwise it
		// returns the last saved value or the default.
		if(ServiceRegistry.get().isPhoneOwnerLoggedIn())
		{
			sortOrder = ServiceRegistry.get().getPhone().getSortOrder();
		}
		return sortOrder;
	}
	
	/**
	 * 
	 * @return current value of delete type preference
	 */
	public MsgDeleteType getDeleteType()
	{
		if(ServiceRegistry.get().isPhoneOwnerLoggedIn())
		{
			deleteType = ServiceRegistry.get().getPhone().getDeleteType();
		}
		return deleteType;
	}	
			
	/**
	 * Loads the server value first, so the step starts from it. The new speed is kept only here;
	 * unlike setSpeedRate, it is not sent to the server.
	 */
	public int increaseSpeed()
	{						
		checkSpeedIsInitialised();
		this.speedValue = SpeedSetting.getIncreasedSpeed(this.speedValue);			
		return this.speedValue;
	}
	
	public int decreaseSpeed()
	{						
		checkSpeedIsInitialised();
		this.speedValue = SpeedSetting.getDecreasedSpeed(this.speedValue);			
		return this.speedValue;
	}
	
	/**
	 * 
	 * @param sortOrder New value of sort order setting
	 */
	public void saveSortOrder(SortOrder sortOrder)
	{						
		// Any other value, including null, throws before any state changes.
		if (sortOrder == SortOrder.SORT_CHRONOLOGICAL || sortOrder == SortOrder.SORT_URGENT)					
		{
			this.sortOrder = sortOrder;
			if(ServiceRegistry.get().isPhoneOwnerLoggedIn())
			{
				// Persist preference on phone.
				ServiceRegistry.get().getPhone().saveSortOrderToPhone(sortOrder);
			}
		}
		else
		{
			throw new IllegalArgumentException("saveSortOrder: invalid sortOrder: " + sortOrder);
		}
	}
	
	/**
	 * 
	 * @param bPromptForDeleteMethod whether to prompt for the delete method
	 */	
	public void saveDeletePrefs(boolean bPromptForDeleteMethod)
	{					
		// The delete type always goes back to the default; only the prompt flag comes from the
		// caller.
		this.deleteType = SettingsDefaults.DELETE_TYPE;		
		this.bPromptForDeleteMethod = bPromptForDeleteMethod;
		
		if(ServiceRegistry.get().isPhoneOwnerLoggedIn())
		{
			// Persist preference on phone.
			ServiceRegistry.get().getPhone().saveDeletePrefsToPhone(deleteType, bPromptForDeleteMethod);
		}
	}
	 	
	/**
	 * Without the phone owner, the prefix becomes an empty string rather than staying null.
	 */
	private void initDialPrefix()
	{
		// Set the default dial prefix.		
		if(ServiceRegistry.get().isPhoneOwnerLoggedIn())
		{
			this.lastDialPrefix = ServiceRegistry.get().getPhone().getDialPrefix();
		}
		else
		{
			// Phone owner not logged in.
			this.lastDialPrefix = "";			
		}			
		dialPrefixInit = true;
	}
	
	public String getLastDialPrefix()
	{
		if(!dialPrefixInit)
		{
			initDialPrefix();
		}
		
		return lastDialPrefix;
	}
	
	/**
	 * Saved on the phone only when the phone owner is logged in.
	 * @param number
	 */
	public void setLastDialPrefix(String number)
	{
		// Loads the prefix before overwriting it, so the flag is set and a later getLastDialPrefix
		// does not replace the caller's value with the phone's.
		if(!dialPrefixInit)
		{
			initDialPrefix();
		}

		this.lastDialPrefix = number;		
		if (ServiceRegistry.get().isPhoneOwnerLoggedIn())
		{
			ServiceRegistry.get().getPhone().savePrefixUsed(lastDialPrefix);
		}		
	}
	
	public void resetForNewLogin()
	{
		this.bSpeedInit = false;
		this.dialPrefixInit = false;
		this.sortOrder = SettingsDefaults.SORT_ORDER;
		this.deleteType = SettingsDefaults.DELETE_TYPE;
		this.lastDialPrefix = null;
		this.bPromptForDeleteMethod = true;
	}
    	
	/**
	 * Synchronized so concurrent first callers going through here fetch from the server only once.
	 */
	private synchronized void checkSpeedIsInitialised()
	{
		if(bSpeedInit)
		{
			return;
		}

		// Not initialised yet - get server value.
		getSpeedValueFromServer();		
	}
	
	public int getSpeedValue()
	{
		checkSpeedIsInitialised();

		if (Log.isDebugEnabled())
		{
			Log.debug("UserPreferences", "getSpeedSetting: speedValue:" + speedValue);
		}
		return speedValue;
		
	}
	
	/**
	 * Public, so it can force a fresh fetch at any time. On failure it logs the error code and
	 * falls back to 100.
	 */
	public int getSpeedValueFromServer()
	{		
		bSpeedInit = true;

		RetCode rc = ServiceRegistry.get().getVoicemailServerProxy().getSpeed();
		
		if (rc.isSuccess())
		{
			// Assumes a successful getSpeed result carries a GetSpeedCommand.
			GetSpeedCommand speedCommand = (GetSpeedCommand) rc.getCommand();
			speedValue = speedCommand.getSpeed();
			if (Log.isDebugEnabled())
			{
				Log.debug("UserPreferences", "speedRate set to: " + speedValue);
			}
		}
		else
		{
			Log.error("UserPreferences", "There was an error getting the speed value for the server: " + rc.getApplicationErrorCode());
			speedValue = 100;
		}
		
		return speedValue;		
	}
	
	public void setSpeedRate(int newSpeed)
	{
		checkSpeedIsInitialised();

		if (Log.isDebugEnabled())
		{
			Log.debug("UserPreferences", "setSpeedRate: " + newSpeed);
		}
		
		// Sanity Check
		if(SpeedSetting.indexOf(newSpeed) == -1)
		{
			// SpeedSetting.indexOf returning -1 marks an unsupported value. It is rejected before
			// any change.
			throw new IllegalArgumentException("setSpeedRate: Speed not supported: " + newSpeed);
		}
		
		// An unchanged value skips the server call.
		if (speedValue == newSpeed)
		{
			if (Log.isDebugEnabled())
			{
				Log.debug("UserPreferences", "setSpeedRate speed unchanged: " + newSpeed);
			}
			return;
		}			

		// The local value changes before the server call, so if the call fails the two disagree;
		// the error is only logged.
		speedValue = newSpeed;
		
		RetCode rc = ServiceRegistry.get().getVoicemailServerProxy().setSpeed(speedValue);		
		
	    if(!rc.isSuccess())
	    {
	    	Log.error("UserPreferences", "There was an error setting the speed value on the server " + rc.getApplicationErrorCode());
	    }
	}
	
	/**
	 * Not cleared by resetForNewLogin, so it carries over to the next login.
	 */
	public boolean isKeepMeLoggedIn()
	{
		return keepMeLoggedIn;
	}
	
	public void setKeepMeLoggedIn(boolean keepLoggedIn)
	{
		if (Log.isDebugEnabled())
		{
			Log.debug("UserPreferences", "setKeepMeLoggedIn: =" + keepLoggedIn);
		}
		
		this.keepMeLoggedIn = keepLoggedIn;
	}
	
	public boolean isPromptForDeleteMethod()
	{
		// Like getSortOrder, this reloads from the phone on each call while the owner is logged
		// in.
		if(ServiceRegistry.get().isPhoneOwnerLoggedIn())
		{
			bPromptForDeleteMethod = ServiceRegistry.get().getPhone().isPromptForDeleteType();
		}
		return bPromptForDeleteMethod;
	}
	

}
