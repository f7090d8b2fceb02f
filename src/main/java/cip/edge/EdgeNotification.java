/*
 * Holds one lazily created set of toast notifications for Edge deployment and shows them through
 * the system INotifier service. The constructor builds every toast from phrase texts and looks up
 * the notifier once. startToast hides whatever toast was last started, then picks and shows the
 * toast for the given type. stopToast hides that toast. When the notifier service is not
 * available, both calls only log.
 */
package cip.edge;

import cip.app.INotifier;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Manage the toast notifications shown during Edge deployment
 *
 */
public class EdgeNotification {
	/**
	 * The constructor reads this value once, so changing it only affects toasts built afterwards.
	 * The bypass toast uses EdgeUtilities.TIME_TO_SLEEP_BEFORE_PROBE_EDGE instead.
	 */
	public static int EDGE_TOAST_DURATION = 3000;
	private static EdgeNotification notificationObj = null;

	private SLNotification edgeConnectingToast = null;
	private SLNotification edgeConnectedToast = null;
	private SLNotification edgeBypassTftpToast = null;
	private SLNotification edgeFaiedToast = null;
	private SLNotification huronConnectedToast = null;
	private INotifier notifier = null;
	
    // toast on show
	private SLNotification edgeToast = null;

	private EdgeNotification(){
		
        //short notifications 
        edgeFaiedToast = new SLNotification(1, EDGE_TOAST_DURATION, 
                PhraseTags.getPhraseText(724), 
                PhraseTags.getPhraseText(5014)/*Edge Failed Toast*/, 
                3);
        edgeConnectingToast = new SLNotification(1, EDGE_TOAST_DURATION, 
        		 PhraseTags.getPhraseText(720),
        		 PhraseTags.getPhraseText(5015)/*Edge Connecting Toast*/, 
                3);
        edgeConnectedToast = new SLNotification(1, EDGE_TOAST_DURATION,
       	            PhraseTags.getPhraseText(1138),
       	            PhraseTags.getPhraseText(5016),
       	            3);
        edgeBypassTftpToast = new SLNotification(1, (int)(EdgeUtilities.TIME_TO_SLEEP_BEFORE_PROBE_EDGE),
        		 					PhraseTags.getPhraseText(5053),
        							PhraseTags.getPhraseText(5054),
        							3);
        
        
        huronConnectedToast = new SLNotification(1, EDGE_TOAST_DURATION,
   	            PhraseTags.getPhraseText(1138),
   	            PhraseTags.getPhraseText(5057),
   	            3);
        // If the service is missing, notifier stays null, and the show and hide calls are skipped.
        Service service = SystemManager.getService(INotifier.class);
        if(notifier ==null && service != null){
        	notifier  = (INotifier)service.getInterface(INotifier.class);
        }else{
        	EdgeUtilities.warn("EdgeNotification::EdgeNotification() meet one error, can't init INotifier");
        }
        
	}

	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static EdgeNotification getInstance() {
		if (notificationObj == null) {
			notificationObj = new EdgeNotification();
		}
		return notificationObj;
	}

	public void startToast(int type) {
		EdgeUtilities.debug("EdgeNotification::startToast() toastType:" +type);
		// The previous toast is hidden first, so a new one does not appear alongside it.
		if (edgeToast != null) {
			stopToast();
		}
		switch(type) {
		
		// Types 0 and 1 clear the current toast, so nothing is shown.
		case 0: 
			edgeToast = null;
			break;
		case 1:
			edgeToast = null;
			break;
		case 2:
			edgeToast = edgeConnectedToast;
			// Type 2 shows the Huron variant when the device is in Huron mode, and the Edge
			// variant otherwise.
			if (EdgeUtilities.isInHuronMode()) {
				edgeToast = huronConnectedToast;
			}
			break;
		case 3:
			edgeToast = edgeBypassTftpToast;
			break;
		default:
			EdgeUtilities.warn("EdgeNotification::startToast() wrong toast type");
			break;
			
		}

        if (edgeToast != null && notifier != null) {
        	EdgeUtilities.debug("EdgeNotification::startToast() edgeToast=" + edgeToast.getPrimaryMsg());
    		notifier.startToastNotification(edgeToast);
    	}

	}
	
	public void stopToast() {
		EdgeUtilities.debug("EdgeNotification::stopToast()");
		if (edgeToast != null && notifier != null) {
			EdgeUtilities.debug("EdgeNotification::stopToast() edgeToast=" + edgeToast.getPrimaryMsg());
				notifier.hideToastNotification(edgeToast);
		}
	}
	

}
