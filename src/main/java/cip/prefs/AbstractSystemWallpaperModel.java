package cip.prefs;

import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.AppearanceProperty;
import cip.props.Property;

/**
 * @class AbstractSystemWallpaperModel
 * abstract model class for Built In Wallpaper data model
 */
public abstract class AbstractSystemWallpaperModel extends SLMenuModel
{	
	protected AppearanceProperty appearanceProperty;
	protected int selectedWallpapertIndex = 0;
	
	/**
	* Constructor
	* @param name model name 
	*/	
	public AbstractSystemWallpaperModel(String name)
	{
		super(name);
	}
	
	/**
	* Constructor
	* @param name model name 
	* @param feature the parent feature
	*/	
	public AbstractSystemWallpaperModel(String name, Feature feature)
	{
		super(name, feature);
	}
	
	/**
	* Constructor
	* @param name model name 
	* @param searchId Id for search
	*/	
	public AbstractSystemWallpaperModel(String name, int searchId)
	{
		super(name, searchId);
	}
	
	@Override
	protected void initialize() 
	{
		appearanceProperty = (AppearanceProperty) Property.getProperty("device.settings.appearance");
	}

	// type 1: dark wallpaper, type 0: bright wallpaper; category 0: none
	protected void addBuiltIn()
	{
		addItem(PhraseTags.getPhraseText(8095),"cyandark", 1, 0);
		addItem(PhraseTags.getPhraseText(8094),"purpledark", 1, 0);
		addItem(PhraseTags.getPhraseText(8093),"bluedark", 1, 0);
		addItem(PhraseTags.getPhraseText(8092),"violetdark", 1, 0);
		addItem(PhraseTags.getPhraseText(8096),"bluelight", 0, 0);
		addItem(PhraseTags.getPhraseText(8097),"violetlight", 0, 0);
	}
	
	private void addItem(String str, String imageId, int type, int category)
	{
		WallpaperItemData item = new WallpaperItemData(str, imageId, type, category);
		// The list size before adding becomes the index of the new item.
		IconListItemModel rm = new IconListItemModel(32, "", getList().get().size(), str, imageId, null , "", item);
		// mark the currently selected wallpaper as checked
		if (imageId.equals(appearanceProperty.getWallpaper()))
		{
			rm.setItemState(2);
			rm.setIcon("checkmark");
			selectedWallpapertIndex = getList().get().size();
		}
		getList().addLast(rm);
	}
}
