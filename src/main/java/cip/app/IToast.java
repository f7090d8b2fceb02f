package cip.app;

/**
 * A toast notification shown by the INotifier.
 */
public interface IToast
{
}
