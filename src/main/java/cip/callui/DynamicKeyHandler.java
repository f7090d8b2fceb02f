/*
 * Handles presses on line keys whose feature changes with the line state. processLineKeyEvent
 * fetches the key's DynamicFeature and drops keys that carry no feature. It also drops a fixed set
 * of call-feature ids while call features are disabled, and otherwise requests focus and hands the
 * feature to doDynamicFeatureAction. That method switches on the button stimulus id and, depending
 * on the active or connected session, closes child windows through callUiChildManager, sends END
 * or PARK on a session's command proxy, forwards the feature to the line list model, changes the
 * active filter, or invokes the feature directly.
 */
package cip.callui;

import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.DynamicFeature;
import cip.cfg.FeatureID;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

/**
 * Listens for key events on dynamically created keys and sends the feature(s)
 * associated with the key to the appropriate object.
 * 
 *  The features in a line key are dynamic, they change with the
 *  line state.
 */
public class DynamicKeyHandler extends AbstractLineKeyHandler 
{
	public DynamicKeyHandler(CallUiModel uiModel)
	{
		super(uiModel);
	}
	
    // Only for dynamic line feature processing.
    public void processLineKeyEvent(int lineInstance, KeyAction action) 
    {
      DynamicFeature df = (DynamicFeature)getFeature(lineInstance);

      CallFeaturesProperty cfprop = (CallFeaturesProperty)SystemManager.getPropertyManager(
                                    ).getProperty("device.callagent.callfeaturesenabled");
      // A key with an empty label and a feature id of 0 carries no feature, so it is logged at
      // error level and ignored.
      if (df.getLabel().equals("") && (df.getFeatureId()==0))
      {  // do nothing (we should not get here)
    	  if (TraceDefaults.checkLevel(Level.ERROR))
          {
          	TraceDefaults.traceInterface.error(getClass().getName(), "?",
          		"The key is a PLK in SRST mode, ignore it." );
          }
          return;
      }

      // Ids accepted by isDynamicCallFeature, including 21, 22, 123, 126, 127, 128 and 135 from
      // the switch below, run only when the callfeaturesenabled property is true; other ids always
      // go on, with requestFocus given a second argument of true.
      if(isDynamicCallFeature(df.getButtonStimulusId()))
      {
    	  if(cfprop.getValue()==true)
      	  {
    		  requestFocus(action);
    		  doDynamicFeatureAction(df);
      	  }
    	  else
      	  {
    		  TraceDefaults.traceInterface.error(getClass().getName(), "?",
      		"The key is a call feature PLK but audio paths are disabled, ignore it." );
      	  }
    	 return;
      }
      requestFocus(action, true);
	  doDynamicFeatureAction(df);
    }
    
    private void doDynamicFeatureAction(final DynamicFeature df)
    {
      int id = df.getButtonStimulusId();
	  int instance = df.getInstance();
	  // The active session is read once here and may be null; several cases treat null as having
	  // no call and still act.
	  SessionItemModel sess = callUiModel.getLineListModel().getActiveSession();

      switch( id )
      {
      // Both ids go straight to the line list model with press type 2, with no session check.
      case 21:
      case 22:
    	  callUiModel.getLineListModel().featureInvoked(df, 2);
          break;
          
      case 27:
      {
    	  // The feature is invoked only with a connected, non-intercom session; with no connected
    	  // call the press does nothing.
    	  SessionItemModel connected = callUiModel.getLineListModel().getConnectedSession();
    	  // avoid the glance on an intercom call
    	  if( connected != null && !connected.isIntercomCall() )
    	  {
    		  df.invoke();
    	  }
    	  break;
      }
    	  
      case 123:
      case 127:
      case 128:
      case 135:
    	  // A dialing or intercom session is ended through its proxy; otherwise child windows
    	  // close with mode 2 unless the session is off hook; with no session they close through
    	  // the one-argument call; in every case the feature then goes to the line list model.
    	  if( sess != null )
    	  {
    		  if (sess.getCallState()==CallControlState.DIALING.getId() || sess.isIntercomCall())
    		  {
    			  sess.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
    		  }
    		  else if (sess.getCallState() != CallControlState.OFFHOOK.getId())
    		  {
    			  callUiChildManager.sendCloseFeatureToChildren(true, 2);
    		  }
    	  }
    	  else
    	  {
    		  callUiChildManager.sendCloseFeatureToChildren(true);
    	  }
    	  
    	  callUiModel.getLineListModel().featureInvoked(df, 2);
    	  
    	  break;
    	  
      case 129:
    	  // Invoked if closing child windows returns true, otherwise only with no session or an
    	  // inactive or connected one; for example a ringing-out session with nothing closed makes
    	  // the press do nothing.
    	  if( callUiChildManager.sendCloseFeatureToChildren(true, 2))
    	  {
    		  df.invoke();
    	  }
    	  else if( sess == null ||
       		  sess.getCallState() == CallControlState.INACTIVE.getId() ||
       		  sess.getCallState() == CallControlState.CONNECTED.getId())
    	  {
    		  df.invoke();
    	  }

    	  break;  
          
      case 133:
    	  // Same state gate as the fallback of the previous case, without closing any windows.
    	  if( sess == null ||
    		  sess.getCallState() == CallControlState.INACTIVE.getId() ||
    		  sess.getCallState() == CallControlState.CONNECTED.getId())
    	  {
    		  df.invoke();
    	  }
    	  break;
    	      
      case 126:
          // Park needs a connected session: any other state returns early, and with no session the
          // case does nothing.
          if (sess != null
                  && sess.getCallState() != CallControlState.CONNECTED
                          .getId())
		  {
              return;
		  }
          
          if (sess != null)
          {
        	  // Close all panels if connected			
        	  callUiChildManager.sendCloseFeatureToChildren(true, 3);
		  
        	  if(sess.getCallCommandProxy() != null)
        	  {
        		  sess.getCallCommandProxy().featureInvoked(CallControlFeature.PARK, 0);
        	  }
          }
          break;

      // There is no break, so after setting the user-invoke flag control falls through to default
      // and the feature is invoked.
      case 139:
    	  callUiModel.setUserInvokeHlog(true);
      default:
    	  df.invoke();
    	  break;
    	      
      case 140:
      {
    	  // On the active filter's own key a connected video session is hidden; mode 2 closing is
    	  // used only when a video session exists and another line is the filter; the own key
    	  // clears input if nothing closed and the app has focus, any other key makes this line
    	  // the active filter.
    	  SessionItemModel vs = callUiModel.getLineListModel().getConnectedVideoSession();
    	  if (callUiModel.getActiveFilter() == instance && vs != null)
    	  {
    		  vs.setVideoHidden(true);
    	  }
    	  
    	  boolean closed;
		  
    	  if(vs != null && callUiModel.getActiveFilter() != instance)
		  {
    		  closed = callUiChildManager.sendCloseFeatureToChildren(true, 2);
		  }
    	  else
		  {
    		  closed = callUiChildManager.sendCloseFeatureToChildren(true);
		  }
    	  
    	  if (callUiModel.getActiveFilter() == instance) 
    	  {
    		  if(!closed && callUiModel.getApplicationProxy().isAppInFocus()) {
    			  callUiModel.clearSelection(); // delete input and cursor
    		  }
    	  }
    	  else
    	  {
    		  // set this as the active filter.
    		  callUiModel.setActiveFilter(instance);
    	  }
    	  break; 
      }
    	 
      case 142:
      {
    	  // Like the previous case without video handling; pressing the active filter's key also
    	  // marks the activefilter property changed, so listeners hear again though the value is
    	  // unchanged.
    	  boolean closed = callUiChildManager.sendCloseFeatureToChildren(true);
			 
    	  if (callUiModel.getActiveFilter() == instance) 
    	  {
    		  if(!closed && callUiModel.getApplicationProxy().isAppInFocus())
    		  {
    			  callUiModel.clearSelection(); // delete input and cursor
    		  }
    				
    		  // Notify listeners of the active filter again.
    		  if (id == 142)
    		  {
    			  ((IntegerProperty)SystemManager.getPropertyManager().getProperty(
						"device.sessionui.activefilter")).setPropertyChanged();
    		  }
    	  }
    	  else
    	  {
    		  callUiModel.setActiveFilter(instance);
    	  }
     
    	  break;
      }
  
    }
   }
    
    private boolean isDynamicCallFeature(int id)
    {
    	boolean dynamicCallFeature = false;
    	
    	// The answer id comes from FeatureID at call time rather than a constant, so it is fetched
    	// on each check.
    	if (id == 22 || id == 2 || id == 21 || id == FeatureID.getANSWERID() || id == 1
    			|| id == 127 || id == 128 || id == 123 || id == 135 || id == 137
    			|| id == 126 || id == 4)
    	{
    		if(TraceDefaults.checkLevel(Level.DEBUG))
    		{
    			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "isDynamicCallFeature id= " + id);
    		}
    		dynamicCallFeature = true;
    	}
    	
    	return dynamicCallFeature;
    }

}
