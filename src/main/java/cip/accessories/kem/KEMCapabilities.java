package cip.accessories.kem;

import cip.props.StringProperty;
import cip.sys.SystemManager;

public abstract class KEMCapabilities {

    /**
     * Get the maximum number of pages supported by the KEM
     * 
     * @return Number of pages supported by the KEM
     */
    public static int getMaxPages()
    {
		
    	return DEFAULT_MAX_PAGES;
        
    }

    /**
     * A missing property, or one of another type, gives "". Then every is* check is false and the
     * defaults apply. Each call reads the property again.
     */
    private static String getKemType() {
		String kemType = "";
		try { 
			kemType = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.addon.kem.devicetype.0")).getValue();
		} catch (Exception e) { 
			kemType = "";
		}
		return kemType;
	}


    /**
     * Get the number of lines per page for the KEM
     * 
     * @return Number of lines per page for the KEM
     */
    public static int getLinesPerPage()
    {
    	// Checks run in a fixed order, so a type string matching several names takes the first
    	// match.
    	int linePerPage = DEFAULT_LINES_PER_PAGE;
    	if (isLagniappe()){
    		linePerPage = LAGNIAPPE_LINES_PER_PAGE;
    	}
    	else if (isWhiteHarbor()) {
    		linePerPage = WHITEHARBOR_LINES_PER_PAGE;
    	}
    	else if(isEKEM()){
    		linePerPage = EKEM_LINES_PER_PAGE;
    	}
        return linePerPage;
    }

    public static boolean isWhiteHarbor() {
    	// Matches by substring, so any device type containing either name counts.
    	return (getKemType().indexOf("CP-8800-Audio") >= 0 ||
    			getKemType().indexOf("CP-8800-Video") >= 0);
    }

    public static boolean isLagniappe() {
    	return (getKemType().indexOf("BEKEM") >= 0);
    }
    
    public static boolean isEKEM() {
    	return (getKemType().indexOf("DP-9800-KEM") >= 0);
    }

    public static int getMaxSupportLinesPerKEM() {
    	return MaxSupportLinesPerKEM;
    }

    /**
     * Get the maximum number of counts supported by the KEM
     * 
     * @return Number of counts supported by the KEM
     */
    public static int getMaxCount()
    {
		
    	return DEFAULT_MAX_COUNT;
        
    }
    
    
    /**
     * Get the maximum number of lines supported by the KEM
     * 
     * @return Number of lines supported by the KEM
     */
    public static int getMaxLines()
    {
    	// Default: 18 * 2 = 36. EKEM: 20 * 2 = 40, the same as MaxSupportLinesPerKEM.
    	int maxLines = getLinesPerPage() * getMaxPages();
    	
    	return maxLines;
        
    }

    /**
     * Get the number of lines per page for the KEM in one column
     * 
     * @return Number of lines per page for the KEM in one column
     */
    public static int getLinesPerPageOneColumn()
    {
    	int linePerPage = DEFAULT_LINES_PER_PAGE_ONE_COLUMN;
    	if (isLagniappe()){
    		linePerPage = LAGNIAPPE_LINES_PER_PAGE_ONE_COLUMN;
    	}
    	else if (isWhiteHarbor()) {
    		linePerPage = WHITEHARBOR_LINES_PER_PAGE_ONE_COLUMN;
    	}
    	else if(isEKEM()){
    		// The EKEM branch uses ESPRESSO_LINES_PER_PAGE_ONE_COLUMN (10).
    		linePerPage = ESPRESSO_LINES_PER_PAGE_ONE_COLUMN;
    	}
    	
        return linePerPage;
    }


    /**
     * Get the maximum number of lines in one column supported by the KEM
     * 
     * @return Number of lines in one column supported by the KEM
     */
    public static int getMaxLinesOneColumn()
    {
    	// Default: 9 * 2 = 18 lines. EKEM: 10 * 2 = 20.
    	int maxLinesOneColumn = getLinesPerPageOneColumn() * getMaxPages();
    	
    	return maxLinesOneColumn;
        
    }

    /**
     * Get the line key of the first line on the KEM
     * 
     * @return Key number
     */
    public static int getFirstLineKey()
    {
        return LINE_KEY_1;
    }

    /**
     * Get first page key
     *
     * @return  Key ID for the FIRST_PAGE key
     */
    public static int getFirstPageKey()
    {
    	// Page keys follow directly after the line keys. Default: 1 + 18 = 19 and 20. EKEM: 21 and
    	// 22. WhiteHarbor: 15 and 16.
    	return getFirstLineKey() + getLinesPerPage();
    }

    /**
     * Get second page key
     *
     * @return  Key ID for the SECOND_PAGE key
     */
    public static int getSecondPageKey()
    {    	
    	return getFirstPageKey() + 1;
        
    }

    /**
     * Get the first key ID of the first key
     * @return the first key ID
     */
    public static int getFirstKey() {
        return getFirstLineKey();
    }


    /**
     * Get the last key ID available
     * @return the last key ID
     */
    public static int getLastKey() {
        // The second page key is the highest key ID, so key IDs run 1..getLastKey().
        return getSecondPageKey();
    }

    private static final int DEFAULT_MAX_PAGES = 2;
    private static final int DEFAULT_LINES_PER_PAGE = 18;
    private static final int DEFAULT_MAX_COUNT = 3;
    private static final int DEFAULT_LINES_PER_PAGE_ONE_COLUMN = 9;
    private static final int LINE_KEY_1 = 1;
    private static final int MaxSupportLinesPerKEM = 40;
    private static final int LAGNIAPPE_LINES_PER_PAGE                  = 18;
    private static final int LAGNIAPPE_LINES_PER_PAGE_ONE_COLUMN       = 9;
    private static final int WHITEHARBOR_LINES_PER_PAGE                = 14;
    /**
     * WhiteHarbor uses the same count for one column as for a full page (14).
     */
    private static final int WHITEHARBOR_LINES_PER_PAGE_ONE_COLUMN     = WHITEHARBOR_LINES_PER_PAGE;
    
    private static final int ESPRESSO_LINES_PER_PAGE_ONE_COLUMN        = 10;
    private static final int EKEM_LINES_PER_PAGE = 20;
	
}
