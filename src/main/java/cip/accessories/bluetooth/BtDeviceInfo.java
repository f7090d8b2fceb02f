package cip.accessories.bluetooth;

/**
 * A device found by discovery, as BtUiEventManager keeps it: the Bluetooth manager's device id,
 * name, address, class of device, the status text shown for it and the service link once
 * connected.
 */
public class BtDeviceInfo {
    private int deviceId;
    /**
     * Name and status start empty, not null.
     */
    private String name = "";
    /**
     * The address starts as an empty array. setAddr keeps the array it is given rather than a
     * copy, and getAddr returns that same array.
     */
    private byte[] addr = new byte[0];
    private int cod;
    /**
     * channel has no setter here, so it stays 0.
     */
    private int channel;
    private String status = "";
    private int serviceLinkId;
    /**
     * Retry starts off, so a failed connect is tried again only after enableRetryConnect.
     */
    private boolean retryConnect = false;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getAddr() {
        return addr;
    }

    public void setAddr(byte[] addr) {
        this.addr = addr;
    }

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public int getChannel() {
        return channel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getServiceLinkId() {
        return serviceLinkId;
    }

    public void setServiceLinkId(int serviceLinkId) {
        this.serviceLinkId = serviceLinkId;
    }

    /**
     * A failed connect is tried once more while this is set.
     */
    public boolean isRetryConnectEnabled() {
        return retryConnect;
    }

    public void enableRetryConnect() {
        retryConnect = true;
    }

    public void disableRetryConnect() {
        retryConnect = false;
    }
}
