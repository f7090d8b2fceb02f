package cip.logger;

/**
 * Sender of alarms, set with Alarmer.setAlarmTracer.
 */
public interface AlarmerIF
{
    /**
     * Sends the alarm.
     * @return true if the alarm was sent.
     */
    boolean alarm(AlarmIF alarm);
}
