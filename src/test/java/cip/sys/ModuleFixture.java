package cip.sys;

import java.lang.reflect.Method;

/**
 * Test support: brings modules up the way SystemManager does at start (createModule, then load),
 * so tests run the program's own module, queue and service wiring.
 */
public final class ModuleFixture
{
	private ModuleFixture()
	{
	}

	/**
	 * True when the device's native side (the stand-in library) can be loaded.
	 */
	public static boolean nativesPresent()
	{
		try
		{
			// A failed load returns false here instead of throwing, so callers can skip tests.
			System.loadLibrary("FileSystemDll");
			return true;
		}
		catch(UnsatisfiedLinkError e)
		{
			return false;
		}
	}

	/**
	 * The startup modules of SystemManager without "dbusservice" (its load waits up to 120 s for
	 * a system bus).
	 */
	public static final String[][] STARTUP = {
		{"timermgr", "cip.sys.TimerManager"},
		{"propertymgr", "cip.props.PropertyManager"},
		{"reset", "cip.sys.ResetService"},
		{"upgrade", "cip.sys.UpgradeService"},
		{"localizationmgr", "cip.l10n.LocalizationManager"},
	};

	/**
	 * Starts the trace modules (they need the natives), then creates (preloads) every module of
	 * the list that is not loaded yet and loads them in order, as SystemManager.main and
	 * loadStartupModules do.
	 */
	public static synchronized void start(String[][] modules) throws Exception
	{
		// Trace needs the natives, so it is left out without them.
		if(nativesPresent())
			SystemManager.initializeTrace(null);
		// createModule is private, hence reflection.
		Method create = SystemManager.class.getDeclaredMethod("createModule", String.class, String.class, String.class);
		create.setAccessible(true);
		Module[] created = new Module[modules.length];
		for(int i = 0; i < modules.length; i++)
		{
			// Modules already present are neither created nor loaded again; their null slot in
			// created marks that.
			if(SystemManager.getModule(modules[i][0]) == null)
			{
				created[i] = (Module)create.invoke(null, modules[i][0], modules[i][1], modules[i][0]);
				if(created[i] == null)
					throw new IllegalStateException("module " + modules[i][0] + " did not preload");
			}
		}
		// Every module is created before the first is loaded, in list order, as at startup.
		for(int i = 0; i < modules.length; i++)
		{
			if(created[i] != null && !created[i].load())
				throw new IllegalStateException("module " + modules[i][0] + " did not load");
		}
	}
}
