/*
 * Launches the idle application once the phone has gone without user interaction for the
 * configured idle time, provided an idle URL is configured. It keeps a standing request on the
 * "application.idlephone" resource. While that reservation is granted, a timer routed through the
 * service's queue proxy is armed with the idle time; when it fires, it either launches the idle
 * app or re-arms for the time still remaining. Property callbacks for the idle timer, the idle URL
 * and the config-processed flag re-arm or cancel the timer, or close the idle app. URLs pushed
 * while the phone is busy are held until the reservation is granted, and isIdleUrlOpen blocks
 * re-arming until closingIdleUrl.
 */
package cip.srvc;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.IdleAppDataIF;
import cip.app.IdleAppIF;
import cip.app.SLApplicationManager;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.sys.Timer;

public final class IdleUrl implements IPropertyListener, ITimerListener,IResourceListener
{
    /**
     * Latest URL pushed while the phone was not idle; a later push overwrites it, and "" means
     * nothing is pending.
     */
    private String pushedIdleUrl = "";
    /**
     * The property value is in seconds and is multiplied by 1000, so 30 gives 30000; a value of 0
     * makes allowIdle keep the timer off.
     */
    private int idleTimeout; //In milliseconds	
    private Services service;

    private Timer idleTimer;
    private ITimerListener.Dispatcher theTimerDispatcher;
 
    private Resource idlePhoneResource;	
    private ResourceReservation idlePhoneReservation;
    private IdleAppDataIF idleAppData = null;
    private ServicesUrl currentIdleUrl = null;

    private ITimerListener.Proxy timerProxy;
    
    /**
     * True from launching the idle app until closingIdleUrl; while true, restartTimer does
     * nothing.
     */
    private boolean isIdleUrlOpen = false;
    
    // Whether the idle app should be given focus.
    private boolean shouldGiveFocus = true;
	
    IdleUrl(Services service)
    {
        this.service = service;
        theTimerDispatcher = new ITimerListener.Dispatcher(this);
        
        try
        {
            SystemManager.getPropertyManager().addListener(this, "device.settings.config.idletimer");
            SystemManager.getPropertyManager().addListener(this, "device.settings.configprocessed");
            SystemManager.getPropertyManager().addListener(this, "device.settings.config.idleurl");
            // If this throws, idleTimeout keeps its default of 0, so allowIdle refuses to arm the
            // timer.
            idleTimeout = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.idletimer")).getValue() * 1000;
        }
        catch (PropertyException e)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add listeners: " + e.toString());
            }
        }
        
        // Timer callbacks arrive through this proxy on the service's queue rather than directly on
        // this object; dispose removes the proxy again.
        timerProxy = (ITimerListener.Proxy)(service.getQueueManager().createProxy(theTimerDispatcher, ITimerListener.FAMILY));

        idlePhoneResource = SystemManager.getResource("application.idlephone");
        idlePhoneReservation = idlePhoneResource.createReservation(this, 31);
        // Requesting right away means reservationGranted, and with it the first timer start, can
        // come as soon as the resource is free.
        idlePhoneReservation.setRequested(true);
    }
	
    final void dispose()
    {
        try
        {
            SystemManager.getPropertyManager().removeListener(this, "device.settings.config.idletimer");
            SystemManager.getPropertyManager().removeListener(this, "device.settings.configprocessed");
            SystemManager.getPropertyManager().removeListener(this, "device.settings.config.idleurl");
        }
        catch (PropertyException e)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to remove listeners: " + e.toString());
            }
        }

        if (idleTimer != null)
        {
            idleTimer.cancel();
        }
        idlePhoneReservation.dispose();
        service.getQueueManager().removeProxy(timerProxy);
    }

    public void propertyChanged(Property prop)
    {
        if (prop.getName().equals("device.settings.configprocessed"))
        {
            restartTimer();
        }
        else if (prop.getName().equals("device.settings.config.idleurl"))
        {
            ServicesUrl newIdleUrl = new ServicesUrl("device.settings.config.idleurl");
            boolean urlChanged = false;
            // Any difference in URL text counts as a change, including the first value seen when
            // no URL was stored yet.
            if ( (currentIdleUrl == null) || !(currentIdleUrl.getUrl().equals(newIdleUrl.getUrl())) )
            {
                urlChanged = true;
            }
            boolean isAppLaunched =( idleAppData==null)?false:((SystemManager.getModule(((ApplicationDataIF)idleAppData).getModuleName())!=null));
            boolean isAppInFocus = false;
            if (isAppLaunched)
            {
                isAppInFocus = SystemManager.getApplicationManager().getApplicationInFocus().getShortName().equals(((ApplicationDataIF)idleAppData).getModuleName());
            }
            if (urlChanged)
            {
                // An emptied URL stops the pending launch, while a URL set after being empty or
                // unknown arms the timer.
                if (newIdleUrl.isEmptyUrl() && (idleTimer != null))
                {
                    idleTimer.cancel();
                }
                else if ((currentIdleUrl == null) || (currentIdleUrl.isEmptyUrl()))
                {
                    restartTimer();
                }

                // Notify idle app if url has changed.
                if (isAppLaunched)
                {
                    // A focused idle app is only marked for close, while one in the background is
                    // asked to close through the application manager.
                    if ( isAppInFocus)
                    {
                        ((IdleAppIF)SystemManager.getModule(((ApplicationDataIF)idleAppData).getModuleName())).markForClose();
                    }
                    else
                    {
                        ((SLApplicationManager)SystemManager.getApplicationManager()).appCloseRequest((ApplicationDataIF)idleAppData, true);
                    }
                }
            }
            currentIdleUrl = newIdleUrl;
        }
        else if (prop.getName().equals("device.settings.config.idletimer"))
        {
            idleTimeout = ((IntegerProperty) prop).getValue() * 1000;
            restartTimer();
        }
    }

    public void propertyRemoved(Property prop)
    {
        // not used
    }
    public void propertyAdded(Property prop)
    {
        // not used
    }
    
    public void timerFired(Timer timer)
    {
        // Measured from the last user input, not from when the timer was armed, so input during
        // the wait postpones the launch.
        long curTime = System.currentTimeMillis() - SystemManager.getApplicationManager().getLastUserInteractionTime(); 
        if(curTime >= idleTimeout)
        {
            // Idle Url App is about to be launched, set the flag to true.
            isIdleUrlOpen = true;
            
            // reset shouldGiveFocus flag before launching idle app.
            shouldGiveFocus = true;
            idleAppData = AppDataRepository.getIdleAppData();
            idleAppData.setIdleAppHandler(this);
            ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest((ApplicationDataIF)idleAppData, 1);
        }
        else
        {
            long timeoutVal = idleTimeout - curTime;
            // Re-arms for the remaining time, but for at least one second. With a 30000 ms timeout
            // and input 29500 ms ago, the remainder of 500 is raised to 1000.
            if(timeoutVal < 1000)
            {
                timeoutVal = 1000;
            }
            
            idleTimer.setInterval(timeoutVal);
        }
    }

    public void timerCanceled(Timer timer)
    {
        // not used
    }

    public void resourceAdded(ResourceReservation reservation, Resource resource)
    {
        // not used
    }

    public void resourceRemoved(ResourceReservation reservation, Resource resource)
    {
        // not used
    }

    public void reservationGranted(ResourceReservation reservation, Resource resource)
    {
        // A URL held by pushIdleUrl takes priority; delivering it consumes it and skips restarting
        // the timer.
        if (!pushedIdleUrl.equals(""))
        {
            service.idlePush(new Url(pushedIdleUrl));
            pushedIdleUrl = "";
        }
        else
        {
            restartTimer();
        }
    }

    public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean preemption)
    {
        if (idleTimer != null)
        {
           idleTimer.cancel();
        }

        // Defer revoking by voluntarily yielding the resource
        reservation.yield();

        // Requesting again right after yielding keeps the reservation queued, so
        // reservationGranted fires once the phone is idle again.
        reservation.setRequested(true);
    }

    private synchronized void restartTimer()
    {
        // All three conditions must hold; otherwise the existing timer is left as it is, neither
        // restarted nor cancelled.
        boolean isConfigProcessed = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.configprocessed")).getValue();
        if ( (SystemManager.getSystemState() == SystemManager.SYSTEM_RUNNING)	&&	isConfigProcessed && !isIdleUrlOpen() )
        {
            if ( allowIdle() && (idleTimer == null) )
            {
               // The first qualifying call creates the timer; later calls reuse it by resetting
               // its interval to the full timeout.
               idleTimer = new Timer(timerProxy, idleTimeout, 1, "IdleUrl");
            }
            else if ( allowIdle() )
            {
               idleTimer.setInterval(idleTimeout);
            }
            else if (idleTimer != null)
            {
               idleTimer.cancel();
            }
        }
    }

    void pushIdleUrl(String url)
    {
        if (isPhoneIdle())
        {
            service.idlePush(new Url(url));
        }
        else
        {
            pushedIdleUrl = url;
        }
    }

    boolean isPhoneIdle()
    {
        // The phone counts as idle when this object's reservation is the one currently granted on
        // the resource.
        return idlePhoneReservation.equals(idlePhoneResource.getGrantedReservation());
    }

    public void closingIdleUrl()
    {
        // Clearing the open flag lets the next restartTimer call arm the timer again.
        setIdleUrlOpen(false);
        shouldGiveFocus = true;
    }
    
    public boolean grantFocus()
    {
        return shouldGiveFocus;
    }

    private boolean allowIdle()
    {
        return ( (idleTimeout != 0) && !(new ServicesUrl("device.settings.config.idleurl").isEmptyUrl())
                   && idlePhoneReservation.isGranted() );
    }

    boolean isIdleUrlOpen()
    {
        return isIdleUrlOpen;
    }

    void setIdleUrlOpen(boolean isIdleUrlOpen)
    {
        this.isIdleUrlOpen = isIdleUrlOpen;
    }
}
