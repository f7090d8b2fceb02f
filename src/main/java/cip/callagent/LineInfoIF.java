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

    /**
     * Like getAllCalls, but private calls are included as well.
     */
    CallInfoIF[] getAllCallsIncludePrivate();

    /**
     * @return line instance, label, DN and line type.
     */
    String[] getLineInfo();

    LineFeature getLineFeature();
}
