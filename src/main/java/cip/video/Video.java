/*
 * Runs the video application inside the SLApplication lifecycle. onPreload adds the video
 * preferences. myAppLoad pushes the stored bandwidth and exposure to the native media layer and
 * camera, registers this object as the IVideoListener service, and subscribes to three properties
 * through a queue proxy. propertyChanged turns camera and video-enable changes into toast
 * notifications. myAppUnload removes the subscriptions, the service registration and the trace
 * category. Every IVideoListener call is handed straight to the CaptureSessionHelper singleton.
 */
package cip.video;

import cip.app.Feature;
import cip.app.INotifier;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.qt.QtProvider;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sys.Interface;
import cip.sys.SystemManager;

public class Video extends SLApplication implements IVideoListener, IPropertyListener {

    /**
     * getInterface hands this queue proxy out for IVideoListener, so callers reach this object
     * through its queue rather than directly.
     */
    private IVideoListener.Proxy videoProxy;
    
    private IPropertyListener.Proxy propertyListener;

    private  PropertyManagerServices propertyManager;

    private INotifier notifier;
    private static final int VIDEOENABLE_TOAST_DURATION = 3000;
	
    /**
     * Set only when myAppLoad applies the stored exposure. While it is false, each change of
     * camera availability to true applies the stored exposure in propertyChanged.
     */
    private boolean camera_exposure_inited;

	private SLApplicationFeature feature;
	
	public Video ()
	{
		propertyManager = null;
		notifier = null;
		camera_exposure_inited = false;
		feature = new SLApplicationFeature("Video", 2, true, 0, null, 0);
	}

	protected int getQueuePriority()
	{
		return 8;
	}

	protected boolean onPreload()
	{
		TraceDefaults.registerCategory();
		// Each custom property is added only if absent, so a property already registered under
		// that name is not replaced. myAppLoad later casts these names to the custom classes.
		if (!Property.propertyExists("device.preferences.video.bandwidth"))
			Property.addProperty("device.preferences.video.bandwidth", new VideoBandwidthProperty(), true);

		if (!Property.propertyExists("device.preferences.video.exposure"))
			Property.addProperty("device.preferences.video.exposure", new VideoExposureProperty(), true);

		PropertyHelper.createBooleanProperty("device.preferences.video.videothroughcomputer", false, false, true);
		PropertyHelper.createBooleanProperty("device.preferences.video.selfviewexisted", false, false, false);

		return true;
	}

	/** Load function **/
	protected boolean myAppLoad()
	{
		// The model is created first and also kept as overviewModel. initialize runs only after
		// the view has been built on it.
		theTaskContainer = new OverviewModel(this, null);

	    overviewView = new OverviewView((OverviewModel)theTaskContainer, new SLFullDisplay(""));
	    
	    overviewModel = (OverviewModel)theTaskContainer;
	    
	    theTaskContainer.initialize();
	    
		QtProvider.videoInitialize();

		// The stored bandwidth index is sent to the native layer as a bit rate. For example, index
		// 2 becomes 1500000.
		VideoBandwidthProperty bandwidth_property = (VideoBandwidthProperty)SystemManager.getPropertyManager()
						.getProperty ("device.preferences.video.bandwidth");
		JniNativeMsApi.setVideoBandwidth(bandwidth_property.getBitRate(bandwidth_property.getValue()));

		BooleanProperty cameraAvailProperty = 
			(BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.cameraavail");
		// The camera query is committed to the shared availability property before the exposure is
		// applied, so the property reflects the hardware at load.
		boolean cameraAvail = CameraControl.isCameraAvailable();
		cameraAvailProperty.setValue(cameraAvail);
		cameraAvailProperty.commit();
		if (cameraAvail)
		{
			// Camera available, set the brightness value.
			VideoExposureProperty exposureProperty = (VideoExposureProperty)SystemManager.getPropertyManager()
							.getProperty ( "device.preferences.video.exposure");
			int exposureValue = exposureProperty.getValue();
	
			CameraControl.setBrightness(exposureValue);
	        camera_exposure_inited = true;
		}

		// videoProxy is still null at this point, so getInterface returns null for IVideoListener
		// until the next line has created it.
		SystemManager.registerService(IVideoListener.class, this);
		subsribePropertyService();
		
		return true;
	}

    protected void myAppUnload()
    {
		unsubsribePropertyService();
    	SystemManager.unregisterService(IVideoListener.class);
    	TraceDefaults.unregisterCategory();
    }

	/**
	 * Both proxies route calls through this application's queue manager. The property listener
	 * proxy is the object registered with the property manager, so propertyChanged runs on that
	 * queue.
	 */
	private void subsribePropertyService ()
	{
		propertyManager = SystemManager.getPropertyManager();
        propertyListener = (IPropertyListener.Proxy)getQueueManager ().createProxy (new IPropertyListener.Dispatcher (this), IPropertyListener.FAMILY);
		videoProxy = (IVideoListener.Proxy)getQueueManager().createProxy(new IVideoListener.Dispatcher(this), IVideoListener.FAMILY);

		notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		
		propertyManager.addListener (propertyListener, "device.prefs.cameraavail");
	    propertyManager.addListener (propertyListener, "device.settings.config.vendorconfig.videoenable");
	    propertyManager.addListener (propertyListener, "device.prefs.camerashutterstate"); 
	}
	
	private void unsubsribePropertyService ()
	{
		// The steps reverse the subscription: the listeners are removed before the property
		// listener proxy that carries them is removed.
		getQueueManager().removeProxy(videoProxy);
		propertyManager.removeListener (propertyListener, "device.prefs.camerashutterstate"); 
		propertyManager.removeListener (propertyListener, "device.settings.config.vendorconfig.videoenable");
		propertyManager.removeListener (propertyListener, "device.prefs.cameraavail");
	    getQueueManager().removeProxy (propertyListener);
	}

	protected String getResourceName()
	{
		return null;
	}

	protected SLApplicationFeature getApplicationFeature()
	{
		return feature;
	}

	protected void featureInvoked(Feature appFeature, int feature)
	{
		// NO ACTION REQ'D
	}

	protected void setHelpIds()
	{
		// ignored
	}

	protected Object getDynamicFeatureBundle()
	{
		return null;
	}

	public int getBundleId()
	{
		return 0;
	}
	
	/**
	 * IVideoListener requests get the queue proxy instead of this object. Every other interface is
	 * resolved by the superclass.
	 */
	public Interface getInterface(Class intf)
	{
		Interface retVal = null;
		
		if (intf.equals(IVideoListener.class))
			retVal = videoProxy;
		else
			retVal = super.getInterface(intf);
		
		return retVal;
	}
	
	/// Implementation of IVideoListener
	public void modifyVideoSink(int sink, int x, int y, int width, int height, int zorder, int flag)
	{
		CaptureSessionHelper.getInstance().modifyVideoSink(sink,x,y,width,height,zorder,flag);
	}

	public void createCaptureSession()
	{
		CaptureSessionHelper.getInstance().createCaptureSession();
	}

	public void startCaptureSession()
	{
		CaptureSessionHelper.getInstance().startCaptureSession();
	}

	public void pauseCaptureSession()
	{
		CaptureSessionHelper.getInstance().pauseCaptureSession();
	}

	public void closeCaptureSession()
	{
		CaptureSessionHelper.getInstance().closeCaptureSession();
	}

	public void addListener(ISessionListener listener)
	{
		CaptureSessionHelper.getInstance().addListener(listener);
	}

	public void removeListener(ISessionListener listener)
	{
		CaptureSessionHelper.getInstance().removeListener(listener);
	}

	/*** IPropertyListener implementation **/
	public void propertyChanged (Property property) 
	{
        // Names are compared against the three subscribed properties; any other name is ignored.
        if (property.getName().equals ("device.settings.config.vendorconfig.videoenable"))
        {
            // The toast appears only on devices that support native video. Phrase 5070 is shown
            // when video turns on and 5071 when it turns off, each for 3000 ms.
            if (DeviceOtherCapabilities.supportsNativeVideo())
            {
                String msg = "";
                boolean videoEnable = ((BooleanProperty)property).getValue();
                if (videoEnable)
                    msg = PhraseTags.getPhraseText(5070);
                else
                    msg = PhraseTags.getPhraseText(5071);

                SLNotification toastNotification = new SLNotification(1,
                                                                         VIDEOENABLE_TOAST_DURATION,
                                                                         msg,
                                                                         "",
                                                                         2);
                notifier.startToastNotification(toastNotification);
            }
        }
        else if (property.getName().equals ("device.prefs.camerashutterstate"))
        {
            // If camera shutter state changes and video is disabled, give the toast.
            BooleanProperty videoEnabled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.videoenable");
            // A shutter state of true while video is disabled gives this toast.
            if (((BooleanProperty)property).getValue() && ! videoEnabled.getValue())
            {
                SLNotification toastNotification = new SLNotification(1,
                                                                         VIDEOENABLE_TOAST_DURATION,
                                                                         PhraseTags.getPhraseText(5060),
                                                                         "",
                                                                         2);
                notifier.startToastNotification(toastNotification);
            }
            else
            {
                BooleanProperty removeableProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.cameraavail");
                // Reached when the shutter is false or video is enabled. Only a true shutter with
                // no camera available shows a 2000 ms toast, whose phrase depends on whether the
                // camera is upgrading.
                if (((BooleanProperty)property).getValue() && ! removeableProperty.getValue())
                {
                    String msg = "";
                    if (CameraControl.isCameraUpgrading())
                        msg = PhraseTags.getPhraseText(5073);
                    else
                        msg = PhraseTags.getPhraseText(5074);
                    SLNotification toastNotification = new SLNotification(1,
                                                                             2000,
                                                                             msg,
                                                                             "",
                                                                             2);
                    notifier.startToastNotification(toastNotification);
                }
            }
        }
        else if (property.getName().equals ("device.prefs.cameraavail"))
        {
            // Only a change to available matters, and the stored exposure is applied again only if
            // load did not already apply it.
            if (((BooleanProperty)property).getValue())
            {
                if (!camera_exposure_inited)
                {
					VideoExposureProperty exposureProperty = 
						(VideoExposureProperty)SystemManager.getPropertyManager().getProperty("device.preferences.video.exposure");
					int exposureValue = exposureProperty.getValue();
					CameraControl.setBrightness(exposureValue);
			    }
            }
        }
	}

    public void propertyAdded(Property property) 
    {
        //ignore
    }

    public void propertyRemoved(Property property) 
    {
        //ignore
    }
}
