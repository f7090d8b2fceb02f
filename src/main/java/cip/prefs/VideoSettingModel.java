package cip.prefs;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.video.VideoBandwidthProperty;
import cip.video.VideoExposureProperty;

/**
 * Creates list of Video setting.
 * e.g. @bandwidth, @exposure, @Video Through Computer.
 *
 **/
public class VideoSettingModel extends SLMenuModel {

    /** VideoBandwidthProperty. */
    private VideoBandwidthProperty bandwidthProperty = null;

    /** VideoExposureProperty. */
    private VideoExposureProperty exposureProperty = null;
    /**
     * Boolean property for Video through Computer
     */
    private BooleanProperty videoThroughComputerProperty = null;

    private BooleanProperty cameraShutterStateProp = null;

    private INotifier notifier = null;

    /**
     * Default Constructor.
     */
    public VideoSettingModel() {
        super("VideoSetting");
        setTitle(PhraseTags.getPhraseText(5072));
    }

    /**
     * Initializes and creates menu items.
     */
    protected void initialize() {
        super.initialize();
        Service notifierService = SystemManager.getService(INotifier.class);
        notifier = (INotifier)notifierService.getInterface(INotifier.class);
        bandwidthProperty = (VideoBandwidthProperty) Property.getProperty("device.preferences.video.bandwidth");
        exposureProperty = (VideoExposureProperty) Property.getProperty("device.preferences.video.exposure");
        //Property for VideoThroughComputer
        videoThroughComputerProperty =
        (BooleanProperty) Property.getProperty("device.preferences.video.videothroughcomputer");
        cameraShutterStateProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.prefs.camerashutterstate");
        createMenuItems();
        // The first row is selected before the features are built, because getFeatures reads the
        // selected entry and would fail if none were selected.
        setSelectedIndex(0);
        notifyUpdateToView(FIELD_REPLACE_LIST);
        /* set Dynamic Feature */
        setDynamicFeatures(getFeatures());
    }

    /**
     * Creates menu items.
     */
    private void createMenuItems() {
        theList = getList();
        ListItemModel lim = null;
        int idx = 0;

        // Row order sets the indexes 0, 1 and 2 used by idx; bandwidth shows its display value,
        // while exposure hides its value.
        lim = new ListItemModel(9,
                "bandwidth",
                idx++,
                PhraseTags.getPhraseText(5063),
                bandwidthProperty.getDisplayValue(),
                bandwidthProperty,
                true, true);
        theList.addLast(lim);

        lim = new ListItemModel(1,
                "exposure",
                idx++,
                PhraseTags.getPhraseText(5064),
                "", exposureProperty, true, true);
        // We don't want to display the value of the Exposure property.
        lim.setLabelValueVF("");
        theList.addLast(lim);
        //Video Through Computer Item
        lim = new ListItemModel(3,
                "videoThroughComputer",
                idx++,
                PhraseTags.getPhraseText(5065), "",
                videoThroughComputerProperty, true, true, null,
                ListItemTypeAccessibility.TYPE_TOGGLE);
        theList.addLast(lim);

    }

    /**
     * Called when this model is removed from the navigation stack.
     */
    protected void dispose() {
        super.dispose();
    }

    /**
     * Overloaded method to creates and brings up particular SLComponentModel when user clicks onList Item.
     * Override to bring up Child Model.
     */
    protected SLComponentModel createChildModel(ListItemModel lim) {

        // Only the bandwidth and exposure rows have child screens; any other id returns null.
        SLComponentModel cm = null;
        // Create appropriate Model based on id
        if (lim.getId().equals("bandwidth")) {
            cm = new VideoBandwidthModel();
            new SLComponentView(cm, new SLFullDisplay(""));
        } else
        if (lim.getId().equals("exposure")) {
            // The model and the full display each look up the same exposure property by its name.
            cm = new VideoExposureModel(lim.getLabel(), lim.getProperty().getName());
            new SLComponentView(cm, new VideoExposureFullDisplay(lim.getProperty().getName()));
        }

        return cm;

    }

   /**
    * Overloading PerformDefaultAction() to handle special case for List items.
    */
    public void performDefaultAction() {
        ListItemModel lim = (ListItemModel) getSelectedEntry();
        // A missing or disabled row is ignored.
        if (lim == null || !lim.isEnabled()) {
            return;
        }
        //If Video Though Computer list item selected
        if (lim.getId().equals("videoThroughComputer")) {
            // Turning the setting off happens at once; turning it on needs the user to confirm in
            // an alert first.
            if (videoThroughComputerProperty.getValue()) {
                videoThroughComputerValueChanged(false);
            } else {
                openAlertWindowForVTC();
            }
        } else if (lim.getId().equals("exposure")) {
            // When the shutter state is false, exposure cannot be opened; the user sees a 3-second
            // toast instead.
            if (!cameraShutterStateProp.getValue()) {
                SLNotification notificationForToast = new SLNotification(1,
                        3000,
                        PhraseTags.getPhraseText(5061),
                        "", 2);
                notifier.startToastNotification(notificationForToast);
            } else {
                super.performDefaultAction();
            }
            // Returns here so that the shared default action below does not run a second time for
            // exposure.
            return;
        }
        super.performDefaultAction();
    }

    /**
     * Opens the alert window for turn on Video through computer property
     */
    private void openAlertWindowForVTC() {
        // The check is repeated in case the setting was already turned on, in which case no alert
        // is opened.
        if (!videoThroughComputerProperty.getValue()) {
            String msg1 = PhraseTags.getPhraseText(5065);
            String msg2 = PhraseTags.getPhraseText(5069);

            // Create the alert model
            SLAlertModel alertModel = new SLAlertModel(msg1, msg2) {

                /**
                 * {@inheritDoc}
                 */
                protected Feature[] getFeatures() {
                    // Only the third feature slot has an action (OK); the first two are left
                    // empty.
                    Feature[] features = new Feature[3];
                    features[0] = null;
                    features[1] = null;
                    features[2] = Features.createApplicationFeature(Features.OK);
                    return features;
                }

                /**
                  * {@inheritDoc}
                  */
                protected void featureInvoked(Feature feature, int event) {
                    if (feature.getData().equals(Features.OK)) {
                        performDefaultAction();
                    }
                }

                /**
                 * {@inheritDoc}
                 */
                public void performDefaultAction() {
                    // Close the window
                    removeMe();
                    // The alert closes itself before the change is applied to the parent's
                    // property.
                    videoThroughComputerValueChanged(true);
                }
                };

            new SLComponentView(alertModel, new SLFullDisplay("")).setModel(alertModel);
            addChild(alertModel);
            openChild(alertModel.getName());
        }

    }

   /**
    * This is the standard utility method for making changes to videoThroughComputerProperty
    * The setting is committed and the list is updated with new label prop value
    * Method is passed value that will be set as new videoThroughComputerProperty value
    *
    * @param value - Setting for videoThroughComputerProperty
    */
    private void videoThroughComputerValueChanged(boolean value) {
        videoThroughComputerProperty.setValue(value);  // Set the new videoThroughComputerProperty value
        // The change is committed at once; there is no cancel step for this toggle.
        videoThroughComputerProperty.commit();  // Commit change to the property
        setDynamicFeatures(getFeatures());

        ListItemModel lim = (ListItemModel) getSelectedEntry();
        if (lim == null) {
            return;
        }
        // Update label to videoThroughComputerProperty value
        lim.setLabelValue(videoThroughComputerProperty.getPersistentValue() + "");
        updateListItem(lim.getIndex());
    }

   /**
     * Overridden to provide dynamic Feature disaply
     * depending upon the Video Through Computer ON or OFF state.
     */
    protected Feature[] getFeatures() {
        // Assumes a row is always selected; with no selection this line throws a
        // NullPointerException.
        ListItemModel lim = (ListItemModel) getSelectedEntry();
        if (lim.getId().equals("videoThroughComputer")) {
            if (videoThroughComputerProperty.getValue()) {
                return PreferencesFeatureSets.videoThroughComputerOffSet;
            }
            return PreferencesFeatureSets.videoThroughComputerOnSet;
        } else {
            return PreferencesFeatureSets.exitSet;
        }
    }

    /**
     * Overriding to handel on and off press.
     * {@inheritDoc}
     */
    protected void featureInvoked(Feature feature, int event) {

        // ON and OFF both run the same toggle action as selecting the row; the feature itself does
        // not choose the new state.
        if ((feature.getData().equals(Features.ON))
                || (feature.getData().equals(Features.OFF))) {
            performDefaultAction();
        } else {
            super.featureInvoked(feature, event);
        }

    }

}
