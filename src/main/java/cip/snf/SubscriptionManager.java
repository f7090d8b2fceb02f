/*
 * Keeps a table of subscriptions keyed by TransactionId, passes them on to a registered
 * ISubscribeImpl back end, and routes back-end callbacks (expired, reject, status) to each
 * subscriber's INotify. Clients call subscribe and unsubscribe. An entry is always stored, but it
 * is forwarded only when an impl is registered and isAvailable is true. When available() switches
 * the flag on, every stored entry is resubscribed; unavailable() switches it off and tells each
 * subscriber. onPreload creates the queued proxies and registers both services, and onUnload
 * removes them, then clears the table and every TransactionId allocation.
 */
package cip.snf;

import cip.app.State;
import cip.logger.Level;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

public final class SubscriptionManager
	extends Module
	implements ISubscribe, ISubscriptionManager, Service
{

    //
    // private member data
    //
    private ISubscribe 			subscribeInterface;
    /**
     * Both are queued proxies built in onPreload and handed out by getInterface. They stay null
     * until then, or for good if there is no queue manager.
     */
    private ISubscriptionManager	subscriptionManagerInterface;

    /**
     * Set only by register and may stay null. Subscriptions are still stored then, and the
     * callbacks from the back end still reach subscribers.
     */
    private ISubscribeImpl		subscribeImpl;


    /**
     * Maps TransactionId to StoredData. TransactionId equality and hash use its int id, so two
     * instances with the same id find the same entry.
     */
    private final Hashtable subscriptions = new Hashtable();


    /**
     * Starts false, so nothing reaches the back end until available() is called, even after
     * register.
     */
    private boolean isAvailable = false;


    //
    // public methods
    //

    // Service methods

    public
    Interface getInterface(Class c)
    {
        // Stays null for a null class, for any class other than the two interfaces, and before
        // onPreload has built the proxies.
        Interface interfaceToReturn = null;

        if(c!=null)
        {
            if(c.equals(ISubscribe.class))
            {
                interfaceToReturn = subscribeInterface;
            }
            else
            if(c.equals(ISubscriptionManager.class))
            {
                interfaceToReturn = subscriptionManagerInterface;
            }
        }

        return interfaceToReturn;
    }



    // Module methods

    public
    boolean onPreload()
    {
        // With no queue manager, neither the proxies nor the trace category are created, yet both
        // services are still registered below.
        if ( getQueueManager() != null )
        {
            TraceDefaults.traceManager.registerCategory(
                TraceDefaults.category, TraceDefaults.listener );
            // Calls made through this proxy are dispatched to this object through the queue rather
            // than invoked directly.
            subscribeInterface = (ISubscribe)getQueueManager().createProxy(
                new ISubscribe.Dispatcher( this ), ISubscribe.FAMILY );
            subscriptionManagerInterface = (ISubscriptionManager)getQueueManager().createProxy(
                new ISubscriptionManager.Dispatcher( this ), ISubscriptionManager.FAMILY );
        }

        SystemManager.registerService( ISubscribe.class, this );
        SystemManager.registerService( ISubscriptionManager.class, this );
        return( super.onPreload() );
    }

    public
    boolean onLoad()
    {
        return( super.onLoad() );
    }

    public
    void onUnload()
    {
        if ( getQueueManager() != null )
        {
            getQueueManager().removeProxy( (InterfaceProxy) subscribeInterface );
            getQueueManager().removeProxy( (InterfaceProxy) subscriptionManagerInterface );
        }
        SystemManager.unregisterService( ISubscribe.class );
        SystemManager.unregisterService( ISubscriptionManager.class );

        // Frees every transaction id, including ids held by callers outside this manager, before
        // the table is dropped.
        TransactionId.clear();
        subscriptions.clear();

        TraceDefaults.traceManager.unregisterCategory(
            TraceDefaults.category );
        super.onUnload();
    }



    // ISubscribe methods

    /**
     This method is used to make a subscription
    */
    public
    void subscribe(
        SubscriptionFeatureId featureId, TransactionId tId, 
        SubscriptionData data, INotify notif)
    {
        // notif must be non-null because the later callbacks call it without a check.
        if((tId==null) || (featureId==null) || (data==null) || (notif==null))
        {
            throw new IllegalArgumentException("Null passed in");
        }
        // A duplicate id is refused rather than replacing the existing subscriber.
        if(subscriptions.get(tId) != null)
        {
            throw new IllegalArgumentException("Transaction ID already in use");
        }

        // Stored before forwarding, so a later available() replays it even when the back end is
        // absent or unavailable now.
        subscriptions.put(tId, new StoredData(notif, data, tId, featureId));
        if(subscribeImpl!=null)
        {
            if(isAvailable)
            {
                subscribeImpl.subscribe(featureId, tId, data);
            }
        }

        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(
                    this.getClass().getName(),
                    "?",
                    "Subscription: "+tId.getId()+
                    " Subscribee: "
                    );
        }
    }

    public
    void unsubscribe(
        SubscriptionFeatureId featureId, TransactionId tId, INotify notif)
    {
        // The entry is matched by tId alone; the notif argument plays no part in the lookup.
        if((tId==null) || (featureId==null))
        {
            throw new IllegalArgumentException("Null data passed in");
        }

        // An unknown id only logs a warning and does not throw, so a second unsubscribe for the
        // same id just warns.
        if(subscriptions.get(tId) != null)
        {
            subscriptions.remove(tId);
            if(subscribeImpl!=null)
            {
                if(isAvailable)
                {
                    // While unavailable, the entry is dropped only locally and the back end is not
                    // told.
                    subscribeImpl.unsubscribe(featureId, tId);
                }
            }
        }
        else
        {
            if(TraceDefaults.checkLevel(Level.WARN))
            {
                TraceDefaults.traceInterface.warn(
                    this.getClass().getName(), "?",
                    "Unsubscribe: transaction id was not in use: "+tId.getId());
            }
        }

        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(
                    this.getClass().getName(),
                    "?",
                    "UnSubscription: "+tId.getId()+
                    " "+
                    subscriptions.size());
        }
    }

    /**
     This method must be used to actually register the store and forward system inmplementation
    */
    public
    void register(ISubscribeImpl subscribeImplOb)
    {
        // Replaces any earlier impl. Stored subscriptions are not pushed to it here, only on the
        // next available() transition or on expiry.
        subscribeImpl = subscribeImplOb;
    }

    //
    // ISubscriptionManager methods
    //

    public void expired(SubscriptionFeatureId featureId, TransactionId tId)
    {
     	// Unlike reject, this keeps the entry. If available, it retries the subscription with the
     	// stored data, and the subscriber is told unavailable in either case. An unknown id is
     	// ignored, but null arguments throw.
     	if((tId != null) && (featureId != null))
     	{
     	    StoredData data = null;
     	    
            data = (StoredData)subscriptions.get(tId);
            if(data != null)
            {
                if(subscribeImpl!=null)
                {
                    if(isAvailable)
                    {
                        //attempt resubscription
                        subscribeImpl.subscribe(featureId, tId, data.data);
                    }
                }
            	data.notifier.unavailable(featureId, tId);
            }
    	}
        else
        {
            throw new IllegalArgumentException("");
        }
    	
    }
    
    public void reject(SubscriptionFeatureId featureId, TransactionId tId)
    {
        StoredData data = null;

        if((tId != null) && (featureId != null))
        {
            data = (StoredData)subscriptions.get(tId);
            if(data != null)
            {
                // The subscriber is notified before its entry is removed, so a later status or
                // expired for this id is ignored.
                data.notifier.reject(featureId, tId);

                subscriptions.remove(tId);
            }
        }
        else
        {
            throw new IllegalArgumentException("");
        }
    }

    public void status(SubscriptionFeatureId featureId, TransactionId tId, State state)
    {
        StoredData data = null;

        if((tId != null) && (featureId != null))
        {
            data = (StoredData)subscriptions.get(tId);
            if(data != null)
            {
                // state is passed through unchanged and is not checked for null.
                data.notifier.status(featureId, tId, state);
            }
        }
        else
        {
            throw new IllegalArgumentException("");
        }
    }
    
    public void available()
    {
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(
                    this.getClass().getName(),
                    "?",
                    "We are now available"
                    );
        }
        
        StoredData data = null;
        // Only a false-to-true transition replays entries, so repeated available() calls do
        // nothing. With two stored entries and a registered impl, the impl gets two subscribe
        // calls.
        if(!isAvailable)
        {
            isAvailable = true;
            for(Enumeration e = subscriptions.elements();e.hasMoreElements();)
            {
                data = (StoredData)e.nextElement();
                // With no impl the flag still becomes true. A later register lets new subscribes
                // through, but existing entries are not replayed until another
                // unavailable/available cycle.
                if(subscribeImpl!=null)
                {
                    subscribeImpl.subscribe(data.featureId, data.transactionId, data.data);
                }
            }
        }
    }

    public void unavailable()
    {

        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(
                    this.getClass().getName(),
                    "?",
                    "We are now UNavailable"
                    );
        }
        
        StoredData data = null;
        // Every stored subscriber gets unavailable, but the entries are kept so the next
        // available() can replay them.
        if(isAvailable)
        {
            isAvailable = false;
            for(Enumeration e = subscriptions.elements();e.hasMoreElements();)
            {
                data = (StoredData)e.nextElement();
                data.notifier.unavailable(data.featureId, data.transactionId);
            }
        }
    }
    


    //
    // private member clases
    //

    private class StoredData
    {
        /**
         * Holds the arguments of one subscribe call so that available() and expired can replay
         * them.
         */
        final INotify notifier;
        final SubscriptionData data;
        final TransactionId transactionId;
        final SubscriptionFeatureId featureId;

        StoredData(INotify notify,
                    SubscriptionData sData,
                    TransactionId tId,
                    SubscriptionFeatureId fId)
        {
            notifier = notify;
            data = sData;
            transactionId = tId;
            featureId = fId;
        }
    }
}
