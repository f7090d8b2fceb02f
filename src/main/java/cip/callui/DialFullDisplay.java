package cip.callui;

import cip.accessibility.VF_Params;
import cip.accessibility.VF_Service;
import cip.app.KeypadKey;
import cip.comp.InputItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.l10n.PhraseTags;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This view provides the full display capability for either a call history
 * item or speed dial item selected via Dial Ds (Directory Search).
 */  

public class DialFullDisplay extends SLFullDisplay 
{
    private DialModel dialModel=null;
    private int INPUT=1;
    private int BEEP =2;

    /**
     * Construct a DialFullDisplay and assigns the specified ComponentModel to
     * the model field.
     *
     * @param componentModel           the ComponentModel to be assigned to the
     *                                 model field
     */
    public DialFullDisplay(SLComponentModel componentModel)
    {
        super("");
        dialModel = (DialModel)componentModel;
    }
    
    /**
     * Initializes the view. This method is called automatically when the view
     * is first created.
     */
    public void initialize()
    {
        super.initialize();
        // reset the selected index so that the input field is selected
        dialModel.setSelectedIndex(-1);
        isOpen = false;
    }

    
    /** (non-Javadoc)
     * @see cip.comp.SLFullDisplay#onResumeApp()
     */
	protected void onResumeApp() {
		// resume the first child view if there is one, otherwise this view
		Object[] o=getView().getModel().getChildrenObjects();
		// With no child models this view handles the resume itself.
		if ( o.length==0) {
			getView().processResume();
		} else {
			((SLComponentModel)o[0]).getView().resumeApp();
		}
	}

	
	protected void setData() {
        
    }

    protected void next() {
        // A running timer is stopped first so that it cannot act on the selection after it has
        // moved.
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }

        if (super.showList())
        {
            if (view.getModel().getFocusElement().equals("LIST"))
            {
                selectedEntry = view.getModel().getSelectedIndex();
                // On the last row, moving down is refused with a beep and the selection stays
                // where it is.
                if(selectedEntry < (view.getModel().getSize()) - 1)
                {
                    selectedEntry++;
                    view.getModel().setSelectedIndex(selectedEntry, false);
                    ((DialModel)view.getModel()).addSubscriptions();
                } 
                else
                {
                    invokeAccessibility(BEEP);
                    return;
                }
            }
            else
            {
                // Pressing down from the input field moves focus onto the list. The row count is
                // spoken only when there is more than one row, and an empty list is announced and
                // then beeps.
                int size = view.getModel().getList().get().size();
                if (size>0) {
	                if(size>1 && VF_Service.isEnabled()){
	                	VF_Params vfParams = new VF_Params();
	                	vfParams.setSeparateNumbers(false);
	                	String numCdText = size+" "+PhraseTags.getPhraseText(5423);
						VF_Service.vf_doTTS(new String [] {numCdText}
	    		    	, 0
	    		    	, 0
	    		    	, 2
	    		    	, vfParams);
	                }
	                // leave the input field and move the focus to the first list entry
	                SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName()).escapeInputMode();
	                view.getModel().setFocusElement("LIST");
	                selectedEntry = 0;
	                view.getModel().setSelectedIndex(selectedEntry, false);
                } else if(VF_Service.isEnabled()){
                	String number = PhraseTags.getPhraseText(5425);
                	VF_Service.vf_doTTS(new String []{number},0,0, 2, new VF_Params());
                	VF_Service.vf_doTTS(new String []{""},0,0, 4, new VF_Params());
                }
            }
        }
    }


    protected void previous()
    {
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }

        if (super.showList())
        {
        	if (view.getModel().getFocusElement().equals("LIST")) {
	            selectedEntry = view.getModel().getSelectedIndex();
	            // Moving up from the first row returns focus to the input field and reopens input
	            // mode there.
	            if (selectedEntry <= 0) {
	                view.getModel().setFocusElement("INPUT_FIELD");
	                // must set selected index after focus because setting the selected index causes
	                // things to resync and if focus is on list then the list will scroll
	                // according to selected index
	                selectedEntry = -1;
	                view.getModel().setSelectedIndex(selectedEntry, false);
	                InputItemModel temp = ((DialModel)view.getModel()).getInputField();
	                SLInputProxy inputProxy= SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
	                inputProxy.enterInputMode(temp, view.getModel(), view.getModel().getApplicationProxy());
	                invokeAccessibility(INPUT);
	            } else {
	                selectedEntry--;
		            int size = view.getModel().getList().get().size();
		            // Arriving on the first row announces the row count again, the same as
		            // entering the list from the input field.
		            if (selectedEntry==0 && size>1 && VF_Service.isEnabled()) {
				    	VF_Params vfParams = new VF_Params();
				    	vfParams.setSeparateNumbers(false);
	    		    	String numCdText = size+" "+PhraseTags.getPhraseText(5423);
	    				VF_Service.vf_doTTS(new String [] {numCdText}
	    		    	, 0
	    		    	, 0
	    		    	, 2
	    		    	, vfParams);
		            }

	                view.getModel().setSelectedIndex(selectedEntry, false);
	                ((DialModel)view.getModel()).addSubscriptions();
				}
			} else if (view.getModel().getFocusElement().equals("INPUT_FIELD")) {
				invokeAccessibility(BEEP);
			}
        }
    }

    public void processKeyDown(final KeypadKey key) {
        // Key down events are not processed while this full display is up;
        // the parent handles input.
    }
    
    
    /**
     * Play accessibility sound/ TTS for next/previous buttons
     * @param playMode
     */
    protected void invokeAccessibility(int playMode){
    	// Nothing is played when accessibility voice feedback is off; INPUT reads the input field
    	// summary, and BEEP plays an empty prompt in mode 4.
    	if(VF_Service.isEnabled()){
			if(playMode == INPUT){
				ArrayList vfTextArray = new ArrayList();
				InputItemModel inputModel = dialModel.getInputField();
				if (null != inputModel) {
					Collection vfText = inputModel.getSummaryTextVF(2);
					if(null != vfText && !vfText.isEmpty()){
						vfTextArray.addAll(vfText);
					}
					VF_Service.vf_doTTS(
							(String[]) vfTextArray.toArray(new String[vfTextArray.size()]),
							0
							, 0
							, 0
							, new VF_Params());
				}
			}else if(playMode == BEEP){
				VF_Service.vf_doTTS(new String []{""},0,0, 4, new VF_Params());
			}
		}
	}
}
