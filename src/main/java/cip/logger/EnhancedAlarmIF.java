package cip.logger;

/**
 * An alarm that can also render itself as an x-cisco-alarm XML document.
 */
public interface EnhancedAlarmIF extends AlarmIF
{
    /**
     * This returns the whole alarm as one x-cisco-alarm XML string.
     */
    String getAlarmXml();
}
