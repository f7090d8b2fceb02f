package cip.vvm.applayer;

import cip.vvm.appproperties.ModuleRegistryProperties;
import cip.vvm.appproperties.VMServerParams;
import cip.vvm.data.vmserver.EmulatedVMServer;
import cip.vvm.data.vmserver.LocalizationEmulatedVMServer;
import cip.vvm.data.vmserver.soap.SoapVMServer;
import cip.vvm.log.Log;

/**
 * Creates the voicemail server data source selected by ModuleRegistryProperties.VM_SERVER and
 * hands the same instance to every caller afterwards.
 */
public class VMAppFactory
{
    private static VMServer server = null;

    private VMAppFactory()
    {
    }

    /**
     * Synchronized so that the assignment and setCurrentServer of two callers cannot interleave.
     */
    public static synchronized VMServer createVMServer(VMServerParams params)
    {
        // Every call builds a new server and replaces the one getServer returns. Any other value,
        // including "soap" or null, selects SoapVMServer.
        if ("emulator".equals(ModuleRegistryProperties.VM_SERVER)) {
            server = new EmulatedVMServer(params);
        }
        else if ("localization_emulator".equals(ModuleRegistryProperties.VM_SERVER)) {
            server = new LocalizationEmulatedVMServer(params);
        }
        else {
            server = new SoapVMServer(params);
        }
        server.setCurrentServer(params.getServerHost());
        Log.d("VMAppFactory", "createVMServer() " + server.getClass().getName() + " on " + params.getServerHost());
        return server;
    }

    /**
     * @return the server made by the last createVMServer call
     */
    public static VMServer getServer()
    {
        // Null until createVMServer has run.
        return server;
    }
}
