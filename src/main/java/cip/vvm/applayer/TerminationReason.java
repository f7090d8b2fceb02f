package cip.vvm.applayer;

/**
 * The reasons a play or record on the trap call can end, as codes: 0 end of audio or unknown,
 * 1 digit pressed, 2 call disconnected, 3 user request, 4 play not started, 5 server security
 * problem.
 */
public class TerminationReason
{
    private static final int MIN_REASON = 0;
    private static final int MAX_REASON = 5;

    private TerminationReason()
    {
    }

    public static boolean isValidTerminationReason(int terminationReason)
    {
        // The range is 0 to 5 inclusive; a new reason code needs MAX_REASON raised.
        return terminationReason >= MIN_REASON && terminationReason <= MAX_REASON;
    }
}
