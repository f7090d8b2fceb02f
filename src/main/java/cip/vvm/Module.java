package cip.vvm;

/**
 * A module the ModuleRegistry can hold.
 */
public interface Module
{
}
