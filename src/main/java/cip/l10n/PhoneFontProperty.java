/*
 * Checks and names the phone font file for a font property that is not required. isValid accepts
 * an existing, non-empty regular file, and it also accepts a path where no file exists at all.
 * Only a path that exists but is a directory or an empty file is rejected and logged as an error.
 */
package cip.l10n;

import cip.io.FileSystem;
import cip.logger.Level;

import java.io.File;

public final class PhoneFontProperty extends FontProperty {

	public static final String PROPERTY_NAME = "device.localization.font";
    private static final String FILE_PATH = "/resources/fonts/";
    private static final String FILE_NAME = "CiscoSansRegular_PhoneOS.ttf";
    private static final String LOCAL_FILE_NAME = "CiscoSans_PhoneOS.ttf";
	
	public PhoneFontProperty() {
		required = false;
	}

    protected boolean isValid(String value) {
        boolean valid = false;
        File file = new File(FileSystem.getActualPath(value));

		// Example: a 0-byte file exists, so it fails the first test and skips the second, and
		// valid stays false.
		if (file.exists() && file.isFile() && (file.length() > 0)) {
			valid = true;
		} else if (!file.exists()) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						"no alternate font file");
			}
			valid = true;
		}
		if ((!valid) && TraceDefaults.checkLevel(Level.ERROR)) {
			TraceDefaults.traceInterface.error(getClass().getName(), "?",
					"Phone Font File is missing or bad!");
		}
		return valid;
    }
	
    protected String getFileName(){
    	return FILE_NAME;
    }
    
    protected String getFilePath(){
    	return FILE_PATH;
    }
    
    protected String getLocalFilename() {
        return LOCAL_FILE_NAME;
    }
    
    /**
     * Resolves the bare file name, without FILE_PATH, through FileSystem.
     */
    public static String getFontFileUrl() {
        return FileSystem.getActualPath(FILE_NAME);
    }
}
