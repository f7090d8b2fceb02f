/*
 * Asks the user whether to turn on microphone background noise removal, with a countdown that
 * picks removal by itself when it reaches zero. initialize subscribes to reset notifications and
 * sets the title, prompt and buttons, and activated starts the countdown timer. A button press,
 * the countdown running out, or a hard reset request closes the alert. deactivated then applies
 * the chosen denoise mode through MediaControlUI, stores it in the microphone noise property only
 * when that call reports success, and releases the timer and both subscriptions.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msui.MediaControlUI;
import cip.props.MicrophoneProperty;
import cip.props.Property;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.ui.DeviceUI;
import cip.util.StringUtil;

public class BNRAlertModel extends SLAlertModel implements ITimerListener{
	/**
	 * Starts as NOISE_RM, so closing the alert without a button choice still applies noise
	 * removal.
	 */
	int denoiseMode = 1;
	/**
	 * Countdown shown in the prompt, lowered by one on each timerFired call, starting from 10.
	 */
	private int counterDown = 10;
	private MicrophoneProperty microphoneNoiseProperty;
	private IResetListener.Proxy		resetProxy;
	private IReset 				resetService;
	private ITimerListener.Proxy	timerProxy;

    private Timer fadeTimer = null;
    private static final String  TIMER_BNR = "BNRTIMER";
   
    private static final int    maxTimeout = 10;

	private static final int NOISE_RM = 1;
	private static final int NOISE_DEFAULT = 0;
	
	private IResetListener resetListener = new IResetListener() {
		public void statusChanged(ResetService.ResetStatusData resetData)
		{
			cip.callui.TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged", "resetData:" + resetData);
			// Only a hard reset request closes the alert; other reset status changes are just
			// traced.
			if(resetData.isHardResetRequested()) {
				removeMe();
			}
		}

	};
	
	protected void activated(int oldState)
	{
		super.activated(oldState);
		// The null check on fadeTimer keeps a repeated activation from starting a second timer,
		// and a spent countdown starts none.
		if(counterDown > 0 && getApplicationProxy() != null && fadeTimer == null ){
			cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "activated", "to start timer");
			timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));
			fadeTimer = new Timer(timerProxy,1000L, maxTimeout, TIMER_BNR);
		}
	}
    
	public void deactivated() {
		cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "deactivated","setMicroPhoneDenoiseMode:" + denoiseMode  );

		if (MediaControlUI.getInstance().setMicroPhoneDenoiseMode(denoiseMode)) {
			updateNoiseValue(denoiseMode);
		}
		
		if(fadeTimer != null)
		{
			fadeTimer.cancel();
			fadeTimer = null;
		}
		
		if(timerProxy != null){
			getApplicationProxy().unsubscribe(timerProxy);
			timerProxy = null;
		}
		// resetService and resetProxy are set in initialize, so this step relies on initialize
		// having run.
		resetService.unsubscribe(resetProxy);
		super.deactivated();
	}

	protected void featureInvoked(Feature feature, int buttonIndex)
	{
		if (feature.getData().equals(Features.BNR_DISABLE)) {
			denoiseMode = NOISE_DEFAULT;
			this.removeMe();
		} else if (feature.getData().equals(Features.BNR_ENABLE)) {
			denoiseMode = NOISE_RM;
			this.removeMe();
		}
	}
	
	protected void initialize() {
		this.microphoneNoiseProperty = (MicrophoneProperty)Property.getProperty("device.settings.microphonenoiseproperty");
		this.resetService = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);
		this.resetProxy = (IResetListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
		if ( cip.callui.TraceDefaults.checkLevel(Level.NOTICE))
			cip.callui.TraceDefaults.traceInterface.notice(getClass().getName(), "initialize", "subscribe factory-reset listener");
		this.resetService.subscribe(resetProxy, true);
		setTitle(PhraseTags.getPhraseText(8243));
		setPrompt(PhraseTags.BNR_ALERT_INFO.toString(StringUtil.getStyledFormatString(String.valueOf(counterDown))));
		setDynamicFeatures(getFeatures());
	}
	
	public void performDefaultAction()
	{
	}

	protected SLComponentModel createChildModel(ListItemModel listItemModel) {
		return null;
	}

	public Feature[] getFeatures() {
		// Four button slots: the modern layout puts disable and enable in slots 0 and 1, and the
		// other layout puts enable in 1 and disable in 3, leaving the rest null.
		Feature[] arrayList = new Feature[4];
		if (DeviceUI.isModernUILayout()) {
		arrayList[0] = Features.createApplicationFeature(Features.BNR_DISABLE);
		arrayList[1] = Features.createApplicationFeature(Features.BNR_ENABLE);
		} else {
			arrayList[1] = Features.createApplicationFeature(Features.BNR_ENABLE);
			arrayList[3] = Features.createApplicationFeature(Features.BNR_DISABLE);			
		}
		return arrayList;
	}
	
	public void timerFired (Timer timer)
	{
        // After ten firings counterDown goes from 10 to 0, which selects NOISE_RM and closes the
        // alert.
        if(fadeTimer.timerName == TIMER_BNR)
        {
        	counterDown--;
        	cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "timerFired", "counterDown:" + counterDown  );
        	String promptStr = PhraseTags.BNR_ALERT_INFO.toString(StringUtil.getStyledFormatString(String.valueOf(counterDown)));
    		setPrompt(promptStr ,true);
        	if(counterDown == 0){
        		denoiseMode = NOISE_RM;
        		this.removeMe();
        	}
        }
	}


		
	public void timerCanceled (Timer timer)
	{
	}

	private void updateNoiseValue (int value)   {
		microphoneNoiseProperty.setValue(value);
		microphoneNoiseProperty.commit();
	}
	
}
