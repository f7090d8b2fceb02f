/*
 * Carries the settings of one authorization prompt: the kind of authorization, whether to ask for
 * a user item and a secret item, their phrase ids, length limits, input modes and editability, a
 * status line, and whether cancelling drops the call. The values are packed into a private data
 * object passed to Feature with type 0, and each getter casts getData back to that object. The two
 * credential strings are the only fields that can change, set through the setters once the user
 * has answered. onInvoke does nothing, so invoking the feature has no effect.
 */
package cip.callagent;

import cip.app.Feature;

/**
 * An AuthorizationFeature represents an usecase of authorization if necessary
 * for a specific MLPP feature. AuthorizationFeature in not user created,
 * onInvoke in not used.
 */
public class AuthorizationFeature extends Feature
{
    private static int  AUTH_TYPE_NULL = 0;
    
    // type of authorization
    public static int   MLPP_AUTH_TYPE = 1;
    /**
     * Values for the authType argument and getAuthType; like the input-mode values below, they are
     * plain static ints, not final.
     */
    public static int   FAC_AUTH_NONE = 2;
    public static int   FAC_AUTH_TYPE = 3;
    public static int   CMC_AUTH_TYPE = 4;
    
    // user input mode
    public static int   numericInputMode = 0;
    public static int   alphaInputMode = 1;

    //create new AuthorizationFeature
    public AuthorizationFeature (final int authType,
            final String label, final String statusLine,
            final boolean requestUserItem, final int userItemPhraseID, final boolean userItemEditable,
            final int maxUserItemInputLength, final int userItemInputMode,
            final boolean requestSecretItem, final int secretItemPhraseID,
            final int maxSecretItemInputLength, final int secretItemInputMode, final boolean dropCallOnCancel)
    {
       // Every prompt setting is fixed here; only the two credentials can change later.
       super(label, true, 0,new MyData(authType,
        requestUserItem, userItemPhraseID, userItemEditable,
        maxUserItemInputLength, userItemInputMode, 
        requestSecretItem, secretItemPhraseID,
        maxSecretItemInputLength, secretItemInputMode, statusLine, dropCallOnCancel));    
    }
    
    /**
     * The onInvoke method is not implemented.
     */
    public void onInvoke (int funcNumber) {
      // must have this to compile, even if not used
    }

    public int getAuthType() {
      return ((MyData)getData()).myAuthType;
    }
    
    /**
     * Stores the user's answer in the data object; getUserCredential returns it until it is set
     * again.
     */
    public void setUserCredential(String userItem) {
      ((MyData)getData()).setUserCredential(userItem);
    }
    
    public void setSecretCredential(String secretItem) {
      ((MyData)getData()).setSecretCredential(secretItem);
    }
    
    /**
     * Returns an empty string until setUserCredential is called.
     */
    public final String getUserCredential( ) {
      return ((MyData)getData()).userCredential;
    }
    
    public final String getSecretCredential( ) {
        return ((MyData)getData()).secretCredential;
    }
    
    public final boolean getRequestUserItem( ) {
      return ((MyData)getData()).requestUserItem;
    }
    
    public final int getUserItemPhraseID( ) {
      return ((MyData)getData()).userItemPhraseID;
    }
    
    public final boolean getUserItemEditable( ) {
      return ((MyData)getData()).userItemEditable;
    }
    
    public final int getMaxUserItemInputLength( ) {
      return ((MyData)getData()).maxUserItemInputLength;
    }
    
    public final int getUserItemInputMode( ) {
      return ((MyData)getData()).userItemInputMode;
    }

    public final boolean getRequestSecretItem( ) {
      return ((MyData)getData()).requestSecretItem;
    }

    public final int getSecretItemPhraseID( ) {
      return ((MyData)getData()).secretItemPhraseID;
    }
    
    public final int getMaxSecretItemInputLength( ) {
      return ((MyData)getData()).maxSecretItemInputLength;
    }
    
    public final int getSecretItemInputMode( ) {
      return ((MyData)getData()).secretItemInputMode;
    }
    
    public final String getSatusLine( ) {
      return ((MyData)getData()).statusLine;
    }
    
    /**
     * Whether cancelling the prompt should drop the call, as given by the dropCallOnCancel
     * argument.
     */
    public final boolean dropCallOnCancel( ) {
      return ((MyData)getData()).dropCallOnCancelSK;
    }
    
    private static final class MyData 
    {
        MyData(final int authType,  
            final boolean requestUserItem_, final int userItemPhrase_, final boolean userItemEditable_, 
            final int maxUserItemInputLength_, final int userItemInputMode_, 
            final boolean requestSecretItem_, final int secretItemPhrase_, 
            final int maxSecretItemInputLength_, final int secretItemInputMode_, 
            final String statusLine_, final boolean dropCallOnCancelSK_)     
        {
          myAuthType = authType;
          
          requestUserItem = requestUserItem_;
          userItemPhraseID = userItemPhrase_;
          userItemEditable = userItemEditable_;
          maxUserItemInputLength = maxUserItemInputLength_;
          userItemInputMode = userItemInputMode_;
            
          requestSecretItem = requestSecretItem_;
          secretItemPhraseID = secretItemPhrase_;
          maxSecretItemInputLength = maxSecretItemInputLength_;
          secretItemInputMode = secretItemInputMode_;
            
          statusLine = statusLine_;
            
          dropCallOnCancelSK = dropCallOnCancelSK_;
        }
        
          private void setUserCredential(final String userItem) {
            userCredential = userItem;
          }
          
          private void setSecretCredential(final String secretItem) {
              secretCredential = secretItem;
          }
          
        /**
         * The constructor always assigns this, so AUTH_TYPE_NULL never remains.
         */
        private      int      myAuthType = AUTH_TYPE_NULL;
        /**
         * Both credentials start as empty strings rather than null, so the getters return an empty
         * string before any answer.
         */
        private      String      userCredential = ""; //(password, pin, etc.)
        private      String      secretCredential = ""; //(security code, etc.)

          final boolean requestUserItem;
          final int userItemPhraseID;
          final boolean userItemEditable;
          final int maxUserItemInputLength;
          final int userItemInputMode; //0 - numeric 1 - alphanumeric
          final boolean requestSecretItem;
          final int secretItemPhraseID;
          final int maxSecretItemInputLength;
          final int secretItemInputMode; //0 - numeric 1 - alphanumeric  
          final String statusLine;
          final boolean dropCallOnCancelSK;
    }

}
