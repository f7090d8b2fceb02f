package cip.prefs;

/**
 * Describes one wallpaper; themeStyle and wallpaperType take the constants below.
 */
public class WallpaperItemData {

	private String displayName;
	private String wallpaperName;
    private int themeStyle;
    private int wallpaperType;
	/**
	 * The paths start as null and are set later through the setters.
	 */
	private String wallpaperPath;
	private String thumbnailPath;
	
	public static final int THEME_LIGHT = 0;
	public static final int THEME_DARK = 1;
	/**
	 * Light is the default theme.
	 */
	public static final int DEFAULT_THEME = THEME_LIGHT;
	
	public static final int SYSTEM_WALLPAPER = 0;
	public static final int PERSONAL_WALLPAPER = 1;
	public static final int ADMIN_WALLPAPER = 2;

	/**
	 * Wallpaper information
	 */
	public WallpaperItemData(String aDisplayName, String aWallpaperName, int aThemeStyle, int aWallpaperType) {
        displayName = aDisplayName;
        wallpaperName = aWallpaperName;
        themeStyle = aThemeStyle;
        wallpaperType = aWallpaperType;
        
        wallpaperPath = null;
        thumbnailPath = null;
	}

	/**
	 * Get Wallpaper Display Name
	 * 
	 * @return
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Get Wallpaper Name
	 * 
	 * @return
	 */
	public String getWallpaperName() {
		return wallpaperName;
	}

    /**
     * Get Theme Style
     * 
     * @return
     */
    public int getThemeStyle() {
        return themeStyle;
    }
    
    /**
     * Get Wallpaper Type
     * 
     * @return
     */
    public int getWallpaperType() {
        return wallpaperType;
    }

	/**
	 * Set Wallpaper Path
	 * 
	 * @param aWallpaperPath
	 */
	public void setWallpaperPath(String aWallpaperPath) {
		wallpaperPath = aWallpaperPath;
	}

	/**
	 * Get Wallpaper Path
	 * 
	 * @return
	 */
	public String getWallpaperPath() {
		return wallpaperPath;
	}

	/**
	 * Set Wallpaper Thumbnail Path
	 * 
	 * @param aThumbnailPath
	 */
	public void setThumbnailPath(String aThumbnailPath) {
		thumbnailPath = aThumbnailPath;
	}

	/**
	 * Get Wallpaper Thumbnail Path
	 * 
	 * @return
	 */
	public String getThumbnailPath() {
		return thumbnailPath;
	}
    
}
