package cip.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cip.callagent.ICallAgent;
import cip.cfg.IConfig;
import cip.dbus.DBusService;
import cip.http.IHttp;
import cip.http.MicroServletRegistry;
import cip.push.IPush;

import com.cisco.CameraDaemon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The system starts as SystemManager.main starts it: trace modules, startup modules, then the
 * target modules named in the shipped manifests, up to the running state; then it unloads.
 * No system bus: the D-Bus module is created (preloaded) but not loaded, so loadStartupModules
 * passes it as present (its load only waits for the bus, 120 tries, and leaves no connection
 * without one). The video application reads the camera daemon's status at load, which the bus
 * carries: the camera daemon stand-in answers in-process instead (no camera attached).
 */
public class SystemStartTest
{
	/**
	 * Parameter types come from the arguments' runtime classes, so only methods taking exactly
	 * those classes are found, and a null argument fails.
	 */
	private static Object call(String name, Object... args) throws Exception
	{
		Class[] types = new Class[args.length];
		for(int i = 0; i < args.length; i++)
			types[i] = args[i].getClass();
		Method m = SystemManager.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(null, args);
	}

	/**
	 * The timeout stops the test if a load waits for the bus.
	 */
	@Test(timeout = 30000)
	public void systemStartsWithItsModulesAndUnloads() throws Exception
	{
		SystemManager.initializeTrace(null);
		// Private field, set so the video application's status read is answered in-process.
		Field camera = DBusService.class.getDeclaredField("dBusCameraService");
		camera.setAccessible(true);
		camera.set(null, new CameraDaemon());
		// Created but not loaded, so loadStartupModules sees the D-Bus module as present.
		assertNotNull(call("createModule", "dbusservice", "cip.dbus.DBusService", "DBus Service"));
		call("loadStartupModules");
		call("loadTargetModules");

		assertEquals(SystemManager.SYSTEM_RUNNING, SystemManager.getSystemState());
		// Modules from the shipped manifests, each expected loaded.
		String[] added = { "vpn", "edge", "ciscoheadset" };
		for(int i = 0; i < added.length; i++)
			assertEquals(added[i], Module.LOADED, SystemManager.getModule(added[i]).getState());
		Class[] services = { IPush.class, IHttp.class, IConfig.class, ICallAgent.class, IReset.class };
		for(int i = 0; i < services.length; i++)
			assertNotNull(services[i].getName(), SystemManager.getService(services[i]));
		assertNotNull(SystemManager.getModule("Cisco/CallHistory"));
		MicroServletRegistry servlets = MicroServletRegistry.getSingleton();
		assertEquals("cip.webdiag.ServiceabilityServlet", servlets.search("/CGI/Java/Serviceability"));
		assertEquals("cip.callagent.LineInfoServlet", servlets.search("/CGI/Java/LineInfo"));

		call("systemUnload");
		assertEquals(SystemManager.SYSTEM_UNLOADED, SystemManager.getSystemState());
		// Unloading also unregisters the services.
		assertEquals(null, SystemManager.getService(IHttp.class));
	}
}
