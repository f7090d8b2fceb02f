/*
 * Lazily created singleton that holds one PhoneControl module. registerModule accepts only
 * PhoneControl instances and throws IllegalArgumentException for any other type.
 * setTestModuleRegistry replaces the shared instance.
 */
package cip.vvm;

public class ModuleRegistry
{
    // Instance of the only ModuleRegitry.
    private static ModuleRegistry moduleRegistry;

    private PhoneControl phoneControl;

    private ModuleRegistry() {    }

    public static void setTestModuleRegistry( ModuleRegistry moduleRegistry )
    {
        ModuleRegistry.moduleRegistry = moduleRegistry;
    }

    public static ModuleRegistry get()
    {
        if( moduleRegistry == null )
        {
            moduleRegistry = new ModuleRegistry();
        }
        return moduleRegistry;
    }

    public PhoneControl getPhoneControl()
    {
        return phoneControl;
    }

    public void registerModule(Module module)
    {
        // register the module...
        if( module instanceof PhoneControl )
        {
            // A later registration replaces the earlier phone control.
            phoneControl = (PhoneControl)module;
        }
        else
        {
            throw new IllegalArgumentException( "Invalid module: " + module.toString() );
        }
    }
}
