package cip.sys;

/**
 * The Callback from MessageQueue to notify the AppProxy the usage of the MessageQueue
 * has over the threshold or recovered.
 * <p>
 * Once the MessageQueue receive an enQueue operation and its size is over the
 * threshold, callback once(callback only once before the recovered).
 * <p>
 * Once the MessageQueue receive an Dequeue operation and its dynamic size is
 * under the (threshold * percentage), callback once (callback only
 * once before the over threshold) to notify the AppProxy to recover.
 * <p>
 * 
 */

public interface IMessageQueueCallback {
    /**
     *  The MessageQueue is over the threshold.
     */
    public void sizeOverThreshold();

    /**
     * The MessageQueue is recovered from over the threshold.
     */
    public void sizeRecovered();
}
