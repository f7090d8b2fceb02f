package cip.app;

/**
 * An animated image shown in a TaskBar.
 */
public interface AnimatedGraphicIF
{
}
