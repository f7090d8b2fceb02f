package cip.sys;

/**
 * Listener of a CountDown: told of each second left and of the end of the count.
 */
public interface ICountDownListener
{
    /**
     * secondsLeft runs from the full count down to 1; reaching 0 is reported as onFinish.
     */
    void onBeat(int secondsLeft);

    void onFinish();
}
