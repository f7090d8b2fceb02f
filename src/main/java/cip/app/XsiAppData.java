/*
 * Holds one web-service application entry whose payload may be a service object, string, URL
 * object or displayable object, and turns it into the address to open. getUrl reads the payload's
 * URL text, rewrites the personal and corporate directory entries into addresses on the active
 * call agent, and fills placeholders in any other URL from device properties. The module name, a
 * hash of the raw URL text after the application id, is fixed at construction and refreshed only
 * by setModuleName. launchApp sends http, https and empty results to the application manager, and
 * IPMA addresses and every other scheme to the URI registry.
 */
package cip.app;

import cip.callagent.CallAgentListProperty;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.edge.EdgeUtilities;
import cip.logger.Level;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.UriRegistry;
import cip.srvc.IdleUrl;
import cip.srvc.Services;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.xsi.XmlDisplayableObject;

import java.net.MalformedURLException;
import java.net.URL;

/*------------------------------------------------------------------
 * XsiAppData.java
 *
 *                                 A Class representing a bundle for displaying
 *                                 Xsi with application-specific
 *                                 data defined in the data member.
 *-------------------------------------------------------------------
 */

public class XsiAppData extends ApplicationData implements IdleAppDataIF
{
    private String vendorName;

    /**
     * Payload; getUrl and generateModuleName pick a branch by its exact runtime class, so
     * subclasses of the listed types fall to their default branches, while isProvisioned and
     * getExternalAppId use instanceof.
     */
    private Object data;

    /**
     * A non-null handler is what makes isIdleApp report true.
     */
    private IdleUrl idleAppHandler;
    
    /**
     * Derived from data at construction; setData leaves it stale until setModuleName is called.
     */
    private String moduleName;

    private String displayName;
    
    /**
     * True only when the constructor received an XmlServiceObject payload, including subclasses;
     * setData never changes it.
     */
    private boolean isProvisioned;
    
    /**
     * Set only by the constructor that takes a serviceUrl; getUrl does not consult extServiceUrl.
     */
    private boolean isExternalUrlApp;
    
    private String extServiceUrl;


    public XsiAppData(String name, String vendorName, String icon, String applicationId, Object data)
    {
        // Uses the name as the display name as well.
        this(name, name, vendorName, icon, applicationId, data);
    }

    /**
     * Constructor used for external url app
     */
    public XsiAppData(String name, String vendorName, String icon, String applicationId, Object data, String serviceUrl)
    {
        this(name, name, vendorName, icon, applicationId, data);
        // Builds the entry as the five-argument form does, then flags it as an external URL app.
        isExternalUrlApp = true;
        extServiceUrl = serviceUrl;
  
    }    
    
    

    /**
     * Constructor
     */
    public XsiAppData(String name, String displayName, String vendorName, String icon, String applicationId, Object data)
    {
        super(name, icon, applicationId);
        this.displayName = displayName;
        this.data = data;
        this.vendorName = vendorName;
        // generateModuleName reads data, so this call must stay after data is assigned above.
        moduleName = generateModuleName();        
        if (data != null)
        {
            if (data instanceof XmlServiceObject)
            {
                isProvisioned =  true;
            }
            else
            {
                isProvisioned = false;
            }
        }
        else
        {
            isProvisioned = false;
        }
    }
    
    // Returns true if the phone services configuration requests HTTPS
    //
    private boolean getHttpsSupported()
    {
        // Stays false when the property is absent, its parsed item is null, or the protocol value
        // is anything but exactly "true".
        boolean protocolSupport = false;
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
        {
            XmlProperty currentPropertyObject = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
            XmlServicesObject servicesObj = (XmlServicesObject)currentPropertyObject.getParsedItem();
            if (servicesObj != null && servicesObj.getProtocol().equals("true"))
            {
                protocolSupport = true;
            }
        }
        return protocolSupport;
    }

    
    
    public String getVendorName()
    {
        return vendorName;
    }

    public Object getData()
    {
        return data;
    }

    /**
     * Replaces only the payload; moduleName and isProvisioned keep values derived from the earlier
     * one.
     */
    public void setData(Object data)
    {
        this.data = data;
    }
    
    // since we have several variations of what 'getData()' can return, method 
    // 'getUrl()' handles each of them here
    //
    public String getUrl()
    {
        // initialize the string for return
        //
        String oUrl = "";
        
        // if no data, return empty string
        //
        if (data == null)
        {
            // A null payload returns before any property lookup.
            return ( oUrl );
        }
         
        // protocol/port are inserted dynamically for PD/CD
        //
        boolean supportHttps;

        // get the use URL from data (based on type of object stored within it)
        //
        if (data.getClass() == XmlServiceObject.class)
        {
            oUrl = ((XmlServiceObject)getData()).getUrl();
        }
        else if (data.getClass() == String.class)
        {
            oUrl = (String)data;
        }
        else if (data.getClass() == Url.class || data.getClass() == ServicesUrl.class)
        {
            oUrl = ((Url)data).getUrl();
        }
        
        // A payload of any other class leaves oUrl empty here, and the empty text then passes
        // unchanged through the placeholder branch.
        StringBuffer uriBuffer = new StringBuffer("");
        // These device lookups run for every non-null payload, whichever branch below is taken.
        supportHttps = getHttpsSupported();
        String deviceName = SystemManager.getPropertyManager()
                .getProperty("device.settings.network.hostname").toString();
        String modelNumber = SystemManager.getPropertyManager()
                .getProperty("device.settings.modelnumber").toString();
        CallAgentListProperty ccmList = (CallAgentListProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.ccmlist");
        CallAgentListProperty.ListItem activeCCM = ccmList.getActiveValidCcm();

        // if no active valid CCM, try to use TFTP CCM
        //
        if (activeCCM == null)
        {
            activeCCM = ccmList.getTftpCcm();
        }

        debug("original uri: " + oUrl);

        if (oUrl.equals("Application:Cisco/PersonalDirectory"))
        {
            if (activeCCM != null)
            {
                if (supportHttps)
                {
                    uriBuffer.append("https://");
                }
                else
                {
                    uriBuffer.append("http://");
                }

                uriBuffer.append(activeCCM.getIpAddressForUri());

                if (supportHttps)
                {
                    // The personal directory always uses 8443 under HTTPS, while the corporate
                    // directory takes its secure port from getSecurePort.
                    uriBuffer.append(":8443");
                }
                else
                {
                    uriBuffer.append(":8080");
                }
                uriBuffer.append("/ccmpd/pdCheckLogin.do?name=").append(deviceName);
                debug("the final PD Uri:" + uriBuffer.toString());
                oUrl = uriBuffer.toString();

            }
            else
            {
                // With no CCM the result is empty and a warning is traced.
                oUrl = "";
                warn("No Active CCM found, cannot access PD\n");
            }
        }
        else if (oUrl.equals("Application:Cisco/CorporateDirectory"))
        {
            // Huron local directory usage
            if(EdgeUtilities.isInHuronMode())
            {
                // Huron mode is checked first, so the local server is used even when a CCM is
                // available.
                oUrl = "http://127.0.0.1:80/DS/search"; 
                debug("Corp Directory: In Huron Mode - using local HTTP server.");
            }
            else if (activeCCM != null)
            {
                if (supportHttps)
                {
                    uriBuffer.append("https://");
                }
                else
                {
                    uriBuffer.append("http://");
                }

                uriBuffer.append(activeCCM.getIpAddressForUri());

                if (supportHttps)
                {
                    uriBuffer.append(getSecurePort());
                }
                else
                {
                    uriBuffer.append(":8080");
                }
                uriBuffer.append("/ccmcip/xmldirectoryinput.jsp?name=").append(deviceName);
                debug("the final CD Uri:" + uriBuffer.toString());
                oUrl = uriBuffer.toString();
            }
            else
            {
                oUrl = "";
                warn("No Active CCM found, cannot access CD\n");
            }
        }
        else
        {
            // substitute the placeholders supported in other URLs
            //
            warn("Check if #DEVICENAME# or #EMCC# is present in the URL\n");
            uriBuffer.append(oUrl);
            if (uriBuffer.indexOf("#DEVICENAME#") != -1)
            {
                int startOfInsertPoint = uriBuffer.indexOf("#DEVICENAME#");
                if (startOfInsertPoint > 0)
                {
                    uriBuffer.replace(startOfInsertPoint,
                            (startOfInsertPoint + "#DEVICENAME#".length()),
                            deviceName);
                }
            }
            if (uriBuffer.indexOf("#EMCC#") != -1)
            {
                int startOfInsertPoint = uriBuffer.indexOf("#EMCC#");
                if (startOfInsertPoint > 0)
                {
                    // #EMCC# always becomes the literal true, whatever the device state.
                    String EMCCSubstitutionValue = "true";
                    uriBuffer.replace(startOfInsertPoint,
                            (startOfInsertPoint + "#EMCC#".length()),
                            EMCCSubstitutionValue);
                }
            }
            warn("Check if #MODEL# or #PROTOCOL# is present in the URL\n");
            if (uriBuffer.indexOf("#MODEL#") != -1)
            {
                int startOfInsertPoint = uriBuffer.indexOf("#MODEL#");
                if (startOfInsertPoint > 0)
                {
                    uriBuffer.replace(startOfInsertPoint,
                            (startOfInsertPoint + "#MODEL#".length()),
                            modelNumber);
                }
            }
            if (uriBuffer.indexOf("#PROTOCOL#") != -1)
            {
                int startOfInsertPoint = uriBuffer.indexOf("#PROTOCOL#");
                if (startOfInsertPoint > 0)
                {
                    // #PROTOCOL# always becomes the literal SIP.
                    String protocolSubstitutionValue = "SIP";

                    uriBuffer.replace(startOfInsertPoint,
                            (startOfInsertPoint + "#PROTOCOL#".length()),
                            protocolSubstitutionValue);
                }
            }
            debug("the final Other Uri:" + uriBuffer.toString());

            oUrl = uriBuffer.toString();
        }

        return ( oUrl );
    }


    /**
     * Get the module name
     *
     * @return the module name
     */
    public String getModuleName()
    {
        return moduleName;
    }


    /**
     * Set the module name
     */
    public void setModuleName()
    {
        this.moduleName = generateModuleName();
    }

    /**
     * Generate the module name
     *
     * @return the module name
     */
    private String generateModuleName()
    {
        // The suffix hashes the raw payload URL, not the address getUrl builds; for example id
        // Acme/News with URL text u gives "Acme/News/" followed by u.hashCode() in decimal, which
        // may be negative. A null payload or any other exact class gives the bare application id.
        if (data == null)
        {
            return getApplicationId();
        }
        else if (data.getClass() == XmlServiceObject.class)
        {
            return getApplicationId() + "/" + ((XmlServiceObject)data).getUrl().hashCode();
        }
        else if (data.getClass() == Url.class || data.getClass() == ServicesUrl.class)
        {
            return getApplicationId() + "/" + ((Url)data).getUrl().hashCode();
        }
        else if (data.getClass() == String.class)
        {
            return getApplicationId() + "/" + ((String)data).hashCode();
        }
        else
        {
            return getApplicationId();
        }
    }


    /**
     * Get the application specific application Id
     */
    public String getExternalAppId()
    {
        // Never returns null: the result is empty unless the payload is an XmlDisplayableObject
        // with a non-empty app id.
        String externalAppId = "";
        if (data instanceof XmlDisplayableObject)
        {
            XmlDisplayableObject displayAbleObj = (XmlDisplayableObject)data;
            if (displayAbleObj.getAppId() != null && displayAbleObj.getAppId().length() > 0)
            {
                externalAppId = displayAbleObj.getAppId();
            }
        }
        return externalAppId;
    }


    /**
     * Get the External Service Url if applicable
     *
     * @return The external url
     */
    public String getExtServiceUrl()
    {
        return extServiceUrl;
    }

    /**
     * Check to see if this web app was provisioned
     *
     */
    public boolean isProvisioned()
    {
        return isProvisioned;
    }


    /**
     * Check to see if this is an external url app
     *
     */
    public boolean isExternalUrlApp()
    {
        return this.isExternalUrlApp;
    }

    /**
     * Check to see if this is an idle app
     *
     * @return true if this is an idle app otherwise false
     */
    public boolean isIdleApp()
    {
        // Idle status comes solely from whether setIdleAppHandler was last given a non-null
        // handler.
        return idleAppHandler == null ? false : true;
    }

    /**
     * Set the idle application handler
     *
     * @param idleAppHandler The idle application handler
     */
    public void setIdleAppHandler(IdleUrl idleAppHandler)
    {
        // Passing null turns the entry back into a non-idle app.
        this.idleAppHandler = idleAppHandler;
    }

    /**
     * Get the idle application handler for this application
     *
     * @return The idle application handler
     */
    public IdleUrl getIdleAppHandler()
    {
        return idleAppHandler;
    }

    /**
     * Get the de-localized display name
     *
     * @return The de-localized display name
     */
    public String getDisplayName()
    {
        // Equals name unless the six-argument constructor was given a distinct display name.
        return displayName;
    }

    /**
     * Get the secure port from property to be put in the URL.
     * @return String
     */
    public String getSecurePort()
    {
        URL theURL = null;
        String portNumber = null;
        StringProperty secureUsUsersPort = (StringProperty) 
                SystemManager.getPropertyManager().getProperty("device.settings.config.secureudsusersaccessurl");
        try
        {
            theURL = new URL(secureUsUsersPort.getValue());
        }
        catch (MalformedURLException e)
        {
            warn("MalformedURL Exception when trying to get the SecureUDSUsersAccessURL");
            theURL = null;
        }
        
        if (theURL != null)
        {
            if (theURL.getPort() != -1)
            {
                portNumber = Integer.toString(theURL.getPort());
            }        
        }
        
        if (portNumber != null)
        {
            return ":" + portNumber;
        }
        
        return ":8443";
    }    

    public void launchApp(int type)
    {
        // getUrl runs again on each launch, so property changes since construction take effect.
        String theUrl = getUrl();

        // The scheme test is case-sensitive, so HTTP: or HTTPS: goes to the URI registry; the
        // empty string counts as http, so a directory entry without a CCM still reaches the
        // application manager.
        if (theUrl.startsWith("http:") || theUrl.startsWith("https:") || theUrl.equals(""))
        {
            // IPMA URLs get a "from" parameter, appended with '&' when the
            // URL already carries a query string
            //
            if (Services.isIpmaServiceUri(theUrl))
            {
                String extension = (theUrl.indexOf('?') == -1) ? "?" : "&";
                theUrl = theUrl + extension;
                theUrl = theUrl + "from=#LAUNCHMENU#";
                UriRegistry.executeUri(theUrl);
                return;
            }

            // else launch app normally
            //
            ((SLApplicationManager)SystemManager.getApplicationManager()).appLaunchRequest(this, type);
        }
        else
        {
            // non-http URLs (e.g., 'tel:xxx' or 'SIP:yyy') are handled by the UriRegistry
            //
            UriRegistry.executeUri(theUrl);
        }
    }


    private void debug(String msg)
    {
        // Traces under the class name with "?" as method, only when DEBUG is enabled; the message
        // string is still built by the caller.
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
        }
    }


    private void warn(String msg)
    {
        // Same as debug, gated on the WARN level.
        if (TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", msg);
        }
    }


}
