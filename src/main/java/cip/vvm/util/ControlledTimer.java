package cip.vvm.util;

import cip.vvm.log.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * A wrapper class for the java.util.Timer class so that all timers can be
 * cancelled together.
 * 
 * Timers are obtained with getNewTimer(); cancelAllActiveTimers() cancels every
 * active timer, and any timer obtained afterwards never runs its tasks.
 */
public class ControlledTimer
{
	/*
	 * This holds references to each of the active timers
	 */
	private static Vector allActiveTimers = new Vector();

	/*
	 * Once cancelAll has been called, the timer returned will never actually
	 * start, this is to handle any requests after this point.
	 */
	private static boolean cancelAll = false;

	/**
	 * After cancelAllActiveTimers() this returns a plain ControlledTimer whose methods do nothing,
	 * so tasks handed to it never run.
	 */
	public static synchronized ControlledTimer getNewTimer()
	{
		if (cancelAll) {
			/*
			 * The timer has been cancelled, so return the null timer.
			 */
			return new ControlledTimer();
		}

		final RealControlledTimer timer = new RealControlledTimer();

		// Registered before anything is scheduled so that cancelAllActiveTimers() can reach it.
		allActiveTimers.addElement(timer);

		if (Log.isDebugEnabled()) {
			// Debug only: a zero-delay task records the timer thread's name so that cancel() can
			// log it.
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					Log.debug("Timer", "Timer setup");
					timer.setThreadName(Thread.currentThread().getName());
				}
			}, 0);
		}

		return timer;
	}

	/**
	 * The base class is the do-nothing timer; only RealControlledTimer wraps a real
	 * java.util.Timer.
	 */
	private ControlledTimer()
	{
	}

	public void schedule(TimerTask task, long delay)
	{
	}

	public void schedule(TimerTask task, Date firstTime, long period)
	{
	}

	public void schedule(TimerTask task, Date time)
	{
	}

	public void schedule(TimerTask task, long delay, long period)
	{
	}

	public void scheduleAtFixedRate(TimerTask task, long delay, long period)
	{
	}

	public void scheduleAtFixedRate(TimerTask task, Date firstTime, long period)
	{
	}

	public void cancel()
	{
	}

	public static synchronized void cancelAllActiveTimers()
	{
		// Always takes element 0; the loop relies on each cancel() removing its timer from the
		// vector, or it would never end.
		while (!allActiveTimers.isEmpty()) {
			ControlledTimer timer = (ControlledTimer) allActiveTimers
					.elementAt(0);
			timer.cancel();
		}

		// Set after the loop, so every later getNewTimer() or schedule call becomes a no-op.
		cancelAll = true;
	}

	private static class RealControlledTimer extends ControlledTimer
	{
		private String threadName;
		/**
		 * Each instance owns its own java.util.Timer and therefore its own background thread.
		 */
		private Timer timer = new Timer();

		/**
		 * Cancels the timer
		 */
		public void cancel()
		{
			if (Log.isDebugEnabled() && threadName != null)
				Log.debug("Timer", "Cancelling timer thread " + threadName);

			timer.cancel();
			// Removal is required for the loop in cancelAllActiveTimers() to finish.
			allActiveTimers.removeElement(this);
		}

		/**
		 * Schedules the specified task for execution at the specified time. If
		 * the time is in the past, the task is scheduled for immediate
		 * execution.
		 * 
		 * @param task
		 *            task to be scheduled.
		 * @param time
		 *            time at which task is to be executed.
		 * @throws IllegalStateException
		 *             if task was already scheduled or canceled, timer was
		 *             canceled, or timer thread terminated.
		 */
		public void schedule(TimerTask task, Date time)
		{
			// Locks the class so the cancelAll check and the scheduling cannot interleave with
			// cancelAllActiveTimers(); once cancelAll is set the task is dropped silently.
			synchronized (ControlledTimer.class) {
				if (cancelAll)
					return;

				timer.schedule(task, time);
			}
		}

		/**
		 * Schedules the specified task for execution after the specified delay.
		 * 
		 * @param task
		 *            task to be scheduled.
		 * @param delay
		 *            delay in milliseconds before task is to be executed.
		 * @throws IllegalArgumentException
		 *             if "delay" is negative, or "delay + System.currentTimeMillis()" is negative.
		 * @throws IllegalStateException
		 *             if task was already scheduled or canceled, timer was
		 *             canceled, or timer thread terminated.
		 */
		public void schedule(TimerTask task, long delay)
		{
			synchronized (ControlledTimer.class) {
				if (cancelAll)
					return;

				timer.schedule(task, delay);
			}
		}

		/**
		 * Schedules the specified task for repeated fixed-delay execution,
		 * beginning at the specified time.
		 * 
		 * @param task
		 *            task to be scheduled.
		 * @param firstTime
		 *            First time at which task is to be executed.
		 * @param period
		 *            time in milliseconds between successive task executions.
		 * @throws IllegalArgumentException
		 *             if "delay" is negative, or "delay+System.currentTimeMillis()" is negative.
		 * @throws IllegalStateException
		 *             if task was already scheduled or canceled, timer was
		 *             canceled, or timer thread terminated.
		 */
		public void schedule(TimerTask task, Date firstTime, long period)
		{
			synchronized (ControlledTimer.class) {
				if (cancelAll)
					return;

				timer.schedule(task, firstTime, period);
			}
		}

		/**
		 * Schedules the specified task for repeated fixed-delay execution,
		 * beginning after the specified delay.
		 * 
		 * @param task
		 *            task to be scheduled.
		 * @param delay
		 *            delay in milliseconds before task is to be executed.
		 * @param period
		 *            time in milliseconds between successive task executions.
		 * @throws IllegalArgumentException
		 *             if "delay" is negative, or "delay+System.currentTimeMillis()" is negative.
		 * @throws IllegalStateException
		 *             if task was already scheduled or canceled, timer was
		 *             canceled, or timer thread terminated.
		 */
		public void schedule(TimerTask task, long delay, long period)
		{
			synchronized (ControlledTimer.class) {
				if (cancelAll)
					return;

				timer.schedule(task, delay, period);
			}
		}

		/**
		 * Schedules the specified task for repeated fixed-rate execution,
		 * beginning at the specified time.
		 * 
		 * @param task
		 *            task to be scheduled.
		 * @param firstTime
		 *            First time at which task is to be executed.
		 * @param period
		 *            time in milliseconds between successive task executions.
		 * @throws IllegalArgumentException
		 *             if "delay" is negative, or "delay+System.currentTimeMillis()" is negative.
		 * @throws IllegalStateException
		 *             if task was already scheduled or canceled, timer was
		 *             canceled, or timer thread terminated.
		 */
		public void scheduleAtFixedRate(TimerTask task, Date firstTime,
				long period)
		{
			synchronized (ControlledTimer.class) {
				if (cancelAll)
					return;

				timer.scheduleAtFixedRate(task, firstTime, period);
			}
		}

		/**
		 * Schedules the specified task for repeated fixed-rate execution,
		 * beginning after the specified delay.
		 * 
		 * @param task
		 *            task to be scheduled.
		 * @param delay
		 *            delay in milliseconds before task is to be executed.
		 * @param period
		 *            time in milliseconds between successive task executions.
		 * @throws IllegalArgumentException
		 *             if "delay" is negative, or "delay + System.currentTimeMillis()" is negative.
		 * @throws IllegalStateException
		 *             if task was already scheduled or canceled, timer was
		 *             canceled, or timer thread terminated.
		 */
		public void scheduleAtFixedRate(TimerTask task, long delay, long period)
		{
			synchronized (ControlledTimer.class) {
				if (cancelAll)
					return;

				timer.scheduleAtFixedRate(task, delay, period);
			}
		}

		/**
		 * Only called when debug logging is enabled
		 */
		private void setThreadName(String threadName)
		{
			this.threadName = threadName;
		}
	}
}
