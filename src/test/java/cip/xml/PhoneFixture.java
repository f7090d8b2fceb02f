package cip.xml;

import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.props.Property;
import cip.props.PropertyManager;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.Interface;
import cip.sys.SystemManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Test fixture: what the program's classes look up when they load, without the device. The trace
 * services are silent, and the property manager is the program's own one, holding only the
 * properties the tests add (not persisted: there is no record store without the device).
 */
public final class PhoneFixture
{
	private PhoneFixture()
	{
	}

	/** A service whose interfaces do nothing (false for boolean results). */
	public static Interface silent(Class type)
	{
		return (Interface) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				new InvocationHandler()
				{
					public Object invoke(Object proxy, Method m, Object[] args) throws Exception
					{
						// Object methods run on the handler itself, so toString, equals and
						// hashCode answer for the handler, not the proxy.
						if (m.getDeclaringClass() == Object.class)
							return m.invoke(this, args);
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	public static synchronized PropertyManagerServices install()
	{
		// Services are only registered when missing, so an earlier registration stays. install may
		// run once per test class.
		if (SystemManager.getService(ITrace.class) == null)
			SystemManager.registerService(ITrace.class, c -> silent(ITrace.class));
		if (SystemManager.getService(ITraceCmd.class) == null)
			SystemManager.registerService(ITraceCmd.class, c -> silent(ITraceCmd.class));
		if (SystemManager.getPropertyManager() == null)
			SystemManager.setPropertyManager(new PropertyManager());
		// This only takes effect the first time, because property() keeps an existing entry.
		property("device.settings.config.localization.userlocale.charset", new StringProperty("ISO-8859-1"));
		return SystemManager.getPropertyManager();
	}

	/** Adds the property unless one of that name exists; returns the one in the store. */
	public static Property property(String name, Property p)
	{
		PropertyManagerServices pm = SystemManager.getPropertyManager();
		// If a property of this name exists, the one passed in is dropped and the existing one is
		// returned. A second call with another value changes nothing.
		if (!pm.propertyExists(name))
			pm.addProperty(p, name);
		return pm.getProperty(name);
	}
}
