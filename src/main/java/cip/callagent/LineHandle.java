package cip.callagent;

/**
 * This describes the class for handling multiple lines on the border of CallController and CallAgent/Line.
 */

public class LineHandle extends CallHandle {

    public LineHandle(int lineInstance) {
        // The call handle is left to CallHandle's no-argument constructor.
        this.lineInstance = lineInstance;
    }

    public LineHandle(int lineInstance, int callHandle) {
        super(callHandle);
        this.lineInstance = lineInstance;
    }

    public final int getLineInstance() {
        return lineInstance;
    }

    /** instance of this line. */
    public final int lineInstance;

    // WARNING 0 & 1 are reserved for home and primary, DO NOT CHANGE
    public static final int HOME_LINE_INSTANCE                   = 0;
    public static final int PRIME_LINE_INSTANCE                  = 1;
}
