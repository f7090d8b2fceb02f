/*
 * Builds and runs a selectable wallpaper list: an optional logo switch section, a headed section
 * of custom wallpapers, then the built-in wallpapers added by the superclass. Every user change
 * follows the same order: change appearanceProperty, rebuild the whole list with updateList, then
 * commit. Between initialize and dispose the model listens to the background-image-access property
 * and closes itself when access becomes false. Touches on target 1 first move the selection, then
 * either toggle the logo or theme or apply the selected wallpaper.
 */
package cip.prefs;

import cip.accessibility.SLComponentTypeAccessibility;
import cip.app.Feature;
import cip.app.TouchFeature;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.props.AppearanceProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

public final class WallpaperMenuModel extends AbstractSystemWallpaperModel implements IPropertyListener 
{
		
	public WallpaperMenuModel()
	{
		super("WallPaper", SLComponentTypeAccessibility.TYPE_SELECTION);
		
		setTitle(PhraseTags.getPhraseText(8006));
	}
	
	protected void activate(int type)
	{
		// The first activation only opens the page; later activations go to the superclass.
		if (!opened)
		{
			openMe();
		}
		else
		{
			super.activate(type);
		}
	}
	
	protected void dispose()
	{
		removeAllElements();
		// Undoes the listener registration made in initialize.
		SystemManager.getPropertyManager().removeListener
		(
				this, 
				"device.settings.config.backgroundimageaccess"
		);
		super.dispose();
	}

	protected void initialize()
	{
		super.initialize();
		
		SystemManager.getPropertyManager().addListener
		(
				this, 
				"device.settings.config.backgroundimageaccess"
		);
		
		setTitle(PhraseTags.getPhraseText(8006));
		
	    updateList();
	    
	    setDynamicFeatures(getFeatures());
	}
	
	private void updateList() 
	{
		// Rebuilds from scratch in a fixed order: logo switch, custom wallpapers, built-in
		// wallpapers. The view is told to replace the list only once the model reports it is
		// initialized.
		removeAllElements();
		addLogoSwitch();
		addCustom();
		addBuiltIn();
		
		if (isInitialized())
		{
			notifyUpdateToView(FIELD_REPLACE_LIST);
		}
    }
	
	protected void invokeTouchFeature(TouchFeature f, final int reason) 
	{
		if (f.getTouchEvent().getTarget() == 1)
		{
			int index = f.getTouchEvent().getIndex(); 
			int action = f.getTouchEvent().getWidgetType();
			
			// An out-of-range index keeps the old selection, but the action below still applies to
			// that selection.
			if(index != getSelectedIndex() && (index<getSize()))
			{
				setSelectedIndex(index);
			}
			
			// Widget type 2 toggles the logo switch or the theme of the selected entry
			if(action == 2)
			{
				ListItemModel model = (ListItemModel)getSelectedEntry();
				
				// "logo" is the id given to the switch row in addLogoSwitch; any other selected
				// entry toggles the theme instead.
				if(model.getId().equals("logo"))
					appearanceProperty.reverseShowLogo();
				else 
					appearanceProperty.reverseTheme();
				
				// Rebuilding before commit lets the checkmark and switch value show the new state.
				updateList();
				
				appearanceProperty.commit();
				
			}
			else
			{
				performDefaultAction();
			}
		}
		else
		{
			super.invokeTouchFeature(f, reason);
		}
	}

	public void performDefaultAction()
	{
		ListItemModel model = (ListItemModel)getSelectedEntry();
		
		// Entries without attached data are ignored.
		if (model != null && model.getData() != null)
		{
			WallpaperItemData wallpaperItemData = ((WallpaperItemData) model.getData());
			
			// Type 1 entries are applied without a theme style; other types pass their style
			// along.
			if(wallpaperItemData.getWallpaperType() == 1)
				appearanceProperty.setWallpaper(wallpaperItemData.getWallpaperName(),1);
			else 
				appearanceProperty.setWallpaper
						(
							wallpaperItemData.getWallpaperName(),
							wallpaperItemData.getWallpaperType(),
							wallpaperItemData.getThemeStyle()
						);
			
			updateList();
			appearanceProperty.commit();
		}
	}
	
	public void reverseShowLogo()
	{
		appearanceProperty.reverseShowLogo();
		updateList();
		appearanceProperty.commit();
	}
	
	public void reverseTheme()
	{
		appearanceProperty.reverseTheme();
		updateList();
		appearanceProperty.commit();
	}
	private void addItem(WallpaperItemData config) 
	{
		WallpaperListItemModel model = null;

		// Type 1 wallpapers are skipped when they are not available, and they get light and dark
		// variants.
		if (config.getWallpaperType() == 1) {
			if (!AppearanceProperty.isWallpaperAvailable(config.getWallpaperName())) {
				return;
			}
			// The position is the list size before addLast, so it equals the row's final index.
			// For example, with a header and the logo switch already added, the first custom entry
			// gets index 2.
			model = new WallpaperListItemModel("", getList().get().size(), config.getDisplayName(),
					config.getWallpaperName(), null, config, "light", "dark");
		}
		else
		{
			model = new WallpaperListItemModel("", getList().get().size(), config.getDisplayName(),
					config.getWallpaperName(), null, config);
		}
		
		// Only the entry whose name matches the current wallpaper is marked as selected with a
		// checkmark.
		if (config.getWallpaperName().equals(appearanceProperty.getWallpaper())) 
		{
			model.setItemState(2);
			model.setIcon("checkmark");
		}

		getList().addLast(model);
	}

	private void addLogoSwitch()
	{
		if(AppearanceProperty.isLogoAvailable())
		{
			ListItemModel model = new ListItemModel
									(
										30, 
										"", 
										PhraseTags.getPhraseText(8280), 
										""
									);
			getList().addLast(model);
	
			// The switch row shows the logo state as the text "true" or "false".
			String propValue="";
			if(appearanceProperty.showLogo())
			{
				propValue = "true";
			}
			else
			{
				propValue = "false";
			}
			IconListItemModel model2 = new IconListItemModel
									(
										18,
										"logo",
										getList().get().size(), 
										PhraseTags.getPhraseText(8280), 
										propValue, 
										null, 
										"", 
										false, 
										"", 
										PhraseTags.getPhraseText(8281)
									);
			getList().addLast(model2);
		}
	}
	private void addCustom() 
	{
		if (appearanceProperty.hasCustomWallpaper()) 
		{
			ListItemModel model = new ListItemModel(30, "", PhraseTags.getPhraseText(8282), "");
			getList().addLast(model);
			
			int size = appearanceProperty.getCustomWallpaperCount();
			
			for (int i = 0; i < size; i++) 
			{
				WallpaperItemData config = appearanceProperty.getCustomWallpaper(i);
	
				addItem(config);
			}
		} 
		
	}
	
	protected void addBuiltIn() 
	{
		// The built-in header appears only when a custom section exists, so the two sections stay
		// apart.
		if (appearanceProperty.hasCustomWallpaper()) 
		{
			ListItemModel model = new ListItemModel(30, "", PhraseTags.getPhraseText(8283), "");
			getList().addLast(model);
		}
		super.addBuiltIn();
	}
	
	public Feature[] getFeatures()
	{
		return PreferencesFeatureSets.backSet;
	}

    public void propertyChanged(Property p)
    {
    	if (p.getName().equals("device.settings.config.backgroundimageaccess"))
    	{
			// Only a change to false closes the page; a change to true is ignored.
			if(((BooleanProperty)p).getValue()==false)
			{
				removeMe();
			}
    	}
    }
    
    public void propertyAdded(Property p)
    {
    	
    }
    
    public void propertyRemoved(Property p)
    {
    }
}
