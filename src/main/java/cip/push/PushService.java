/*
 * Runs the push module: pushRequest hands elements to a worker thread, and a static list records
 * PendingElement objects still waiting for answers. Each pending element gets a one-shot timer.
 * When the timer fires and the element is still listed, the element is timed out; an element that
 * has finished has already removed itself from the list. onPreload registers the trace category,
 * builds the queue and timer proxies and registers the service, so it must run before any request
 * is pended; onUnload undoes these steps and stops the worker.
 */
package cip.push;

import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.Vector;

public class PushService extends Module implements IPush, ITimerListener
{
   private IPush pushInterface;
   private final PushThread workerThread = new PushThread();
   /**
    * Shared by all instances; a PendingElement removes itself through removeRequestPending when it
    * finishes.
    */
   protected static Vector pendingElements = new Vector();
   /**
    * Set in onPreload; addRequestPending needs it to deliver timer events on this module's queue.
    */
   private static ITimerListener.Proxy proxy;
   private static final int TIMEOUT_INTERVAL = 10000;
   private static final String CLASS_NAME = "PushService";

   //Called when the push/publish timer fires.
   public void timerFired(Timer timer)
   {
       PendingElement pendingElement = (PendingElement)timer.getUserData();
       
       // A timer can fire after its element has finished, so only elements still in the list are
       // timed out.
       if( pendingElements.contains( pendingElement ))
       {   
           pendingElement.timedOut();
       }
   }
   
   public void timerCanceled(Timer timer)
   {
   }
   
   protected static void removeRequestPending( PendingElement pending )
   {
       pendingElements.removeElement( pending );
       
       if(TraceDefaults.checkLevel(Level.INFO))
       {
          TraceDefaults.traceInterface.info(CLASS_NAME,"?",
             "Pending Elements: " + pendingElements.size());
       }
   }
   
   protected static void addRequestPending( PendingElement pending)
   { 
       pendingElements.addElement(pending);
       
       // One shot after TIMEOUT_INTERVAL, with the pending element as user data so that timerFired
       // can find it.
       new Timer(proxy,TIMEOUT_INTERVAL,1,pending,
          "PushService.addRequestPending");
       
       if(TraceDefaults.checkLevel(Level.INFO))
       {
          TraceDefaults.traceInterface.info(CLASS_NAME,"?",
             "Number of pending URI's: " + pendingElements.size());
       }
   }
   
   public static boolean hasPendingElement()
   {
	   return (pendingElements.size() > 0);
   }
   
   //Updates a pending element with received response
   public void updatePendingElement(PendingElement p, String addr, int status, String message)
   {
       PendingElement pending;
       
       // Matches with equals and records the answer with error code 0; only the first match is
       // updated.
       for(int i = 0; i < pendingElements.size(); i++)
       {
           pending = (PendingElement)pendingElements.elementAt(i);
           
           if(pending.equals(p))
           {
               pending.addUriResponse(addr,message,0);
               break;
           }
       }
   }
   
   public void pushRequest(PushElement element)
   {
      workerThread.enqueue(element);
   }

   protected void onUnload()
   {
      // Removes the queue proxy that onPreload created, before the rest of the teardown.
      getQueueManager().removeProxy((IPush.Proxy)pushInterface);
      super.onUnload();
      SystemManager.unregisterService(IPush.class);
      // After clearing, any timer that still fires finds nothing to time out.
      pendingElements.removeAllElements();
      workerThread.shutDown();
      
      UriRegistry.dispose();
      XmlRegistry.dispose();
      
      TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
   }
   
   protected boolean onPreload()
   {
      boolean retVal = false;
      
      retVal = super.onPreload();
      
      if(retVal)
      {
         // Registered here because the push TraceDefaults does not register its category at class
         // load; onUnload unregisters it.
         TraceDefaults.traceManager.registerCategory(TraceDefaults.category,TraceDefaults.listener);
 
         // Create self thread proxy 
         pushInterface = 
            (IPush)getQueueManager().createProxy(new IPush.Dispatcher(this), IPush.FAMILY);
         
         // Register service
         SystemManager.registerService(IPush.class, this);
         
         proxy = new ITimerListener.Proxy(super.getQueueManager());
      }
      return retVal;
   }
   
   public Interface getInterface(Class type)
   {
       Interface serviceInterface = null;

       // Returns the queue proxy rather than this object, so callers' IPush calls become messages
       // handled on the module's own queue.
       if(type.equals(IPush.class))
       {
           serviceInterface = pushInterface;
       }
       else
       {
           serviceInterface = super.getInterface(type);
       }

       return serviceInterface;
   }
}
