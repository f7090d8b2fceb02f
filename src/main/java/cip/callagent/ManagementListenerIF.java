package cip.callagent;

/**
 * Management events that the call agent reports to a call control module.
 */
public interface ManagementListenerIF
{
    void headSetStatus(boolean connected);

    void hookSwitchStatus(int status);

    void speakerEnableStatus(boolean enable);

    void speakerStatus(boolean desired);

    void availableLines(int availableLines);

    /**
     * True while call preservation is active, false once it ends.
     */
    void callPreservationActive(boolean inCallPreservation);
}
