/*
 * Ends the VM for each kind of system stop, while startup only registers the native restart
 * service. Each stop handler writes one line to standard error. Then, in a finally block that runs
 * even if printing throws, it removes the security manager and calls System.exit with its code: 0
 * for shutdown, restart and reboot, 1 for a startup error, 102 for power-down, and the code from
 * FirmwareUpgrade for an upgrade.
 */
package cip.sys;

import cip.props.FirmwareUpgrade;
import cip.props.NativeRestartService;

/**
 * StaticInitializer handles reboots (and eventually other global control
 * of the system overall operations).
 *
 */
abstract class StaticInitializer
{
    /**
     * A private constructor on an abstract class means no instance can be made; every member is
     * static.
     */
    private StaticInitializer()
    {
    }

    static void onStartup()
    {
        NativeRestartService.register();
    }

    static void onShutdown()
    {
        try
        {
            System.err.println("StaticInitializer.onShutdown(),Unloaded and Shutting down the system");
        }
        finally
        {
            // Clearing the security manager first keeps an installed manager's checkExit from
            // refusing the exit.
            System.setSecurityManager(null);
            System.exit(0);
        }
    }

    static void onStartupError()
    {
        try
        {
            System.err.println("StaticInitializer.onStartupError(),Error loading modules");
        }
        finally
        {
            System.setSecurityManager(null);
            System.exit(1);
        }
    }

    static void onRestart()
    {
        try
        {
            System.err.println("StaticInitializer.onRestart(),Unloaded and Shutting down for load update");
        }
        finally
        {
            System.setSecurityManager(null);
            System.exit(0);
        }
    }

    static void onReboot()
    {
        try
        {
            System.err.println("StaticInitializer.onReboot(),Unloaded and Shutting down for reboot");
        }
        finally
        {
            System.setSecurityManager(null);
            System.exit(0);
        }
    }

    static void onUpgrade()
    {
        try
        {
            System.err.println("StaticInitializer.onUpgrade(),Unloaded and Shutting down for load update");
        }
        finally
        {
            System.setSecurityManager(null);
            System.exit(FirmwareUpgrade.getUpgradeExitCode());
        }
    }

    static void onPowerdown()
    {
        try
        {
            System.err.println("StaticInitializer.onPowerdown(),Unloaded and Waiting for powering down");
        }
        finally
        {
            System.setSecurityManager(null);
            System.exit(102);
        }
    }
}
