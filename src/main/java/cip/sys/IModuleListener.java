package cip.sys;

/**
 * Listener of the state changes of a module.
 */
public interface IModuleListener extends Interface
{
    /**
     * Source of IModuleListener events.
     */
    interface Source extends EventSource
    {
    }

    /**
     * Each method is called for one stage of a module's load or unload.
     */
    void modulePreloading(Module module);

    void moduleLoading(Module module);

    void moduleLoaded(Module module);

    void moduleUnloading(Module module);

    void moduleUnloaded(Module module);
}
