package cip.sys;

/**
 * Counts seconds down to zero: the listener gets onBeat with the seconds
 * left, starting with the full count when started, then onFinish. The
 * ticks come from a one-second Timer; when created on a module's thread
 * they are delivered on that module's queue.
 */
public class CountDown
{
	private final int seconds;
	private final ICountDownListener listener;
	private final Timer timer;
	private MessageQueueManager queueManager;
	private ITimerListener.Proxy timerProxy;
	private int secondsLeft;
	private boolean running;

	public CountDown(int seconds, String name, ICountDownListener listener)
	{
		this.seconds = seconds;
		this.listener = listener;
		ITimerListener tick = new ITimerListener()
		{
			public void timerFired(Timer t)
			{
				beat();
			}

			public void timerCanceled(Timer t)
			{
			}
		};
		// Ticks go through a queue only when the creating thread belongs to a module's thread
		// group; otherwise the timer calls the listener directly.
		ThreadGroup group = Thread.currentThread().getThreadGroup();
		if(group instanceof SystemThreadGroup && ((SystemThreadGroup)group).getData() instanceof Module)
			queueManager = ((Module)((SystemThreadGroup)group).getData()).getQueueManager();
		if(queueManager != null)
			timerProxy = (ITimerListener.Proxy)queueManager.createProxy(new ITimerListener.Dispatcher(tick), ITimerListener.FAMILY);
		timer = new Timer(timerProxy != null ? timerProxy : tick, name);
		// Cancelling does not call timerCanceled, so stop() triggers no callback.
		timer.disableCancelCallBack();
	}

	/**
	 * (Re)starts the count from the full number of seconds.
	 */
	public void start()
	{
		secondsLeft = seconds;
		running = true;
		listener.onBeat(secondsLeft);
		// The full count is reported first, then once per tick; the tick that reaches 0 calls
		// onFinish instead. With 3 seconds the listener gets onBeat 3, 2, 1, then onFinish.
		timer.setInterval(1000L, seconds);
	}

	/**
	 * Stops the count without calling onFinish.
	 */
	public void stop()
	{
		running = false;
		timer.cancel();
	}

	public void dispose()
	{
		stop();
		// A proxy exists only when a queue was found, so it is removed only then.
		if(timerProxy != null)
			queueManager.removeProxy(timerProxy);
	}

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Tells whether the beat with the given seconds left is the first one of the count.
	 */
	public boolean isFirstBeat(int secondsLeft)
	{
		// True for the value given by start().
		return secondsLeft == seconds;
	}

	private void beat()
	{
		// Ticks arriving after stop(), such as ones already queued, are dropped.
		if(!running)
			return;
		secondsLeft--;
		if(secondsLeft > 0)
			listener.onBeat(secondsLeft);
		else
		{
			running = false;
			listener.onFinish();
		}
	}
}
