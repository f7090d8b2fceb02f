package cip.callagent;

import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.setg.TestEnv;
import cip.sys.MessageQueueManager;
import cip.sys.Module;
import cip.sys.SystemManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Test fixture for the call area: the quiet trace and property manager of TestEnv, plus what call
 * properties need from a preloaded module (a queue manager for their commit timers).
 */
public final class CallTestEnv
{
    private CallTestEnv()
    {
    }

    /**
     * Each step only adds what is missing, so calling init again is harmless.
     */
    public static synchronized PropertyManagerServices init() throws Exception
    {
        TestEnv.init();
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        // The property manager is a Module; its commit timers need a queue manager.
        giveQueue((Module) pm);
        String suppress = "device.settings.config.vendorconfig.suppresscallerid";
        if (!pm.propertyExists(suppress)) {
            pm.addProperty(new BooleanProperty(false), suppress);
        }
        return pm;
    }

    /**
     * Gives the module the queue manager preload would (one without a thread: nothing here waits
     * for queued messages).
     */
    public static void giveQueue(Module module) throws Exception
    {
        Field f = Module.class.getDeclaredField("messageQueueManager");
        f.setAccessible(true);
        // A queue manager that is already set is kept.
        if (f.get(module) == null) {
            f.set(module, new MessageQueueManager());
        }
    }

    /**
     * A listener of the given type that records each call as "method arg arg..." and returns
     * 0, false or null.
     */
    public static <T> T recorder(Class<T> type, final List<String> calls)
    {
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
            (proxy, m, args) -> {
                // Object methods are answered without recording: equals and hashCode go by
                // identity, and toString gives "recorder".
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? Boolean.valueOf(proxy == args[0])
                        : m.getName().equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy)) : "recorder";
                }
                StringBuilder s = new StringBuilder(m.getName());
                // args is null for a method without parameters.
                for (int i = 0; args != null && i < args.length; i++) {
                    s.append(' ').append(args[i]);
                }
                calls.add(s.toString());
                Class r = m.getReturnType();
                // boolean, long, short and int return false or zero; other types return null.
                if (r == boolean.class) {
                    return Boolean.FALSE;
                }
                if (r == long.class) {
                    return Long.valueOf(0);
                }
                if (r == short.class) {
                    return Short.valueOf((short) 0);
                }
                return r == int.class ? Integer.valueOf(0) : null;
            }));
    }
}
