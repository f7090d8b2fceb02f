package cip.userio;

/**
 * An input event (key, hook switch, touch...) as read from the native
 * input manager or built from a GUI callback. The native side also fills
 * the data object and the two parameters (the touch coordinates).
 */
public final class NativeEvent
{
    private int type;
    private int value;
    private int action;
    /**
     * There is no setter, so only the native side fills this and the two parameters. An event
     * built with the constructor keeps null here and zero in both parameters.
     */
    private Object jValue;
    private int param1;
    private int param2;

    /**
     * @param type   event family (see NativeEventTypes)
     * @param value  value within the family
     * @param action key action (see KeyActionFactory)
     */
    public NativeEvent(int type, int value, int action)
    {
        this.type = type;
        this.value = value;
        this.action = action;
    }

    public int getType()
    {
        return type;
    }

    public int getValue()
    {
        return value;
    }

    public int getAction()
    {
        return action;
    }

    public Object getJValue()
    {
        return jValue;
    }

    public int getParam1()
    {
        return param1;
    }

    public int getParam2()
    {
        return param2;
    }
}
