/*
 * Defines a fixed set of four update modes as shared instances built through a private
 * constructor, so callers compare them by reference; getDefault returns the no-update mode.
 */
package cip.vvm.ui;

public class UpdateType {
    public static final UpdateType UPDATE_NONE = new UpdateType(0);

    public static final UpdateType UPDATE_NOW_AND_BLOCK = new UpdateType(1);

    public static final UpdateType UPDATE_NOW_IN_BACKGROUND = new UpdateType(2);

    public static final UpdateType UPDATE_ON_LAUNCH = new UpdateType(3);

    private int type;

    private UpdateType(int type) {
        this.type = type;
    }

    public static UpdateType getDefault() {
        return UpdateType.UPDATE_NONE;
    }

    /**
     * Maps the stored code to a readable label, for example code 2 gives "UPDATE_BACKGROUND".
     */
    public String toString() {
        switch (type) {
        case 0:
            return "UPDATE_NONE";
        case 1:
            return "UPDATE_NOW_AND_BLOCK";
        case 2:
            return "UPDATE_BACKGROUND";
        case 3:
            return "UPDATE_ON_LAUNCH";
        }

        // The four constants use codes 0 to 3, so this throw runs only for a code outside that
        // range.
        StringBuffer msg = new StringBuffer("Illegal argument: UpdateType ");
        msg.append("Type=");
        msg.append(type);
        throw new IllegalArgumentException(msg.toString());
    }
}
