package cip.logger;

/**
 * An alarm, as queued by the Alarmer and sent through an AlarmerIF.
 */
public interface AlarmIF
{
    /**
     * An alarm is described by these three strings only.
     */
    String getAlarmName();

    String getAlarmSeverity();

    String getAlarmText();
}
