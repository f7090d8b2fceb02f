/*
 * Maps presses of a speed dial key to actions on a line: a short press runs that line's speed dial
 * feature through the line list model, and a long press only shows an error toast. The base class
 * decides which of the two hooks runs.
 */
package cip.callui;

import cip.app.INotifier;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.SpeedDialFeature;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.sys.SystemManager;

/**
 * short pressing speed dial key will invoke speed dial feature setting on lineInstance,
 * long pressing speed dial key will display an error toast message.
 */
public class SpeedDialKeyHandler extends AbstractLongShortPressingKeyHandler {

    public SpeedDialKeyHandler(CallUiModel parent) {
        super(parent);
    }  
    
    private void invokeSpeedDialFeature(int lineInstance){
        // Nothing is invoked when the call-features-enabled property is false.
        CallFeaturesProperty prop =
            (CallFeaturesProperty)SystemManager
            .getPropertyManager().getProperty("device.callagent.callfeaturesenabled");

        /**
         * Disable the feature if callfeaturesenabled property is false
         */
        if(!prop.getValue()){
            return;
        }
        
        SpeedDialFeature sdf =
            (SpeedDialFeature)callUiModel.getLine(lineInstance).getFeature();
       
        // An unconfigured index of 0 is only logged, and only when error tracing is on; the
        // feature is still invoked afterwards.
        if ((sdf.getSpeedIndx() == 0) && (TraceDefaults.checkLevel(Level.ERROR))) {
          TraceDefaults.traceInterface.error(
                getClass().getName(),
                "?",
                "The speed dial index is not configured.");
        }

        // The speed dial feature read from the line is passed with reference index 2.
        callUiModel.getLineListModel().featureInvoked(sdf, 2);
    }
      
    protected void processLongPressingKey(int lineInstance) {
        displayErrorToast();
    }

    protected void processShortPressingKey(int lineInstance) {
        invokeSpeedDialFeature(lineInstance); 
    }
    
    private void displayErrorToast(){
        SLNotification slNotification = new SLNotification(1, 5000, PhraseTags.getPhraseText(5419), "", 2);

        INotifier sessNotifier = 
            (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        sessNotifier.startToastNotification(slNotification);
    }
}
