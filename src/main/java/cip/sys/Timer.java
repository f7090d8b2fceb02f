package cip.sys;

/**
 * A timer that calls its listener back after an interval, once or a
 * number of times (a count of 0 repeats until canceled). Timers are driven
 * by the TimerManager thread; the listener is normally an ITimerListener
 * proxy, so the callbacks run on the queue of the module owning the proxy.
 */
public class Timer
{
	/**
	 * A timer that is never armed, used as a placeholder for "no timer".
	 */
	public static final Timer NULL_TIMER = new Timer(null, "NULL_TIMER");

	/**
	 * The name given at creation.
	 */
	public final String timerName;

	private final ITimerListener listener;
	private long interval;
	private int count;
	private int timesFired;
	private Object userData;
	private boolean running;
	/**
	 * On by default, so cancel() notifies the listener unless disabled.
	 */
	private boolean cancelCallBack = true;

	/**
	 * Time at which the timer fires next; maintained by TimerManager.
	 */
	long fireTime;

	/**
	 * Creates a timer that is not running; arm it with setInterval.
	 */
	public Timer(ITimerListener listener, String name)
	{
		this.listener = listener;
		timerName = name;
	}

	/**
	 * Creates and starts a timer firing every interval ms until canceled.
	 */
	public Timer(ITimerListener listener, long interval, String name)
	{
		this(listener, interval, 0, null, name);
	}

	/**
	 * Creates and starts a timer firing count times (0 = until canceled) every interval ms.
	 */
	public Timer(ITimerListener listener, long interval, int count, String name)
	{
		this(listener, interval, count, null, name);
	}

	/**
	 * As above, with user data kept for the listener.
	 */
	public Timer(ITimerListener listener, long interval, int count, Object userData, String name)
	{
		this(listener, name);
		this.userData = userData;
		setInterval(interval, count);
	}

	/**
	 * (Re)starts the timer with the given interval, keeping its count.
	 */
	public void setInterval(long interval)
	{
		// The count is kept, but the firings are counted again from zero.
		setInterval(interval, count);
	}

	/**
	 * (Re)starts the timer to fire count times (0 = until canceled) every interval ms.
	 */
	public void setInterval(long interval, int count)
	{
		// All timer state is guarded by TimerManager.timers, the lock the manager thread also
		// holds.
		synchronized(TimerManager.timers)
		{
			this.interval = interval;
			this.count = count;
			timesFired = 0;
			running = true;
			// Interval 500 at time 10000 gives fireTime 10500. schedule removes any earlier entry,
			// so re-arming a running timer moves it and does not add a second entry.
			fireTime = System.currentTimeMillis() + interval;
			TimerManager.schedule(this);
		}
	}

	/**
	 * Stops the timer; the listener's timerCanceled is called if the timer
	 * was running and the cancel callback has not been disabled.
	 */
	public void cancel()
	{
		boolean wasRunning;
		synchronized(TimerManager.timers)
		{
			wasRunning = running;
			running = false;
			TimerManager.timers.removeElement(this);
		}
		// The listener is called after the lock is released, and only for a timer that was
		// running. A second cancel() stays silent.
		if(wasRunning && cancelCallBack && listener != null)
			listener.timerCanceled(this);
	}

	/**
	 * Stops timerCanceled from being called when this timer is canceled.
	 */
	public void disableCancelCallBack()
	{
		cancelCallBack = false;
	}

	public boolean getIsRunning()
	{
		return running;
	}

	public int getTimesFired()
	{
		return timesFired;
	}

	public Object getUserData()
	{
		return userData;
	}

	public void setUserData(Object userData)
	{
		this.userData = userData;
	}

	/**
	 * Called by the TimerManager thread when the timer is due: counts the
	 * firing, schedules the next one or stops, then tells the listener.
	 */
	void fire()
	{
		synchronized(TimerManager.timers)
		{
			// A timer canceled after the manager took it off the list but before this call is
			// skipped here.
			if(!running)
				return;
			timesFired++;
			// Count 3: the first two firings reschedule, the third stops the timer. Count 0 never
			// stops.
			if(count > 0 && timesFired >= count)
				running = false;
			else
			{
				fireTime = System.currentTimeMillis() + interval;
				TimerManager.schedule(this);
			}
		}
		// Called outside the lock after rescheduling. On the last firing getIsRunning already
		// returns false, and the listener may re-arm the timer.
		if(listener != null)
			listener.timerFired(this);
	}

	public String toString()
	{
		return "Timer " + timerName + " interval=" + interval + " count=" + count
				+ " fired=" + timesFired + (running ? " running" : " stopped");
	}
}
