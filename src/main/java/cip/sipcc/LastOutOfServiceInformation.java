/*
 * Builds an informational alarm about the device going out of service. Its text and XML are copied
 * from the property "device.deregistration.alarm.info.0", read as a SipEnhancedAlarmInfo.
 * getFirstAlarm and getLastAlarm share the static firstAlarm and lastAlarm fields: the first
 * request in a cycle gets an alarm back, and later requests only refresh a pending one.
 * getLastAlarm hands that pending alarm over and ends the cycle. sendAlarmFromAlarmProperty
 * instead sends an alarm straight from the stored property, but only when a saved unregister
 * reason is present.
 */
package cip.sipcc;

import cip.logger.Alarmer;
import cip.logger.EnhancedAlarmIF;
import cip.sys.SystemManager;

public class LastOutOfServiceInformation implements EnhancedAlarmIF {
    /**
     * Non-null after the first getFirstAlarm call in a cycle, which sends every later call into
     * the lastAlarm branch; getLastAlarm sets it back to null to start a new cycle.
     */
    static LastOutOfServiceInformation firstAlarm = null;
    /**
     * Holds the most recent pending alarm; each repeat getFirstAlarm call refills the same
     * instance with current data, so only the latest reason is kept until getLastAlarm takes it.
     */
    static LastOutOfServiceInformation lastAlarm = null;
    
    /**
     * Stays empty until prepareAlarmText or sendAlarmFromAlarmProperty copies values from the
     * alarm property.
     */
    String alarmText = "";
    String alarmXml = "";
    
    public String getAlarmSeverity() {
        return "INFORMATIONAL_ALARM";
    }
    
    public String getAlarmName() {
        return "LastOutOfServiceInformation";
    }
    
    public String getAlarmText() {
        return alarmText;
    }
    
    public String getAlarmXml() {
        return alarmXml;
    }
    
    /**
     * Neither updateProperties nor setAlarmUnregReason is called here, so the text and XML are
     * whatever the property already holds; the current reason is computed only for the trace
     * lines.
     */
    public static void sendAlarmFromAlarmProperty() {
        LastOutOfServiceInformation information = new LastOutOfServiceInformation();
        SipEnhancedAlarmInfo alm = (SipEnhancedAlarmInfo) SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");
        
        int uregReason = JPlatUi.getUnregReason();
        if (uregReason == 0) {
            // unknown unregister reason
            uregReason = 25;
        }
        
        information.alarmText = alm.getAlarmText();
        information.alarmXml = alm.getAlarmXml();
        
        String savedUnregReason = alm.getUnregReason();
        // A null or empty saved reason both count as nothing saved, and no alarm is sent;
        // otherwise alarmSent is recorded on the property before the alarm is raised.
        if (savedUnregReason != null && !savedUnregReason.equals("")) {
            TraceDefaults.tr.notice("LastOutOfServiceInformation", "sendAlarmFromAlarmProperty()", "to send saved unreg-alarm, saved unregister-reason:" + savedUnregReason + ", current unreg-reason:" + uregReason);
            alm.alarmSent();
            Alarmer.alarm(information);
        }
        else {
            TraceDefaults.tr.notice("LastOutOfServiceInformation", "sendAlarmFromAlarmProperty()", "not to send saved unreg-alarm, saved unregister-reason:" + savedUnregReason + ", current unreg-reason:" + uregReason);
        }
    }
    
    /**
     * The property is refreshed first so the later getters see current values. With bSaveAlarm
     * false, commit runs before the reason is set. With true, alarmSent is recorded after the text
     * is read.
     */
    private void prepareAlarmText(boolean bSaveAlarm) {
        SipEnhancedAlarmInfo alm = (SipEnhancedAlarmInfo) SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");
        
        //make property updated
        alm.updateProperties();
        
        if (!bSaveAlarm) {
            alm.commit();
        }
        
        int uregReason = JPlatUi.getUnregReason();
        if (uregReason == 0) {
            // unknown unregister reason
            uregReason = 25;
        }
        
        alm.setAlarmUnregReason(uregReason);
        
        alarmText = alm.getAlarmText();
        alarmXml = alm.getAlarmXml();
        
        if (bSaveAlarm) {
            alm.alarmSent();
        }
    }
    
    /**
     * Example of a cycle: the first call returns a new alarm A. The second and third calls return
     * null, and each refills lastAlarm with the unregister reason current at that moment.
     */
    public static LastOutOfServiceInformation getFirstAlarm() {
        if (firstAlarm == null) {
            firstAlarm = new LastOutOfServiceInformation();
            
            firstAlarm.prepareAlarmText(true); //set as alarm-on-send
            
            return firstAlarm;
        }
        else {
            if (lastAlarm == null) {
                lastAlarm = new LastOutOfServiceInformation();
            }
            TraceDefaults.tr.notice("LastOutOfServiceInformation", "getFirstAlarm()", "update pending unregister-alarm, unregister-reason:" + JPlatUi.getUnregReason());
            lastAlarm.prepareAlarmText(true); //set as alarm-on-send
            
            return null;
        }
    }

    /**
     * Returns null if getFirstAlarm ran only once in the cycle. The temporary firstAlarm exists
     * only to run prepareAlarmText(false), which commits the property, and it is dropped at once
     * so the next getFirstAlarm starts fresh.
     */
    public static LastOutOfServiceInformation getLastAlarm() {
        LastOutOfServiceInformation pendingAlarm = lastAlarm;
        lastAlarm = null;
        
        firstAlarm = new LastOutOfServiceInformation();
        firstAlarm.prepareAlarmText(false); //set as not-alarm-on-send
        firstAlarm = null;
        
        return pendingAlarm;
    }
}
