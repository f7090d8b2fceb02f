/*
 * Keeps one lazily created instance holding an ordered map from locale code to label phrase id,
 * plus a TFTP client. downloadLocaleImage derives a package file name from a locale code and
 * requests it, registering this object as the listener. The tftpRequest callback then either shows
 * an error toast or hands the downloaded file to the USB headset controller's upgradeFirmware
 * together with the stored firmware version property.
 */
package cip.headset;

import cip.accessories.AccessoryUIHandler;
import cip.base.HeadsetHelper;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CIP update for locale, needed by headset
 * 
 */

public class HeadsetLocaleManager implements ITftpListener{
    
    public static final String LOCALE_EN_US = "en_US";
    public static final String LOCALE_EN_GB = "en_GB";
    public static final String LOCALE_ES = "es_ES";
    public static final String LOCALE_FR = "fr_FR";
    public static final String LOCALE_RU = "ru_RU";   
    public static final String LOCALE_JP = "ja_JP"; 
    public static final String LOCALE_DE = "de_DE";
    public static final String LOCALE_KR = "ko_KR";
    public static final String LOCALE_ZH_CN = "zh_CN";
    public static final String LOCALE_ZH_TW = "zh_TW";
    public static final String LOCALE_PT = "pt_PT";
    public static final String LOCALE_IT = "it_IT";

    /**
     * Insertion order here is the order of the language menu; getLocaleMap returns this same map
     * instance.
     */
    LinkedHashMap localeMap = new LinkedHashMap();
    /**
     * The TFTP service is looked up once, when the single instance is constructed.
     */
    private ITftp tftp =
    (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);
    
    private static HeadsetLocaleManager localeManager;
    
 // private constructor to prevent instantiation.
    private HeadsetLocaleManager() {
        localeMap.put(LOCALE_EN_US, new Integer(5540));
        localeMap.put(LOCALE_ES, new Integer(5544));
        localeMap.put(LOCALE_FR, new Integer(5542));
        localeMap.put(LOCALE_RU, new Integer(5543));
        localeMap.put(LOCALE_EN_GB, new Integer(5541));
        localeMap.put(LOCALE_JP, new Integer(5545));
        localeMap.put(LOCALE_DE, new Integer(5546));
        localeMap.put(LOCALE_KR, new Integer(5547));
        localeMap.put(LOCALE_ZH_CN, new Integer(5548));
        localeMap.put(LOCALE_ZH_TW, new Integer(5549));
        localeMap.put(LOCALE_PT, new Integer(5550));
        localeMap.put(LOCALE_IT, new Integer(5551));
    }
    
    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public static HeadsetLocaleManager getInstance() {
        if (localeManager == null)
            localeManager = new HeadsetLocaleManager();

        return localeManager;
    }
    
    public Map getLocaleMap() {
        return localeMap;
    }
    
    /** Request the locale package for the given locale over TFTP */
    public void downloadLocaleImage(final String locale){
        HeadsetUtils.notice(getClass().getName(), "downloadLocaleImage", "Enter, locale: " + locale);
        // Example: locale "fr_FR" gives "sunkist.qcc.fr_FR.pkg", and the destination is that name
        // appended to CACHE_FILESYSTEM.
        String srcFile = "sunkist.qcc." +locale+".pkg";
     
        String destFile = FileSystem.CACHE_FILESYSTEM + srcFile;

        HeadsetUtils.notice(getClass().getName(), "downloadLocaleImage",
                "srcFile: " + srcFile + ", destFile: " + destFile);

        // Passing this as the listener means the result is reported through tftpRequest(String,
        // String, int) below.
        tftp.tftpRequest(srcFile, destFile, this, false);
        HeadsetUtils.debug(getClass().getName(), "downloadLocaleImage", "Exit");
    }
    
    public void tftpRequest(String srcFilename, String destFilename,
    int retcode){
        HeadsetUtils.notice(getClass().getName(), "tftpRequest response",
                "srcFilename: " + srcFilename + ", destFilename: "
                        + destFilename + ", retcode: " + retcode);
        
        // On a failed download, notify the user
        if (retcode != 0 && retcode != 18) {
            HeadsetUtils.error(getClass().getName(), "tftpRequest", "error happen");
            AccessoryUIHandler.genToast(PhraseTags.getPhraseText(5553), 3000); 
        } else {
            HeadsetUtils.error(getClass().getName(), "tftpRequest", "locale image file downloaded, initiate upgrade procedure");
            // The current firmware version is read from the property and passed along with the
            // downloaded file path.
            String firmwareVersion = PropertyHelper
                    .getStringPropertyValue("device.settings.mediamanager.usbheadsetfirmwareversion");
            // Hand the downloaded locale package to the upgrade engine.
            HeadsetController.getUsbHeadsetController().upgradeFirmware(firmwareVersion, destFilename);    
        }       
    }
    public String getCurLocaleAbbr() {
        return HeadsetHelper.getLocale();
    }
    
    /* return the full description of current used locale */
    public String getCurLocaleFull() {
        // Looks up the current locale code in the map and returns its localized name.
        String strCurLocaleAbbr = getCurLocaleAbbr();
        
        if (localeMap.containsKey(strCurLocaleAbbr)){            
            int value = ((Integer) localeMap.get(strCurLocaleAbbr)).intValue();
            return PhraseTags.getPhraseText(value);
        }
        
        // A locale code missing from the map gives an empty string.
        return "";        
    }     
}
