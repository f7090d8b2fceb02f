package cip.emergencyservice;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.props.PropertyHelper;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches the service profile over TFTP, stores the emergency settings it contains and reports one
 * of the SERVICE_PROFILE_* codes to EmergencyService. It is its own TFTP listener, so the download
 * result arrives in tftpRequest on this object.
 */
public class ServiceProfileHandler implements ITftpListener {

    /**
     * Result codes passed to EmergencyService.serviceProfileCallback. Each request path ends in
     * exactly one of them.
     */
    public static final int SERVICE_PROFILE_EMERGENCY_DISABLE = 0;
    public static final int SERVICE_PROFILE_EMERGENCY_ENABLED = 1;
    public static final int SERVICE_PROFILE_DLND_FAILED = 2;
    public static final int SERVICE_PROFILE_NOT_IN_CONFIG_FILE = 3;

    private ITftp tftpInterface;
    private Service tftpService;
    private static final String SERVICE_PROFILE_FILE = "serviceProfileFile.xml";

    public ServiceProfileHandler() {
        debug("ServiceProfileHandler", "enter");

        // The TFTP service is looked up once, here, and reused for every request.
        tftpService = SystemManager.getService(ITftp.class);
        tftpInterface = (ITftp) tftpService.getInterface(ITftp.class);

        debug("ServiceProfileHandler", "exit");
    }

    /**
     * Requests the service profile file from the TFTP server, if one has been
     * specified
     *
     * @param config The configuration object containing the URI if any
     */
    public void requestServiceProfile(XmlConfigObject config) {
        // This must not be null, because equals is called on it below. An empty string means no
        // profile is configured.
        String srcFile = config.getServiceProfileFile();
        String dstFile = FileSystem.getActualPath(FileSystem.RAM_FILESYSTEM +
                SERVICE_PROFILE_FILE);

        notice("requestServiceProfile", "srcFile: " + srcFile +
                ", dstFile: " + dstFile);

        if (srcFile.equals("")) {

            int result = SERVICE_PROFILE_NOT_IN_CONFIG_FILE;

            // clear the current persisted properties, so user can't use the emergency calling
            clearEmergencyProperties();

            // The stored properties are cleared before the callback runs, so the callback already
            // sees empty values.
            EmergencyService.getInstance().serviceProfileCallback(result);
        } else {
            boolean isSecure = true;
            // The outcome comes back through tftpRequest(String, String, int), which parses the
            // file and sends the callback.
            tftpInterface.tftpRequest(srcFile, dstFile, this, !isSecure, 1);
        }
    }

    /**
     * Handles response status from the tftp request.
     *
     * @param source the filename on the server (AKA parameter file)
     * @param dest   the filename on the client (AKA local file)
     * @param status the reason code (0 = no error)
     */
    @Override
    public void tftpRequest(String source, String dest, int status) {

        notice("tftpRequest resp", "status: " + status + ", dst file: " + dest);

        int result = SERVICE_PROFILE_DLND_FAILED;

        // Status 0 and 18 both lead to parsing the downloaded file. Any other status reports
        // SERVICE_PROFILE_DLND_FAILED and leaves the stored properties unchanged.
        switch (status) {
            case 0:
            case 18:
                boolean enabled = parseServiceProfile(dest);
                result = enabled ? SERVICE_PROFILE_EMERGENCY_ENABLED : SERVICE_PROFILE_EMERGENCY_DISABLE;
                break;
            default:
                result = SERVICE_PROFILE_DLND_FAILED;
                break;
        }

        EmergencyService.getInstance().serviceProfileCallback(result);
    }

    /**
     * Parse serviceProfileFile.xml and persist the values found in it
     *
     * @param fullFileName path of the downloaded service profile file
     * @return true if emergency calling is enabled
     */
    private boolean parseServiceProfile(String fullFileName) {

        // Defaults used when a tag is absent or reading fails: disabled, with empty strings.
        String companyId = "";
        String redSkyServerURL = "";
        String emergencyNumbers = "";
        boolean enabledFlag = false;

        try {
            String fileContent = FileUtil.getContents(fullFileName, false);
            debug("parseServiceProfileFile", "fileName: " + fullFileName + ", fileContent :" + fileContent);

            // search Emergency Calling Enabled flag
            String patternString = ".*<EnableEmergencyCalling>(.*)</EnableEmergencyCalling>.*";
            Pattern pattern = Pattern.compile(patternString);
            Matcher matcher = pattern.matcher(fileContent);
            // matches() must match the whole content, hence the leading and trailing .*. An absent
            // tag keeps the default. Any value other than "true", in any letter case, gives false.
            if (matcher.matches()) {
                // it should be either true or false
                enabledFlag = matcher.group(1).equalsIgnoreCase("true");
            }

            // search OrganizationId
            patternString = ".*<OrganizationId>(.*)</OrganizationId>.*";
            pattern = Pattern.compile(patternString);
            matcher = pattern.matcher(fileContent);
            if (matcher.matches())
                companyId = matcher.group(1);

            patternString = ".*<LocationUrl>(.*)</LocationUrl>.*";
            pattern = Pattern.compile(patternString);
            matcher = pattern.matcher(fileContent);
            if (matcher.matches())
                redSkyServerURL = matcher.group(1);

            patternString = ".*<EmergencyNumbers>(.*)</EmergencyNumbers>.*";
            pattern = Pattern.compile(patternString);
            matcher = pattern.matcher(fileContent);
            if (matcher.matches())
                emergencyNumbers = matcher.group(1);

            debug("parseServiceProfileFile", "enabledFlag: " + enabledFlag + ", companyId: " + companyId +
                    ", secret: " + "***" + ", redSkyServerURL: " + redSkyServerURL + ", emergencyNumbers: " + emergencyNumbers);
        } catch (Exception e) {
            // A read or parse failure is only logged. Execution goes on and stores whatever was
            // parsed before the failure, with defaults for the rest.
            error("parseServiceProfileFile", "exception happen: " + e.getStackTrace());
        }

        // Persist data
        debug("parseServiceProfileFile", "write properties");
        // Properties are written on every parse, so a tag absent from the file overwrites the
        // earlier stored value with the default.
        writeEmergencyProperties(enabledFlag, companyId, redSkyServerURL, emergencyNumbers);
        return enabledFlag;
    }

    /**
     * clear the persisted data
     */
    private void clearEmergencyProperties() {
        // Writes the same keys as a parse that found nothing: disabled, with empty strings.
        writeEmergencyProperties(false, "", "", "");
    }

    /**
     * write the provided data to the properties
     */
    private void writeEmergencyProperties(boolean enabledFlag, String companyId, String redSkyServerURL, String emergencyNumbers) {
        // All four keys are written on every call, so they change together.
        PropertyHelper.commitBooleanProperty("device.emergencyservice.enabledflag", enabledFlag, true);
        PropertyHelper.commitStringProperty("device.emergencyservice.companyid", companyId, true);
        PropertyHelper.commitStringProperty("device.emergencyservice.redskyserver", redSkyServerURL, true);
        PropertyHelper.commitStringProperty("device.emergencyservice.numbers", emergencyNumbers, true);
    }

    private void debug(String method, String msg) {
        TraceDefaults.debug(getClass().getName(), method, msg);
    }

    private void notice(String method, String msg) {
        TraceDefaults.notice(getClass().getName(), method, msg);
    }

    private void error(String method, String msg) {
        TraceDefaults.error(getClass().getName(), method, msg);
    }
}
