/*
 * Downloads a headset firmware description file or a firmware bundle over TFTP into the cache file
 * system and hands a downloaded bundle to the HeadsetController for upgrade. checkFirmwareVersion
 * fetches the legacy XML description; its TFTP callback parses it, picks the entry for this
 * headset's upgrade model and, when isNeedUpgrade says so, requests the named bundle.
 * retrieveFirmwareBundle is given the version and filename directly and requests the bundle at
 * once. Both paths meet in tftpRequest, which reports failures, parses the description or starts
 * the upgrade, depending on the result code and source filename. configVersion and loadFilename
 * carry state between a request and its callback, and a connection-property listener removes
 * cached files once the helper reports no supported headset connected.
 */
package cip.headset;

import cip.base.HeadsetHelper;
import cip.io.FileSystem;
import cip.logger.HeadsetUpgradeFailAlarm;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.StringUtil;
import cip.xml.NewXmlCiscoHeadsetElement;
import cip.xml.NewXmlCiscoHeadsetsObject;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class HeadsetFirmwareConfig implements ITftpListener, IPropertyListener {
    HeadsetController headsetController;

    IHeadsetStatus statusViewer;

    /**
     * Model type read once from the controller at construction; it selects the DDP default
     * filename and the upgrade model name.
     */
    private String headsetModel = "";
    /**
     * Version and file chosen for the pending download; they change only through setConfigVersion
     * and setLoadFilename, which ignore empty values, so an earlier value survives a later empty
     * one.
     */
    private String configVersion = "";
    private String loadFilename = "";

    private PropertyManagerServices propertyManager = null;

    public static final String LEGACY_FIRMWARE_CFG_FILE = "ciscoheadsetfirmware.xml";
    public static final String DDP_DEFAULT_FILENAME = "Cisco_Creek_Patch.ptc";

    private final String UPGRADE_MODEL_DDP = "ddp";
    private final String UPGRADE_MODEL_MD = "md"; // Dock Port
    private final String UPGRADE_MODEL_SUNKIST = "sk";

    /**
     * The TFTP service is looked up when the object is created; every request names this object as
     * listener, so all responses come back to tftpRequest.
     */
    private ITftp tftp = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);

    /**
     * headsetModel must be set before initialize, since setDefaultFilename reads it.
     */
    public HeadsetFirmwareConfig(HeadsetController ctlr) {
        headsetController = ctlr;
        headsetModel = headsetController.getModelType();
        initialize();
    }

    public void initialize() {
        setDefaultFilename();

        // The manager is fetched only once, so calling initialize again after dispose reuses it.
        if (propertyManager == null) {
            propertyManager = SystemManager.getPropertyManager();
        }

        HeadsetUtils.debug(getClass().getName(), "initialize", "add related property listener");

        propertyManager.addListener(this, "device.accessories.usb.headsetconnected");
        propertyManager.addListener(this, "device.accessories.aux.headsetconnected");

        // The status viewer is taken from Headset at this point; dispose clears it, and
        // tftpRequest checks for null before each update.
        statusViewer = Headset.statusViewer;
    }

    public void dispose() {
        HeadsetUtils.debug(getClass().getName(), "dispose", "remove related property listener");

        propertyManager.removeListener(this, "device.accessories.usb.headsetconnected");
        propertyManager.removeListener(this, "device.accessories.aux.headsetconnected");

        statusViewer = null;
    }

    private String getConfigFileFullPath() {
        return FileSystem.CACHE_FILESYSTEM + LEGACY_FIRMWARE_CFG_FILE;
    }

    public String getFirmwareFileFullPath(String filename) {
        String retv = "";
        // Returns the cache-file-system path for a non-empty filename without parent-directory
        // segments, and an empty string otherwise.
        if (filename.length() > 0 && isLocalFilename(filename)) {
            retv = FileSystem.CACHE_FILESYSTEM + filename;
        }
        return retv;
    }

    private static boolean isLocalFilename(String filename) {
        // Backslashes become slashes first, so "a\..\b" turns into "a/../b" and fails the "/../"
        // test, while "fw/v2.bin" passes.
        String name = filename.replace('\\', '/');
        return !(name.equals("..") || name.startsWith("../") || name.endsWith("/..")
                || name.indexOf("/../") != -1);
    }

    public void checkFirmwareVersion() {
        // Download ciscoheadsetfirmware.xml; the response is handled in tftpRequest,
        // which parses it for the firmware version and filename.

        HeadsetUtils.notice(getClass().getName(), "checkFirmwareVersion",
                "phone registered to legacy CUCM (<= 12.0.1), download " + LEGACY_FIRMWARE_CFG_FILE);
        tftp.tftpRequest(LEGACY_FIRMWARE_CFG_FILE, getConfigFileFullPath(), this, false);
    }

    public void retrieveFirmwareBundle(String firmwareVersion, String firmwareFilename) {
        HeadsetUtils.notice(getClass().getName(), "retrieveFirmwareBundle", "request from lib, firmwareVersion: "
                + firmwareVersion + ", firmwareFilename: " + firmwareFilename);

        // A name with a parent-directory segment ends the call before any state changes or request
        // is made.
        if (!isLocalFilename(firmwareFilename)) {
            HeadsetUtils.error(getClass().getName(), "retrieveFirmwareBundle",
                    "invalid firmwareFilename: " + firmwareFilename);
            return;
        }

        // Stored so the callback can recognise the bundle by its filename and pass this version to
        // upgradeFirmware.
        setConfigVersion(firmwareVersion);
        setLoadFilename(firmwareFilename);

        tftp.tftpRequest(firmwareFilename, getFirmwareFileFullPath(firmwareFilename), this, false);
        // The controller is told an upgrade is pending once the request is issued; a failed TFTP
        // response later calls upgradePendingEnd.
        headsetController.upgradePendingBegin();
        HeadsetUtils.debug(getClass().getName(), "retrieveFirmwareBundle", "exiting");
    }

    /**
     * Callback when request tftp response
     * 
     * @param srcFilename  the filename of request file
     * @param destFilename the fullpath filename of local file
     * @param retcode      the result code; 0 and 18 are treated as success
     * 
     */
    @Override
    public void tftpRequest(String srcFilename, String destFilename, int retcode) {
        HeadsetUtils.notice(getClass().getName(), "tftpRequest response",
                "srcFilename: " + srcFilename + ", destFilename: " + destFilename + ", retcode: " + retcode);

        // Codes 0 and 18 count as success. The failure check comes first, so a failed download of
        // either file sets status -1, raises the fail alarm and ends the pending upgrade;
        // successful responses are then matched by source name, description file first and then
        // the current loadFilename, and one matching neither is ignored.
        if ((retcode != 0) && (retcode != 18)) {
            if (statusViewer != null) {
                statusViewer.updateStatus(-1);
            }

            HeadsetUtils.error("HeadsetFirmwareConfig", "tftpRequest", "error happen");
            HeadsetHelper.sendUpgradeFailAlarm(loadFilename,
                    HeadsetUpgradeFailAlarm.mapTftpErrToAlarmDownloadFailReasons(retcode),
                    headsetController.getPortType());

            headsetController.upgradePendingEnd();
        }

        else if (LEGACY_FIRMWARE_CFG_FILE.equalsIgnoreCase(srcFilename)) {
            // A false result (no bundle requested, or unreadable file) is shown as status 0; when
            // a bundle download was started the status is left to its callback.
            boolean bRet = processLegacyFirmwareConfigFile(destFilename);
            if (statusViewer != null && !bRet) {
                statusViewer.updateStatus(0);
            }
        }

        else if (loadFilename.equalsIgnoreCase(srcFilename)) {
            // Upgrade the firmware
            headsetController.upgradeFirmware(configVersion, destFilename);
        }
    }

    private boolean processLegacyFirmwareConfigFile(String fileName) {
        HeadsetUtils.notice(getClass().getName(), "processLegacyFirmwareConfigFile", "fileName: " + fileName);
        boolean retv = false;

        // The parser step yields null on a parse error or a missing file; that case sends a fail
        // alarm mapped from code 8 and returns false.
        XmlDocument xmlTree = parseLegacyFirmwareConfigFile(fileName);
        if (xmlTree != null) {
            parseLegacyConfigInfo(xmlTree);
            // get current Headset firmware version
            String currentversion = headsetController.getFirmwareVersion();
            // A bundle is requested only if a filename is known, from the XML or the DDP default,
            // and isNeedUpgrade reports an upgrade is needed.
            if ((loadFilename.length() > 0) && isNeedUpgrade(configVersion, currentversion)) {
                // download firmware bundle
                HeadsetUtils.notice(getClass().getName(), "processLegacyFirmwareConfigFile",
                        "upgrade is needed, download " + loadFilename);
                tftp.tftpRequest(loadFilename, getFirmwareFileFullPath(loadFilename), this,
                        false);
                retv = true;
            }
        } else {
            HeadsetHelper.sendUpgradeFailAlarm(loadFilename,
                    HeadsetUpgradeFailAlarm.mapTftpErrToAlarmDownloadFailReasons(8),
                    headsetController.getPortType());
        }

        return retv;
    }

    private XmlDocument parseLegacyFirmwareConfigFile(String fileName) {
        InputStream in = null;
        XmlParserIF xpif = null;
        XmlDocument xmlTree = null;

        try {
            // The factory maps the root element named here to NewXmlCiscoHeadsetsObject, the type
            // parseLegacyConfigInfo later requires.
            XmlDocumentFactory xdf = new XmlDocumentFactory("ciscoheadsets", NewXmlCiscoHeadsetsObject.class);
            in = new FileInputStream(FileSystem.getActualPath(fileName));
            xpif = XmlParserFactory.createParser(xdf);
            xmlTree = xpif.parse(in, true);
            HeadsetUtils.info(getClass().getName(), "parseConfigFile", "succeed");
        } catch (XmlParserException xpe) {
            HeadsetUtils.error(getClass().getName(), "parseConfigFile", "XmlParser Error");
        } catch (FileNotFoundException fnfe) {
            HeadsetUtils.error(getClass().getName(), "parseConfigFile", "FileNotFound Error");
        }

        // Cleanup runs after either outcome: parser caches are cleared and the stream closed, and
        // a close failure is only printed.
        try {
            if (xpif != null) {
                xpif.clearCaches();
            }
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return xmlTree;
    }

    /**
     * Parses the ciscoheadsetfirmware.xml legacy configuration file
     * 
     * @param xmlTree root tree branch node or null on error
     */
    private void parseLegacyConfigInfo(XmlDocument xmlTree) {

        // With no model type nothing can be matched, so configVersion and loadFilename keep their
        // previous values.
        if (headsetModel.length() == 0) {
            HeadsetUtils.error(getClass().getName(), "parseLegacyConfigInfo", "invalid headsetmodel");
            return;
        }
        if (!(xmlTree instanceof NewXmlCiscoHeadsetsObject)) {
            HeadsetUtils.error(getClass().getName(), "parseLegacyConfigInfo",
                    "xmlObject not instance of NewXmlCiscoHeadsetsObject");
            return;
        }
        String modelName = getUpgradeModel(headsetModel);
        HeadsetUtils.notice(getClass().getName(), "parseLegacyConfigInfo",
                "headsetModel: " + headsetModel + ", upgradeModel: " + modelName);

        Iterator iter = ((NewXmlCiscoHeadsetsObject) xmlTree).getCiscoHeadsetIter();
        while (iter.hasNext()) {
            NewXmlCiscoHeadsetElement headsetElem = (NewXmlCiscoHeadsetElement) iter.next();
            // Matching is by substring: the first element whose model text contains the upgrade
            // model name wins, and the loop stops there.
            if (headsetElem.getCiscoHeadsetModel().indexOf(modelName) != -1) {
                setConfigVersion(headsetElem.getCiscoHeadsetVerison());
                setLoadFilename(headsetElem.getCiscoHeadsetFilename());
                HeadsetUtils.notice(getClass().getName(), "parseLegacyConfigInfo",
                        "find matching loadVersion: " + configVersion + ", loadFilename: " + loadFilename);
                break;
            }
        }
    }

    private boolean isNeedUpgrade(String configVersion, String headsetCurrVersion) {
        boolean retv = false;
        // Returns false when either version is null or empty; otherwise any textual difference
        // means an upgrade, except on DDP headsets, where purely numeric versions are compared
        // field by field.
        if ((headsetCurrVersion == null) || (configVersion == null)) {
            HeadsetUtils.error(getClass().getName(), "isNeedUpgrade", "current or config version is null");
        } else {
            if ((configVersion.length() > 0) && (headsetCurrVersion.length() > 0)) {
                if (configVersion.compareTo(headsetCurrVersion) != 0) {
                    // by default, different versions mean an upgrade is needed.
                    retv = true;
                }
                if (HeadsetHelper.isCiscoDdpHeadset(headsetModel)) { // for DDP, check for earlier or newer
                    if (retv) {
                        if (hasLetter(configVersion) || hasLetter(headsetCurrVersion)) {
                            // versions containing letters are not compared numerically,
                            // always download if different.
                            retv = true;
                        } else {
                            // Example: configVersion "1-10" against current "1-9" splits into
                            // [1,10] and [1,9]; the first fields tie and 10 > 9 gives true, while
                            // "1-2" against "1-3" gives false, so an older config version is not
                            // downloaded.
                            String cfgVerFields[] = StringUtil.split(configVersion, '-');
                            String swnVerFields[] = StringUtil.split(headsetCurrVersion, '-');
                            // A different number of fields counts as needing an upgrade; if every
                            // field ties, retv stays true from the textual difference.
                            if (cfgVerFields.length == swnVerFields.length) {
                                for (int i = 0; i < cfgVerFields.length; i++) {
                                    int cfgverNum = Integer.parseInt(cfgVerFields[i]);
                                    int swnverNum = Integer.parseInt(swnVerFields[i]);
                                    if (cfgverNum > swnverNum) {
                                        retv = true;
                                        break;
                                    } else if (cfgverNum < swnverNum) {
                                        retv = false;
                                        break;
                                    }
                                }
                            } else {
                                retv = true;
                            }
                        }
                    } // else, the versions are the same, none needs upgrade.
                }
            }
        }
        HeadsetUtils.debug(getClass().getName(), "isNeedUpgrade",
                "configVersion: " + configVersion + ", currentVersion: " + headsetCurrVersion + ", needUpgrade: "
                        + retv);
        return retv;
    }

    private boolean hasLetter(String ver) {
        boolean retv = false;
        int i = ver.length();
        // Scans from the last character back and stops at the first letter found.
        while (--i >= 0) {
            if (Character.isLetter(ver.charAt(i))) {
                retv = true;
                break;
            }
        }
        return retv;
    }

    /**
     * Callback when property changed
     * 
     * @param property includes property name and property value
     */
    public void propertyChanged(Property property) {

        String propName = property.getName();

        HeadsetUtils.debug(getClass().getName(), "propertyChanged", " propertyName = " + propName);

        if ((propName.equals("device.accessories.usb.headsetconnected")
                || (propName.equals("device.accessories.aux.headsetconnected")))) {

            // On a connect-state change with no supported headset connected, the cached
            // description is deleted, and the bundle too unless the helper reports an upgrade in
            // progress on this port.
            if (!HeadsetHelper.isCiscoHeadsetConnected()) {
                HeadsetUtils.deleteFile(getConfigFileFullPath());
                if (!HeadsetHelper.isInOTPUpgrading(headsetController.getPortType())) {
                    HeadsetUtils.deleteFile(getFirmwareFileFullPath(loadFilename));
                }
            }
        }
    }

    /**
     * Callback when property added
     * 
     * @param property includes property name and property value
     */
    public void propertyAdded(Property property) {
    }

    /**
     * Callback when property removed
     * 
     * @param property includes property name and property value
     */
    public void propertyRemoved(Property property) {
    }

    private void setDefaultFilename() {
        // Only a model type equal to "ddp", ignoring case, gets the default patch filename; XML or
        // caller values may replace it later.
        if (headsetModel.equalsIgnoreCase(UPGRADE_MODEL_DDP)) {
            loadFilename = DDP_DEFAULT_FILENAME;
        }
    }

    private void setConfigVersion(String version) {
        if (version.length() > 0) {
            configVersion = version;
        }
    }

    private void setLoadFilename(String filename) {
        // Empty names and names with parent-directory segments are dropped, leaving the previous
        // loadFilename in place.
        if (filename.length() > 0 && isLocalFilename(filename)) {
            loadFilename = filename;
        }
    }

    private String getUpgradeModel(String headsetModel) {
        // Dock and DDP headsets map to fixed names; others use the port's model number with its
        // last digit forced to 0.
        if (HeadsetHelper.isCiscoDockHeadset(headsetModel)) {
            return UPGRADE_MODEL_MD;
        }

        if (HeadsetHelper.isCiscoDdpHeadset(headsetModel)) {
            return UPGRADE_MODEL_DDP;
        }

        // otherwise use the port's model number with its last digit replaced by 0
        String model = HeadsetHelper.getHeadsetModelNumber(headsetController.getPortType());
        // Example: a model number "561" is cut to "56" and gets "0" appended, giving "560"; one
        // already ending in 0 is kept as is.
        if (!model.endsWith("0")) {
            model = model.substring(0, model.length() - 1);
            model = model.concat("0");
        }
        return model;
    }
}
