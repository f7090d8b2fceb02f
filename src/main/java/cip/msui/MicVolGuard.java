/*
 * Watches microphone input level during connected calls and raises the noisy alert when the level
 * reaches a threshold. callState() and propertyChanged() start or stop guarding only while both
 * the noise-alert and lower-your-voice properties are true. startGuard() turns on the native
 * volume monitor and arms the monitor timer. When a sample reaches the threshold outside ringing,
 * the alert pops up, sampling stops and the reschedule timer restarts it only if a call is still
 * connected. counter counts alerts for the zip-zip tone and resets when the call goes inactive.
 */
package cip.msui;

import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.logger.Level;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * Construction subscribes to both properties right away, so dispose() must be called to remove
 * those listeners.
 */
public class MicVolGuard implements ITimerListener, IPropertyListener
{
   private MessageQueueManager qMgr;
   private Timer monitor_timer = null;
   private Timer reschedule_timer = null;
   private ITimerListener.Proxy timerProxy;
   /**
    * A sample at or above this level triggers the alert; the constructor always replaces the
    * default.
    */
   private int volThrethold = 11;
   /**
    * Alerts raised since the last inactive-call reset; the tone plays only once this exceeds 1.
    */
   private int counter = 0;
   
   /**
    * Back-off interval before sampling resumes after an alert, and the interval between samples.
    */
   private final int RESCHEDULE_DURATION = 20000;
   private final int MONITOR_DURATION = 100;
   private MediaControl mControl;
   private BooleanProperty noiseAlertEnabled        = null;
   private BooleanProperty lowerYourVoiceAllowed    = null;
   private IPropertyListener.Proxy propertyListener = null;
   
   public MicVolGuard(MediaControl mControl, MessageQueueManager qMgr, int volThrethold)
   {
      this.mControl = mControl;
      this.qMgr = qMgr;
      this.volThrethold = volThrethold;
      
      // Both timers report through one proxy, so timerFired tells them apart by identity.
      timerProxy = (ITimerListener.Proxy) this.qMgr.createProxy(
            new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
      monitor_timer = new Timer(timerProxy, "vol_monitor_timer");
      reschedule_timer = new Timer(timerProxy, "monitor_reschedule_timer");
      noiseAlertEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.mediamanager.noisealert");
      lowerYourVoiceAllowed = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.config.vendorconfig.loweryourvoicealert");
      propertyListener = (IPropertyListener.Proxy) this.qMgr.createProxy(
            new IPropertyListener.Dispatcher(this),
            IPropertyListener.FAMILY); 
      noiseAlertEnabled.addListener(propertyListener);
      lowerYourVoiceAllowed.addListener(propertyListener);
   }
   
   /**
    * Always returns 0. When either property is false, transitions are ignored here;
    * propertyChanged handles that case.
    */
   public int callState(CallControlState prevState, CallControlState state, CallHandle callHandle)
   {
      // Starts/stops the microphone volume monitoring as calls connect and disconnect.
      if (noiseAlertEnabled.getValue() && lowerYourVoiceAllowed.getValue())
      {
         // Entering CONNECTED starts the guard. Leaving it stops the guard only if no call is
         // still streaming, so another streaming call keeps sampling alive.
         if (!CallControlState.CONNECTED.equals(prevState) && CallControlState.CONNECTED.equals(state))
         {
            startGuard();
         }
         else if (CallControlState.CONNECTED.equals(prevState) && 
               !CallControlState.CONNECTED.equals(state))
         {
            if (!CallAgent.getInstance().isStreaming())
               stopGuard();
         }
         
         // The alert is dismissed and the count reset only when no call at all is active.
         if (CallControlState.INACTIVE.equals(state))
         {
            //only call if call is really inactive
            if (!CallAgent.getInstance().isActiveCall())
            {
               mControl.dismissAlert(PackageConstants.TYPE_NOISY_ALERT);
               counter = 0;
            }
         }
      }
      
      return 0;
   }
   
   /*  (non-Javadoc)
    * @see cip.sys.ITimerListener#timerFired(cip.sys.Timer)
    */
   @Override
   public void timerFired(Timer expiredTimer)
   {
      if (expiredTimer == reschedule_timer)
      {
         // If no call is connected when the back-off ends, sampling is not restarted.
         if (CallAgent.getInstance().isConnected())
         {
            monitor_timer.setInterval(MONITOR_DURATION, 0);
         }
      }
      else if (expiredTimer == monitor_timer)
      {
         // Example: threshold 11, level 12 gives an alert with counter 1 and no tone; the next
         // alert makes counter 2 and plays the tone.
         int currentAudioInputLev = JniNativeMsApi.getCurrentAudioInputLev();
         debug("vol monitor: currentLev = "+currentAudioInputLev + " counter=" + counter +" volThrethold=" + volThrethold);
         if (currentAudioInputLev >= volThrethold && !CallAgent.getInstance().isRinging()) 
         {
             // A failed popup is caught so that the counter and timers below are still updated.
             try {
                 mControl.popupAlert(PackageConstants.TYPE_NOISY_ALERT, "", "", "");
             } catch (Exception ex) {
                 ex.printStackTrace();
             }
             
             //cancel 
             counter ++;
             // Sampling stops before the back-off is armed, so only the reschedule timer can
             // resume it.
             monitor_timer.cancel();
             reschedule_timer.setInterval(RESCHEDULE_DURATION, 1);
             //play zipzip
             if (counter > 1)
                 JniNativeMsApi.startTone(ToneType.ZIP_ZIP_TONE.getId(), ToneDirection.PCM.getId());
             
         }
      }
   }

   /*  (non-Javadoc)
    * @see cip.sys.ITimerListener#timerCanceled(cip.sys.Timer)
    */
   @Override
   public void timerCanceled(Timer canceledTimer)
   {
   }
   
   private void startGuard()
   {
      JniNativeMsApi.enableVolMonitor( true );
      // A pending back-off is left to resume sampling itself, so a restart during it does not cut
      // it short.
      if(!reschedule_timer.getIsRunning()) monitor_timer.setInterval(MONITOR_DURATION, 0);
   }
   
   private void stopGuard()
   {
      // Cancels whichever timers are running, whatever the call state.
      JniNativeMsApi.enableVolMonitor( false );
      if(reschedule_timer.getIsRunning()) reschedule_timer.cancel();
      if(monitor_timer.getIsRunning()) monitor_timer.cancel();
   }
   
   public void debug(String s)
   {
      // The message string is built by the caller even when debug tracing is off.
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
         TraceDefaults.traceInterface.debug(this.getClass().getName(),
            "", s);
      }
   }
   
   public void dispose()
   {
      // Releases the timer proxy, both timers, then the property listeners and their proxy.
      qMgr.removeProxy(timerProxy);
      monitor_timer.cancel();
      monitor_timer = null;
      reschedule_timer.cancel();
      reschedule_timer = null;
      noiseAlertEnabled.removeListener(propertyListener);
      lowerYourVoiceAllowed.removeListener(propertyListener);
      qMgr.removeProxy(propertyListener);
   }
   
   /* (non-Javadoc)
    * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
    */
   @Override
   public void propertyAdded(Property p)
   {
   }

   /* (non-Javadoc)
    * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
    */
   @Override
   public void propertyChanged(Property changedProperty)
   {
      // Turning a property on starts the guard only if a call is streaming and the other property
      // is also on; turning either one off stops it at once.
      if (changedProperty.getName().equals("device.settings.mediamanager.noisealert"))
      {
         if (!noiseAlertEnabled.getValue())
         {
            stopGuard();
         }
         else
         {
            if (CallAgent.getInstance().isStreaming() && lowerYourVoiceAllowed.getValue())
               startGuard();
         }
      }
      else if (changedProperty.getName().equals("device.settings.config.vendorconfig.loweryourvoicealert"))
      {
         if (!lowerYourVoiceAllowed.getValue())
         {
            stopGuard();
         }
         else
         {
            if (CallAgent.getInstance().isStreaming() && noiseAlertEnabled.getValue())
               startGuard();
         }
      }
   }

   /* (non-Javadoc)
    * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
    */
   @Override
   public void propertyRemoved(Property p)
   {
   }

}
