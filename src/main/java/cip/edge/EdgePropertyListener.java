/*
 * Reacts to changes in device settings properties that drive the Edge, Huron and MRA off-premises
 * login flow, dispatching on the property name inside propertyChanged. Depending on the name, it
 * closes the Edge app, logs service-mode changes, forwards edge-state changes to the toast and
 * Edge state updates, persists or removes credentials, turns gateway error codes into state
 * changes and notify calls, and logs domain changes. The constructor seeds the remembered mode,
 * registration flag and domain strings from properties that already exist, so later logs can show
 * old and new values. Every status message goes through logStateChange, which drops a message
 * identical to the one before it.
 */
package cip.edge;

import cip.cfg.DeviceNetworkCapabilities;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;

public class EdgePropertyListener
    implements IPropertyListener
{
    /**
     * Access mode as of construction or the last deploymode change; it supplies the "from" side of
     * the mode-change message when TFTP is bypassed.
     */
    private int oldMode = 0;
    /**
     * Mirrors the fullyregistered property; it stays false when that property does not exist.
     */
    private boolean fullyRegistered = false;

    /**
     * Read once at construction and used only as the "from" value in the activation URL change
     * log.
     */
    private String activationDomainUrl = "";
    /**
     * Last known MRA service domain. While it is empty, the first non-empty domain seen in MRA
     * mode is stored without calling updateMraServiceDomain.
     */
    private String mraServiceDomain = "";
    /**
     * Last message passed to the status log; it starts empty, so the first non-empty message is
     * always logged.
     */
    private String prevStatusMsg = "";

    /**
     * Each property is read only if it exists; otherwise the field keeps its default of 0, false
     * or "".
     */
    public EdgePropertyListener()
    {
        this.oldMode = DeviceAccessModeProperty.getMode();

        if (Property.propertyExists("device.settings.fullyregistered")) {
            this.fullyRegistered = ((BooleanProperty)Property.getProperty("device.settings.fullyregistered")).getValue();
        }
        if (Property.propertyExists("device.settings.config.activationdomainurl")) {
            this.activationDomainUrl = ((StringProperty)Property.getProperty("device.settings.config.activationdomainurl")).getValue();
        }
        if (Property.propertyExists("device.settings.config.mraservicedomain"))
            this.mraServiceDomain = ((StringProperty)Property.getProperty("device.settings.config.mraservicedomain")).getValue();
    }

    /**
     * Logs "<mode>:connected" or "<mode>:disconnected", but only on devices that support
     * Edge/Huron and only in Edge, Huron or MRA mode; in any other mode nothing is logged.
     */
    private void recordStateChangeAsStatusMessage()
    {
        if ((DeviceNetworkCapabilities.supportsEdgeHuron()) &&
                (EdgeUtilities.isInEdgeMode() || 
                EdgeUtilities.isInHuronMode() || 
                EdgeUtilities.isInMraMode())) {
            String currentMode = DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false);
            String currentState = EdgeUtilities.isEdgeOrHuronConnected() ? "connected" : "disconnected";
            logStateChange(currentMode + ":" + currentState);
        }
    }

    /**
     * A single if/else chain keyed on the property name; names it does not recognise are only
     * traced.
     */
    public void propertyChanged(Property property)
    {
        String pName = property.getName();
        TraceDefaults.traceInterface.debug("EdgePropertyListener", "propertyChanged", pName);
        if (pName.equals("device.settings.fullyregistered")) {
            this.fullyRegistered = ((BooleanProperty)property).getValue();
            EdgeUtilities.debug("[EdgePropertyListener] propertyChanged => " + pName + " changed to " + this.fullyRegistered + ",isLoginWindowRunning:" + EdgeUtilities.isLoginWindowRunning());
            // On registration the Edge app is closed, and if the device is off-premises but not
            // reported as connected, the edge state is committed as CONNECTED.
            if ((this.fullyRegistered) && (Edge.getInstance() != null)) {
                EdgeUtilities.debug("to close edge/huron application after phone get registered");
                Edge.getInstance().closeEdgeApp();                
                if (EdgeUtilities.isInOffPremMode() && !EdgeUtilities.isEdgeOrHuronConnected())
					EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTED);
            }
        }
        else
          if (pName.equals("device.settings.config.deploymode")) {
            // A switch to CUCM mode closes any open Edge app before the mode change is logged.
            if (EdgeUtilities.isInCUCMMode() && Edge.getInstance() != null) {
                EdgeUtilities.debug("to close edge/huron application after the device access mode is changed to cucm");
                Edge.getInstance().closeEdgeApp();
            }
            int newMode = DeviceAccessModeProperty.getMode();
            // With TFTP bypassed, the message carries both the old and the new mode; otherwise it
            // carries only the new mode.
            if (EdgeUtilities.isTftpBypassed())
            {
                String oldModeStr = DeviceAccessModeProperty.deviceAccessModeToString(oldMode, false);
                String newModeStr = DeviceAccessModeProperty.deviceAccessModeToString(newMode, false);
                logStateChange("Service-Mode-Change: \"" + oldModeStr + " to \"" + newModeStr + "\"");
            }
            else logStateChange("Service-Mode-Change: " + DeviceAccessModeProperty.deviceAccessModeToString(newMode, false));    
            // Refreshed after logging, so the next mode change reports this mode as the old one.
            this.oldMode = DeviceAccessModeProperty.getMode();
          } else if (pName.equals("device.settings.config.edge.state")) {
            // Order: toast first, then the Edge state update, then the deduplicated status
            // message.
            int edgeState = EdgeStateProperty.getState();
            promptEdgeToast(edgeState);
            updateEdgeState(edgeState);
            recordStateChangeAsStatusMessage();
          }
          else if (pName.equals("device.settings.config.edge.pwdpersistent")) {
            // Acts only in Edge mode while connected: true saves the Edge info and sets the
            // persistent flag to 1; false removes it and sets the flag to 0. In any other state
            // the change is ignored.
            if (DeviceNetworkCapabilities.supportsEdgeHuron()) {
                if ((EdgeUtilities.isInEdgeMode()) && (EdgeUtilities.isEdgeOrHuronConnected())) {
                    if (((BooleanProperty)property).getValue()) {
                        HEdgeProvider.persistentEdgeInfo();
                        HEdgeProvider.setCECredentialsPersistent(1);
                    } else {
                        HEdgeProvider.removePersistentEdgeInfo(false);
                        HEdgeProvider.setCECredentialsPersistent(0);
                    }
                }
            }
        } else if (pName.equals("device.settings.istftpavailable")) {
            // The value is re-read from the registry rather than from the passed property, and it
            // is only logged.
            boolean isAvailable = ((BooleanProperty)Property.getProperty("device.settings.istftpavailable")).getValue();
            if (isAvailable) EdgeUtilities.notice("tftp changed to available");
            else
              EdgeUtilities.notice("tftp changed to unavailable");
          } else {
            // Any value other than EDGE_NOTIFIER_NO_NOTIFIER is treated as an error code from the
            // gateway.
            if (pName.equals("device.settings.edge.notify")) {
                IntegerProperty intProperty = (IntegerProperty)property;
                if (intProperty.getValue() != Edge.EDGE_NOTIFIER_NO_NOTIFIER)
                {
                    EdgeUtilities.notice("received error:" + intProperty.getValue() + " from Edge_Gateway");
                    try {
                        boolean isNetworkReady = IpStacksStateProperty.isNetWorkReady();
                        int edgeState = EdgeStateProperty.getState();

                        EdgeUtilities.notice("***TokenRefresh***: isNetWorkReady=" + isNetworkReady + ",edgeState=" + EdgeStateProperty.toString(edgeState, false) + ", CE/Huron login window running?" + EdgeUtilities.isLoginWindowRunning() + ",fullyRegistered=" + this.fullyRegistered);

                        // Nothing beyond logging happens unless the network is ready and an Edge
                        // instance exists; the code is first stored as a Huron or CE error
                        // message, depending on the mode.
                        if ((isNetworkReady) && (Edge.getInstance() != null)) {
                            if (EdgeUtilities.isInHuronMode())
                                HEdgeProvider.setHuronErrorMsg(intProperty.getValue());
                            else if (EdgeUtilities.isInEdgeMode()) {
                                HEdgeProvider.setCEErrorMsg(intProperty.getValue());
                            }
                            int errorVal = intProperty.getValue();

                            // Huron and MRA: the state becomes TOKEN_REFRESH_FAILURE, and only
                            // codes 108, 109, 110, 114 and 167 are passed to notify unchanged. For
                            // example, 109 gives notify(109), while 150 gives notify(1).
                            if ((EdgeUtilities.isInHuronMode()) || (EdgeUtilities.isInMraMode())) {
                                EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE);
                                if ((errorVal == 108) || (errorVal == 109) || (errorVal == 110) || (errorVal == 114) || (errorVal == 167))
                                {
                                    Edge.getInstance().notify(errorVal);
                                }
                                else Edge.getInstance().notify(1);
                            } else {
                                // Edge mode also records the code with the state. In every mode
                                // other than Huron and MRA, notify(1) fires only for code 108
                                // while no login window is running.
                                if (EdgeUtilities.isInEdgeMode()) {
                                    EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE);
                                    EdgeStateProperty.setErrorValue(errorVal);
                                }
                                if ((errorVal == 108) && 
                                    (!EdgeUtilities.isLoginWindowRunning())) {
                                    Edge.getInstance().notify(1);
                                }
                            }
                        }
                    }
                    finally
                    {
                        // Runs even if handling throws, so the property is ready for the next code
                        // and a repeat of the same code still registers as a change. If the reset
                        // comes back as a change, the check above skips it.
                        EdgeUtilities.notice("reset the EDGE_NOTIFY property to EDGE_NOTIFIER_NO_NOTIFIER");
                        intProperty.setValue(Edge.EDGE_NOTIFIER_NO_NOTIFIER);
                    }
                }
            } else if (pName.equals("device.settings.hedge.notify")) {
                handleStatusMessageNotification();
            } else if (pName.equals("device.settings.config.activationdomainurl")) {
                // The new URL is logged against the value captured at construction and then handed
                // to EdgeUtilities.
                String newUrl = ((StringProperty)Property.getProperty("device.settings.config.activationdomainurl")).getValue();
                EdgeUtilities.notice("Property ACTIVATION_DOMAIN_URL changed from " + this.activationDomainUrl + " to " + newUrl);
                EdgeUtilities.handleActivationDomainUrlChange(newUrl);
            }
            else if (pName.equals("device.settings.config.mraservicedomain"))
            {
                String mraServiceDomainStr = ((StringProperty)Property.getProperty("device.settings.config.mraservicedomain")).getValue();
                EdgeUtilities.notice("Property MRA_SERVICE_DOMAIN changed from " + this.mraServiceDomain + " to " + mraServiceDomainStr);
                // An empty new domain is ignored entirely and is not stored.
                if (mraServiceDomainStr.equals("")) {
                    return;
                }
                // Only in MRA mode: the domain update is pushed only when a previous domain was
                // known, but the stored domain is replaced either way. Outside MRA mode the field
                // keeps its old value.
                if (EdgeUtilities.isInMraMode()) {
                    if (!this.mraServiceDomain.equals("")) {
                        EdgeUtilities.updateMraServiceDomain(mraServiceDomainStr);
                    }
                    this.mraServiceDomain = mraServiceDomainStr;
                }
            }
            else if (pName.equals("device.settings.config.mratrusthash")) {
                // The trust hash is only logged; it is not stored here.
                String mraTrustHash = ((StringProperty)Property.getProperty("device.settings.config.mratrusthash")).getValue();
                EdgeUtilities.notice("Property MRA_TRUST_HASH changed to [" + mraTrustHash + "]");
            }
            else {
                TraceDefaults.traceInterface.debug("EdgePropertyListener", "propertyChanged", "ignore the property :" + pName);
            }
        }
    }

    /**
     * Turns a non-empty hedge.notify string into a status message built from its code and
     * description, logs it through the duplicate filter, then clears the property to "" so that an
     * empty value is skipped.
     */
    private void handleStatusMessageNotification()
    {
        HEdgeNotifyProperty notifyProperty = (HEdgeNotifyProperty)Property.getProperty("device.settings.hedge.notify");
        String notifyMsg = notifyProperty.getValue();
        if (!notifyMsg.equals("")) {
            EdgeUtilities.debug("HEdge-notification:" + notifyMsg);

            String statusMsg = HEdgeNotifyProperty.getStatusMessage(HEdgeNotifyProperty.getNotificationCode(notifyMsg), HEdgeNotifyProperty.getNotificationDescription(notifyMsg));

            logStateChange(statusMsg);

            notifyProperty.setValue("");
        }
    }

    /**
     * Only changes are acted on; additions and removals are ignored.
     */
    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property) {
    }

    private void updateEdgeState(int edgeState) {
        Edge.getInstance().updateEdgeState(edgeState);
    }

    /**
     * CONNECTING shows toast 1, CONNECT_FAILED and TOKEN_REFRESH_FAILURE show toast 0, and every
     * other state shows no toast.
     */
    private void promptEdgeToast(int edgeState)
    {
        if (edgeState == EdgeStateProperty.EDGE_STATE_CONNECTING) {
            Edge.getInstance().startEdgeToast(1);
        } else if (edgeState == EdgeStateProperty.EDGE_STATE_CONNECTED) {
            // no toast once connected
        } else if ((edgeState == EdgeStateProperty.EDGE_STATE_CONNECT_FAILED) || (edgeState == EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE))
            Edge.getInstance().startEdgeToast(0);
    }

    /**
     * Suppresses only consecutive duplicates: "A", "A", "B", "A" logs A, B, A.
     */
    private void logStateChange(String newStatusMsg)
    {
        if (!newStatusMsg.equals(this.prevStatusMsg)) {
            StatusProperty.logStatusMessage(newStatusMsg);
            this.prevStatusMsg = newStatusMsg;
        }
    }
}
