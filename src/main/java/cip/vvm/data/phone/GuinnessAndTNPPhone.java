package cip.vvm.data.phone;

import cip.callagent.LineProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import cip.vvm.applayer.Application;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.SettingsDefaults;
import cip.vvm.applayer.SortOrder;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;

/**
 * What the phone keeps for the application between sessions, as device.settings.vvm.*
 * properties: the phone owner's credentials and preferences, the servers found at the last login
 * and the line the owner logs in on. A changed voicemail server or a factory reset removes them.
 */
public class GuinnessAndTNPPhone
{
    public static final String TAG = "GuinnessAndTNPPhone";

    /**
     * Every value this class keeps is a phone property named with this prefix, for example
     * device.settings.vvm.pin.
     */
    private static final String PREFIX = "device.settings.vvm.";

    /** True while the logged in user's extension is a line of this phone. */
    private boolean phoneOwnerLoggedIn = false;

    public GuinnessAndTNPPhone(Application application)
    {
    }

    /**
     * Returns null only when the property does not exist. Otherwise it returns the property's
     * toString, which may be "".
     */
    private static String read(String name)
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (!pm.propertyExists(PREFIX + name)) {
            return null;
        }
        return pm.getProperty(PREFIX + name).toString();
    }

    /**
     * A null value is stored as "", so it reads back as "" rather than null.
     */
    private static void write(String name, String value)
    {
        PropertyHelper.commitStringProperty(PREFIX + name, (value != null) ? value : "");
    }

    /**
     * A value written as null or empty reads back as null.
     */
    private static String readNonEmpty(String name)
    {
        String value = read(name);
        return (value == null || value.length() == 0) ? null : value;
    }

    /**
     * @return the directory number of the line used for the trap call, "" if it has none
     */
    public String getPhoneDTMFID()
    {
        // Returns "" both when the line has no property and when its directory number is null.
        String name = LineProperty.createPropertyName(getDTMFLine());
        if (SystemManager.getPropertyManager().propertyExists(name)) {
            String dn = ((LineProperty) SystemManager.getPropertyManager().getProperty(name)).getDn();
            return (dn != null) ? dn : "";
        }
        return "";
    }

    /**
     * @return the line the phone owner last logged in on, or line 1
     */
    public int getDTMFLine()
    {
        String line = read("lastloginline");
        if (line != null) {
            try {
                return Integer.parseInt(line);
            }
            catch (NumberFormatException e) {
                Log.warn(TAG, "getDTMFLine() bad value: " + line);
            }
        }
        return 1;
    }

    /**
     * Looks for the line whose directory number is the extension that logged in; when there is
     * one, the phone owner is logged in and the line is kept as the login line.
     */
    public void setLoginLine(String extension)
    {
        // Cleared first, so an extension that matches no line leaves the owner logged out. In that
        // case lastloginline keeps its old value.
        phoneOwnerLoggedIn = false;
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        // Lines are scanned 1, 2, 3 and so on, stopping at the first number with no property. The
        // first line whose number matches wins.
        for (int line = 1; pm.propertyExists(LineProperty.createPropertyName(line)); line++) {
            String dn = ((LineProperty) pm.getProperty(LineProperty.createPropertyName(line))).getDn();
            if (dn != null && dn.equals(extension)) {
                phoneOwnerLoggedIn = true;
                write("lastloginline", String.valueOf(line));
                break;
            }
        }
        Log.d(TAG, "setLoginLine() " + extension + " phoneOwnerLoggedIn: " + phoneOwnerLoggedIn);
    }

    public boolean isPhoneOwnerLoggedIn()
    {
        // A matching line is not enough: there must also be a server with a logged-in user.
        return phoneOwnerLoggedIn && VMAppFactory.getServer() != null
                && VMAppFactory.getServer().getLoggedInUser() != null;
    }

    /**
     * @return the phone owner's cached login data, or null if there is none
     */
    public RecordStoreData getCachedRecordStoreData()
    {
        // Without a cached extension there is no cache at all, whatever the other properties hold.
        String extension = read("extension");
        if (extension == null) {
            return null;
        }
        int keepMeLoggedIn = RecordStoreData.REMEMBER_ME_NO;
        try {
            // A missing value also lands in the catch, because Integer.parseInt(null) throws
            // NumberFormatException. That gives REMEMBER_ME_NO.
            keepMeLoggedIn = Integer.parseInt(read("keepmeloggedin"));
        }
        catch (NumberFormatException e) {
            Log.warn(TAG, "getCachedRecordStoreData() no keepmeloggedin value");
        }
        String pin = read("pin");
        // Only the exact text "true" turns password caching on.
        return new RecordStoreData(new UserCredentials(extension, (pin != null) ? pin : ""),
                "true".equals(read("passwordcaching")), keepMeLoggedIn);
    }

    /**
     * Caches the phone owner's login; the PIN is kept only when the owner asked to stay logged in.
     */
    public void saveRecordStoreData(UserCredentials credentials, boolean passwordCachingAllowed, int keepMeLoggedIn)
    {
        write("extension", credentials.getExtension());
        // Writing "" here replaces any PIN saved earlier, so a cache read afterwards returns "" as
        // the PIN.
        write("pin", (keepMeLoggedIn != RecordStoreData.REMEMBER_ME_NO) ? credentials.getPassword() : "");
        write("passwordcaching", String.valueOf(passwordCachingAllowed));
        saveKeepMeLoggedIn(keepMeLoggedIn);
    }

    /**
     * @param keepMeLoggedIn one of the RecordStoreData REMEMBER_ME_ values
     */
    public void saveKeepMeLoggedIn(int keepMeLoggedIn)
    {
        write("keepmeloggedin", String.valueOf(keepMeLoggedIn));
    }

    /**
     * Caches the servers of a successful login and the configured server they were found for.
     */
    public void saveServers(String primaryServer, String secondaryServer, boolean serverUnityCxn)
    {
        // Stores the configured server next to the found ones so that voicemailServerChanged can
        // compare them later.
        write("vmserverappproperty", CallControlProperties.VOICEMAIL_SERVER);
        write("primaryserver", primaryServer);
        write("secondaryserver", secondaryServer);
        write("unitycxn", String.valueOf(serverUnityCxn));
    }

    public String getCachedVMServerAppProperty()
    {
        return read("vmserverappproperty");
    }

    /**
     * @return true if the configured voicemail server differs from the one the cache was made for
     */
    public boolean voicemailServerChanged()
    {
        String cached = getCachedVMServerAppProperty();
        // False when nothing is cached yet, so a first login never counts as a change.
        return cached != null && !cached.equals(CallControlProperties.VOICEMAIL_SERVER);
    }

    public String getCachedPrimaryServer()
    {
        return readNonEmpty("primaryserver");
    }

    public String getCachedSecondaryServer()
    {
        return readNonEmpty("secondaryserver");
    }

    public boolean isServerUnityCxn()
    {
        return "true".equals(read("unitycxn"));
    }

    public SortOrder getSortOrder()
    {
        // Any stored value other than "Urgent", including none, gives the default order.
        return SortOrder.SORT_URGENT.toString().equals(read("sortorder")) ? SortOrder.SORT_URGENT
                : SettingsDefaults.SORT_ORDER;
    }

    public void saveSortOrderToPhone(SortOrder sortOrder)
    {
        write("sortorder", sortOrder.toString());
    }

    public MsgDeleteType getDeleteType()
    {
        String deleteType = read("deletetype");
        return (deleteType != null) ? MsgDeleteType.valueOf(deleteType) : SettingsDefaults.DELETE_TYPE;
    }

    public boolean isPromptForDeleteType()
    {
        // True unless the stored value is exactly "false"; a missing value also gives true.
        return !"false".equals(read("promptfordelete"));
    }

    public void saveDeletePrefsToPhone(MsgDeleteType deleteType, boolean promptForDeleteType)
    {
        write("deletetype", deleteType.toString());
        write("promptfordelete", String.valueOf(promptForDeleteType));
    }

    public String getDialPrefix()
    {
        String prefix = read("dialprefix");
        // A null prefix saved through savePrefixUsed reads back as "", the same as no saved
        // prefix.
        return (prefix != null) ? prefix : "";
    }

    public void savePrefixUsed(String prefix)
    {
        write("dialprefix", prefix);
    }
}
