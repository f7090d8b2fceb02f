package cip.vvm.threading;

import cip.vvm.log.Log;

public abstract  class AbstractThread implements java.lang.Runnable
{
   /**
    * This is a smart implementation of a thread. It uses a ThreadPool to do all the
    * housekeeping operations to add and remove a thread from the Thread Pool. This helps
    * in the good programming practise of thread initialization.
    * The user of the class must extend this class and override the doRunLoop method.
    * 
    * All Threads are to be started and stopped by calling the activateThread and setExitSignal
    * methods respectively.  
    */

   public final static int STATE_RUNNING  = 0;
   public final static int STATE_INACTIVE = 2;
   public final static int SIGNAL_EXIT    = 1 << 4;
   public final static int SIGNAL_NONE    = 0;


   private int signal;
   private int state;

   private Thread threadInstance = null;
   private String threadName = null;
   private final ThreadPool threadPool;    
   private long initialStartTime;
   private boolean shortRunningThread = false;
   private boolean defaultRunCondition = true;
   private int priority=Thread.NORM_PRIORITY;
   
   private static int uniqueIdentifier = 0;

   /**
    * Protected constructor
    * This is called by the user class that needs to create a Thread instance.
    * The ThreadPool class must be the instance of the ThreadPool
    * @param ThreadPool is the thread pool instance
    * @param baseName for the thread name
    * @param shortRunningThread indicates if the thread will be short running or long running
    * @exception is thrown if the ThreadPool is null.
    */
   protected AbstractThread(ThreadPool threadPool, String baseName, boolean shortRunningThread)
   {
      if (threadPool == null)
      {
         throw new NullPointerException ( "threadPool in AbstractThread must not be null" );
      }

      state = STATE_INACTIVE;
      signal = SIGNAL_NONE;
      this.threadPool = threadPool;
      // generate a unique name for the thread
      threadName = baseName +  "_" + uniqueIdentifier;
      uniqueIdentifier++;
      this.shortRunningThread = shortRunningThread;
   }


   /**
     * A Thread is started by marking the initial start time and
     * then a new Thread instantiated with the class instance as the
     * target.
     * @exception IllegalThreadStateException is thrown if the thread has
     *  already been started.
     */
    private final void start()
    {
        // A second start while the thread is running throws; activateThread() avoids this by
        // checking isActive() first.
        if (isActive())
        {
            throw new IllegalThreadStateException ("Thread is already active. Cannot call start method again");
        }
        if (Log.isDebugEnabled())  Log.debug(threadName, "Starting Thread : " + threadName + " : shortRunningThread : " + shortRunningThread);
        
        initialStartTime = System.currentTimeMillis();

        defaultRunCondition = true;
        state = STATE_RUNNING;
        
        if (shortRunningThread)
        {
           // With shortRunningThread the whole run loop executes on the caller's thread, so
           // activateThread() blocks until run() returns, and it holds this object's monitor for
           // that time.
           run();
        }
        else
        {
           // A long running thread gets its own Thread, so start() returns as soon as that thread
           // has been started.
           new LongThreadRunner(this).run();
        }
    }

   /**
    *  LongThreadRunner class is used as a delegator to run Long Running threads.
    *  It creates a new Thread and delegates the run processing to a thread. This is
    *  used because the system will not be hung waiting for a long time. Thus
    *  allowing other threads in the system to run.
    */
   private class LongThreadRunner implements Runnable
   {
      private AbstractThread abstractThread;

      public LongThreadRunner( AbstractThread _abstractthread )
      {
         abstractThread = _abstractthread;
      }

      public void run()
      {
         if (Log.isDebugEnabled())  Log.debug(threadName, "start of LongThreadRunner: run");

         threadInstance = new Thread ( abstractThread, threadName );
         if (Log.isDebugEnabled())  Log.debug(threadName, "LongThreadRunner: threadName is " + threadName);

         threadInstance.start();
      }
   }


   /**
    *  activateThread
    *  This method is to be called by the userClass to start a thread
    *  that is not active.
    */
   public synchronized void activateThread()
   {
      // Activating clears any pending exit signal first, so an exit that was requested while the
      // thread was inactive does not stop the new start.
      signal = SIGNAL_NONE;
      if (!isActive())
      {
         if (Log.isDebugEnabled()) Log.debug(threadName, "activateThread - Thread was not active, starting . . . ");
         start();
      }
      else if (Log.isDebugEnabled())
      {
    	  Log.debug(threadName, "activateThread - Thread active and not paused, do nothing . . .");
      }
   }


   /**
    * This method is to be called to exit the thread. It will set the exit signal
    * which will be processed by the run method.
    * 
    * If the thread is waiting, then it needs to be woken to process the exit signal.
    */
   public final synchronized void setExitSignal()
   {
	   if (Log.isDebugEnabled()) Log.debug(threadName, "exit method");
	   if (isActive())
	   {
		   if (Log.isDebugEnabled()) Log.debug(threadName, "setting signal to Exit"); 
		   signal = SIGNAL_EXIT;
		   // The notifyAll wakes a doRunLoop() that is waiting on this object, so it can see
		   // SIGNAL_EXIT instead of waiting until it times out.
		   notifyAll();
	   }
	   else
	   {
		   signal = SIGNAL_EXIT;
	   }
   }


   /**
    * Run
    * This method is called by the Thread class after it has allocated resources.
    * This is the main entry point for the thread to start processing.
    * It calls the runCondition and if this is true, then it calls the doRunLoop
    * to start processing the application specific code.
    * 
    * While doing this it also checks for the exit signal whether it has been set or not.
    * When the exit signal is set, then this method takes appropriate action.
    * The shutdown sequence of the thread will also be done by this method
    */
   public final void run()
   {
	   // An exit signal set before the thread is scheduled makes run() return before the pool
	   // registration and before the finally block, so the state and signal are reset here.
	   if (isSignalExit() || threadPool.getApp().isAppExiting()) {
		   if (Log.isDebugEnabled()) Log.debug(threadName, "signal is Exit before run loop starts, exiting");
		   threadInstance = null;
		   state = STATE_INACTIVE;
		   signal = SIGNAL_NONE;
		   return;
	   }
		   
	   threadPool.addThreadToPool(this);

	   if (Log.isDebugEnabled())
           Log.debug(threadName, "******** In Run Method ********");
      
	   if (threadInstance != null)
		   threadInstance.setPriority(priority);

      try
      { 
    	  beforeRunLoopStarts();
    	  
    	  while ( runCondition() )
    	  {
    		  if (Log.isDebugEnabled())  Log.debug(threadName, "Start of run while loop");
    		  
    		  if (isSignalExit() || threadPool.getApp().isAppExiting() )
    		  {
    			  if (Log.isDebugEnabled())  Log.debug(threadName, "signal is Exit breaking out of run while loop");
    			  break;
    		  }
    		  
    		  doRunLoop();
    		  
    		  // Once doRunLoop() has run, the default runCondition() turns false, so a subclass
    		  // that does not override runCondition() gets exactly one pass of doRunLoop().
    		  if (defaultRunCondition)
    			  defaultRunCondition = false;
    	  }

	   if (Log.isDebugEnabled()) Log.debug(threadName, "Exiting Thread : " + threadName);
      }
      catch (Exception e)
      {
         Log.error(threadName, "Exception occurred in Run method : " + e.getMessage());
         e.printStackTrace();
      }
      finally
      {
    	  if (Log.isDebugEnabled())  Log.debug(threadName, "finally");
    	  
    	  // The finally block runs both on a normal exit and on an exception from doRunLoop(), so
    	  // beforeExit() and removal from the pool always happen once the loop has been entered.
    	  beforeExit();

    	  // from container - remove thread from pool
    	  threadPool.removeThreadFromPool(this);
    	  threadInstance = null;
    	  // The state and signal are reset only here, so the object can be activated again after
    	  // it finishes; an exit signal that is still pending at this point is cleared.
    	  state = STATE_INACTIVE;
    	  signal = SIGNAL_NONE;
      }
   }

   
   public boolean isSignalExit() {
	   // While the application is exiting, this query also sets the exit signal, so every loop
	   // pass and every check sees the exit.
	   if (threadPool.getApp().isAppExiting())
		   setExitSignal();
	   
	   return (signal & SIGNAL_EXIT) == SIGNAL_EXIT;
   }


   public final boolean isActive()
   {
      return (this.state != STATE_INACTIVE);
   }
   
   /**
    * @return the thread name
    */
   public final String getThreadName()
   {
      return threadName;
   }

    /**
     * @return the initialStartTime
     */
    public final long getInitialStartTime()
    {
       return initialStartTime;
    }


   // user hooks
    /**
     * Should indicate whether the thread's doRunLoop() should be executed or not.
     */
    protected boolean runCondition()
    {
       if (Log.isDebugEnabled()) Log.debug(threadName, "runCondition() defaultRunCondition=" + defaultRunCondition);
       return defaultRunCondition;
    }


   /**
    * This is the main entry point for the thread implementer
    * 
    * If an exception is thrown by this method, then the thread will be terminated. 
    */
	protected abstract void doRunLoop();

	/**
	 * Code to run before the first call to doRunLoop()
	 */
	public void beforeRunLoopStarts() {};
	
	/**
	 * Code to run before thread is removed from threadPool
	 */
	public void beforeExit() {};
	
	public void setPriority(int newPriority) {
		// Only the three named priorities are accepted; any value in between, such as 3, throws.
		if (newPriority == Thread.MAX_PRIORITY 
				|| newPriority == Thread.MIN_PRIORITY 
				|| newPriority == Thread.NORM_PRIORITY) {
			priority = newPriority;
			if (threadInstance != null)
				threadInstance.setPriority(priority);
		} else 
			throw new IllegalArgumentException("setPriority: invalid priority: "+newPriority);
		
	}
	
   public String toString()
   {
	   return getThreadName();
   }
}
