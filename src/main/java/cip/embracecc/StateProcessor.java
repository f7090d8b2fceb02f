package cip.embracecc;

/**
 * Interface for processing the state of a mobile (Bluetooth) call
 */
public interface StateProcessor {

    /**
     * Process of state change for the call.
     * 
     * @param data Event data additional data, might be null
     * @return result code of the processing
     */
    int process(Object data);

    /**
     * At the end of the processing for the given state, sets the capabilities of the
     * call accordingly
     * 
     * @param callHandle value of the call's handle
     * @param call observed call
     */
    void processCallCapabilities(int callHandle, ObservedCall call);
}
