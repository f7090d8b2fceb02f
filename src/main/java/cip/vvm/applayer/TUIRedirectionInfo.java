/*
 * Holds the flags a login returns about password expiry, a broadcast message, first-time
 * enrollment and redirection to the audio interface, plus the names of conversations the session
 * supports. Every value is set by the constructor and only read afterwards. The conversation array
 * may be null, and both conversation methods then treat it as empty.
 */
package cip.vvm.applayer;

/**
 * TUIRedirectionInfo
 * When returned as part of a successful login if redirectToTUI is true 
 * the phone application must redirect to the AUDIO/TUI application and not
 * allow the user to access the messages.
 *
 */
public class TUIRedirectionInfo
{        
    private boolean passwordExpired = false;
    private boolean broadcastMessagePresent = false;
    private boolean firstTimeEnrollment = false;
    private boolean redirectToTUI = false;
    private String[] supportedConversations = null;

    public TUIRedirectionInfo(boolean passwordExpired, boolean broadcastMessagePresent, boolean firstTimeEnrollment, boolean redirectToTUI, String[] supportedConversations)
    {
        this.passwordExpired = passwordExpired;
        this.broadcastMessagePresent = broadcastMessagePresent;
        this.firstTimeEnrollment = firstTimeEnrollment;
        this.redirectToTUI = redirectToTUI;
        this.supportedConversations = supportedConversations;
    }
    
    public boolean isBroadcastMessagePresent()
    {
        return broadcastMessagePresent;
    }

    public boolean isFirstTimeEnrollment()
    {
        return firstTimeEnrollment;
    }

    public boolean isPasswordExpired()
    {
        return passwordExpired;
    }
    
    public boolean isRedirectToTUI()
    {
    	return redirectToTUI;
    }

    
    /**
     * Scans the array in order with a case-sensitive String.equals and stops at the first match.
     * For example, with {"A", "B"}, "B" gives true and "b" gives false. A null array or a null
     * argument gives false.
     */
    public boolean isSupportedConversation(String conversationName)
    {
    	boolean found = false;
    	
    	if(supportedConversations != null)
    	{
	    	for(int i=0; i < supportedConversations.length; i++)
	    	{
	    		if(supportedConversations[i].equals(conversationName))
	    		{
	    			found = true;
	    			break;
	    		}    		    		
	    	}
    	}
    	
    	return found;
    }
    
    /**
     * A null array counts as zero, so callers cannot tell a null list from an empty one.
     */
    public int getNumSupportedConversations()
    {    	
    	if(supportedConversations != null)
    	{
    		return supportedConversations.length;
    	}
    	else
    	{
    		return 0;
    	}
    }

    /**
     * The conversation list is left out, so only the four flags appear.
     */
    public String toString()
    {
        return "TUIRedirectionInfo: " + "redirectToTUI=[" + redirectToTUI + "] " + 
        "broadcastMessagePresent=[" + broadcastMessagePresent + "] " +
        "firstTimeEnrollment=[" + firstTimeEnrollment + "] " +
        "passwordExpired=[" + passwordExpired + "]";
    }
}
