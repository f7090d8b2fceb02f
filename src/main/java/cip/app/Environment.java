package cip.app;

/**
 * The environment an application runs in (see ApplicationEnvironment).
 */
public interface Environment
{
}
