package cip.app;

/**
 * Marks application data that can describe its application in detail
 * (see ApplicationData.supportsDetails).
 */
public interface ApplicationDetailsIF
{
}
