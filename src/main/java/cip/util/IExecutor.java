package cip.util;

/**
 * Work run by an ExecutorLocker.
 */
public interface IExecutor
{
    /**
     * Called once all the ExecutorLocker lockers have gone
     * away.
     **/
    public void execute();
}
