/*
 * Feeds key events into InputManager through processKeyAndTouchEvents, as the native input thread
 * would. Each listener call is recorded as a string by a dynamic proxy. setUp gives the manager a
 * system state and a logging-in flag, sets its private systemStateProperty by reflection, and
 * registers recorders for soft keys, navigation, Go4 buttons, function keys and input family 15.
 * Each test compares the recorded call list with the expected order of dispatch, or with which
 * events are dropped.
 */
package cip.userio;

import static org.junit.Assert.*;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.app.SLApplicationFeature;
import cip.go4.Go4Manager;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.push.PendingElement;
import cip.setg.TestEnv;
import cip.sys.Interface;
import cip.sys.MessageSink;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Key events as the native input thread hands them to InputManager, dispatched to the listeners
 * the applications registered. The native thread and onLoad need the device, so the test sets the
 * system state property onLoad would look up.
 */
public class InputManagerTest
{
    private static final int UP = KeyActionValues.KEY_UP;
    private static final int DOWN = KeyActionValues.KEY_DOWN;

    /**
     * A single log that every recorder proxy writes to. events clears it before each batch.
     */
    private final List<String> calls = new ArrayList<String>();
    private InputManager input;

    /**
     * Builds a proxy of the given listener interface. Each call logs the method name and its
     * arguments, with KeyAction.UP and DOWN printed by name, and the proxy returns null.
     */
    private Interface recorder(Class type)
    {
        return (Interface) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type },
            (proxy, m, args) -> {
                StringBuffer call = new StringBuffer(m.getName());
                for (int i = 0; args != null && i < args.length; i++) {
                    call.append(' ').append(args[i] == KeyAction.UP ? "UP" : args[i] == KeyAction.DOWN ? "DOWN" : args[i]);
                }
                calls.add(call.toString());
                return null;
            });
    }

    /**
     * Adds the property only if it does not exist yet, then returns whatever is registered under
     * the name. A value left by an earlier test is kept, so callers set the value they need.
     */
    private static Property property(String name, Property p)
    {
        if (!Property.propertyExists(name)) {
            Property.addProperty(name, p);
        }
        return Property.getProperty(name);
    }

    private Object field(String name) throws Exception
    {
        Field f = InputManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(input);
    }

    /**
     * Each row is family, value, action, and the last two arguments are always 0. The log is
     * returned in List.toString form, such as "[a, b]".
     */
    private String events(int[][] events)
    {
        calls.clear();
        for (int i = 0; i < events.length; i++) {
            input.processKeyAndTouchEvents(events[i][0], events[i][1], events[i][2], 0, 0);
        }
        return calls.toString();
    }

    @Before
    public void setUp() throws Exception
    {
        // In these tests, state 3 lets keys through and state 2 drops them, as the dropping test
        // shows.
        TestEnv.init();
        ((IntegerProperty) property("device.system.systemstate", new IntegerProperty(3))).setValue(3);
        ((BooleanProperty) property("device.onboardstatus.loggingin", new BooleanProperty(false))).setValue(false);
        input = new InputManager();
        // onLoad is not run, so the field it would fill is set by reflection to the same property.
        Field state = InputManager.class.getDeclaredField("systemStateProperty");
        state.setAccessible(true);
        state.set(input, Property.getProperty("device.system.systemstate"));
        input.addListener((ISoftKeyListener) recorder(ISoftKeyListener.class));
        input.addListener((INavigationListener) recorder(INavigationListener.class));
        input.addListener((IGo4ButtonListener) recorder(IGo4ButtonListener.class));
        input.addListener((IFuncKeyListener) recorder(IFuncKeyListener.class));
        // The input listener is registered with 15, the family used by the input events below.
        input.addListener((IInputListener) recorder(IInputListener.class), 15);
    }

    @Test
    public void keyEventsReachTheirListenersAndCountAsActivity() throws Exception
    {
        ((IUserActivityListener.Source) field("userActivityManager"))
            .addListener((IUserActivityListener) recorder(IUserActivityListener.class));
        // The events trace as follows. Family 5 value 2 goes to processSoftKey, family 2 value 9
        // goes to navSelect, and family 15 value 4 goes to processInput. Each listener call comes
        // before the matching userActive report, which has its own activity type, the value and
        // the action.
        assertEquals("[processSoftKey 2 UP, userActive " + IUserActivityListener.ACTIVITY_TYPE_SOFTKEY + " 2 UP, "
            + "navSelect DOWN, userActive " + IUserActivityListener.ACTIVITY_TYPE_NAV + " 9 DOWN, "
            + "processInput 15 4 DOWN, userActive 15 4 DOWN]",
            events(new int[][] { { 5, 2, UP }, { 2, 9, DOWN }, { 15, 4, DOWN } }));
        // The event type is the family of the last event handled, here 15.
        assertEquals(15, input.getEventType());
    }

    @Test
    public void keysGoByFamilyAndValue()
    {
        // Family 4 values 1, 2 and 4 reach settings, messages and directories, and value 175 also
        // reaches settings. The six remaining events make only three calls, home, power and
        // emergency_SOS, none of them with an action argument.
        assertEquals("[settings DOWN, settings UP, messages DOWN, directories DOWN, home, power, emergency_SOS]",
            events(new int[][] { { 4, 1, DOWN }, { 4, 175, UP }, { 4, 2, DOWN }, { 4, 4, DOWN }, { 4, 3, DOWN },
                { 21, 1, UP }, { 21, 1, DOWN }, { 21, 2, DOWN }, { 21, 3, DOWN }, { 17, 4, DOWN } }));
    }

    @Test
    public void go4KeyPressInvokesItsApplicationOnceOnRelease()
    {
        // A Go4Manager with the Settings feature registered as "settingsmenu" handles the settings
        // key from family 4 value 1.
        Go4Manager go4 = new Go4Manager();
        SLApplicationFeature settings = new SLApplicationFeature("Settings", 2, true, 0, null, 0);
        settings.setListener(new IFeatureListener() {
            public void featureInvoked(Feature feature, int action)
            {
                calls.add("invoked " + feature.getLabel() + " " + action);
            }
        });
        go4.appRegister("settingsmenu", settings);
        input.addListener((IGo4ButtonListener) go4);
        // Only the invoke line is logged, with the invoke reason for UP. The Go4 recorder from
        // setUp logs nothing here, so the manager added above has taken its place.
        assertEquals("[invoked Settings " + Feature.getInvokeReason(KeyAction.UP) + "]",
            events(new int[][] { { 4, 1, DOWN }, { 4, 1, UP } }));
    }

    @Test
    public void keysAreDroppedUntilRunningWhileLoggingInAndForTheTaggedConferenceKey()
    {
        ((IntegerProperty) Property.getProperty("device.system.systemstate")).setValue(2);
        // With the state at 2, a soft key produces no call at all.
        assertEquals("[]", events(new int[][] { { 5, 1, UP } }));
        ((IntegerProperty) Property.getProperty("device.system.systemstate")).setValue(3);
        ((BooleanProperty) Property.getProperty("device.onboardstatus.loggingin")).setValue(true);
        // While logging in, only the settings key and the soft key get through. The family 21 key
        // and the messages key are dropped.
        assertEquals("[settings DOWN, processSoftKey 1 UP]",
            events(new int[][] { { 21, 1, DOWN }, { 4, 2, DOWN }, { 4, 1, DOWN }, { 5, 1, UP } }));

        StringProperty tag = (StringProperty) property("device.settings.config.vendorconfig.customersupporttag",
            new StringProperty(""));
        // With the tag set, the family 15 event with value 4 is dropped and value 3 still passes.
        tag.setValue("x-CSCvh68348");
        assertEquals("[processInput 15 3 DOWN]", events(new int[][] { { 15, 4, DOWN }, { 15, 3, DOWN } }));
        // The property lives on after this test, so its value is reset for the others.
        tag.setValue("");
    }

    @Test
    public void functionKeysWithoutAListenerAreIgnored()
    {
        // With the function-key listener removed, the family 21 event makes no call, and the soft
        // key after it is still delivered.
        input.removeListener(input.getFuncKeyListener());
        assertEquals("[processSoftKey 2 UP]", events(new int[][] { { 21, 1, DOWN }, { 5, 2, UP } }));
        // A "Key:" URI fired with no function-key listener is answered through addUriResponse as
        // "Invalid URI", with the pending element's code 1.
        input.uriFired("Key:Home", new PendingElement(null, 1) {
            public void addUriResponse(String uri, String text, int code)
            {
                calls.add(uri + " " + text + " " + code);
            }
        });
        assertEquals("[processSoftKey 2 UP, Key:Home Invalid URI 1]", calls.toString());
    }

    @Test
    public void aThrowingFunctionKeyListenerDoesNotUseUpItsMessages()
    {
        IFuncKeyListener failing = (IFuncKeyListener) java.lang.reflect.Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { IFuncKeyListener.class }, (proxy, m, args) -> {
                calls.add(m.getName());
                throw new IllegalStateException();
            });
        // The throwing listener is wrapped in a Proxy and a Dispatcher, so each call goes through
        // the message path and not straight to the listener.
        input.addListener(new IFuncKeyListener.Proxy(new IFuncKeyListener.Dispatcher(failing)));
        // Each event throws in the listener and the exception reaches the caller. Forty events
        // check that a failed delivery does not lose the message path for later events.
        for (int i = 0; i < 40; i++) {
            try {
                input.processKeyAndTouchEvents(21, 1, DOWN, 0, 0);
            } catch (IllegalStateException e) {
                // the listener's own failure
            }
        }
        // Every one of the forty events must have reached the listener.
        assertEquals(40, calls.size());
    }

    @Test
    public void touchTextAndKeyDispatchersOnOneSinkTakeOnlyTheirOwnFamily()
    {
        // Three dispatchers, one for each family, all receive every message through one sink, and
        // each may act only on its own family.
        final MessageSink[] dispatchers = { new ITouchListener.Dispatcher((ITouchListener) recorder(ITouchListener.class)),
            new ITextInputListener.Dispatcher((ITextInputListener) recorder(ITextInputListener.class)),
            new IInputListener.Dispatcher((IInputListener) recorder(IInputListener.class)) };
        MessageSink sink = message -> {
            for (int i = 0; i < dispatchers.length; i++) {
                dispatchers[i].sinkMessage(message);
            }
        };
        // One text event and one touch event are sent. The input dispatcher must ignore both.
        new ITextInputListener.Proxy(sink).processTextInputEvent("Page", new TextInputEvent(TextInputEvent.BACKSPACEKEY));
        new ITouchListener.Proxy(sink).processTouchEvent("Page", new TouchEvent(TouchEvent.TOUCH_TARGET_LIST, KeyAction.UP));
        // Exactly two calls are logged, in the order they were sent, so neither message was
        // handled twice.
        assertEquals(2, calls.size());
        assertTrue(calls.get(0).startsWith("processTextInputEvent Page "));
        assertTrue(calls.get(1).startsWith("processTouchEvent Page "));
    }
}
