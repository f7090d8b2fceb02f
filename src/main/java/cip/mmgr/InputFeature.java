package cip.mmgr;

import cip.app.State;

/**
 * A <code>MediaFeature</code> that represents a source of audio
 * (or video) which is participating in a Media Session.
 *
 * <P>This class also defines the states used for an
 * <code>InputFeature</code>.  See <code>MediaFeature</code>
 * for more information about these concepts.
 *
 */

public class InputFeature extends MediaFeature
{
    /**
     * Each state is created once here, so code compares feature states by reference to these
     * constants.
     */
    public static final State STATE_ACTIVE = State.createState();
    public static final State STATE_INACTIVE = State.createState();

    public InputFeature(String name, boolean delayInvoke, int type,
			int transducerID, Object transducer, String smDescription)
    {
	super(name, delayInvoke, type, transducerID, transducer, smDescription);
    }

    /**
     * An input feature never defers invocation, whatever delayInvoke was passed to the
     * constructor.
     */
    protected boolean needDelayInvoke()
    {
	return false;
    }
}
