package cip.callagent;

import cip.sys.Interface;

/**
 * Service that hands call control modules (SIP and the Bluetooth mobile side) the interfaces to
 * report to the call agent.
 */
public interface CallControlServiceIF extends Interface
{
    ICallControl getCallControlServiceApi();

    IManagement getManagmentApi();

    ICallControl getEmbraceCCApi();

    IManagement getEmbraceMgmtApi();

    /**
     * The transport given here carries application data from the device to the call control
     * server.
     */
    void registerDevice2ServerTransport(Device2ServerTransportIF transport);
}
