package cip.vvm.appproperties;

import cip.vvm.applayer.Application;

/**
 * What a voicemail server data source is created with: the application, the server host to
 * start with, and whether the phone cache records the server as Unity Connection.
 */
public class VMServerParams
{
    private Application application;
    private String serverHost;
    private boolean serverUnityCxnSetInRecordStore;

    /**
     * The values are fixed at construction; a later change to the phone cache is not seen here.
     */
    public VMServerParams(Application application, String serverHost, boolean serverUnityCxnSetInRecordStore)
    {
        this.application = application;
        this.serverHost = serverHost;
        this.serverUnityCxnSetInRecordStore = serverUnityCxnSetInRecordStore;
    }

    public Application getApplication()
    {
        return application;
    }

    public String getServerHost()
    {
        return serverHost;
    }

    public boolean isIsServerUnityCxnSetInRecordStore()
    {
        return serverUnityCxnSetInRecordStore;
    }
}
