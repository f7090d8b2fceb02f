package cip.vvm.play;

import cip.app.INotifier;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.PlayInfo;
import cip.vvm.log.Log;
import cip.vvm.ui.Action;
import cip.vvm.ui.UpdateType;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.GetDurationPropertyCommand;
import cip.vvm.ui.serverproxy.PlayMsgCommand;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.ui.serverproxy.ServerLock;

/**
 * Playback Controller Class for Messages.
 */
public class MessagePlayController implements CommandEvent
{
	/** Logger Tag */
	public static final String TAG = "MessagePlayController";

	private static final int STOPPED = 0;
	private static final int PAUSED = 1;
	private static final int PLAYING = 2;
	private static final int PAUSED_FOR_DRAG = 15;
	private static final int PAUSED_FOR_SPEED_CHANGE = 16;

	private static final int ABOUT_TO_PLAY = 9;
	private static final int ABOUT_TO_STOP= 4;
	private static final int ABOUT_TO_PAUSE = 5;
	private static final int ABOUT_TO_SKIP = 6;
	private static final int ABOUT_TO_CHANGE_SPEED = 7;
	private static final int ABOUT_TO_DELETE = 8;
	private static final int ABOUT_TO_PAUSE_FOR_DRAG = 10;
	private static final int ABOUT_TO_PAUSE_FOR_SPEED_CHANGE = 11;

	public static final int TERM_PAUSE = 210;
	public static final int TERM_DRAGGING = 221;
	public static final int TERM_STOP = 211;
	public static final int TERM_SKIP = 212;
	public static final int TERM_SPEED = 213;
	public static final int TERM_FINISHED = 214;
	public static final int TERM_DELETE_CANCELLED = 215;
	public static final int TERM_DISCONNECT = 220;
	public static final int TERM_STOP_WITH_NEW_PLAY = 222;
	
	
	public static final int ERROR_UNSTARTED = 250;
	public static final int ERROR_STOP = 251;
	public static final int ERROR_NO_LINE = 252;
	public static final int ERROR_STOP_WITH_NEW_PLAY = 253;
	public static final int ERROR_SECURITY_PROBLEM_NOT_PLAYED = 254;
	public static final int ERROR_SECURITY_PROBLEM_PART_PLAYED = 255;
	public static final int ERROR_INVALID_MESSAGE = 256;
	
	/**
	 * Interface which the listener for messageplay must implement
	 * receive notification of play status events.
	 */
	private MessagePlayControllerListener listener;
	
	/** The Message currently being played */
	private Message message;
	
	/** Another Message to be played when the current one has been stopped */
	private Message nextMessage;
	
	/** The current play command (needed to stop) */
	private PlayMsgCommand playCommand;
	
	/** The current state */
	private int state;
	
	/** The position we are playing at */
	private long playPosition;
	
	/** Start position requested for the message passed to playMessage, or null */
	private Long requestedPlayPosition = null;
	
	/** Start position for the next message, or null to keep the play position */
	private Long nextPlayPosition = null;
	
	/** Skip to this position */
	private long skip;
	
	/** Skip is relative to current play position */
	private boolean isSkipRelative;
	
	/** Flag to determine whether a stop has been sent, because client requests
	 *  a stop in situations where one or more of the interactive commands have
	 *  completed (so no STOPPED event will be sent) */
	private boolean stopSent = false;
	
	/** Status of update which failed to start because there was a play command happening */
	private boolean updateCancelled = false;
	
	private long lastPlayTime;
	
	/** Use the default speed value rather than using the user prefs server value */
	private boolean useDefaultSpeed = false;
	
	/**
	 * Constructor
	 * 
	 * @param listener
	 */
	public MessagePlayController(MessagePlayControllerListener listener)
	{
		this.listener = listener;
		state = STOPPED;
		playPosition = 0;
		skip = 0;
		isSkipRelative = true;
	}

	/**
	 * Start playing a message, setting the initial play position
	 * 
	 * @param message
	 * @param initialPlayPosition
	 */
	public synchronized void playMessage(Message message, int initialPlayPosition)
	{
		// The position is applied and clamped to the message duration when this message starts.
		requestedPlayPosition = new Long(initialPlayPosition);
		try
		{
			playMessage(message);
		}
		finally
		{
			requestedPlayPosition = null;
		}
	}
	
	/**
	 * Start playing a message.
	 * 
	 * @param message
	 */
	public synchronized void playMessage(Message message)
	{
		Log.d(TAG, "playMessage() state: "+state);
		
		/* Check message isn't null */
		if (message == null) throw new IllegalArgumentException("playMessage() Message to play cannot be null");
		
		/* Check for message already being played */
		if (!(compareMessage(message) && isPlaying() && nextMessage == null))
		{
			// Active list updates are cancelled so they do not run during play; the returned flag
			// makes the later stop paths trigger a background update again.
			updateCancelled = ServerLock.getServerLock().cancelActiveUpdates();
			
			/* Check duration */
			checkDuration(message);
			
			/* Duration may still be missing if it couldn't be fetched */
			if (message.hasDuration() == false)
			{
				Log.warn(TAG, "Unable to Play Message, cannot determine the duration of this voicemail message");
				
				// Display error toast
				INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
				SLNotification toast = new SLNotification(1, 5000, PhraseTags.getPhraseText(4613), "", 2);
				notifier.startToastNotification(toast);
									
				// Notify listener that we didn't start
				listener.playStopped(message, ERROR_UNSTARTED);
			}
			else
			{	
				// While a play is in flight, a different message, or any message when one is
				// already queued, is held as the next message and the current one is stopped; it
				// starts when the stop completes.
				if (isPlaying() && (compareMessage(message) == false || nextMessage != null))
				{
					// Remember the message and play it when the current message has stopped
					nextPlayPosition = requestedPlayPosition;
					setNextMessage(message);
					stop();
				}
				else
				{
					// Only a different message needs the old one stopped; the same paused or
					// stopped message simply resumes from playPosition.
					if (compareMessage(message) == false)
					{
						// Ensure that any current message is stopped
						stop();
					}
					
					if (requestedPlayPosition != null)
					{
						setPlayPosition(false, requestedPlayPosition.longValue(), message);
					}
					
					// Set current message to this
					this.message = message;
					play(true);
				}
			}	
		}
	}
	
	/**
	 * Cancel play of the next message
	 */
	private synchronized void cancelPlayOfNextMessage()
	{
		if (nextMessage != null)
		{
			listener.playStopped(nextMessage, MessagePlayController.ERROR_UNSTARTED);
			Log.d(TAG, "cancelPlayOfNextMessage() nextMessage: "+nextMessage);
			nextMessage = null;
		}
	}
	
	/**
	 * Wait for one second
	 */
	private void waitOneSecond()
	{
		try
		{
			wait(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Set/override the nextMessage to be played when the current message
	 * has been stopped (or play it straight away when paused).
	 * 
	 * @param nextMessage
	 */
	private synchronized void setNextMessage(Message nextMessage)
	{
		Log.d(TAG, "setNextMessage() state: "+state);
		// Only a paused or stopped controller can start a new message at once; in any pending or
		// playing state the message waits until the current command ends.
		if (state == PAUSED || state == STOPPED)
		{
			// Play the message immediately
			message = nextMessage;
			play(true);
		}
		else
		{
			this.nextMessage = nextMessage;
		}
	}
	
	/**
	 * @param message
	 */
	public synchronized void removeNextMessasge(Message message)
	{
		if (nextMessage != null && nextMessage.IDsEqual(message))
		{
			Log.d(TAG, "removeNextMessage() state: "+state);
			nextMessage = null;
		}
	}
	
	/**
	 * @param message2
	 * @return whether the given message is the current message
	 */
	public boolean compareMessage(Message message2)
	{
		return (message != null && message.IDsEqual(message2));
	}
	
	/** 
	 * @return whether playback will delete on stop 
	 */
	public boolean isDeleteOnStop()
	{
		return (state == ABOUT_TO_DELETE);
	}
	
	/**
	 * Start playing the message
	 * 
	 * @param explicitPlayRequest If <code>true</code> then inform the listener and changing
	 * states whether this is an explicit request to play, or an incidental request e.g.
	 * when skipping/or when change speed is set
	 */
	private synchronized void play(boolean explicitPlayRequest)
	{
		Log.d(TAG, "play() "+explicitPlayRequest+" state: "+state);
		
		if (message == null)
		{
			throw new IllegalStateException("play(): message is null");
		}
		
		/* Check play state */
		if (state == PLAYING || state == ABOUT_TO_PLAY )
		{
			return;
		}
		
		// Check position is less than duration
		if (playPosition >= message.getDurationInMs())
		{
			Log.d(TAG, "play() playPosition >= duration");
			setStateToStop(TERM_FINISHED, true);
		}
		else
		{
			/* Set state */
			state = ABOUT_TO_PLAY;
					
			/* Play */
			int speed = (useDefaultSpeed) ? 100 : ServiceRegistry.get().getUserPrefs().getSpeedValue();
			playCommand = ServiceRegistry.get().getVoicemailServerProxy().playMessage(message.getId(), playPosition, speed, explicitPlayRequest,
					new PlayStartedAction(explicitPlayRequest), this);
		}
	}
	
	/**
	 * Use the default speed rather than the speed setting from the user preferences information server information
	 * 
	 * @param useDefaultSpeed 
	 */
	public void setUseDefaultSpeed(boolean useDefaultSpeed)
	{
		this.useDefaultSpeed = useDefaultSpeed;
	}
	
	/**
	 * Pause the message
	 */
	public synchronized void pause()
	{
		Log.d(TAG, "pause() state: "+state);
		
		if (state == PLAYING)
		{
			/* State transition */
			state = ABOUT_TO_PAUSE;
			
			/* Stop message on server */
			sendStopToServer(true);
		}
		else if (state == ABOUT_TO_PLAY)
		{
			/* State transition */
			state = ABOUT_TO_PAUSE;
		}
		else if (state == ABOUT_TO_CHANGE_SPEED
				|| state == ABOUT_TO_PAUSE_FOR_DRAG
				|| state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
		{
			/* State transision */
			state = ABOUT_TO_PAUSE;
		}
		else if (state == PAUSED_FOR_DRAG
				|| state == PAUSED_FOR_SPEED_CHANGE)
		{
			/* State transision */
			state = PAUSED;
			listener.playStopped(message, TERM_PAUSE);
		}
	}

	/**
	 * Stop the current message and reset the play position to the start.
	 */
	public synchronized void stop()
	{
		Log.d(TAG, "stop() state: "+state);
		/* Stop message */
		if (state == STOPPED 
				|| state == ABOUT_TO_STOP
				|| state == ABOUT_TO_DELETE)
		{
			// Don't do anything
			return;
		}
		else if (state == PAUSED)
		{
			/* Stop message */
			playPosition = 0;
			state = STOPPED;
			message = null;
			cancelPlayOfNextMessage();
		}
		else if (state == PAUSED_FOR_DRAG
				|| state == PAUSED_FOR_SPEED_CHANGE)
		{
			/* Stop message */
			playPosition = 0;
			state = STOPPED;
			message = null;
			playNextMessage();
			
			if (updateCancelled)
			{
				listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
				updateCancelled = false;
			}
		}
		else if (state != ABOUT_TO_PAUSE
			&& state != ABOUT_TO_SKIP
			&& state != ABOUT_TO_CHANGE_SPEED
			&& state != ABOUT_TO_PAUSE_FOR_DRAG
			&& state != ABOUT_TO_PLAY
			&& state != ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
		{
			playPosition = 0;
			state = ABOUT_TO_STOP;
			sendStopToServer(true);
		}
		else
		{
			/* Set state and playPosition, 'play command' should stop
			 * when play callback occurs */
			playPosition = 0;
			state = ABOUT_TO_STOP;
		}
	}
	
	/** 
	 * Delete message, return true if no stop is pending on the server, false otherwise
	 */
	public synchronized boolean stopDelete()
	{
		Log.d(TAG, "stopDelete() state: "+state);
		boolean sendingStopCommand;
		
		// Nothing is playing, so the caller may delete at once; true means no stop is pending.
		if (state == STOPPED
				|| state == PAUSED)
		{
			return true;
		}
		else if (state == PAUSED_FOR_DRAG
				|| state == PAUSED_FOR_SPEED_CHANGE)
		{
			/* Delete message */
			listener.doDelete(message, new Action()
			{
			public void runAction()
			{
				listener.playStopped(message, TERM_DELETE_CANCELLED);
			}
			});
			
			/* Set state */
			state = PAUSED;
			
			playNextMessage();
			
			if (updateCancelled)
			{
				listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
				updateCancelled = false;
			}
			
			return true;
		}
		else if (state == ABOUT_TO_PAUSE
				|| state == ABOUT_TO_SKIP
				|| state == ABOUT_TO_CHANGE_SPEED
				|| state == ABOUT_TO_STOP
				|| state == ABOUT_TO_PLAY
				|| state == ABOUT_TO_PAUSE_FOR_DRAG
				|| state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
		{
			/* Set state, 'play command' should stop when play callback occurs */
			playPosition = 0;
			state = ABOUT_TO_DELETE;
			// Assumes a play command exists in every pending or playing state; the finally action
			// tells the listener once the command has fully ended.
			playCommand.setFinallyAction(new Action()
			{
			public void runAction()
			{
				listener.playFinally();
			}
			});
			sendingStopCommand = false;
		}
		else
		{
			/* Set state, stop on server */
			playPosition = 0;
			
			state = ABOUT_TO_DELETE;
			playCommand.setFinallyAction(new Action()
			{
			public void runAction()
			{
				listener.playFinally();
			}
			});
			sendingStopCommand = true;
		}
		
		/* Send stop to server */
		if (sendingStopCommand)
		{
			sendStopToServer(true);
		}
		
		return false;
	}
	
	/**
	 * Skip to a position
	 * 
	 * @param position skip to
	 * @param isRelative is the skip position relative to the play position
	 */
	public synchronized void skip(int position, boolean isRelative)
	{
		Log.d(TAG, "skip() state: "+state+", offset: "+position+", relative: "+isSkipRelative);
		
		/* Skip on server */
		if (state == PLAYING)
		{
			/* Set state, stop on server */
			this.skip = position;
			this.isSkipRelative = isRelative;
			this.state = ABOUT_TO_SKIP;
			sendStopToServer(false);
		}
		else if (state == ABOUT_TO_PAUSE_FOR_DRAG
				|| state == ABOUT_TO_CHANGE_SPEED
				|| state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE
				|| state == ABOUT_TO_PLAY)
		{
			/* Set skip state */
			this.skip = position;
			this.isSkipRelative = isRelative;
			this.state = ABOUT_TO_SKIP;
		}
		else if (state == ABOUT_TO_SKIP)
		{
			// A further relative skip adds to the pending one, e.g. +5000 then -2000 gives +3000;
			// an absolute skip replaces it.
			if (isRelative == false)
			{
				skip = position;
				isSkipRelative = false;
			}
			else
			{
				skip += position;
			}
		}
		else if (state == PAUSED_FOR_DRAG
				|| state == PAUSED_FOR_SPEED_CHANGE)
		{
			setPlayPosition(isRelative, position, message);
			play(false);
		}
		else if (state == PAUSED)
		{
			setPlayPosition(isRelative, position, message);
		}
	}
	
	/** 
	 * Set play position
	 * 
	 * @param relative
	 * @param position to set
	 * @param message to set
	 */
	private void setPlayPosition(boolean relative, long position, Message message)
	{
		if (relative)
		{
			playPosition += position;
		}
		else
		{
			playPosition = position;
		}
		
		// The position is clamped to 0..duration in ms; e.g. -7000 relative from 3000 gives 0.
		if (playPosition > message.getDurationInMs())
		{
			playPosition = message.getDurationInMs();
		}
		else if (playPosition < 0)
		{
			playPosition = 0;
		}
	}
	
	/**
	 * Change speed of the message
	 */
	public synchronized void changeSpeed()
	{
		Log.d(TAG, "changeSpeed() state: "+state);
		/* Change speed on server */
		if (state == ABOUT_TO_PLAY)
		{
			// Do nothing
			return;
		}
		else if (state == PLAYING)
		{
			/* Set state, stop on server */
			state = ABOUT_TO_CHANGE_SPEED;
			sendStopToServer(true);
		}
		else if (state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
		{
			/* Set change speed state */
			state = ABOUT_TO_CHANGE_SPEED;
		}
		else if (state == PAUSED_FOR_SPEED_CHANGE)
		{
			play(false);
		}
	}
	
	/**
	 * pause for dragging the slider.
	 */
	public synchronized void pauseForDrag()
	{
		Log.d(TAG, "pauseForDrag() state: "+state);
		if (state == PLAYING)
		{
			/* Reset skip position */
			skip = 0;
			isSkipRelative = false;
			state = ABOUT_TO_PAUSE_FOR_DRAG;
			sendStopToServer(false);
		}
		else if (state == ABOUT_TO_CHANGE_SPEED
				|| state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
		{
			/* Reset skip position */
			skip = 0;
			isSkipRelative = false;
			state = ABOUT_TO_PAUSE_FOR_DRAG;
		}
	}
	
	/**
	 * Pause for change of speed
	 */
	public synchronized void pauseForSpeedChange()
	{
		Log.d(TAG, "pauseForSpeedChange() state: "+state);
		if (state == PLAYING)
		{
			state = ABOUT_TO_PAUSE_FOR_SPEED_CHANGE;
			sendStopToServer(false);
		}
	}
	
	/**
	 * @return whether the message is currently playing
	 */
	public boolean isPlaying()
	{
		return (state != PAUSED && state != STOPPED);
	}
	
	/**
	 * @return whether the message play is paused
	 */
	public boolean isPaused()
	{
		return (state == PAUSED);
	}
	
	/** 
	 * @return the current play position
	 */
	public long getPlayPosition()
	{
		return playPosition;
	}
	
	/**
	 * Play the next message
	 */
	private synchronized void playNextMessage()
	{
		if (nextMessage != null)
		{
			Log.d(TAG, "playNextMessage() Playing another message . . . ");
			if (nextPlayPosition != null)
			{
				setPlayPosition(false, nextPlayPosition.longValue(), nextMessage);
				nextPlayPosition = null;
			}
			message = nextMessage;
			play(true);
			nextMessage = null;
		}
	}
	
	/**
	 * Send the stop command to the server
	 * 
	 * @param stopCurrentRequest If the server should stop the current request.
	 */
	private synchronized void sendStopToServer(boolean stopCurrentRequest)
	{
		Log.d(TAG, "sendStopToServer()");
		
		// Ensure at least half a second has passed since play started before stopping
		long timePassed = System.currentTimeMillis() - lastPlayTime;
		if (timePassed < 500)
		{
			try
			{
				wait(500 - timePassed);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		// Stop the progress meter thread
		listener.stopProgressThread();

		// Set flag so we know to check when 'event' is called
		stopSent = true;
		
		// Send stop to server
		if (doStop(stopCurrentRequest) == false)
		{
			// client disconnected or stop failed
			return;
		}
		// Gives the server up to one second to send a stopped event; one more stop is sent if none
		// came, and after a second silent wait the controller gives up with ERROR_STOP.
		waitOneSecond();
		
		if (stopSent)
		{
			// No stopped event yet, send another Stop Command
			if (doStop(stopCurrentRequest) == false)
			{
				// client disconnected or stop failed
				return;
			}
			waitOneSecond();
		}
		
		// stopSent will be set to false if a stopped event is fired
		if (stopSent)
		{
			stopSent = false;
			setStateToStop(ERROR_STOP, false);
		}
	}
	
	/**
	 * Stop message playing.
	 * 
	 * @param stopCurrentRequest
	 * @return <code>false</code> if the client has disconnected or the stop failed,
	 * <code>true</code> otherwise
	 */
	private boolean doStop(boolean stopCurrentRequest)
	{
		RetCode stopCommandRetCode = ServiceRegistry.get().getVoicemailServerProxy().stopMessage(stopCurrentRequest);
		if (stopCommandRetCode.isFatalError())
		{
			/* Client has disconnected */
			return false;
		}
		else if (stopCommandRetCode.isSuccess() == false)
		{
			/* Stopping failed */
			Log.d(TAG, "doStop() failed: "+stopCommandRetCode.getApplicationErrorCode());
			
			// Reset the stopSent flag and change state to stop
			stopSent = false;
			setStateToStop(ERROR_STOP, false);
			return false;
		}
		return true;
	}
	
	/**
	 * Determine the duration of the message, fetching it from the server if it's missing.
	 * 
	 * @param message
	 */
	public void checkDuration(Message message)
	{
		Log.d(TAG, "checkDuration()");
		/* Set duration */
		if (message.hasDuration() == false)
		{
			Log.d(TAG, "checkDuration() message duration is null - attempting to get the duration");
			RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().getDurationProperty(message);
			if (retCode.isFatalError() == false
					&& retCode.isApplicationError() == false)
			{
				if (retCode.isSuccess())
				{
					// Set the duration on the message
					GetDurationPropertyCommand command = (GetDurationPropertyCommand)retCode.getCommand();
					message.setDuration(command.getDurationInMs());
				}
			}
		}
		Log.d(TAG, "End of checkDuration()");
	}
	
	/**
	 * Voicemail server proxy CommandEvent object.
	 * 
	 * @param retCode of the completed command.
	 * @see CommandEvent
	 */
	public void event(RetCode retCode)
	{
		Log.d(TAG, "event() code: "+retCode);
		/* Clear the pending stop flag and wake up a waiting stop */
		synchronized(this)
		{
			// Clearing stopSent and notifying wakes sendStopToServer from its wait, so it neither
			// resends the stop nor forces ERROR_STOP once any command event has arrived.
			if (stopSent)
			{
				stopSent = false;
				this.notify();
			}
		}

		if (retCode != null && retCode.getCommand() != null)
		{
			Log.d(TAG, "Command Class : "+retCode.getCommand().getClass().getName());
			
			/* Ignore fatal errors */
			if (retCode.isFatalError()) return;
			
			/* Play message command */
			if (retCode.getCommand().getClass().equals(PlayMsgCommand.class))
			{
				/* Handle application errors */
				if(retCode.isApplicationError())
				{
					// On any application error the play ends; the next message is cancelled
					// because playNext is false.
					if (retCode.getApplicationErrorCode() == PlayMsgCommand.ERROR_CODE_NO_LINE_AVAILABLE)
					{
						setStateToStop(ERROR_NO_LINE, false);
					}
					else if(retCode.getApplicationErrorCode() == 331)
					{
						// Stop the progress thread, setStateToStop doesn't do this
						listener.stopProgressThread();
						setStateToStop(ERROR_INVALID_MESSAGE, false);	
					}
					else
					{
						setStateToStop(ERROR_STOP,false);
					}
					return;
				}
				else
				{
					 /* Handle PlayMsgCommand event */
					handlePlayMsgCommandEvent((PlayMsgCommand)retCode.getCommand()); 
				}
			}
			else
			{ 
				// Only play commands are expected to report to this controller.
				throw new IllegalStateException("Event received for command other than PlayMsgCommand");
			}
		}
		else 
		{
			Log.warn(TAG, "Null in event method, cleaning up");
			setStateToStop(ERROR_STOP, false);
		}
	}

	/**
	 * Handle the PlayMsgCommand event.
	 * 
	 * @param command The PlayMsgCommand just completed.
	 */
	private synchronized void handlePlayMsgCommandEvent(PlayMsgCommand command)
	{
		// Handle command being null
		if (command == null)
		{
			Log.d(TAG, "handlePlayMsgCommandEvent() playMsgCommand is null, going to list mode");
			setStateToStop(ERROR_STOP, false);
			return;
		}

		/* Get the play info */
		PlayInfo lastPlayInfo = command.getLastPlayInfo();
		
		if (lastPlayInfo != null
				&& Log.isDebugEnabled())
		{
			Log.debug(TAG, "lastPlayInfo duration: "+lastPlayInfo.getLastPlayDuration());
			Log.debug(TAG, "lastPlayInfo stop position: "+lastPlayInfo.getLastStopPosition());
			Log.debug(TAG, "lastPlayInfo termination reason: "+lastPlayInfo.getTerminationReason());
		}
		
		if (state == ABOUT_TO_PLAY)
		{
			/* State for play parameters now sent */
			Log.d(TAG, "handlePlayMsgCommandEvent() ABOUT_TO_PLAY");
			// Termination reason 4 while still starting is handled as a pause at the stop
			// position; any other reason ends the play with ERROR_STOP.
			if(lastPlayInfo.getTerminationReason() == 4)
			{
				// Pause at the last stop position
				setStateToPaused(lastPlayInfo.getLastStopPosition(), TERM_PAUSE);
			}
			else
			{
				/* Set state */
				setStateToStop(ERROR_STOP, true);
				
				if (updateCancelled)
				{
					listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
					updateCancelled = false;
				}
			}
		}
		else if (state == ABOUT_TO_PAUSE)
		{
			Log.d(TAG, "handlePlayMsgCommandEvent() PAUSING");
			setStateToPaused(lastPlayInfo.getLastStopPosition(), TERM_PAUSE);
		}
		else if (state != ABOUT_TO_STOP
				&& lastPlayInfo.getTerminationReason() != 0)
		{
			/* Handle termination */
			if (state == ABOUT_TO_SKIP)
			{
				/* set state */
				Log.d(TAG, "handlePlayMsgCommandEvent() SKIPPING");
				// A relative skip is applied to the server's last stop position, not to the
				// position where play started.
				playPosition = lastPlayInfo.getLastStopPosition();
				setPlayPosition(isSkipRelative, skip, message);
				Log.d(TAG, "handlePlayMsgCommandEvent() New playPosition: "+playPosition);
				
				skip = 0;
				isSkipRelative = false;
				listener.playStopped(message, TERM_SKIP);
				play(false);
			}
			else if (state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
			{
				/* set state */
				Log.d(TAG, "handlePlayMsgCommandEvent() SILENT PAUSE");
				playPosition = lastPlayInfo.getLastStopPosition();
				state = PAUSED_FOR_SPEED_CHANGE;
				listener.playStopped(message, TERM_DRAGGING);
			}
			else if (state == ABOUT_TO_CHANGE_SPEED)
			{
				Log.d(TAG, "handlePlayMsgCommandEvent() CHANGING_SPEED");
				playPosition = lastPlayInfo.getLastStopPosition();
				listener.playStopped(message, TERM_SPEED);
				play(false);
			}
			else if (lastPlayInfo.getTerminationReason() == 2
					|| lastPlayInfo.getTerminationReason() == 1)
			{
				Log.d(TAG, "handlePlayMsgCommandEvent() Disconnect or DTMF termination reason");
				setStateToPaused(lastPlayInfo.getLastStopPosition(), TERM_DISCONNECT);
				
				if (updateCancelled)
				{
					listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
					updateCancelled = false;
				}
			}
			else if (lastPlayInfo.getTerminationReason() == 5)
			{
				/* Notify that the message has stopped */
				Log.d(TAG, "handlePlayMsgCommandEvent() Security problem termination reason");
				if (lastPlayInfo.getLastStopPosition() == 0)
				{
					setStateToStop(ERROR_SECURITY_PROBLEM_NOT_PLAYED, true);
				}
				else
				{
					setStateToStop(ERROR_SECURITY_PROBLEM_PART_PLAYED, true);
				}
				
				if (updateCancelled)
				{
					listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
					updateCancelled = false;
				}
			}
			else if (state == ABOUT_TO_DELETE)
			{
				Log.d(TAG, "handlePlayMsgCommandEvent() DELETING");
				playPosition = lastPlayInfo.getLastStopPosition();
				playCommand = null;
				state = PAUSED;
				listener.doDelete(message, new Action()
				{
				public void runAction()
				{
					listener.playStopped(message, TERM_DELETE_CANCELLED);
				}
				});

				playNextMessage();
				
				if (updateCancelled)
				{
					listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
					updateCancelled = false;
				}
			}
			else if (state == ABOUT_TO_PAUSE_FOR_DRAG)
			{
				/* set state */
				Log.d(TAG, "handlePlayMsgCommandEvent() SILENT PAUSE");
				playPosition = lastPlayInfo.getLastStopPosition();
				playCommand = null;
				state = PAUSED_FOR_DRAG;
				listener.playStopped(message, TERM_DRAGGING);
			}
			else
			{
				Log.d(TAG, "handlePlayMsgCommandEvent() UNKNOWN");
				setStateToStop(ERROR_STOP, false);
			}
		}
		else
		{
			/* Stopped or finished, notify that message has stopped and set
			 * message attributes to null
			 */
			Log.d(TAG, "handlePlayMsgCommandEvent() STOPPING");
			
			int reasonCode;
			// A stop position of 0 is reported as unstarted, before either a queued message or the
			// termination reason is considered.
			if(lastPlayInfo.getLastStopPosition() == 0) 
			{
				reasonCode = ERROR_UNSTARTED;
			}
			else if(nextMessage != null)
			{
				reasonCode = TERM_STOP_WITH_NEW_PLAY;			
			}
			else 
			{
				if (lastPlayInfo.getTerminationReason() == 0)
				{
					reasonCode = TERM_FINISHED;
				}
				else
				{
					reasonCode = TERM_STOP;
				}
			}
			
			// Set state to stop
			setStateToStop(reasonCode, true);
			
			if (updateCancelled)
			{
				listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
				updateCancelled = false;
			}
		}
	}
	
	/**
	 * Set the state of the play controller to pause
	 * 
	 * @param newPlayPosition The new play position
	 * @param reason The reason why the message stopped
	 */
	private void setStateToPaused(long newPlayPosition, int reason)
	{
		// State is changed under the lock, but the listener is called outside it so its callback
		// can reenter the controller without holding this lock.
		synchronized (this)
		{
			playPosition = newPlayPosition;
			state = PAUSED;
			playCommand = null;
			
			// A pause with a queued next message counts as a stop with a new play, and the next
			// message starts at once; the listener is then told about the message that has just
			// started.
			if (nextMessage != null)
			{
				reason = TERM_STOP_WITH_NEW_PLAY;
				playNextMessage();
			}
		}
		
		// Inform listener that we've stopped
		listener.playStopped(this.message, reason);
	}
	
	/**
	 * Set playing state to stop, reset to beginning. Notify listener if
	 * notify flag set.
	 * 
	 * @param reason for stopping
	 * @param playNext playback of the next message
	 */
	private void setStateToStop(int reason, boolean playNext)
	{
		/* If playNextMessage() is going to get called and it tries to play, then this
		 * needs to be set now.
		 */
		Message stoppedMessage = this.message;
		
		synchronized (this)
		{
			state = STOPPED;
			playPosition = 0;
			this.message = null;
			playCommand = null;
			
			if (playNext && nextMessage != null)
			{
				// If a next message is queued, the reason is rewritten so the listener can tell a
				// stop followed by another play from a plain stop; an error stop maps to
				// ERROR_STOP_WITH_NEW_PLAY.
				if (reason != ERROR_STOP && reason != ERROR_UNSTARTED)
				{
					reason = TERM_STOP_WITH_NEW_PLAY;
				}
				else
				{
					reason = ERROR_STOP_WITH_NEW_PLAY;
				}
				
				// Play the next message
				playNextMessage();
			}
		}
		
		// Inform listener that we've stopped
		listener.playStopped(stoppedMessage, reason);
		
		// Cancel play of the next message if the listener doesn't receive reason to play next message
		if (!playNext)
		{
			cancelPlayOfNextMessage();
		}
	}
	
	/**
	 * Class to handle state transitions on
	 * successful/failed play command.
	 */
	private class PlayStartedAction implements Action
	{
		/** Whether this is an explicit request to play */
		private final boolean explicitPlayRequest;
		
		/**
		 * Constructor
		 * 
		 * @param explicitPlayRequest 
		 */
		public PlayStartedAction(boolean explicitPlayRequest)
		{
			this.explicitPlayRequest = explicitPlayRequest;
		}
		
		/**
		 * Run action.
		 * 
		 * @see cip.vvm.ui.Action#runAction()
		 */
		public void runAction()
		{
			checkOkToStartPlay();
			
			// The state check runs once outside the lock and again inside it because stop, pause
			// or delete may have changed the state meanwhile; PLAYING is only set after the locked
			// check passes, so a play that was cancelled in flight is never marked as started.
			synchronized(MessagePlayController.this)
			{
				checkOkToStartPlay();
				
				lastPlayTime = System.currentTimeMillis();
				/* Set state */
				state = PLAYING;
			}
			
			listener.playStarted(message, explicitPlayRequest);
		}
		
		private void checkOkToStartPlay()
		{
			Log.d("checkOkToStartPlay", "state="+state+" listener.minimised="+listener.isMinimised()+" listener.isDisplayed="+listener.isDisplayed());
			if (state == ABOUT_TO_STOP
				|| state == ABOUT_TO_DELETE
				|| state == ABOUT_TO_CHANGE_SPEED
				|| state == ABOUT_TO_PAUSE
				|| state == ABOUT_TO_PAUSE_FOR_DRAG
				|| listener.isMinimised()
				|| !listener.isDisplayed()
				)
			{
				// Stop the play because we are not playing
				throw new IllegalStateException("PlayStartedAction: Message should not be played");	
			}
			else if (state == ABOUT_TO_SKIP)
			{
				// We should never receive two skip states without a playing state
				// in a set play state
				throw new IllegalStateException("PlayStartedAction: Multiple speed changes occured");
			}
			else if (multipleChangeSpeedsOccured())
			{
				// The state is set before throwing so the next command event is handled as a speed
				// change, which restarts play from the stop position at the latest speed.
				state = ABOUT_TO_CHANGE_SPEED;
				throw new IllegalStateException("PlayStartedAcion: Multipe change speeds occured");
			}
		}
		
		/**
		 * If there are multiple attempts to change speed in queue pause
		 * and restart play to change speed to latest value.
		 * 
		 * @return <code>true</code> if multiple change speed commands in queue, <code>false</code>
		 * otherwise.
		 */
		private boolean multipleChangeSpeedsOccured()
		{
			// Compares the current user preference speed with the speed the play command was sent
			// with; a mismatch means the speed changed while the play was starting, so state
			// becomes ABOUT_TO_CHANGE_SPEED and the start is rejected.
			return (!useDefaultSpeed && ServiceRegistry.get().getUserPrefs().getSpeedValue() != playCommand.getSpeed());
		}
	}
}
