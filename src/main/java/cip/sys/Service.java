package cip.sys;

/**
 * A service hands out the interfaces it provides, registered with
 * SystemManager.registerService.
 */
public interface Service
{
	/**
	 * Retrieves the interface of the given type provided by this service.
	 * @param interfaceClass The type of interface wanted.
	 * @return The interface, or null if it is not provided.
	 */
	Interface getInterface(Class interfaceClass);
}
