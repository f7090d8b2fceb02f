/*
 * Builds and drives the call-back screen. On initialize it creates the Exit, Call and Backspace
 * features and then the view. Building the view hangs up the trap line and sets the prompt. It
 * then fills the list with an optional prefix field and a phone number field, both pre-filled from
 * the Call. Each text change recomputes which soft keys are enabled. Invoking Call copies the
 * field text back into the Call and dials it.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.vvm.applayer.Message;
import cip.vvm.log.Log;

/**
 * This class creates the CallBack Screen. */

public class CallBackModel extends SLMenuModel 
{
    /**
     * Package-visible because Call also uses it as its debug log tag.
     */
    static final String pageId = "CallBackScreen";
	/** 
     * Message that came from the phone number user wishes to call. 
     */
    private Message message;
	
	/**
	 * Holds exit, call and backspace in that order; getFeatures returns this same array after
	 * toggling each feature's enabled flag.
	 */
	Feature [] myfeatureSet;
	Feature exitFeature ;
	Feature callFeature ;
	Feature bkspFeature ;
	
	/**
	 * Stays null when call.usePrefix() is false (the sender is a subscriber), so getPrefix returns
	 * null and Call.dial adds no prefix.
	 */
	private InputItemModel prefixField;
	private InputItemModel phonenumberField;
	
	private String displaySender;
	
	private Call call; 
	
	public CallBackModel(SLComponentModel parent, Message message, Call call)
	{
		this(parent, message, call, null);
	}

	public CallBackModel(SLComponentModel parent, Message message, Call call, String _displaySender)
    {
        super("CallBackScreen");
        this.myfeatureSet = new Feature[3];
        this.exitFeature  = null;
        this.callFeature  = null;
        this.bkspFeature  = null;
		this.message = message;
    	this.call = call;
    	this.displaySender = _displaySender;
    	this.setTitle(PhraseTags.REPLY_S.toString(PhraseTags.getPhraseText(1470)));
    }

    protected void initialize()
    {
		
        // initFeatures must run first because getFeatures and performDefaultAction dereference
        // callFeature and bkspFeature.
        initFeatures();
        createView();
    }
    
    protected void activated(int firstTime)
    {
    	super.activated(firstTime);
    	// inputField was set to the phone number field by populateForm, so activation puts that
    	// field into input mode.
    	SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
    }

    protected void onItemSelected(ListItemModel item)
    {
    	
        if (item != null && item instanceof InputItemModel)
        	SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode((InputItemModel)item,this, getApplicationProxy());
    }

    protected void createView()
	{
		if (Log.isDebugEnabled()) {Log.debug(CallBackModel.pageId,"message=" + message);}				

		Call.hangupLine();
		
		displayTickerForCallBackScreen();
		populateForm();
        // The number field is at index 1 when a prefix field exists, otherwise at 0.
        setSelectedIndex(phonenumberField.getIndex());
       
	}
    
    
    public void updateView(UpdateType operation)
    {
        displayTickerForCallBackScreen();
    }
    
    
    /**
     * Based on the call data set the ticker text for CallBack Screen. 
     *
     */
    private void displayTickerForCallBackScreen()
    {
        // The 2-argument constructor passes a null displaySender, so that path always shows the
        // generic phrase; so does a blocked number, meaning no number and a non-subscriber sender.
        if (call.isblockedNumber() || displaySender == null )
        {
            this.setPrompt(PhraseTags.getPhraseText(4764));
            return;
        }
        
        this.setPrompt(PhraseTags.CALL_NUMBER.toString(displaySender));
        
    }
    

    private void populateForm()
	{
    	int fieldIndex=0;
        this.getList().get().clear();
        if (call.usePrefix())
    	{
        	// fieldIndex++ gives the prefix index 0 and the number index 1; the default text is
        	// the Call's prefix, taken from the user's last dial prefix or "".
        	prefixField = this.createInputItem("dialprefix", fieldIndex++, PhraseTags.getPhraseText(4762), "", KateProperty.KATE_TELEPHONE, null, true, false, false);
//          Make this a default string
        	prefixField.setDefaultText(call.getPrefix());
        	getList().addLast(prefixField);
    	}
        phonenumberField = this.createInputItem("phonenumber", fieldIndex++, PhraseTags.getPhraseText(4763), "", KateProperty.KATE_TELEPHONE, null, true, true, false);
//      Make this a default string
        phonenumberField.setDefaultText(call.getNumber());
        getList().addLast(phonenumberField);
        this.inputField=phonenumberField;

	}
	
	private String getPrefix()
	{
		if (prefixField == null)
			return null;
		
        return prefixField.getDataString();
    
	}

    
    protected void featureInvoked(Feature feature, int action)
	{		
		if (feature.getData().equals(Features.BACK))
		{									
			removeMe();		
		}
        else if (feature.getData().equals(Features.EXIT))
        {					        
            MessageListModel.getInstance().exit();
        }
		else if (feature.getData().equals(Features.CALL))
		{
			performDefaultAction();
		}
		else if (feature.getData().equals(Features.BKSP)) 
		{
            backspace();
	    }
		else
		{
		    super.featureInvoked(feature,action);
		}
	}
	
    public void performDefaultAction()
    {
        // callFeature is enabled only when the number field has text. The raw field text is passed
        // on, and Call.dial sanitizes prefix plus number, e.g. "9" + "(555) 123-4567" dials
        // "95551234567". A second request within the ignore window is dropped.
        if ( callFeature.getEnabled() )
        {
            ( (CallBackView)this.getView()).setResumeOnML();
            call.setNumber(phonenumberField.getDataString());
    		call.setPrefix(getPrefix());
    		call.dial(this);
        }
    }
	
	/**
	 * Creates all the features
	 *
	 */
	protected void initFeatures()
	{
		exitFeature = Features.createApplicationFeature(Features.EXIT);
        callFeature = Features.createApplicationFeature(Features.CALL);
        bkspFeature = Features.createBackspaceFeature();
           
		myfeatureSet[0] = exitFeature;
        myfeatureSet[1] = callFeature;
        myfeatureSet[2] = bkspFeature;
    }


    protected Feature[] getFeatures()
	{
		// The cast holds because populateForm adds only input items to the list.
		InputItemModel selectedItem = (InputItemModel)this.getSelectedEntry();
        
		if (selectedItem!=null)
		{
			// Call depends on the number field whatever is selected; e.g. prefix field selected
			// with "9" and an empty number gives Call off, Backspace on.
			boolean bEnableCallFeature = this.phonenumberField.getDataString().length() > 0;                           
			boolean bEnableBKSPFeature = selectedItem.isEditable() 
				&& selectedItem.getDataString().length() > 0;                           
			
			callFeature.setEnabled(bEnableCallFeature);
			bkspFeature.setEnabled(bEnableBKSPFeature);
		}
		
		return myfeatureSet;
	}
    
    protected boolean useNumeric()
    {
    	return false;
    }
    
    public void inputTextChanged(String previousText)
    {
    	//Updates the soft keys when the value of the selected item changes.
		setDynamicFeatures(getFeatures());
    }
    
    protected void dispose()
    {
    	// Dropped before super.dispose(); the Call must not be used after disposal.
    	this.call = null;
    	super.dispose();
    }

}
