package cip.userio;

/**
 * JNI interface of the native input manager: keypad, hook switch, shutter
 * and lamps.
 */
public final class NativeInputManager
{
    /**
     * Opens the lamp outputs.
     */
    public static native void initOutput();

    /**
     * Opens the inputs; maxLinePosition sizes the line keys.
     */
    public static native void initInput(int maxLinePosition);

    /**
     * Blocks until the next input event and returns it as a NativeEvent;
     * null once the input is shut down.
     */
    public static native Object getEvent();

    public static native boolean isHookSwitchOnHook();

    public static native boolean isShutterOpen();

    /**
     * The lamp, type, mode and color are numbered as the native side defines them.
     */
    public static native boolean lightLamp(int ledType, int lampID, int lampMode, int color);

    /**
     * Releases a thread blocked in getEvent.
     */
    public static native void shutDown();

    /**
     * Only static native methods, so no instance is made.
     */
    private NativeInputManager()
    {
    }
}
