package cip.callui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.PacifierIF;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallFeature;
import cip.callagent.ICall;
import cip.comp.DigitPasswordModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class CallAuthorizationModel extends SLEditMenuModel implements
        CallUiChildIF {

    private int interTime            = 0;
    private static final int INPUT_TIMEOUT = 10;
    private final AuthorizationFeature authFeature;
    private final ICall callCommandProxy;
    /**
     * Soft-key slots in order: continue, backspace, an empty slot, exit.
     */
    private Feature[] featureSet = new Feature[4];


    public CallAuthorizationModel(AuthorizationFeature authFeature,ICall eventProxy) {
          super("CallAuth");
          this.authFeature = authFeature;
          this.callCommandProxy = eventProxy;
          featureSet[0] = Features.createApplicationFeature(Features.CONTINUE);
          featureSet[1] = bkspFeature;
          featureSet[2] = null;
          featureSet[3] = Features.createApplicationFeature(Features.EXIT);
    }

    protected void initialize() {
          List inputList = new DoublyLinkedList();
          int j = 0;
          // Item order matters: processContinue() reads the user id at index 0 and the password at
          // index 1, and activated() starts editing at index 0.
          ListItemModel inputItem = new InputItemModel("userid", j++,KateProperty.KATE_NUMERIC, null);
          inputItem.setLabel(PhraseTags.getPhraseText(1245));
          inputList.add(inputItem);
          inputItem = new DigitPasswordModel("password", j++,  null);
          inputItem.setLabel(PhraseTags.getPhraseText(1307));
          inputList.add(inputItem);

          if( authFeature.getAuthType() == AuthorizationFeature.MLPP_AUTH_TYPE){
                setTitle(PhraseTags.getPhraseText(4391));
          }else{
                setTitle(authFeature.getLabel());
          }

          setList(inputList);
          setDynamicFeatures(getFeatures());
          return;
    }

    protected void activated(int applicationCode) {
	 // The pacifier stays off while this menu is active and is turned back on in dispose().
	 super.activated(applicationCode);
	 //disable pacifier
	 PacifierIF pacifier = (PacifierIF) SystemManager.getService(PacifierIF.class);
	 pacifier.disablePacifier();
	 //enter input item edit mode
	 SLInputProxy.getInstance( getApplicationProxy().getAppName()).enterInputMode( (InputItemModel)theList.get().get(0), this, getApplicationProxy());
    }

    protected void dispose() {
	 PacifierIF pacifier = (PacifierIF) SystemManager.getService(PacifierIF.class);
	 pacifier.enablePacifier();
          super.dispose();
    }


    //If the item is an inputItem, do default.
    protected   void    onItemSelected(ListItemModel item){
		if( item instanceof InputItemModel){
                      	performDefaultAction();
		}
    }

    /**
     * Handles the actual feature invocation.
     *
     * @param feature  the feature that was invoked
     * @param state  the status of the feature
     */
    protected void featureInvoked(Feature feature, int state) {
          if (Features.CONTINUE.equals(feature.getData())) {
                processContinue();
          } else if (Features.EXIT.equals(feature.getData()) || Features.BACK.equals(feature.getData())) {

                processExit();
          } else {
                super.featureInvoked(feature, state);
          }
     }

    private void processContinue() {
          // Both credentials are read as entered, which can be empty, and are sent without any
          // check.
          String user = ((InputItemModel)theList.get().get(0)).getDataString();
          String password = ((InputItemModel)theList.get().get(1)).getDataString();

          // When the call proxy or feature is missing, nothing is sent but the menu still closes.
          if ((callCommandProxy != null) && (authFeature != null)) {
                authFeature.setUserCredential(user);
                authFeature.setSecretCredential(password);
                callCommandProxy.authorizationResponse(authFeature);
          }
	 removeMe();
    }

    private void processExit(){
          // The call is ended only when the feature asks for it on cancel; otherwise the menu just
          // closes and the call continues.
          if ((callCommandProxy != null) && (authFeature != null)
                && authFeature.dropCallOnCancel()) {
                callCommandProxy.featureInvoked(CallControlFeature.END,0);
          }
	  removeMe();
   }
    /**
     * Returns the set of features for the menu.
     *
     * @return the feature array for the dialog menu
     * @see	cip.app.Feature
     */
    protected Feature[] getFeatures() {
          return featureSet;
    }

    public void processKeyDown( KeypadKey key ) {
          // Any key press restarts the idle countdown in oneSecondTick().
          interTime = 0;
          super.processKeyDown( key );
    }


     /**
     * Handle signal from server indicating a call state change.
     *
     * @param sessionId  the session ID of the calling party
     * @param feature the feature
     */
     public void callFeatureChanged(int sessionId, CallFeature feature) {
     }

      /**
       * Ignored.
       *
       * @param sessionId  the session ID of the calling party
       * @param featureSpecifiers  the features
       */
     public void selectFeatureSet(int sessionId, Feature[] featureSpecifiers) {
     }



     /**
     * closeFeature
     *
     * @param flags Ignored
     */
     public void closeFeature(boolean flags) {
	removeMe();
     }

     /**
     * Notify this feature that the session list was filtered.
     */
     public void sessionListFiltered(int totalSessions){
     }

      /**
       * @param sessionId  the session ID of the calling party
       * @param key  the key code
       * @return true if the key was handled, false if not
       */
     public boolean sessionKeyEvent(int sessionId, int key) {
          return false;
     }
     public boolean callControlKeyEvent(int key) {
          return false;		//Call control key is not handled in this class.
     }
     /**
     * one second tick; exits after INPUT_TIMEOUT seconds without a key press
     */
     public void oneSecondTick() {
          // The exit fires on the 11th tick without a key press, because the counter must first
          // reach INPUT_TIMEOUT.
          if(interTime < INPUT_TIMEOUT) {
                interTime++;
          } else {
                interTime = 0;
                processExit();
          }
          return;
    }

    /**
      * Notification that alert text is displayed.
      */
    public void alertShowing( boolean alertShowing ) {
          if (alertShowing) {
                highlited = false;
          }
          else {
                highlited = true;
          }
    }

}
