package cip.vvm.threading;

import cip.vvm.applayer.Application;
import cip.vvm.log.Log;

import java.util.Date;
import java.util.Vector;

/**
 * Keeps track of the running threads of an application.
 */
public class ThreadPool
{

   private Vector threadList;
   private String threadPoolName;
   private Application app;
   
   /**
    * Constructor which creates the Thread Pool with the specified name
    */
   public ThreadPool(Application app, String threadPoolName)
   {
      threadList = new Vector();
      this.threadPoolName = threadPoolName;
      this.app = app;
   }

   Application getApp()
   {
 	  	return app;
   }

   /**
    * Exit All the Thread in the Pool
    * This method is to be called when application exiting so that
    * all the threads in the container can be exited.
    */
   public void exitAllThreads()
   {
      // Traverse the container and get each element of the container. 
      // then set the exit signal
	  
	  if (Log.isDebugEnabled()) Log.debug("ThreadPool", "exitAllThreads : " + toString());
	  
      // The loop runs from the end toward index 0, so a thread that removes itself from threadList
      // during setExitSignal() does not shift the elements that are still to be visited.
      for (int i = threadList.size()-1;i >= 0;i--)
      {
          AbstractThread absThr = (AbstractThread) (threadList.elementAt(i));
          
          if(absThr != null )
          {
        	  if (Log.isDebugEnabled()) Log.debug("ThreadPool", "exitAllThreads : element: " + absThr);
        	  absThr.setExitSignal();
          }
          else
          {
        	  // The message says "first element", but any null element in the list reaches this
        	  // branch.
        	  Log.warn("ThreadPool", "first element was null");
          }
      }
      
	  if (Log.isDebugEnabled()) Log.debug("ThreadPool", "exitAllThreads : complete");
   }
   

   /**
    * This method is called by the Thread when it calls the run method.
    * @param absThr -- the abstract thread instance
    */
   void addThreadToPool(AbstractThread absThr)
   {
	   if (Log.isDebugEnabled()) Log.debug("ThreadPool", "addThreadToPool : " + absThr);

	   // When the application is already exiting, the thread is signalled to exit and is not added
	   // to the list, so exitAllThreads() will never see it.
	   if (getApp().isAppExiting())
	   {
		   absThr.setExitSignal();
		   return;
	   }

	   if (absThr != null && threadList != null)
	   {
		   if (Log.isDebugEnabled()) Log.debug("ThreadPool", "add Thread : " + absThr.getThreadName() + " : to Pool : " + threadPoolName);
		   threadList.addElement( absThr );
	   }
   }


   /**
    * This method is called by the thread so that they can be removed so that topology is not
    * kept for threads that are not active.
    * @param absThr -- the thread instance
    */
   void removeThreadFromPool(AbstractThread absThr)
   {
	   if (Log.isDebugEnabled()) Log.debug("ThreadPool", "removeThreadFromPool : " + absThr);
	   if (absThr != null && threadList != null)
	   {
		   if (Log.isDebugEnabled()) Log.debug("ThreadPool", "remove Thread : " + absThr.getThreadName() + " : from Pool : " + threadPoolName);
		   threadList.removeElement (absThr);
	   }
   }

   
   public String toString()
   {
      StringBuffer sb = new StringBuffer ("List of Threads in the Pool : " + threadPoolName);
      sb.append("\n===================\n");
      
      // The list is read without locking, so a thread that adds or removes itself during the loop
      // can shift the indices.
      for (int i = 0;i<threadList.size();i++)
      {
         sb.append (( (AbstractThread) (threadList.elementAt (i))).getThreadName() );
         sb.append(" : startTime : ");
         sb.append( new Date(((AbstractThread) (threadList.elementAt (i))).getInitialStartTime()));
         sb.append("\n");
      }
      sb.append("===================\nEnd of Thread List\n");
      return sb.toString();
   }
   
   
   /**
    * True if no threads in the pool
    */
   boolean isEmpty() {
	   return threadList.isEmpty();
   }
}
