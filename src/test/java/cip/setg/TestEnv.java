package cip.setg;

import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.props.Property;
import cip.props.PropertyManager;
import cip.sys.Interface;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.lang.reflect.Method;

/**
 * Test fixture: quiet trace services and a property manager (without a store), registered as the
 * startup modules would, for tests that run without the device's native side.
 */
public final class TestEnv
{
    /**
     * Not instantiable; only static helpers.
     */
    private TestEnv()
    {
    }

    /**
     * Synchronized, and it registers only what is missing, so repeated or concurrent calls leave a
     * single set of services.
     */
    public static synchronized void init()
    {
        if (SystemManager.getService(ITrace.class) == null) {
            // Every call returns null except hashCode (0) and equals (identity). Because the proxy
            // returns null, a method with any other primitive return type would throw
            // NullPointerException.
            final Interface trace = (Interface) java.lang.reflect.Proxy.newProxyInstance(TestEnv.class.getClassLoader(),
                new Class[] { ITrace.class, ITraceCmd.class }, (proxy, m, args) ->
                    m.getName().equals("hashCode") ? Integer.valueOf(0)
                        : m.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : null);
            // One service hands out the same proxy for both trace interfaces.
            Service service = c -> trace;
            SystemManager.registerService(ITraceCmd.class, service);
            SystemManager.registerService(ITrace.class, service);
        }
        if (SystemManager.getPropertyManager() == null) {
            // A property manager with no store behind it.
            SystemManager.setPropertyManager(new PropertyManager());
        }
    }

    /**
     * Adds the property under the (unused) name, then stores and reloads it as the record store
     * does: class name, then the property; a new instance of the stored class reads it.
     */
    public static Property storeAndReload(String name, Property p) throws Exception
    {
        init();
        Property.addProperty(name, p);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The class name is written first as UTF, so readUTF must read it back before readProperty
        // runs.
        call("writeClass", DataOutput.class, p, out);
        call("writeProperty", DataOutput.class, p, out);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        Property read = (Property) ObjectFactory.create(in.readUTF(), Property.class);
        call("readProperty", DataInput.class, read, in);
        return read;
    }

    /**
     * Runs a method declared on Property through reflection. A subclass override still runs, since
     * invoke dispatches virtually. The method's own exception is rethrown unwrapped.
     */
    private static void call(String method, Class arg, Property p, Object stream) throws Exception
    {
        Method m = Property.class.getDeclaredMethod(method, arg);
        m.setAccessible(true);
        try {
            m.invoke(p, stream);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }
}
