package cip.sys;

import cip.logger.Level;

import java.util.Vector;

/**
 * The timer manager module ("timermgr") drives every Timer: its thread
 * waits for the earliest due timer and fires it.
 */
public final class TimerManager extends Module
{
	/**
	 * Running timers, ordered by fire time; also the lock for all timer state.
	 */
	static final Vector timers = new Vector();

	private TimerThread thread;

	/**
	 * Adds the timer at its place in the fire order (the caller holds the timers lock).
	 */
	static void schedule(Timer timer)
	{
		timers.removeElement(timer);
		int i = 0;
		// Using <= places a timer after others with the same fire time, so equal times fire in
		// scheduling order.
		while(i < timers.size() && ((Timer)timers.elementAt(i)).fireTime <= timer.fireTime)
			i++;
		timers.insertElementAt(timer, i);
		// Wakes the manager thread to recompute its wait when a new earliest timer arrives. The
		// caller must hold the lock.
		timers.notifyAll();
	}

	protected boolean onPreload()
	{
		SystemManager.setTimerManager(this);
		thread = new TimerThread();
		thread.start();
		return true;
	}

	protected void onUnload()
	{
		thread.shutDown();
		unloaded();
	}

	/**
	 * Lists the running timers.
	 */
	public StringBuffer printTimers()
	{
		StringBuffer sb = new StringBuffer();
		synchronized(timers)
		{
			sb.append(timers.size()).append(" running timers\n");
			for(int i = 0; i < timers.size(); i++)
				sb.append(timers.elementAt(i)).append('\n');
		}
		return sb;
	}

	private final class TimerThread extends SystemThread
	{
		TimerThread()
		{
			super(TimerManager.this, "Timer Manager");
		}

		protected void onRun()
		{
			while(isRunning())
			{
				Timer due = null;
				synchronized(timers)
				{
					// When the list is empty, wait stays 0, meaning wait without limit until
					// schedule or shutdown notifies.
					long wait = 0;
					if(!timers.isEmpty())
					{
						Timer first = (Timer)timers.firstElement();
						wait = first.fireTime - System.currentTimeMillis();
						if(wait <= 0)
						{
							// Removed before firing; fire() puts a repeating timer back.
							timers.removeElementAt(0);
							due = first;
						}
					}
					if(due == null)
					{
						try
						{
							timers.wait(wait);
						}
						catch(InterruptedException e)
						{
						}
						// After any wakeup, the loop rechecks isRunning and the head of the list.
						continue;
					}
				}
				// Fired outside the lock. Throwable is caught so one failing timer or listener
				// does not stop the thread.
				try
				{
					due.fire();
				}
				catch(Throwable t)
				{
					if(TraceDefaults.checkLevel(Level.ERROR))
						TraceDefaults.traceInterface.error(getClass().getName(), "onRun", "error firing " + due + " " + t);
				}
			}
		}

		protected void provokeShutDown()
		{
			// notifyAll requires holding the timers monitor.
			synchronized(timers)
			{
				timers.notifyAll();
			}
		}
	}
}
