/*
 * Drives the screen that records a voice message or forward introduction, plays it back and sends
 * it. It keeps a numeric record state and a time string that the view reads. Recording goes
 * through the voicemail server proxy: record() passes two callback actions, the start action
 * launches a one-second RecordTimerController, and the result arrives in event(), which hands it
 * to onRecordStop() to store the RecordInfo in the shared SendWizardData. Playback runs through a
 * lazily built MessagePlayController, whose listener callbacks start and stop a 50 ms tick timer.
 * A second timer, tickerTimer, restores a state after a failure message, and every setRecordState
 * call cancels it.
 */
package cip.vvm.ui.send;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.TimeFormat;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.TimeoutResetter;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.log.Log;
import cip.vvm.play.MessagePlayController;
import cip.vvm.play.MessagePlayControllerListener;
import cip.vvm.ui.Action;
import cip.vvm.ui.MailboxFullModel;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.UpdateType;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.GetMsgCountsCommand;
import cip.vvm.ui.serverproxy.RecordMsgCommand;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.util.ControlledTimer;

import java.text.DecimalFormat;
import java.util.TimerTask;

public class RecordMessageModel extends SLComponentModel implements
		CommandEvent, MessagePlayControllerListener, ITimerListener {
	
	static final String pageId = "RecordMsgScreen";
	    
	public static final int FIELD_PARAMETER = 12;
	
	/**
	 * Longest allowed recording in seconds, as reported by the voicemail server proxy; -1 until
	 * the constructor fetches it. It bounds the counter and sets the 30-second close-to-limit
	 * warning.
	 */
	private  int maxRecord = -1;
	
	private final Feature exitFeature = Features.createApplicationFeature(Features.EXIT);
	
	private final Feature recordFeature = Features.createApplicationFeature(Features.RECORD);
	private final Feature stopFeature = Features.createApplicationFeature(Features.STOP);
	private final Feature sendFeature = Features.createApplicationFeature(Features.SEND);
	private final Feature reRecordFeature = Features.createApplicationFeature(Features.RERECORD);
	private final Feature optionsFeature = Features.createApplicationFeature(Features.OPTIONS);
	
	private final Feature playFeature = Features.createApplicationFeature(Features.PLAY);
	private final Feature rewindFeature = Features.createApplicationFeature(Features.RECEDE);
	private final Feature pauseFeature = Features.createApplicationFeature(Features.PAUSE);
	private final Feature fastFwdFeature = Features.createApplicationFeature(Features.FORWARD); 

	/**
	 * Created on first use by getMessagePlayController, with this model as its listener.
	 */
	private MessagePlayController messagePlayController;
	
	private SendWizardData wizardData;
	private Message recordedMessage = null;
	private RecordTime recordTime = null;
	private RecordTimerController timerThread;
	/**
	 * True from the record start action until event() reports the end of the recording. It puts
	 * the stop feature in the record slot and makes stopRecordPlay call stop().
	 */
	private boolean recordInProgress = false;
	/**
	 * Cleared by stopRecordPlay and set again by updateView. While false, startTimerThread refuses
	 * to start and showRecordingButtons disables record.
	 */
	private boolean recordCanStart = true;
	protected SLComponentModel previousScreen = null;
	/**
	 * Holds one of the RecordState codes, read by the view and by performDefaultAction to choose
	 * what the default key does.
	 */
	private int recordState = 0;
	private String recordTimeString = "00:00";
	/**
	 * Playback position in milliseconds; play() also passes it as the resume point to playMessage.
	 */
	private int playTimeMs = 0;
	
	/**
	 * Shows a failure state for a while and then applies the state stored as its user data,
	 * through timerFired.
	 */
	protected Timer tickerTimer = null;
	private Dispatcher theTimerDispatcher;
	private Proxy proxy;
	
	private SpeedInputHandler speedInputHandler = null;
	
	/**
	 * Set by the EXIT feature; the next event() or playStopped() callback then exits the message
	 * list instead of updating this screen.
	 */
	private boolean isExiting = false;

	/**
	 * Forward flows get the introduction title and other flows the message title; maxRecord is
	 * read once here, before any view exists.
	 */
	public RecordMessageModel(SLComponentModel previousScreen, SendWizardData wizardData) {
		super(pageId);
		
		if (wizardData.isForward())
			setTitle(PhraseTags.RECORD_INTRODUCTION.toString(wizardData.getTitlePrefix()));
		else
			setTitle(PhraseTags.RECORD_MESSAGE_S.toString(wizardData.getTitlePrefix()));
		
		this.wizardData = wizardData;
		this.previousScreen = previousScreen;
		maxRecord = ServiceRegistry.get().getVoicemailServerProxy().getMaxRecordingDuration();
		Log.d("", "==>>! new RecordMessageModel, messageHasBeenRecorded = " + wizardData.messageHasBeenRecorded());
	}
	
	
	/**
	 * Private to this class accessor method. Ensures that the message
	 * controller is created when needed.
	 * 
	 * @return The message controller.
	 */
	private MessagePlayController getMessagePlayController() {
		if (messagePlayController == null) {
			messagePlayController = new MessagePlayController(this);
		}
		return messagePlayController;
	}
	
	public boolean isRecordingForTest() {
		return recordInProgress;
	}

	// returns true if the message has been recorded
	public boolean isRecordedForTest() {
		return wizardData.messageHasBeenRecorded();
	}


    @Override
    protected void initialize() {
        theTimerDispatcher = new Dispatcher(this);
        // The timer dispatcher is subscribed before the view is created, and dispose unsubscribes
        // it; the ticker timer is built once proxy is set.
        proxy = (Proxy) getApplicationProxy().subscribe(FAMILY, theTimerDispatcher);
        tickerTimer = new Timer(proxy, "tickerTimer");
		// createView must come after the timer is built: it calls setRecordState, which cancels
		// tickerTimer, and it creates the recordTime that updateView and later callbacks write to.
		createView();
    }


    @Override
    protected void dispose() {
        // The timer is cancelled before the proxy it was built on is unsubscribed, and only then
        // does the base class dispose.
        if (tickerTimer != null) {
            tickerTimer.cancel();
            tickerTimer = null;
        }
        if (proxy != null) {
            getApplicationProxy().unsubscribe(proxy);
            proxy = null;
        }
        super.dispose();
    }

	@Override
	protected void activated(int type){
	    super.activated(type);
	    if (!wizardData.isForward() && !wizardData.hasRecordScreenBeenDisplayed()) {
	        //The first time a user hits record screen after going to receipents screen will auto
	        // record. After that they will have to press record manually.
	        record();
	    }
	    // Because this runs after the check, only the first activation auto-records, and the flag
	    // is kept in the shared wizard data.
	    wizardData.markRecordScreenAsDisplayed();
	}

	/**
	 * Stops recording or playback and clears recordCanStart; resumeMe calls updateView, which sets
	 * it again.
	 */
	protected void pauseMe() {
		stopRecordPlay();
	}

	@Override
	protected void resumeMe() {	
		super.resumeMe();
		updateView();
	}
	
	void setPreviousScreen(SendRecipientModel previousScreen) {
		this.previousScreen = previousScreen;
	}



	public void updateView() {
	    Log.debug("updateView", "Setting recordCanStart true");
	    // Re-enables timer starts that stopRecordPlay blocked when the screen was paused or left.
	    recordCanStart = true;
		if (Log.isDebugEnabled())
			Log.debug("RecordScreen", "UpdateView");
		
		// Re-syncs buttons, state and counter with the wizard data. A paused playback keeps its
		// position: paused at 7400 ms, it shows PLAY_PAUSED with a counter of 7 s. Otherwise the
		// counter returns to 0.
		if (wizardData.messageHasBeenRecorded()) 
		{
			showRecordedButtons();
			if (getMessagePlayController().isPaused()) {
				setRecordState(RecordState.PLAY_PAUSED);
				setPlayTime((int) getMessagePlayController().getPlayPosition());
				recordTime.setTime((int)getMessagePlayController().getPlayPosition() / 1000, true);
			} else {
				setRecordState(getTickerRecordState());
				setPlayTime(0);
				recordTime.setTime(0, true);
			}
		} 
		else 
		{
			showNoRecordingButtons();
			setRecordState(RecordState.PRESS_RECORD);
			// Resets the counter to 0 and maxRecord without pushing it to the view.
			recordTime.setTime(0, maxRecord, false);
		}
	}

    protected void createView() {
		
		recordTime = new RecordTime(ServiceRegistry.get().getTimeoutService());
		
		if (!wizardData.messageHasBeenRecorded()) 
		{	
		    // WAIT_BEEP is shown ahead of the auto-record that activated starts for a non-forward
		    // flow; otherwise the user must press record.
		    if (!wizardData.isForward() && wizardData.hasRecipientsScreenBeenDisplayed()) {
		        setRecordState(RecordState.WAIT_BEEP);
		    } else {
		        setRecordState(RecordState.PRESS_RECORD);
		    }
		
			recordTime.setTime(0, maxRecord, true);
		} 
		else 
		{
			// Rebuilds a playable Message from the stored recording's audio id and length, so
			// play() has something to play when the screen is created over an existing recording.
			recordedMessage = new Message(
					wizardData.getRecordAudioID(), null, 0, null, null, 
					new MessageFlags(false,
							false,
							false,
							false), 
							wizardData.getRecordTimeMs(), true, true, MessageType.MSG_TYPE_VM);
			
			setRecordState(getTickerRecordState());
			setPlayTime(0);
			recordTime.setTime(0, wizardData.getRecordTimeSecs(), true);
		}
		createButtons();
	}
	
	/*
	 * Method to determine what buttons to use
	 */
	private void createButtons()
	{
		if (wizardData.messageHasBeenRecorded()) 
		{		
			showRecordedButtons();
		} 
		else
		{
			// Non-forward flows without a recording get every action disabled, since activated
			// starts recording. Forward flows can send or open options without any introduction.
			if(wizardData.isForward())
			{
				showNoRecordingButtons();
			}
			else
			{
				showPreRecordingButtons();
			}
		}
	}
	
	private int getTickerRecordState() {
		return (wizardData.isForward() ? RecordMessageModel.RecordState.INTRO_RECORDED
				: RecordMessageModel.RecordState.MSG_RECORDED);
	}
	
	@Override
	protected Feature[] getFeatures()
	{	
	    //The features are set dynamically, so here we just return null.
		return null;
	}
	
	/*
	 * The buttons to show for the recording state
	 */
	private void showRecordingButtons()
	{	
	    // The record feature is enabled here only while no recording runs, and then only if
	    // recordCanStart allows it.
	    if (!recordInProgress) {
	        recordFeature.setEnabled(recordCanStart);
	    }
		
		sendFeature.setEnabled(false);
		reRecordFeature.setEnabled(false);
		optionsFeature.setEnabled(false);
		
		// While recording, the second slot carries stop instead of record, so the same position
		// toggles between the two.
		setDynamicFeatures(new Feature[]{
				exitFeature, recordInProgress ? stopFeature : recordFeature,sendFeature, reRecordFeature, optionsFeature});
	}
	
	/*
	 * The buttons to show after recording a message
	 */
	private void showRecordedButtons()
	{	
		reRecordFeature.setEnabled(true);
		optionsFeature.setEnabled(true);
		sendFeature.setEnabled(true);
		setDynamicFeatures(new Feature[]{
				exitFeature, playFeature, sendFeature, reRecordFeature, optionsFeature});
	}
	
	/*
	 * The buttons to show while the recording is being played
	 */
	private void showPlayingButtons()
	{
        reRecordFeature.setEnabled(true);
        optionsFeature.setEnabled(true);
        sendFeature.setEnabled(true);
        
        // During playback, exit and play are replaced by rewind, pause and fast-forward.
        setDynamicFeatures(new Feature[]{
            rewindFeature, pauseFeature, fastFwdFeature, sendFeature, reRecordFeature, optionsFeature});
	}
	
	/*
	 * The buttons to show before a recording has been completed
	 */
	private void showNoRecordingButtons()
	{
		recordFeature.setEnabled(true);
		// Options and send are enabled only in a forward flow, where the introduction can be left
		// out.
		optionsFeature.setEnabled(wizardData.isForward());
		sendFeature.setEnabled(wizardData.isForward());
		reRecordFeature.setEnabled(false);
		
		setDynamicFeatures(new Feature[]{
				exitFeature, recordFeature, sendFeature, optionsFeature, reRecordFeature});
	}
	
	/*
	 * The buttons to show before recording has been selected
	 */
	private void showPreRecordingButtons()
	{
		// Record, re-record, options and send all stay disabled until the server starts recording.
		recordFeature.setEnabled(false);
		reRecordFeature.setEnabled(false);
		optionsFeature.setEnabled(false);
		sendFeature.setEnabled(false);
		
		setDynamicFeatures(new Feature[]{
				exitFeature, recordFeature, sendFeature, optionsFeature, reRecordFeature});
	}
	
	/**
	 * Dispatches on the feature's data key. RECORD and RERECORD both go to record(), which
	 * discards any existing recording; OPTIONS and MARK both open the send options screen.
	 */
	protected void featureInvoked(Feature f, int mode) {
	    if (f.getData().equals(Features.BACK)) {
	        stopRecordPlay();
	        removeMe();
        } else if (f.getData().equals(Features.EXIT)) {
            // isExiting must be set before stopRecordPlay. That method exits at once when nothing
            // is active and otherwise leaves the exit to the event() or playStopped() callback.
            isExiting = true;
            stopRecordPlay();
        } else if (f.getData().equals(Features.PLAY)) {
			play();
		} else if (f.getData().equals(Features.PAUSE)) {
			pause();
		} else if (f.getData().equals(Features.STOP)) {
			stop();
		} else if (f.getData().equals(Features.SEND)) {
			send();
		} else if (f.getData().equals(Features.RERECORD) || f.getData().equals(Features.RECORD)) {
			record();
		}
		else if(f.getData().equals(Features.OPTIONS) || f.getData().equals(Features.MARK)) {
			mark();
		} else if (f.getData().equals(Features.FORWARD)) {
			skip(true);
		} else if (f.getData().equals(Features.RECEDE)) {
			skip(false);
		}
	}


	protected SLComponentModel createChildModel(ListItemModel li) {
		return null;
	}

	private void setRecordState(int state, boolean updateView) {
		// Cancelling first stops a pending revert from a failure message from overwriting the
		// newer state. It needs tickerTimer to exist, which is why initialize creates it before
		// the view.
		tickerTimer.cancel();
		this.recordState = state;
		if(updateView) {
            notifyUpdateToView();
		}
	}

	/**
	 * Method to update the recording status and default option to display on the MIDlet
	 */
	private void setRecordState(int state) {
	    setRecordState(state, false);
	}

	/**
	 * Method to return the recording status and default option to display on the MIDlet
	 */
	public int getRecordState() {
		return recordState;
	}
	
	/**
	 * Every change of the time string is pushed to the view at once.
	 */
	private void setRecordTime(String recordTime) {
		this.recordTimeString = recordTime;
		notifyUpdateToView();
	}
	
	public void setPlayTime(int playTime, boolean update) {
	    this.playTimeMs = playTime;
	    if (update) {
	        notifyUpdateToView();
	    }
	}

	public void setPlayTime(int playTime) {
	    setPlayTime(playTime, false);
	}
	
	public String getRecordTime() {
		return recordTimeString;
	}
	
	public String getPlayValue() {
        // Guards the division below against a zero-length recording.
        if (wizardData.getRecordTimeSecs() == 0) {
            return "0";
        }

	    // Gives the fraction played, clamped to 1. For example, 1500 ms of a 6000 ms recording
	    // gives 0.25, formatted as "0.25".
	    double playValue = (double)playTimeMs / wizardData.getRecordTimeMs();
	    if (playValue > 1){
	        playValue = 1.0;
	    }

	    DecimalFormat df = new DecimalFormat("0.00");
	    return df.format(playValue);
	    
	}
	
	public String getPlayTime() {
		// Integer division truncates, so 7999 ms is shown as 7 seconds.
		return TimeFormat.formatTime(playTimeMs / 1000);
	}
	
	public String getDuration() {
		return TimeFormat.formatTime(wizardData.getRecordTimeSecs());
	}
	
	/**
	 * Method to start playing a recorded message
	 */
	private void play() {
		// Playback resumes from playTimeMs, so play after pause continues where it stopped. The
		// throbber runs until playStarted starts the tick timer, which stops it.
		showPlayingButtons();
		setRecordState(RecordState.PLEASE_WAIT, true);
		
		startThrobber();
		getMessagePlayController().playMessage(recordedMessage, playTimeMs);
	}
	
	/**
	 * Method to pause playing recorded message
	 */
	private void pause() {
		showRecordedButtons();
		setRecordState(RecordState.PLAY_PAUSED, true);
		
		// The tick timer is killed before pausing so the counter freezes at its last tick.
		killTimerThread();
		getMessagePlayController().pause();
	}

	// Method to start recording a message
	void record() {
		// Everything is reset to the pre-recording layout before the server is asked to record.
		// The started flag lets the finally block restore the press-record layout if any step
		// throws; the exception still propagates.
		boolean started = false;
		try {
			if (Log.isDebugEnabled())
			{
				Log.debug("RecordScreen", "record()");
			}
			
			// An active or paused playback of the old recording is stopped before it is discarded.
			if (getMessagePlayController().isPlaying() || getMessagePlayController().isPaused())
			{
				getMessagePlayController().stop();
			}
			recordedMessage = null;
			if (wizardData.messageHasBeenRecorded())
			{
				setPlayTime(0);
			}
			wizardData.setRecordInfo(null);
			showPreRecordingButtons();
			setRecordState(RecordState.WAIT_BEEP);
			recordTime.setTime(0, maxRecord, true);
			
            RecordFinallyAction finallyAction = new RecordFinallyAction();
            RecordStartTimerAction startTimerAction = new RecordStartTimerAction();
			
			startThrobber();
			// The start action begins the one-second record timer and sets recordInProgress, the
			// finally action stops the throbber and timer, and this model gets the result in
			// event().
			ServiceRegistry.get().getVoicemailServerProxy().recordMessage(startTimerAction, finallyAction, this);
			
			started = true;
		
		} finally {
			
			if (!started) {
				
				showNoRecordingButtons();
				setRecordState(RecordState.PRESS_RECORD);
				recordTime.setTime(0, maxRecord, true);
			}
		}
	}
	
	/**
	 * Method to stop a recording
	 */
	private void stop() {
		// Only asks the server to end the recording; the screen is updated later, when event()
		// arrives.
		ServiceRegistry.get().getVoicemailServerProxy().stopMessage(true);
	}

	private void mark()
	{
		// A view is built for the child model before it is added and opened.
		SendOptionsModel model = new SendOptionsModel(this, wizardData);

		new SLComponentView(model, new SLMenuFullDisplay(""));
		addChild(model);
		openChild(model.getName());
	}
	
	/**
	 * Method to do a check and then send the recorded message
	 */
	void send() {
		if (getMessagePlayController().isPlaying()) {
			getMessagePlayController().stop();
		}
		// The state is set without a view update, and the play time reset right after pushes both
		// to the view.
		setRecordState(RecordState.SENDING);
		setPlayTime(0, true);
		wizardData.sendMessage();
	}

	/**
	 * Method used by the MIDlet to call fastForward and rewind method for the concerntrated recorded
	 * message
	 * 
	 * @param forward
	 */
	public void skip(boolean forward) {
		// Does nothing unless playback is active or paused.
		if (!getMessagePlayController().isPlaying() && !getMessagePlayController().isPaused())
		{
			return;
		}

		if (Log.isDebugEnabled())
		{
			Log.debug("RecordScreen","skip method");
		}
		
		// The skip step comes from the recorded message and is negated for rewind.
		int skipInterval = recordedMessage.getSkipInterval();
		
		if (!forward) 
		{
		    skipInterval = skipInterval * -1;
		}
		
		if (getMessagePlayController().isPlaying()) 
		{
			getMessagePlayController().skip(skipInterval, true);
		} 
		else if (getMessagePlayController().isPaused()) 
		{
			// When paused, no tick timer runs, so the position and counter are refreshed here from
			// the controller.
			getMessagePlayController().skip(skipInterval, true);
			setPlayTime((int) getMessagePlayController().getPlayPosition());
			recordTime.setTime((int)getMessagePlayController().getPlayPosition() / 1000, true);
		}
	}

	/**
	 * Method called by RecordMsgCommand when the record has stopped -
	 * wrapper class
	 */
	public void event(RetCode retCode) {
		if (Log.isDebugEnabled())
		{
			Log.debug("RecordScreen", "event method called");
		}
		// Cleared first so that every later path, including exit, sees the recording as over.
		recordInProgress = false;
		if (isExiting){
		    MessageListModel.getInstance().exit();
		    return;
		}
		// A missing result or command is handled as a failed recording. The finally block stops
		// the throbber and timer even if updating the screen throws.
		if (retCode==null || retCode.getCommand()==null)
		{
			try {
				Log.warn("RecordScreen", "Null in event method");
				
				if(isDisplayed()){
					showNoRecordingButtons();
					setRecordState(RecordState.PRESS_RECORD);
					recordTime.setTime(0, true);
				}
			} finally {
				stopThrobber();
				killTimerThread();
			}
			return;
		} 
		else {
		    if (retCode.getApplicationErrorCode()==RecordMsgCommand.ERROR_CODE_RECORDING_FAILED_MAILBOX_FULL) {
                // Refresh the message counts to check whether the mailbox is full
                GetMsgCountsCommand getMsgCountsCommand = new GetMsgCountsCommand();
                // Runs as a blocking command so the mailbox size read next reflects fresh counts;
                // the mailbox-full screen appears only if that size exceeds a limit.
                ServiceRegistry.get().getVoicemailServerProxy().runBlockingCommandQuietly(getMsgCountsCommand);
                MailboxSize mailboxSize = ServiceRegistry.get()
                        .getVoicemailServerProxy().getMailboxSize();
                if (mailboxSize != null
                        && (mailboxSize.isMailboxSizeOk() == false)) {
                    if (Log.isDebugEnabled())
                        Log.debug("MessageListCanvas",
                                "initView() mailbox size has exceeded one or more limits");
                    new MailboxFullModel(mailboxSize).display();
                }
		    }
    		onRecordStop(retCode);
    		return;
		}
	}

	/**
	 * Method to perform operations once the record has exited normally or
	 * abnormally
	 */
	private void onRecordStop(RetCode retCode) {
		
		if (Log.isDebugEnabled()) {
			Log.debug("RecordScreen", "onRecordStop()");
		}
		
		RecordMsgCommand recordCommand = (RecordMsgCommand) retCode.getCommand();
		RecordInfo recordInfo = recordCommand.getRecordInfo();
		boolean failed = false;
		try {
			// When another screen has focus, a successful recording of valid length is kept
			// silently, with no state or button changes. The finally block then only kills the
			// timer.
			if(!isDisplayed()){
				if (retCode.isSuccess() && !isInvalidRecordLength(recordInfo)) {
					wizardData.setRecordInfo(recordInfo);
					recordedMessage = new Message(
							wizardData.getRecordAudioID(), null, 0, null, null, 
							new MessageFlags(false,
									false,
									false,
									false), 
									wizardData.getRecordTimeMs(), true, true, MessageType.MSG_TYPE_VM);
					setPlayTime(0);
					recordTime.setTime(0, wizardData.getRecordTimeSecs(), true);
				}
				return;
			}
			
			// A fatal error leaves the screen as it is; the finally block only kills the timer.
			if (retCode.isFatalError()) {
				return;
			}
			
			if (retCode.isApplicationError()){
				if (retCode.getApplicationErrorCode() == RecordMsgCommand.ERROR_CODE_CONNECT_CALL_FAILED){
					Log.error("RecordScreen","Call Failed to Connect");
					setRecordState(RecordState.NO_LINE_RECORD_MSG, true);	
				} else{
					Log.error("RecordScreen","Error in recording message.");
					setRecordState(RecordState.FAILED_RECORD_MSG, true);
				}
				// The failure message stays until tickerTimer fires, and timerFired then applies
				// the PRESS_RECORD state stored as user data.
				tickerTimer.setInterval(3000);
				tickerTimer.setUserData(new Integer(RecordState.PRESS_RECORD));
			}
			else {
				// A recording outside the accepted length is handled like a failed recording;
				// setting failed sends the finally block to the no-recording buttons.
				if (isInvalidRecordLength(recordInfo)) {
					Log.error("RecordScreen","Error in recording message.");
					setRecordState(RecordState.FAILED_RECORD_MSG, true);
					tickerTimer.setInterval(3000);
					tickerTimer.setUserData(new Integer(RecordState.PRESS_RECORD));
					failed = true;
				} else {
					// Storing the record info here is what lets send and play use the new
					// recording.
					wizardData.setRecordInfo(recordInfo);
					if (Log.isDebugEnabled()){
						Log.debug("RecordScreen","Recorded message: " + recordInfo.toString());
					}

					setRecordState(getTickerRecordState());
					setPlayTime(0);
					recordTime.setTime(0, wizardData.getRecordTimeSecs(), true);

					recordedMessage = new Message(
							wizardData.getRecordAudioID(), null, 0, null, null, 
							new MessageFlags(false,
									false,
									false,
									false), 
									wizardData.getRecordTimeMs(), true, true, MessageType.MSG_TYPE_VM);
				}
			}
		} finally {
			if (Log.isDebugEnabled()) {
				Log.debug("RecordScreen", "onRecordStop() in Finally");
			}
			
			killTimerThread();
			
			// Only a displayed screen with a non-fatal result gets new buttons. Success with a
			// valid length shows the recorded set; anything else resets the counter to 0 of
			// maxRecord and shows the no-recording set.
			if (!retCode.isFatalError() && isDisplayed()){
				if (retCode.isSuccess() && !failed) {
					showRecordedButtons();
				} else {
					recordTime.setTime(0, maxRecord, true);
					showNoRecordingButtons();
				}
			} else {
				return;
			}
		}
	}
	
	public void playStarted(Message msg, boolean progressBar)	{
		// Starts the 50 ms play timer from the controller's current position; startTimerThread
		// throws IllegalStateException if the screen is minimised, not displayed or recordCanStart
		// is false.
		startTimerThread(false, (int) getMessagePlayController().getPlayPosition());
	}
	
	public void playStopped(Message msg, int code) {
		
		if (Log.isDebugEnabled()) {
			Log.debug("RecordScreen", "playStopped()");
		}
		
		// An exit requested through the EXIT feature is carried out here instead of updating the
		// screen.
		if (isExiting){
		    MessageListModel.getInstance().exit();
		    return;
		}
		
		// The tick timer is killed for every code before the switch.
		killTimerThread();
		
		switch(code)
		{
			
			// With 210 and 220, playback stays paused. If the controller has moved past
			// playTimeMs, its position is adopted and pushed through the counter; otherwise only
			// the state change is pushed.
			case 210 :
			case 220 :
			{
				showRecordedButtons();
				if (Log.isDebugEnabled()){
					Log.debug("RecordScreen","playStopped: sliderVal="+getPlayValue()+" :returned val="+getMessagePlayController().getPlayPosition());
				}
				if (playTimeMs < getMessagePlayController().getPlayPosition()){	
			
					setRecordState(RecordState.PLAY_PAUSED);
					setPlayTime((int) getMessagePlayController().getPlayPosition());
					recordTime.setTime((int)getMessagePlayController().getPlayPosition() / 1000, true);
				}else{
 					setRecordState(RecordState.PLAY_PAUSED, true);
				}
				return;
			}
			// 211 falls through to the reset to the start of the recording after the switch.
			case 211 :
			{
				break;
			}
			// These codes only refresh position and counter; state and buttons stay as they are.
			case 212 :
			case 221 :
			case 222 :
			{
				setPlayTime((int) getMessagePlayController().getPlayPosition());
				recordTime.setTime((int)getMessagePlayController().getPlayPosition() / 1000, true);
				
				return;
			} 
			// 213 changes nothing.
			case 213 :
			{
				return;
			} 
			case 214 :
			{
				// Pushes the full length as the play time. The 100 ms sleep then runs on the
				// calling thread before the reset after the switch sets the position back to 0.
				setPlayTime((int) recordedMessage.getDurationInMs(), true);
			
				
                try{
					Thread.sleep(100);
				}catch(InterruptedException e){}
				break;
			} 
			case 250:
			case 251:
			case 253:
			case 254:
			case 255:
			case 256:
			{				
				// These codes keep the recorded buttons and show the failure; tickerTimer later
				// restores the recorded state, message or introduction by flow.
				Log.error("RecordScreen","Error in playing message.");
				showRecordedButtons();
				setRecordState(RecordState.FAILED_PLAY_MSG, true);	
				tickerTimer.setInterval(3000);
				tickerTimer.setUserData(new Integer(getTickerRecordState()));
				return;
			} 
			case 252 : 
			{
				// Same as the codes above, but the state shown is NO_LINE_PLAY_MSG.
				Log.error("RecordScreen","Connect Call Failed");
				showRecordedButtons();
				setRecordState(RecordState.NO_LINE_PLAY_MSG, true);	
				tickerTimer.setInterval(3000);
				tickerTimer.setUserData(new Integer(getTickerRecordState()));
				return;
			}
			// Any code not listed throws IllegalStateException.
			default: throw new IllegalStateException();
		}
		
		// Playback has ended, reset to the start of the recording
		showRecordedButtons();
		setRecordState(getTickerRecordState());
		setPlayTime(0);
		recordTime.setTime(0, true);
	}

    public void triggerListUpdate(UpdateType eventType)
	{
	}

	/**
	 * Stops the throbber and the progress timer
	 */
	public void playFinally() {
		// Also serves as the finally action of a recording, through RecordFinallyAction.
		stopThrobber();
		killTimerThread();
	}

	/**
	 * Method to stop the ticker timer for the play or record
	 */
	public void stopProgressThread() {
		killTimerThread();
	}
	
	
	/*
	 * Method to create start a new timer
	 */
	private void startTimerThread(boolean record, int currentTime) throws IllegalStateException {
		// Throws before recordInProgress is set, so the caller gets the exception and no timer
		// starts.
		if( isMinimised() || !isDisplayed() || !recordCanStart){
			throw new IllegalStateException("Record screen is minimised");
		}
	    if (record) {
	        Log.debug("startTimerThread", "Setting recordInProgress true");
	        recordInProgress = true;
	    }
		// The new controller begins ticking on its own; killTimerThread must run first, or the old
		// controller keeps ticking beside it.
		timerThread = new RecordTimerController(record, currentTime);
		// The throbber from play() or record() stops once a timer is running.
		stopThrobber();
		
	}
	
	/**
	 * Method to stop either play or record when an exit is detected
	 */
	private void stopRecordPlay() {
		// Kills the tick timer and clears recordCanStart. It then stops an active recording, or
		// pauses playback, or exits at once when exiting with neither active.
		killTimerThread();
		recordCanStart = false;
		if (recordInProgress){
			stop();
		} else if (getMessagePlayController().isPlaying()){
			getMessagePlayController().pause();
		} else if (isExiting) {
            MessageListModel.getInstance().exit();
		}
	}
	
	/**
	 * Method to stop the previous timer
	 */
	private void killTimerThread() {
		if (Log.isDebugEnabled())
		{
			Log.debug("RecordScreen", "killTimerThread()");
		}
		
		if (timerThread != null)
		{
			timerThread.cancel();
			timerThread = null;
		}
	}
	
	private boolean isInvalidRecordLength(RecordInfo recordInfo) {
		if (Log.isDebugEnabled()) {	Log.debug("RecordScreen", "isInvalidRecordLength(" + recordInfo.getStopPosition() + ")"); }
		// Accepts stop positions from 1000 to 36000000 inclusive; 999 or 36000001 is invalid.
		return (recordInfo.getStopPosition() < 1000L || 
				recordInfo.getStopPosition() > 36000000L);
	}

	public void doDelete(Message msg, Action action) {		
	}

    public void timerFired(Timer timer) {
        // Applies the state stored as user data when a failure message was scheduled, with a view
        // update; the user data must be an Integer.
        setRecordState(((Integer)timer.getUserData()).intValue(), true);
    }

    public void timerCanceled(Timer timer) {
    }

    /**
     * Codes are private constants of an inner class, yet the enclosing class uses them freely; the
     * view only receives the int from getRecordState.
     */
    public class RecordState {
		
		
		private static final int PRESS_RECORD = 1;

		
		private static final int WAIT_BEEP = 2;
		
		
		private static final int PLEASE_WAIT = 3;
		
		
		private static final int RECORDING = 4;
		
		
		private static final int CLOSE_LIMIT = 5;
		
		
		private static final int MSG_RECORDED = 6;
		
		
		private static final int PLAYING_MESSAGE = 7;
		
		
		private static final int PLAY_PAUSED = 8;
		
		
		private static final int SENDING = 9;
		
		
		private static final int FAILED_RECORD_MSG = 10;
		
		
		private static final int FAILED_PLAY_MSG = 11;
		
		
		private static final int INTRO_RECORDED = 12;
		
		
		private static final int PLAYING_INTRO = 13;
		
		
		private static final int NO_LINE_RECORD_MSG = 14;
		
		
		private static final int NO_LINE_PLAY_MSG = 15;
		
	}
    
    /**
     * Formats the elapsed counter and pushes it into the model's time string. warning changes only
     * through the four-argument setTime; when set, the string shows both values, so 95 and 120
     * give formatTime(95) + "/" + formatTime(120).
     */
    private class RecordTime {
        private int max = 0;
        private int last = -1;
        private boolean warning = false;
        private String timeString;
        private TimeoutResetter timeoutResetter;
        public RecordTime(TimeoutResetter tr) {
            timeoutResetter = tr;
        }
        public void setTime(int value, int maxVal, boolean trigger, boolean update) {
            warning = trigger;
            setTime(value, maxVal, update);
        }
        public void setTime(int value, int maxVal, boolean update) {
            max = maxVal;
            setTime(value, update);
        }
        
        public void setTime(int value, boolean update) {
            // A value equal to the last pushed one returns early, even if max or warning changed
            // since. last is updated only when update is true, so a silent call never suppresses
            // the next pushed one.
            if (last == value) {
                return;
            }
            if (warning) {
                timeString = TimeFormat.formatTime(value) + "/" + TimeFormat.formatTime(max);
            } else {
                timeString = TimeFormat.formatTime(value);
            }
            if (update) {
                last = value;
                setRecordTime(timeString);
            }
        }
        protected boolean traverse(int startY, int endY, int width, int[] pixels) {
            return true;
        }
    }
    
    /**
     * Owns one ControlledTimer with a one-shot task that switches buttons and state and a
     * fixed-rate tick that advances the counter; killTimerThread cancels it through cancel().
     */
    private class RecordTimerController {
	    private ControlledTimer timer;
	    private int milliSeconds;
        private boolean record;
	    private int intervalInMilliSeconds;
	    private boolean warningShown = false;
	    
	    /**
	     * Ticks every 50 ms while playing. While recording it ticks every
	     * second and starts after the configured delay.
	     */
	    private RecordTimerController(boolean rec, int msec) {
	    	milliSeconds = msec;
	    	int delay = 0;
	    	intervalInMilliSeconds = 50;
	    	if (rec) {
	    	    intervalInMilliSeconds = 1000;
	    	    delay = AppProperties.DELAY_BEFORE_RECORD_TIMER_START;
	    	}
            timer = ControlledTimer.getNewTimer();
            // Both tasks start after the same delay, so the buttons and state switch together with
            // the first tick.
            timer.schedule(getShowButtonsTask(), delay);
            timer.scheduleAtFixedRate(getSecondTickTask(), delay, intervalInMilliSeconds);
            record = rec;
	    }
	    
        /**
         *  Get a TimerTask that shows the buttons
         * @return TimerTask 
         */
        private TimerTask getShowButtonsTask() {
            return new TimerTask() {
                public void run() {
                    if ((record && !recordInProgress) || !getMessagePlayController().isPlaying()) {
                        cancel();
                    }
                    if (Log.isDebugEnabled()) {
                        Log.debug("RecordScreen","Showing buttons");
                    }
                    if (record){
                        // The recording buttons put stop in the record slot, since
                        // recordInProgress was set by startTimerThread.
                        showRecordingButtons();
                        setRecordState(RecordState.WAIT_BEEP, true);
                    } else {
                        setRecordState(wizardData.isForward() ? RecordState.PLAYING_INTRO : RecordState.PLAYING_MESSAGE, true);
                    }
                }
            };
        }
        
        /**
         *  Get a TimerTask that sets the millisScreen Counter
         * @return TimerTask 
         */
        private TimerTask getSecondTickTask() {
            return new TimerTask() {
                public void run() {
                    setMillisecsElapsed();
                }
            };
        }


        /**
         * Method to set the time elapsed while recording or playing
         */
        private synchronized void setMillisecsElapsed() {
    		if (Log.isDebugEnabled()) {
    			Log.debug("RecordScreen", "Incrementing timer");
    		}

			// Reset the timeout for the idle user input
			ServiceRegistry.get().getTimeoutService().resetTimeout();
    		
			if(record) {
			    // With maxRecord 120, the warning starts at 90 s. warningShown lets CLOSE_LIMIT be
			    // set only once per recording.
			    boolean warn = (milliSeconds / 1000) >= (maxRecord - 30);
			    if (warn && !warningShown){
			        setRecordState(RecordMessageModel.RecordState.CLOSE_LIMIT);
			        warningShown = true;
			    } else if ((milliSeconds / 1000) > 1 && getRecordState() == RecordMessageModel.RecordState.WAIT_BEEP) {
			        setRecordState(RecordMessageModel.RecordState.RECORDING);
			    }
			    // The warn flag also switches the counter to the elapsed/max form.
			    recordTime.setTime((milliSeconds / 1000), maxRecord, warn, true);
			    milliSeconds += intervalInMilliSeconds;
			} else {
    			setPlayTime(milliSeconds);
    			recordTime.setTime(milliSeconds / 1000, true);
    			// Playback advances by the interval scaled by the speed preference. A value of 150
    			// adds 75 ms per 50 ms tick, and the float result is truncated back into the int.
    			float speedValue = ServiceRegistry.get().getUserPrefs().getSpeedValue() / 100.0f;
    			milliSeconds += intervalInMilliSeconds * speedValue;
			}
		}
        
        /**
         *  Method to stop and remove the timer
         */
        private synchronized void cancel() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    public boolean isMinimised() {
        // Minimised here means the application does not have focus.
        return !getApplicationProxy().isAppInFocus();
    }

    public boolean isDisplayed() {
        // Displayed means this model is the application's focus component.
        return getApplicationProxy().getTheFocusComponent()==this;
    }
    
	public boolean isPlaying() {
        // True only in the two playing states set by the show-buttons task.
        return getRecordState()==RecordState.PLAYING_MESSAGE | getRecordState()==RecordState.PLAYING_INTRO;
    }

    public void performDefaultAction() {
        // The default key acts on the current state; PLEASE_WAIT, failure and no-line states
        // do nothing.
        switch (recordState) {
            case RecordState.SENDING:
            case RecordState.PLEASE_WAIT:
                //Do nothing
                break;
            case RecordState.PLAY_PAUSED:
            case RecordState.INTRO_RECORDED:
            case RecordState.MSG_RECORDED:
                play();
                break;
            case RecordState.PLAYING_MESSAGE:
            case RecordState.PLAYING_INTRO:
                pause();
                break;
            case RecordState.CLOSE_LIMIT:
            case RecordState.RECORDING:
                stop();
                break;
            case RecordState.PRESS_RECORD:
            case RecordState.WAIT_BEEP:
                record();
                break;
        }
    }

    private class RecordFinallyAction implements Action {
	    public void runAction() {
	        playFinally();
	    }
    }
    
    private class RecordStartTimerAction implements Action {
        public void runAction() {
            startTimerThread(true, 0);
        }
    }


    /**
     * Debounces speed keys. Each speedChanged stamps the time, and run applies changeSpeed on the
     * controller only after 1000 ms pass with no further stamp, then clears speedInputHandler so
     * the next key starts a new thread. For example, keys at 0 and 400 ms apply at about 1400 ms.
     */
    private class SpeedInputHandler extends Thread {
        private long lastSpeedChangeTime;
        private SpeedInputHandler() {
            super("SpeedInputHandler");
        }
        private void speedChanged() {
            lastSpeedChangeTime = System.currentTimeMillis(); 
        }

        public void run() {
            // Wait until a full second has passed since the last speed change
            long currTime = System.currentTimeMillis();
            while (currTime - lastSpeedChangeTime < 1000) {
                try {
                    // Pause for the remainder of the 1s hiatus
                    synchronized(this) {
                        // Waits only for the rest of the second since the last stamp, and the loop
                        // checks again in case a newer stamp arrived meanwhile.
                        wait(1000 - (currTime - lastSpeedChangeTime));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                currTime = System.currentTimeMillis();
            }
            // No event in 1s period, change the speed
            messagePlayController.changeSpeed();
            speedInputHandler = null;
        }
    }

    /**
     * Increase playback speed
     */
    public void increaseSpeed() {
        changeSpeed(true);
    }

    /**
     * Decrease playback speed 
     */
    public void decreaseSpeed() {
        changeSpeed(false);
    }

    /**
     * Whether the message is playing or paused
     */
    public boolean isMessagePlayingOrPaused() {
        return messagePlayController.isPlaying() || messagePlayController.isPaused();
    }

    public String getPlaySpeed() {
        // The preference is in hundredths, so 150 is shown as "1.5x".
        String speed = new DecimalFormat("0.0").format(ServiceRegistry.get().getUserPrefs().getSpeedValue()/100.0f);
        return speed + "x";
    }

    private void changeSpeed(boolean up) {
        // Check whether we have reached the speed limit
        int currValue = ServiceRegistry.get().getUserPrefs().getSpeedValue();
        int newValue;
        if(up) {
            newValue = ServiceRegistry.get().getUserPrefs().increaseSpeed();
        } else {
            newValue = ServiceRegistry.get().getUserPrefs().decreaseSpeed();
        }
        // The preference returns the same value at its limit, so the key is ignored and playback
        // is not disturbed.
        if(currValue == newValue) {
            if(Log.isDebugEnabled()) {
                Log.debug("RecordMessageModel", "changeSpeed: ignore as value has not changed:" + currValue);
            }
            return;   
        }
        
        // Now pause playing
        if (messagePlayController.isPlaying()) {
            // Playback is paused until the debounce thread applies the new speed.
            messagePlayController.pauseForSpeedChange();
        }
        notifyUpdateToView(RecordMessageModel.RecordState.INTRO_RECORDED); 
        
        // Starts a debounce thread only when none is pending; a pending one just gets a new stamp
        // below.
        if(speedInputHandler==null) {
            speedInputHandler = new SpeedInputHandler();
            speedInputHandler.speedChanged();
            speedInputHandler.start();
        }
        
        // Stamps the time on every call, which pushes the pending apply back by a full second.
        speedInputHandler.speedChanged();
    }
}
