/*
 * Holds the appearance settings (wallpaper name, wallpaper type, theme style and logo flag) and a
 * list of custom wallpapers that stays in memory and is not written by writeAttributes. Every
 * wallpaper change goes through the three-argument setWallpaper. It first checks that a named
 * custom image file exists, falling back to the system default when it does not, and it marks the
 * property changed and notifies only when the name or theme style differs. commit pushes a JSON
 * "deviceInfo" object to the Qt layer before delegating to the base class. readAttributes must
 * read fields in the order writeAttributes writes them, and readOldAttributes maps an older
 * integer id onto a built-in wallpaper.
 */
package cip.props;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.prefs.Preferences;
import cip.prefs.WallpaperItemData;
import cip.qt.QtProvider;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * Persistent property holding the wallpaper, theme style and logo settings.
 */
public class AppearanceProperty extends Property
{
    public static final String PROPERTY_NAME            = "device.settings.appearance";
    private String wallpaper;
    private int wallpaperType;
    private int themeStyle;
    /**
     * Target of setSystemDefaultWallpaper; nothing in this class reassigns it.
     */
    private String systemDefaultWallpaper = DEFAULT_WALLPAPER_4;
    public static final String DEFAULT_WALLPAPER_1 = "cyandark";
    public static final String DEFAULT_WALLPAPER_2 = "purpledark";
    public static final String DEFAULT_WALLPAPER_3 = "bluedark";
    public static final String DEFAULT_WALLPAPER_4 = "violetdark";
    public static final String DEFAULT_WALLPAPER_5 = "bluelight";
    public static final String DEFAULT_WALLPAPER_6 = "violetlight";
    /**
     * Naming scheme: a custom wallpaper named "custom7" is backed by the file "wallpaper-7.png"
     * under the wallpaper directory, as built by isWallpaperAvailable.
     */
    public static final String CUSTOM_PREFIX = "custom";
    public static final String WALLPAPER_PREFIX = "wallpaper-";
    public static final String THUMBNAIL_PREFIX = "thumbnail-";
    public static final String IMAGE_SUFFIX = ".png";
    private boolean showLogo;
    /**
     * Only stored and returned here; it is neither serialized nor flagged as a change.
     */
    private boolean receiveListFile;
    /**
     * Not serialized, so it has to be rebuilt through addCustomItem after loading;
     * setAdminDefaultWallpaper searches only this list.
     */
    private ArrayList<WallpaperItemData> customWallpaperList;

    public AppearanceProperty()
    {
        // Fields are assigned directly rather than through setWallpaper, so construction triggers
        // no file check, change flag or notification.
        this.wallpaper = systemDefaultWallpaper;
        this.wallpaperType = 0;
        this.themeStyle = 1;
        this.showLogo = false;
        this.receiveListFile = false;
        customWallpaperList = new ArrayList<WallpaperItemData>();
    }

    public void addCustomItem(WallpaperItemData customWallpaper)
    {
        customWallpaperList.add(customWallpaper);
        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                           "Add custom wallpaper\n"
                                           + "display name: "
                                           + customWallpaper.getDisplayName()
                                           + "\n"
                                           + "wallpaper name: "
                                           + customWallpaper.getWallpaperName()
                                           + "\n"
                                           + "theme style: "
                                           + customWallpaper.getThemeStyle());
    }

    public void clearCustomList()
    {
        customWallpaperList.clear();
    }

    /**
     * Get the count of custom wallpapers
     */
    public int getCustomWallpaperCount()
    {
        return customWallpaperList.size();
    }

    /**
     * Get the WallpaperItemData at the specified index of the custom wallpaper list.
     */
    public WallpaperItemData getCustomWallpaper(int id)
    {
        // Throws IndexOutOfBoundsException for an id outside 0 to getCustomWallpaperCount() - 1.
        return customWallpaperList.get(id);
    }

    /**
     * Returns whether any custom wallpapers are known.
     */
    public boolean hasCustomWallpaper()
    {
        return !customWallpaperList.isEmpty();
    }

    public void reverseTheme()
    {
        // Toggles only for wallpaper type 1; for any other type the call does nothing. Style 1
        // becomes 0, and any other style, such as 0, becomes 1.
        if(wallpaperType == 1)
        {
            setTheme(themeStyle == 1
                     ? 0
                     : 1);
        }
    }

    /**
     * Set the theme style, keeping the current wallpaper.
     */
    public void setTheme(int themeStyle)
    {
        // Passes the current wallpaper and type, so if a custom wallpaper's file has disappeared,
        // this call switches to the system default instead of changing only the theme.
        setWallpaper(wallpaper, wallpaperType, themeStyle);
    }

    public void setWallpaper(String _wallpaper, int _wallpaperType)
    {
        setWallpaper(_wallpaper, _wallpaperType, this.themeStyle);
    }

    public void setWallpaper(String _wallpaper, int _wallpaperType, int _themeStyle)
    {
        // Non-system wallpapers fall back to the system default when their image file is missing
        if(_wallpaperType != 0 && !isWallpaperAvailable(_wallpaper))
        {
            setSystemDefaultWallpaper();
            return;
        }
        // Only name and style are compared, so a call that differs only in type is ignored and
        // wallpaperType keeps its old value.
        if(hasChanged(_wallpaper, _themeStyle))
        {
            wallpaper = _wallpaper;
            wallpaperType = _wallpaperType;
            themeStyle = _themeStyle;
            setPropertyChanged(true);
            notifyChanged();
        }
    }

    /**
     * Sets admin default wallpaper if existing.
     */
    public void setAdminDefaultWallpaper()
    {
        // The file name is expected to hold a '-' and a later '.'; a name without a '.' after the
        // '-', an empty one too, leaves the wallpaper unchanged. For "wallpaper-7.png" the id is
        // "7", which matches "custom7".
        StringProperty defaultWallpaperProp = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.defaultwallpaperfile");
        String defaultWallpaperFileName = defaultWallpaperProp.getValue();
        // Without a '-', indexOf returns -1 and the id starts at index 0, so "7.png" also yields
        // "7".
        int idStart = defaultWallpaperFileName.indexOf("-") + 1;
        int idEnd = defaultWallpaperFileName.indexOf(".");
        if(idEnd < idStart)
        {
            return;
        }
        String defaultWallpaperID = defaultWallpaperFileName.substring(idStart, idEnd);
        // The loop does not stop at a match; every entry whose name matches is applied and
        // committed in turn.
        for(WallpaperItemData thisWallpaper : customWallpaperList)
        {
            if(thisWallpaper.getWallpaperName().equals(CUSTOM_PREFIX + defaultWallpaperID))
            {
                this.setWallpaper(thisWallpaper.getWallpaperName(), thisWallpaper.getWallpaperType(),
                                  thisWallpaper.getThemeStyle());
                // Committing right away persists the choice and pushes it to the Qt layer through
                // the overridden commit.
                commit();
            }
        }
    }

    /**
     * Sets the system default wallpaper.
     */
    public void setSystemDefaultWallpaper()
    {
        // Type 0 skips the availability check in setWallpaper, so this fallback cannot call itself
        // again.
        setWallpaper(systemDefaultWallpaper, 0, 1);
    }

    public boolean isCurrentWallpaperCustom()
    {
        TraceDefaults.traceInterface.info(getClass().getName(), "isCurrentWallpaperCustom",
                                          "current wallpaper: " + wallpaper);

        // Exact match against the six built-in names only; any other name counts as custom, even
        // one that does not start with "custom".
        if(wallpaper.equals(DEFAULT_WALLPAPER_1) || wallpaper.equals(DEFAULT_WALLPAPER_2) || wallpaper.equals(DEFAULT_WALLPAPER_3) || wallpaper.equals(DEFAULT_WALLPAPER_4) || wallpaper.equals(DEFAULT_WALLPAPER_5) || wallpaper.equals(DEFAULT_WALLPAPER_6))
        {
            return false;
        }
        return true;
    }

    public boolean commit()
    {
        // The Qt layer receives the new state before the base commit runs, whatever that commit
        // returns.
        QtProvider.setDeviceDeviceInfo(makeDeviceInfoJson());
        return super.commit();
    }

    public JSONObject makeJsonObject()
    {
        JSONObject object = new JSONObject();
        object.put("themeStyle", themeStyle);
        object.put("wallPaper", wallpaper);
        // The logo file is checked on disk on each call; when it is missing, false is reported but
        // the stored flag is left unchanged.
        if(isLogoAvailable())
        {
            object.put("showLogo", showLogo);
        }
        else
        {
            object.put("showLogo", false);
        }
        return object;
    }

    /**
     * Wraps the settings one level deep, for example
     * {"deviceInfo":{"themeStyle":1,"wallPaper":"violetdark","showLogo":false}}; key order may
     * vary.
     */
    public String makeDeviceInfoJson()
    {
        JSONObject object = makeJsonObject();
        JSONObject data = new JSONObject();
        data.put("deviceInfo", object);
        return data.toJSONString();
    }

    public String getWallpaper()
    {
        return wallpaper;
    }

    public int getThemeStyle()
    {
        return themeStyle;
    }

    public int getWallpaperType()
    {
        return wallpaperType;
    }

    public boolean showLogo()
    {
        return showLogo;
    }

    public void setShowLogo(boolean show)
    {
        // Marks a change only when the value actually differs; unlike setWallpaper, it does not
        // call notifyChanged.
        if(showLogo != show)
        {
            showLogo = show;
            setPropertyChanged();
        }
    }

    public void reverseShowLogo()
    {
        // Always marks the property changed, because every call flips the value.
        showLogo = !showLogo;
        setPropertyChanged();
    }

    /**
     * Get whether to receive logo list file.
     */
    public boolean isReceiveListFile()
    {
        return receiveListFile;
    }

    /**
     * Set whether to receive logo list file.
     */
    public void setReceiveListFile(boolean receiveList)
    {
        receiveListFile = receiveList;
    }

    /**
     * Defined by @see{Property}
     */
    public void readAttributes(DataInput in)
    {
        try
        {
            // Reads the fields in the exact order writeAttributes writes them: UTF name, int type,
            // int style, boolean logo.
            String name = in.readUTF();
            int type = in.readInt();
            int style = in.readInt();
            // showLogo is assigned before setWallpaper runs, so if setWallpaper then finds no
            // change, the logo flag is still loaded.
            showLogo = in.readBoolean();
            // Going through setWallpaper means a saved custom wallpaper whose file is gone loads
            // as the system default.
            setWallpaper(name, type, style);
        }
        catch(IOException e)
        {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Encountered IO Exception "
                                                                             + e.toString());
            }
        }
    }

    /**
     * Defined by @see{Property}
     */
    public boolean readOldAttributes(DataInput in)
    {
        try
        {
            // The older format stores only an int. Ids 0 to 5 map in order to the six built-ins;
            // the two light ones (4 and 5) get theme 0 and the rest get theme 1.
            int oldWallpaperID = in.readInt();
            String wallpaperName;
            int themeStyle;

            switch(oldWallpaperID)
            {
                case 0:
                {
                    wallpaperName = DEFAULT_WALLPAPER_1;
                    themeStyle = 1;
                    break;
                }
                case 1:
                {
                    wallpaperName = DEFAULT_WALLPAPER_2;
                    themeStyle = 1;
                    break;
                }
                case 2:
                {
                    wallpaperName = DEFAULT_WALLPAPER_3;
                    themeStyle = 1;
                    break;
                }
                case 3:
                {
                    wallpaperName = DEFAULT_WALLPAPER_4;
                    themeStyle = 1;
                    break;
                }
                case 4:
                {
                    wallpaperName = DEFAULT_WALLPAPER_5;
                    themeStyle = 0;
                    break;
                }
                case 5:
                {
                    wallpaperName = DEFAULT_WALLPAPER_6;
                    themeStyle = 0;
                    break;
                }
                default:
                {
                    // Any unknown id, for example 9, falls back to violetdark with theme 1.
                    wallpaperName = DEFAULT_WALLPAPER_4;
                    themeStyle = 1;
                }
            }
            // Type 0 means no file check applies, and the logo flag is left as it was.
            setWallpaper(wallpaperName, 0, themeStyle);
        }
        catch(IOException e)
        {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to read old attributes "
                                                                             + e.toString());
            }
            return false;
        }
        return true;
    }

    /**
     * Defined by @see{Property}
     */
    public void writeAttributes(DataOutput out) throws IOException
    {
        // The field order here is the format that readAttributes depends on; changing it breaks
        // reading of stored data.
        out.writeUTF(wallpaper);
        out.writeInt(wallpaperType);
        out.writeInt(themeStyle);
        out.writeBoolean(showLogo);
    }

    /**
     * Defined by @see{Property}
     */
    public int getClassVersion()
    {
        return 3;
    }

    private boolean hasChanged(String _wallpaper, int _themeStyle)
    {
        // A null new name throws NullPointerException here.
        if(_wallpaper.equals(wallpaper) && _themeStyle == themeStyle)
        {
            return false;
        }
        return true;
    }

    public static boolean isWallpaperAvailable(final String theWallpaper)
    {
        // Only names starting with "custom" are checked against disk; every other name counts as
        // available.
        if(!theWallpaper.startsWith(CUSTOM_PREFIX))
        {
            return true;
        }
        // replace removes every occurrence of "custom", not just the prefix; "custom7" becomes
        // "7", giving "wallpaper-7.png".
        String customID = theWallpaper.replace(CUSTOM_PREFIX, "");
        String wallpaperName = WALLPAPER_PREFIX + customID + IMAGE_SUFFIX;
        String filePath = Preferences.WALLPAPER_DIRECTORY + wallpaperName;
        File file = new File(FileSystem.getActualPath(filePath));
        if(file.exists())
        {
            return true;
        }
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug("AppearanceProperty", "isWallpaperAvailable", wallpaperName
                                               + " is not available!");
        }
        return false;
    }

    public static boolean isLogoAvailable()
    {
        // The logo is expected as "logo.png" in the same directory as the wallpapers.
        String filePath = Preferences.WALLPAPER_DIRECTORY + "logo" + IMAGE_SUFFIX;
        File file = new File(FileSystem.getActualPath(filePath));
        if(file.exists())
        {
            return true;
        }
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug("AppearanceProperty", "isLogoAvailable", filePath + " does not exist!");
        }
        return false;
    }
}
