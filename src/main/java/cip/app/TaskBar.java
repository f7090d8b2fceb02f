package cip.app;

/**
 * A task bar of an application (see ApplicationEnvironment.createTask).
 */
public interface TaskBar
{
}
