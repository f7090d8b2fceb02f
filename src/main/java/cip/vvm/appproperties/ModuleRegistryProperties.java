package cip.vvm.appproperties;

/**
 * Selects the voicemail server data source: "soap" for a real server, "emulator" or
 * "localization_emulator" for the built-in emulated servers.
 */
public class ModuleRegistryProperties
{
    public static String VM_SERVER;

    private ModuleRegistryProperties()
    {
    }

    /**
     * Must run before VMAppFactory.createVMServer, which reads VM_SERVER.
     */
    public static void loadProperties()
    {
        VM_SERVER = AppPropertyReader.getString("vm_server", "soap");
    }
}
