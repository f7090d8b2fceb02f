package cip.vpn;

import cip.props.IntegerProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Serializes VPN notifiers: only one is visible at a time, and the rest wait in FIFO order until
 * the listener resets the value to the no-notifier value.
 */
public final class VpnNotifyProperty extends IntegerProperty {
	private static final int PROPERTY_VERSION = 1;
	private List notifierCacheList;
	
	public int getClassVersion(){
		return PROPERTY_VERSION;
	}
	
	// signal no vpn state - used to set initial state to no-op
	public static final int VPN_NOTIFIER_NO_NOTIFIER=0;
	
	public VpnNotifyProperty(){
		notifierCacheList = new ArrayList();
		// The cache list must exist before this call because setValue reads it.
		this.setValue(VPN_NOTIFIER_NO_NOTIFIER);
	}
	private static final boolean VERBOSE = true;
	private static void debug(String msg) {
		if (VERBOSE)
			TraceDefaults.traceInterface.debug(
	            VpnNotificationHandler.class.getName(), "?", 
	            "VpnNotificationHandler: "+ msg);
	    }
	/**
	 * Set the device.settings.vpn.notify property.
	 * While a notification is pending, a new one is
	 * queued into a list. 
	 * Once the current notification is finished the oldest in the list is sent. 
	 * 
	 * @param notifier the notification value
	 * @return the result of setting the value
	 **/
	public synchronized boolean setValue(int notifier){
		boolean result=false;
		
		
		// The reset is applied first and the oldest cached notifier is then installed directly, so
		// queued notifiers are delivered in arrival order without being re-queued.
		if( notifier == VPN_NOTIFIER_NO_NOTIFIER){
			// reset, then deliver the oldest cached notification
			debug("set to new value:"+notifier);
			result=this.setValue(new Integer(notifier));
			if(!(notifierCacheList.isEmpty())){
				Integer lastNotification = (Integer)notifierCacheList.get(0);
				debug("send the cached notification "+lastNotification);
				result=this.setValue(lastNotification);
				this.setPropertyChanged();
				notifierCacheList.remove(0);	
			}
		}else{
			// A second notifier that arrives while one is pending is queued rather than
			// overwriting it, and reported as success. Duplicates are queued too.
			if( this.getValue() != VPN_NOTIFIER_NO_NOTIFIER){
				debug("there is pending notification("
							+this.getValue()+"), cache the new notification "+notifier);
				// store unhandled notification into cache list
				// and handle it when the current notification is finished.
				notifierCacheList.add(new Integer(notifier));		
				result=true;
			}else{          
				result=this.setValue(new Integer(notifier)); 
				debug("set to new value:"+notifier+", and notify listners");
				this.setPropertyChanged();
			}
		}
		return result;
		
	}

	public String toString(){
		int notifier = this.getValue();
		if(notifier == VPN_NOTIFIER_NO_NOTIFIER){
			return "no vpn notification";
		}else{
			return "notification value:"+notifier;
		}
	}	
}
