package cip.prefs;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

import java.io.File;

public class WallpaperPreviewModel extends SLMenuModel implements IPropertyListener 
{
	final static String pageId = "WallpaperPreview";
	private WallpaperProperty desktopProp = null;
	private String localFileNameString = "";
	
	/**
	 * Construct a new Wallpaper Preview Model given the local file name
	 * @param localFileNameString The full path of the file that will be previewed
	 */
	public WallpaperPreviewModel(String localFileNameString) 
	{
		super(pageId);
		this.localFileNameString = localFileNameString;
		setSubTitle(this.localFileNameString);
	}
	
	protected void pauseMe() 
	{
	}
	
	protected void resumeMe() 
	{
	}
	
	protected void initialize()
	{
		// Assumes the wallpaper property is registered; a missing one fails on the listener call.
		desktopProp = (WallpaperProperty)SystemManager.getPropertyManager().getProperty(WallpaperProperty.PROPERTY_NAME);
		desktopProp.addListener(this);
		SystemManager.getPropertyManager().addListener
		(
				this, 
				"device.settings.config.backgroundimageaccess"
		);
	}
	
	protected void activated(int reason) 
	{
		super.activated(reason);
		setDynamicFeatures(getFeatures());
	}
	
	protected void dispose()
	{
		// Leaving without setting discards any uncommitted preview change.
		if(desktopProp.hasChanged())
		{
			desktopProp.revert();
		}
		desktopProp.removeListener(this);
		desktopProp = null;
		SystemManager.getPropertyManager().removeListener
		(
				this, 
				"device.settings.config.backgroundimageaccess"
		);
		super.dispose();
	}
	
	private void exit() 
	{
		removeMe();
	}
	protected void featureInvoked(Feature input, int state)
	{
		if(input.getData().equals(Features.BACK))
		{
			cancelPreview();
			exit();
		}
		else if(input.getData().equals(Features.SET))
		{
			performDefaultAction();
		}
		else if(input.getData().equals(Features.EXIT))
		{
			cancelPreview();
			super.featureInvoked(input, state);
		}
	}
	/**
	 * Called when the page is left without setting the wallpaper.
	 * This will revert any change to the Desktop Property, and remove any wallpaper other than the
	 * default wallpaper image that has been given a local file name
	 */
	private void cancelPreview()
	{
		desktopProp.revert();
		
		//This is the system wallpaper.  we don't need to delete anything
		if(localFileNameString.endsWith(FileSystem.getActualPath(WallpaperProperty.DESKTOP_STORAGE_FILE)) || localFileNameString.endsWith(WallpaperProperty.DEFAULT_IMAGE) )
		{
			// We don't need to delete, this is in use or system image. 
			TraceDefaults.traceInterface.info(getClass().getName(), 
											  "cancelPreview", 
											  localFileNameString + " is in use or system image.");
			
		}
		else
		{
			// Only the part after the last slash is resolved again, so a path without a slash uses
			// the whole string.
			int slash = localFileNameString.lastIndexOf('/');
			File fileToDelete = new File(FileSystem.getActualPath(localFileNameString.substring(slash+1))); 
			fileToDelete.delete();
		}
	}
	/**
	 * Called when the "Set" softkey is pushed
	 * Set the Desktop Property and leave this page.
	 */
	public void performDefaultAction() 
	{
		
		// The access setting is read again here because the Set feature may have been invoked
		// before the disable took effect.
		boolean backgroundImageAccess = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess")).getValue();
		if (backgroundImageAccess == false)
		{
			TraceDefaults.traceInterface.notice(getClass().getName(), "", "performDefaultAction User disallow to change the wallpaper");
			
			return;				
		}		
		// Committing before exit matters because dispose reverts whatever is still uncommitted.
		desktopProp.commitPropertyAndNotify();
		if(getParent() instanceof WallpaperMenuModel)
		{
			TraceDefaults.traceInterface.notice(getClass().getName(), "", "performDefaultAction removeSelf");
		}
		exit();
		
	}

	protected Feature[] getFeatures() 
	{
		Feature[] features = new Feature[2];
		features[0] = Features.createApplicationFeature(Features.EXIT, 0);
		features[1] = Features.createApplicationFeature(Features.SET, 1);
		boolean backgroundImageAccess = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess")).getValue();
		// Set is enabled only while background image access is allowed; Exit always stays enabled.
		features[1].setEnabled(backgroundImageAccess);
		return features;
	}
	

	public void propertyChanged(Property property) 
	{

		// Reacts to wallpaper changes only while this page is open and highlighted.
		if(opened&&highlited&& property.getName().equals(desktopProp.getName())) 
		{
			/**
			 * If the wallpaper was replaced by another source while this page is shown,
			 * reset the source and leave the preview.
			 */
			if(desktopProp.getWallpaperType() == 1 && desktopProp.getLastModifiedSource() == 2)
			{
				// The source is reset before exiting so the same change does not trigger the exit
				// again.
				desktopProp.setLastModifiedSource(0);
				featureInvoked(new ComponentFeature("", true, 0, Features.EXIT), 0);
			}
		} 
		else if (property.getName().equals("device.settings.config.backgroundimageaccess"))
		{
			setDynamicFeatures(getFeatures());
		}
	}
		
	public void propertyAdded(Property p) {
		
	}
	
	public void propertyRemoved(Property p) {
		
	}

	
}
