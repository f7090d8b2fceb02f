package cip.callagent;

/**
 * Read access to a line and its calls.
 */
public interface LineInfoIF
{
    /**
     * @return the live calls of the line, private ones left out.
     */
    CallInfoIF[] getAllCalls();

    CallInfoIF[] getAllCallsIncludePrivate();

    /**
     * @return the call with the given number, null for an unknown or private call.
     */
    CallInfoIF getCall(int callNumber);

    /**
     * @return line instance, label, DN and line type.
     */
    String[] getLineInfo();

    LineFeature getLineFeature();
}
