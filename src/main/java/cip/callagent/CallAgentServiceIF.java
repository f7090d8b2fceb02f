package cip.callagent;

import cip.sys.Interface;

/**
 * Access to the interfaces of the call agent service.
 */
public interface CallAgentServiceIF extends Interface
{
}
