package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Model for the  embrace max calls list.
 *
 */
public class EmbraceMaxCalls extends SLMenuModel implements CallUiChildIF
{
	public final static String pageId = "SessionList";
	private SessionItemModel targetSession = null;
	private int targetFeature = -1;
	/**
	 * Shared by every instance: a Cancel feature and a copy of END, both enabled once at class
	 * load.
	 */
	protected static Feature [] embraceFeatures = new Feature[2]; 
    /**
     * This list is not read in the code shown here.
     */
    private static int [] _allowedStates = new int[]{CallControlState.LOCALHOLD.getId(), CallControlState.REMOTEHOLD.getId(),CallControlState.CONNECTED.getId()};
    
	static
	{
		embraceFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
		embraceFeatures[0].setEnabled(true);
		embraceFeatures[1] = CallControlFeature.END.copy();
		embraceFeatures[1].setEnabled(true);
	}
	
	public EmbraceMaxCalls(SessionItemModel target) 
	{
		super(pageId);
		setTitle(PhraseTags.getPhraseText(4982));
		setPrompt(PhraseTags.getPhraseText(4983));
		targetSession = target;
		System.out.println("ActiveCallListModel::ActiveCallListModel() targetFeature=" + targetFeature);
	}

    protected void initialize()
    {
    	LineItemModel line;

		LineListModel lineListModel = CallUi.getCallUIModel().getLineListModel();
		List<SessionItemModel>sessList =new ArrayList<SessionItemModel>();
		
	    if (lineListModel != null)
	    {

	    	List<SessionItemModel>allList = lineListModel.getAllSessions();
	    	
	    	for(int i=0;i<allList.size();i++)
	    	{
	    		// Lists the other calls on line 2, and only when line 2 has type 3; the target
	    		// call itself is left out.
	    		if(targetSession.getCallNumber() != allList.get(i).getCallNumber()
	    				&& allList.get(i).getLineInstance()== 2)
	    		{
	    			line = lineListModel.getLine(2);
	    			if(line.getLineType() == 3)// shared line type is 3
	    				sessList.add(allList.get(i));
	    		}
	    	
	    	}
	    	// Uses the natural ordering of SessionItemModel, so it must stay Comparable.
	    	Collections.sort(sessList);
	    	for(int i=0;i<sessList.size();i++)
    		{
    			getList().addLast(sessList.get(i));
    		}
    	}
	    
	    notifyUpdateToView(FIELD_REPLACE_LIST);
        // Select the first entry.
 		setSelectedIndex(0);
    }

	
	/* (non-Javadoc)
	 * @see cip.comp.SLMenuModel#getFeatures()
	 */
	protected Feature[] getFeatures()
	{
		return embraceFeatures;
	}
	
	//
	// @brief		Finds the index of the SessionItemModel with the call number given
	//				or returns -1 if it isn't found
	// @param		callnum the number of the call we're looking for
	// @return		The index of the call asked for or -1
	//
	private int lookForSession(int callnum)
	{
		// Linear scan by call number; the first match wins.
		int pos = -1;
		for (int i = 0; i< getSize(); i++)
		{
			if (callnum == ((SessionItemModel)getListItem(i)).getCallNumber())
			{
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	
	
	//
	// @brief		This method removes a session from this list since it is
	//				no longer active
	// @param		int sessionIndex - index of the session to be removed
	// @return		none
	//
	private void removedSession(int sessionIndex)
	{
		if (sessionIndex >= 0)
		{
			// Removing the last remaining entry closes the whole menu instead of showing an empty
			// list.
			if (getSize() == 1)
			{
				// Close the feature, no calls available to
				// dial so this SLMenuModel has no purpose in being active
				closeFeature(true);
			}
			else
			{
				removeListItem((SessionItemModel)getListItem(sessionIndex),true);
				notifyUpdateToView(FIELD_REPLACE_LIST);
			}
		}
	}

	private boolean handleConsultFeature()
	{
		boolean abbrList = false;
		
		// The selected call is ended and the held call answered; nothing happens with no
		// selection.
		if (getSelectedIndex() >= 0)
		{		
			((SessionItemModel) getSelectedEntry()).getCallCommandProxy().featureInvoked(CallControlFeature.HFU_ENDANSWER, 0);
			abbrList = true;
		}
		
		return abbrList;
	}
	
	/* (non-Javadoc)
     * @see cip.comp.SLMenuModel#performDefaultAction()
     */
    public void performDefaultAction()
	{
     	if (handleConsultFeature()) closeFeature(false);
	}

    protected void featureInvoked(Feature f, int keyPressType)
	{
		// Cancel and Back close the menu without acting on any call.
		if( f.getData().equals(Features.CANCEL) || f.getData().equals(Features.BACK))
		{
			closeFeature(true); // completely close (e.g., exit dialog context)
		}
		else if(f instanceof CallControlFeature)
		{
			// END runs the same action as the default select and closes the menu only if a call
			// was selected.
			if( f.equals(CallControlFeature.END))
			{
               if (handleConsultFeature())
            	   closeFeature(false);
			}
		}
		else
		{
			TraceDefaults.traceInterface.info(getClass().getName(), "featureInvoked():thefeature=",f.toString());
		}
	}

	

	public void callFeatureChanged(int callNumber, CallFeature feature ) 
	{
		int i = lookForSession(callNumber);
		// A change to a listed call removes it from the list, whatever the new state.
		if (i >=0)
		{
			removedSession(i);
		}
		else
		{
			// Calls not in the list can still close the window: the target call going inactive, or
			// any call becoming connected.
			int state = feature.getState();
			if (state == CallControlState.INACTIVE.getId())
			{
				/*
				 * This window will be closed if the focal call ends.
				 */
				if (callNumber == targetSession.getCallNumber())
				{
					closeFeature(true);
				}
			}
			else if(state == CallControlState.CONNECTED.getId())
			{
				// Whenever a call becomes connected, i.e. answered, this
				// window will close. Local answer, remote answer, doesn't matter.
				closeFeature(true);
			}
			else if ( state == CallControlState.OFFHOOK.getId()
					|| state == CallControlState.RINGOUT.getId())
			{
			}else if (state == CallControlState.PROCEEDING.getId()){
			}
		}
		
	}        
	
	/**
	 * Selects a particular feature set. Only logs the given set.
	 * 
	 * @param setId ignored. 
	 * @param features List of features corresponding to dynamic subfeatures. May be null.
	 */
	public void selectFeatureSet(int setId, Feature[] features)
	{
		TraceDefaults.traceInterface.info(getClass().getName(), 
				"featureInvoked():selectFeatureSet=", 
				(features != null ? "setLength:"+features.length : "null"));
	}
	
	
	//
	// @brief		This method (overriding the base class) closes
	//				the menu model.
	// @param		none
	// @return		none
	//
    public void closeFeature( boolean endFeature)
    {
		// endFeature is ignored; every close removes this model the same way.
		removeMe();
    }

    public void sessionListFiltered(int filter)
    {
    	// NOOP
    }
    
    public boolean sessionKeyEvent(int keycode, int actionCode)
    {
		if(keycode == 536870912)
		{
			closeFeature(true);
		}
    	// Returning false for every key keeps line keys from being handled while this window is
    	// open; only key code 536870912 also closes it.
    	return false; // Don't process linekey events while this window is active.
    }  
    
    public boolean callControlKeyEvent(int keycode)
    {
		boolean bEvent = false;
		
		// Reports key codes 0 and 1 as handled by this window.
		if(keycode == 0 || keycode == 1)
		{
			bEvent = true;
		}
		return bEvent;
    }
    
    
    public void oneSecondTick()
	{
		notifyUpdateToView(FIELD_LIST);		
	}
	
	
	public void alertShowing(boolean beginAlert)
	{
		// The highlight is turned off while an alert is showing and back on when it ends.
		if (beginAlert)
		{
			highlited = false;
		}
		else
		{
			highlited = true;
		}
	}	
}
