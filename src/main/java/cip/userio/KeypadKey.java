/*
 * Models the thirteen keypad keys as fixed singletons and drives the keypad pacifier, which plays
 * a DTMF tone while a key is held. Each key pairs an application-level key with a key URI string.
 * When the pacifier is enabled, a key-down starts a tone for that key through the media manager
 * service and the next key-up stops it. The pacifier state is two static flags shared by every
 * key, so one tone is tracked at a time. Callers map a raw code with getKeypadKey, then pass
 * actions to doKeyAction.
 */
package cip.userio;

import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;

/**
 *
 * This class contains instances of each of the keypad keys along
 * with logic to support the keypad pacifier feature.
 *
 */
public final class KeypadKey
{
    // Members
    final String uri;
    /**
     * Passed to the media manager's dtmfOn, so the tone that plays matches this key.
     */
    public final cip.app.KeypadKey applicationKeypadKey;

    // Pacifier and audio feedback related
    private static boolean pacifierEnabled = false;
    /**
     * True from the moment a tone is requested until pacifierOff clears it. Because it is shared
     * by all keys, a key-up stops a tone whichever key started it, and extra key-ups are harmless.
     */
    private static boolean pacifierIsPlaying = false;

    // Supported Keypad Keys
    /**
     * Keypad key instances.
     */
    public static final KeypadKey ONE = new KeypadKey(cip.app.KeypadKey.ONE, PackageConstants.URI_KEYPAD_ONE);
    /**
     * The constructor is private and these thirteen constants are the only calls to it, so each
     * key has exactly one instance and keys can be compared by identity.
     */
    public static final KeypadKey TWO = new KeypadKey(cip.app.KeypadKey.TWO, PackageConstants.URI_KEYPAD_TWO);
    public static final KeypadKey THREE = new KeypadKey(cip.app.KeypadKey.THREE, PackageConstants.URI_KEYPAD_THREE);
    public static final KeypadKey FOUR = new KeypadKey(cip.app.KeypadKey.FOUR, PackageConstants.URI_KEYPAD_FOUR);
    public static final KeypadKey FIVE = new KeypadKey(cip.app.KeypadKey.FIVE, PackageConstants.URI_KEYPAD_FIVE);
    public static final KeypadKey SIX = new KeypadKey(cip.app.KeypadKey.SIX, PackageConstants.URI_KEYPAD_SIX);
    public static final KeypadKey SEVEN = new KeypadKey(cip.app.KeypadKey.SEVEN, PackageConstants.URI_KEYPAD_SEVEN);
    public static final KeypadKey EIGHT = new KeypadKey(cip.app.KeypadKey.EIGHT, PackageConstants.URI_KEYPAD_EIGHT);
    public static final KeypadKey NINE = new KeypadKey(cip.app.KeypadKey.NINE, PackageConstants.URI_KEYPAD_NINE);
    public static final KeypadKey ZERO = new KeypadKey(cip.app.KeypadKey.ZERO, PackageConstants.URI_KEYPAD_ZERO);
    public static final KeypadKey STAR = new KeypadKey(cip.app.KeypadKey.STAR, PackageConstants.URI_KEYPAD_STAR);
    public static final KeypadKey PLUS = new KeypadKey(cip.app.KeypadKey.PLUS, PackageConstants.URI_KEYPAD_PLUS);
    public static final KeypadKey POUND = new KeypadKey(cip.app.KeypadKey.POUND, PackageConstants.URI_KEYPAD_POUND);

    // Interface (private)
    private KeypadKey(final cip.app.KeypadKey applicationKeypadKey, final String uri)
    {
        this.applicationKeypadKey = applicationKeypadKey;
        this.uri = uri;
    }

    /**
     * A DOWN starts a tone only while the pacifier is enabled, but an UP always reaches
     * pacifierOff, so a tone started before disabling still stops. Other actions do nothing, and
     * action must not be null because equals is called on it.
     */
    void doKeyAction(final KeyAction action)
    {
        if (pacifierEnabled && action.equals(KeyAction.DOWN))
        {
            pacifierOn(this);
        }
        else
        if (action.equals(KeyAction.UP))
        {
            pacifierOff();
        }
    }

    /**
     * Re-checks the enabled flag, so a direct call while the pacifier is disabled plays nothing.
     */
    private static void pacifierOn(final KeypadKey key)
    {
        if (pacifierEnabled)
        {
            try
            {
                // Set before dtmfOn, so if that call throws, the flag stays true and the next
                // key-up still sends dtmfOff.
                pacifierIsPlaying = true;
                getMediaManager().dtmfOn(key.applicationKeypadKey, ToneDirection.PCM_RFC2833_AUTO_SELECT);
            }
            catch (final MediaManagerException e)
            {
                // @todo Report
            }
            catch (final MethodCanceledException e)
            {
                // @todo Report
            }
        }
    }

    private static void pacifierOff()
    {
        try
        {
            // Key-ups with no tone playing, and disablePacifier when idle, never touch the media
            // manager.
            if (pacifierIsPlaying)
            {
                // Cleared before dtmfOff, so a stop that throws is not retried by the next key-up.
                pacifierIsPlaying = false;
                getMediaManager().dtmfOff();
            }
        }
        catch (final MediaManagerException e)
        {
            // @todo Report
        }
        catch (final MethodCanceledException e)
        {
            // @todo Report
        }
    }

    private static IMediaManagerUserInput getMediaManager()
    {
        // The service is looked up again on every call rather than kept in a field.
        return (IMediaManagerUserInput)SystemManager.getService(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class);
    }

    static void enablePacifier()
    {
        pacifierEnabled = true;
    }

    static void disablePacifier()
    {
        // Clears the flag first so no new key-down can start a tone, then stops any tone already
        // playing.
        pacifierEnabled = false;
        pacifierOff();
    }

    /**
     * Translates a KeypadValues code into its key instance. For example, 10 maps to ZERO and 11 to
     * STAR, while 0 or 14 fall to the default branch and give null, which callers must check.
     */
    static KeypadKey getKeypadKey(final int keyCode)
    {
        KeypadKey retValue = null;

        switch (keyCode)
        {
        case KeypadValues.KEYPAD_ONE:
            retValue = ONE;
            break;

        case KeypadValues.KEYPAD_TWO:
            retValue = TWO;
            break;

        case KeypadValues.KEYPAD_THREE:
            retValue = THREE;
            break;

        case KeypadValues.KEYPAD_FOUR:
            retValue = FOUR;
            break;

        case KeypadValues.KEYPAD_FIVE:
            retValue = FIVE;
            break;

        case KeypadValues.KEYPAD_SIX:
            retValue = SIX;
            break;

        case KeypadValues.KEYPAD_SEVEN:
            retValue = SEVEN;
            break;

        case KeypadValues.KEYPAD_EIGHT:
            retValue = EIGHT;
            break;

        case KeypadValues.KEYPAD_NINE:
            retValue = NINE;
            break;

        case KeypadValues.KEYPAD_ZERO:
            retValue = ZERO;
            break;

        case KeypadValues.KEYPAD_STAR:
            retValue = STAR;
            break;

        case KeypadValues.KEYPAD_PLUS:
            retValue = PLUS;
            break;

        case KeypadValues.KEYPAD_POUND:
            retValue = POUND;
            break;

        default:
            break; // Will return null
        }

        return retValue;
    }
}
