/*
 * Bridges an application frame to the platform's softkeys, timers, appearance properties and toast
 * notifications. initialize() must run before anything else: it registers default display
 * properties, builds the softkey bar that most softkey calls delegate to, and starts listening to
 * the wallpaper property. Toasts go through a shared SLNotificationService, which shows them via
 * QtProvider and tells subscribed IToastActivityListeners when a toast starts or stops. The
 * currently shown toast is held in a static field that both the frame and the service read and
 * clear. NotificationData entries fill a six-slot array indexed by clamped priority, and each
 * entry clears its own slot when its timer fires.
 */
package cip.app;

import cip.alert.Alert;
import cip.callui.Header;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.prefs.BrightnessProperty;
import cip.prefs.ContrastProperty;
import cip.prefs.FontSizeProperty;
import cip.prefs.WallpaperProperty;
import cip.props.AppearanceProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.qt.QtProvider;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.ISoftKeyListener;

import java.util.Vector;

public final class AppFrame implements INotifier, ITimerListener, FireboxSoftkeyListener, IPropertyListener {

    private MessageQueueManager queueManager;

    private AppFrameSoftkeyBar softkeyBar;

    private ISoftKeyListener theSoftKeyListener;

    /**
     * One slot per priority 0 to 5, indexed by the clamped value from getPriority; all access is
     * guarded by locking this array.
     */
    private final NotificationData[] notifications = new NotificationData[6];

    private ITimerListener.Proxy timerListenerProxy;

    private WallpaperProperty desktopProp = null;

    /**
     * Static, so all frames share one current toast; the service's stop methods set it back to
     * null.
     */
    private static IToast toast;

    private Header header = null;
    /**
     * Created when the class loads, so every frame talks to the same service instance.
     */
    private static SLNotificationService notificationService = SLNotificationService.getInstance();

    AppFrame(final MessageQueueManager theQueueManager) {
        queueManager = theQueueManager;
    }

    /**
     * Must be called once before dispose, the softkey methods or any property event, since it
     * creates the timer proxy, the softkey bar and the wallpaper listener.
     */
    void initialize() {
        timerListenerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        
        // Each default property is added only when absent, so an existing value is kept; a
        // PropertyException is only traced at error level, and setup continues with the next
        // property.
        if (!Property.propertyExists("device.preferences.wallpaper")) {
            try {
                Property.addProperty("device.preferences.wallpaper", new WallpaperProperty(), true);
            } catch (PropertyException pe) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(pe);
                }
            }
        }

        if (!Property.propertyExists("device.settings.appearance")) {
            try {
            	Property.addProperty("device.settings.appearance", new AppearanceProperty(), true);
            } catch (PropertyException pe) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(pe);
                }
            } 
        }
        
        if (!Property.propertyExists("device.preferences.brightnessproperty")) {
            try {
            	 Property.addProperty("device.preferences.brightnessproperty",
            			 new BrightnessProperty(BrightnessProperty.DEFAULT_VALUE), true);
            } catch (PropertyException pe) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(pe);
                }
            } 
        }

        if (!Property.propertyExists("device.preferences.contrastproperty")) {
        	try {
        		Property.addProperty("device.preferences.contrastproperty",
                    	new ContrastProperty(5), true);
        	} catch (PropertyException pe) {
        		if (TraceDefaults.checkLevel(Level.ERROR)) {
        			TraceDefaults.traceInterface.printStackTrace(pe);
        		}
        	} 
        }

        if (!Property.propertyExists("device.preferences.fontsize")) {
            try {
                Property.addProperty("device.preferences.fontsize", new FontSizeProperty(), true);
            } catch (PropertyException pe) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(pe);
                }
            } 
        }
        
        softkeyBar = new AppFrameSoftkeyBar(this);
        // Relies on the wallpaper property registered above; if that registration failed and
        // nothing else added it, the cast result is null and addListener throws.
        desktopProp = (WallpaperProperty)(SystemManager.getPropertyManager().getProperty("device.preferences.wallpaper"));
        desktopProp.addListener(this);
    }

    /**
     * Assumes initialize ran; removing the proxy stops timer events reaching this frame.
     */
    public void dispose(){
    	
    	softkeyBar.dispose();
        
        queueManager.removeProxy(timerListenerProxy);
        
    }

    /**
     * Each timer routed here must carry an ITimerListener as its user data, because the event is
     * passed on to that object and any other type fails the cast.
     */
    public void timerFired(final Timer timer) {
        ((ITimerListener)timer.getUserData()).timerFired(timer);
    }

    public void timerCanceled(final Timer timer) {
        ((ITimerListener)timer.getUserData()).timerCanceled(timer);
    }

    public MessageQueueManager getQueueManager() {
        return queueManager;
    }

    public AppFrameSoftkeyBar getSoftKeyBar() {
        return softkeyBar;
    }

    int getNumSoftkeys() {
        return softkeyBar.getNumSoftkeys();
    }

    public void softkeyChanged(final FireboxSoftkey softkey) {
        softkeyBar.softkeyChanged(softkey);
    }

    public void softkeyInvoked(final FireboxSoftkey softkey) {
        softkeyBar.softkeyInvoked(softkey);
    }

    void softkeySetChanged(final FireboxSoftkey[] softkeySet) {
        softkeyBar.softkeySetChanged(softkeySet);
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one; showSoftkeyBar needs one
     * set first.
     */
    void addSoftkeyListener(final ISoftKeyListener listener) {
        theSoftKeyListener = listener;
    }

    void showSoftkeyBar(final boolean show) {
        theSoftKeyListener.showSoftkeyBar(show);
    }

    public void startNotification(final Notification notification) {
    	
    }

    /**
     * Only a type 0 notification with a positive duration becomes a toast, and the duration is
     * narrowed to int, so 3000 ms stays 3000; every other case does nothing.
     */
    public void startNotification(final Notification notification, final long durationMls) {
    	
    	if (notification.getType() == 0 && durationMls > 0) {
    		IToast toast = new SLNotification(notification, (int)durationMls);
    		startToastNotification(toast); 
    		return;
        }
    }

    public void cancelNotification(final Notification notification) {
        // Wraps the notification in a new SLNotification with duration -1 and hides it through the
        // toast path.
        hideToastNotification(new SLNotification(notification, -1));
    }

    /**
     * Builds a six-element snapshot under the lock, leaving null at each empty priority slot, so
     * callers can read it without holding the lock.
     */
    public Notification[] getNotifications() {
    	Notification[] notificationsCopy;
        synchronized (notifications) {
            final int size = notifications.length;
            notificationsCopy = new Notification[size];
            for (int i = 0; i < size; ++i) {
                if (notifications[i] != null) {
                    notificationsCopy[i] = notifications[i].notification;
                }
            }
        }
        return notificationsCopy;
    }

    public String getPromptText(){
    	return "";
    }

    public String getNotifyText(){
    	return "";
    }


    /**
     * Disposes the entry first, cancelling its timer and clearing the backlink, then empties the
     * slot only if that slot still holds this same entry, so a newer notification at the same
     * priority is kept.
     */
    private void removeNotification(final NotificationData item) {
        final Notification notification = item.notification;
        item.dispose();

        final int priority = getPriority(notification);
        synchronized (notifications) {
            if (item.equals(notifications[priority])) {
                notifications[priority] = null;
            }
        }
    }

    /**
     * Clamps into the slot range: priority 9 maps to slot 5 and -3 to slot 0.
     */
    private static int getPriority(final Notification notification) {
        int priority = notification.getPriority();

        if(priority > 5) priority = 5;

        if(priority < 0) priority = 0;
        return priority;
    }
    
    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
    
    private void setBackgroundImage() {
        // Committing the appearance property applies the new background.
        AppearanceProperty appearanceProp = (AppearanceProperty)Property.getProperty("device.settings.appearance");
        appearanceProp.commit();
    }
    
    /**
     * Reacts only to the wallpaper property; when the change is lasting, appearance is committed
     * before the committed wallpaper is flushed.
     */
    public final void propertyChanged(Property property) {
        if (property.getName().equals("device.preferences.wallpaper")) {
            if(((WallpaperProperty)property).isWallpaperChangeLasting()) 
            {
                setBackgroundImage();
                desktopProp.flushCommittedWallpaper();
            }            
        } 
    }

    public final void propertyAdded(Property property) {}

    public final void propertyRemoved(Property property) {}
    
    /**
     * Singleton, created on the first getInstance call, that tracks the current transient toast
     * and fans toast start and stop events out to subscribed listeners.
     */
    public static class SLNotificationService {

        /**
         * Both fields hold -1 when no transient toast is tracked; the time is the wall-clock
         * millisecond at which the last transient toast started.
         */
        private int currentTransientNotificationId = -1;
        private long currentTransientNotificationTime = -1;
        private Vector listeners = new Vector(3);
        private static SLNotificationService _service = null;

        private SLNotificationService() {}

        public static SLNotificationService getInstance() {
            if (_service == null)
                _service = new SLNotificationService();

            return _service;
        }

        /**
         * Type 2 toasts are shown without being tracked; all other types are recorded as the
         * current transient toast before showing.
         */
        public void startToastNotification(SLNotification toast) {
            if (toast.getType() == 2) {
                contextualRunnable(toast);
            } else {
                transientRunnable(toast);
            }
        }

        
        public void hideToastNotification(SLNotification toast, Long aTime) {
            cancelRunnable(toast, aTime);
        }

        /**
         * With no toast, the tracked transient toast is stopped when aTime is null or later than
         * its start: started at 1000, a hide at 900 is ignored but one at 1500 stops it. With a
         * toast, only type 1 is stopped here; other types are left to the caller's own hideToast
         * call.
         */
        private void cancelRunnable(SLNotification toast, Long aTime) {
            if (toast == null) {
                if ((aTime == null)
                        || (aTime > currentTransientNotificationTime))
                    stopNotification(currentTransientNotificationId, 2);
            } else if (toast.getType() == 1) {
                stopNotification(toast, 1);
            }
        }

        /**
         * Sends the toast to the Qt layer as JSON, then reports active to every listener in
         * subscription order.
         */
        public void startNotification(SLNotification toast) {
        	TraceDefaults.traceInterface.debug("Appframe", "ALERT StartNotification", "");
            QtProvider.startToast(toast.makeNotificationJson());
            for (int i = 0; i < listeners.size(); i++)
                ((IToastActivityListener) listeners.get(i)).toastActivity(true);
        }

        /**
         * Reports inactive to all listeners, clears the tracked transient state and clears the
         * frame's shared current toast.
         */
        public void stopNotification(SLNotification toast, int aType) {

            int notificationId = -1;
            int type = -1;
            if (toast != null) {
                notificationId = toast.getNotificationId();
                type = toast.getType();
            }

            for (int i = 0; i < listeners.size(); i++)
                ((IToastActivityListener) listeners.get(i)).toastActivity(false);

            currentTransientNotificationId = -1;
            currentTransientNotificationTime = -1;
            TraceDefaults.traceInterface.debug("Appframe","ALERT stopNotification","");
            AppFrame.toast = null;

        }

        /**
         * Same effect as the other overload; the unqualified toast here resolves to the frame's
         * static field.
         */
        public void stopNotification(int aNotificationId, int aType) {

            for (int i = 0; i < listeners.size(); i++)
                ((IToastActivityListener) listeners.get(i)).toastActivity(false);

            currentTransientNotificationId = -1;
            currentTransientNotificationTime = -1;

            TraceDefaults.traceInterface.debug("Appframe","ALERT stopNotification","");
            toast = null;
        }

        /**
         * Records time and id before showing, so a later timed hide can tell whether it is older
         * than this toast.
         */
        private void transientRunnable(SLNotification toast) {
            currentTransientNotificationTime = System.currentTimeMillis();
            currentTransientNotificationId = toast.getNotificationId();
            startNotification(toast);
        }

        private void contextualRunnable(SLNotification toast) {
            startNotification(toast);
        }

        public void subscribe(IToastActivityListener listener) {
            listeners.add(listener);
        }

        public void unsubscribe(IToastActivityListener listener) {
            listeners.remove(listener);
        }
    }
    
    /**
     * Notification data. Holds a notification and, when its timer fires,
     * removes the notification from the notification slots.
     */
    final class NotificationData implements ITimerListener {
        // -----------------------------------------------------------------
        // Data members
        // -----------------------------------------------------------------
    
        /**
         * Notification.
         */
        final Notification notification;
    
        /**
         * Timer to remove notification after displaying briefly.
         */
        Timer timer;
    
    
        // -----------------------------------------------------------------
        // Constructors
        // -----------------------------------------------------------------
    
        /**
         * Constructor.
         *
         * @param notification Notification
         */
        NotificationData(final Notification notification) {
            this.notification = notification;
            
            // Save backlink to NotificationData.
            notification.setNotifierData(this);
        }
    
    
        // -----------------------------------------------------------------
        // ITimerListener methods
        // -----------------------------------------------------------------
    
        /**
         * This method gets called when the timer fires.  It implements the
         * ITimerListener interface.
         *
         * @param theTimer Timer
         */
        public void timerFired(final Timer theTimer) {
            // Remove notification.
            synchronized (notifications) {
                // Taking the lock here nests with the one inside removeNotification, which is
                // allowed because Java monitors are reentrant.
                removeNotification(this);
            }
        }
        
        /**
         * Cancellation is started by dispose, which already handles cleanup.
         */
        public void timerCanceled(final Timer theTimer) {
            // Do nothing.
        }
        
        
        // -----------------------------------------------------------------
        // Methods
        // -----------------------------------------------------------------
        
        /**
         * Dispose notification data. Stop timer (if active), and disassociate
         * this object from the notification.
         */
        void dispose() {
            // Stop timer if running.
            if ((timer != null) && timer.getIsRunning()) {
                // The reference is dropped only when a running timer was cancelled, and the
                // notification backlink is cleared in every case.
                timer.cancel();
                timer = null;
            }
            
            // Reset backlink to NotificationData.
            notification.setNotifierData(null);
        }
    }

	@Override
	public void startToastNotification(IToast toast) {
	    //Cancel the last notification if it was displayed for more than 5 seconds
		SLNotification slNotification;
	    // The current toast is hidden first only when its display duration is over 5000 ms;
	    // shorter ones are not hidden before the new toast becomes current.
	    if (AppFrame.toast != null && ((SLNotification)AppFrame.toast).getDisplayDuration() > 5000) 
	        hideToastNotification(AppFrame.toast);
	    slNotification = (SLNotification)toast;
	    // Set before forwarding, so listeners notified during start already see the new toast
	    // through the query methods.
	    AppFrame.toast = toast;
	    notificationService.startToastNotification(slNotification);	                
	}

	@Override
	public void hideToastNotification() {
		
	}
	
	
	/**
	 * Passes a null time, so for a null toast the service stops the tracked transient toast
	 * unconditionally, whatever its start time.
	 */
	public void hideToastNotification(IToast toast) 
	{
		SLNotification slNotification = (SLNotification)toast;
		notificationService.hideToastNotification(slNotification, null);
		slNotification.hideToast();
	}

	@Override
	public void startAlertNotification(Alert alertNotification) {
		
	}

	@Override
	public void hideAlertNotification() {
				
	}

	@Override
	public boolean isToastOn() {
		// With no current toast this reports false instead of asking the notification.
		if (toast == null) {
	        return false;
	    } else {
	        return ((SLNotification)toast).isToastOn();
	    }
	}

	@Override
	public boolean isAlertOn() {
		return false;		
	}

	@Override
	public int getAlertType()
	{
	  return 0;
	}
	
	/**
	 * Returns 0 when there is no current toast; otherwise the toast's own type.
	 */
	@Override
	public int getToastType() {
	  if(toast == null) {
	    return 0;
	  }
	  else {
	    return ((SLNotification)toast).getType();
	  }
	}
		
	@Override
	public String getToastTitle()
	{
	  if(toast == null) {
	    return null;
	  }
	  else {
	    return ((SLNotification)toast).getPrimaryMsg();
	  }
	}
	
	@Override
	public void clearToastByText(String text)
	{
	  // Hides the current toast only when its primary message equals the given text exactly.
	  if (toast != null && ((SLNotification)toast).getPrimaryMsg().equals(text)) {
          hideToastNotification(toast);
	  }
	}

	@Override
	public String getAlertTitle() {
		return null;
	}

	@Override
	public String[] getToastContent() {
		// Returns the secondary message as a one-element array, or null when no toast is current.
		if (toast == null) 
	        return null;
	    else {
	        SLNotification toastNotification = (SLNotification)toast;
	        return new String[] { toastNotification.getSecondaryMsg() };
	    }	
	}

	@Override
	public String[] getAlertContent() {
		return null;
	}

	@Override
	public void updateToast(IToast aNewToast ) {
			  
	}


	@Override
	public boolean isUnprovisioned() {
		return false;
	}


	@Override
	public void setUnprovisioned(boolean flag) {
		
	}
	
	@Override
	public void subscribeListener(IToastActivityListener listener) {
		notificationService.subscribe(listener);		
	}
	@Override
	public void unSubscribeListener(IToastActivityListener listener) {
		notificationService.unsubscribe(listener);		
	}

	/**
	 * Accepts a null toast: then only the service acts, stopping the tracked transient toast if
	 * aTime is null or later than its start time.
	 */
	public void hideToastNotification(IToast toast, Long aTime) {
	    SLNotification slNotification = null;
	    if(toast!=null){
	    	slNotification=(SLNotification)toast;
	       	slNotification.hideToast();
	    }
	    notificationService.hideToastNotification(slNotification,aTime);
	
	}

}
