package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.ListIterator;

import java.util.StringTokenizer;

public class StatusMessagesModel extends LogListModel implements IPropertyListener {
    private static final String pageId = "StatusMessages";
    private Feature[] myFeatureSet;

    private StatusProperty statusProperty;
    private Proxy propertyProxy;

    /**
     * @param prop the Property
     * {@inheritDoc}.
     */
    public void propertyChanged(Property prop) {
        updateStatusMessages();
    }

    public void propertyRemoved(Property p) {
    }

    public void propertyAdded(Property p) {
    }


    public StatusMessagesModel() {
        super(pageId, null);
        setShowIndex(false);
    }

    /**
     * Standard Extension.
     */
    protected void initialize() {
        super.initialize();

        // Listener events go through this queue proxy, which dispose removes after detaching the
        // listener.
        propertyProxy = (Proxy)getApplicationProxy().getQueueManager().createProxy(new Dispatcher(this),
                                                                   FAMILY);
        statusProperty = (StatusProperty)getProperty("device.settings.status.messages");
        statusProperty.addListener(propertyProxy);

        setTitle(PhraseTags.getPhraseText(375));

        // set up the feature set
        myFeatureSet = new Feature[4];
        // Slots 0 and 2 stay null; the array position decides which slot each feature occupies.
        myFeatureSet[1] = Features.createApplicationFeature(Features.CLEAR);
        myFeatureSet[3] = Features.createApplicationFeature(Features.BACK);
        setDynamicFeatures(getFeatures());
    }

    /**
     * Remove the Status property listener.
     */
    protected void dispose() {
        statusProperty.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        super.dispose();
    }

    /**
     * This method can be called in a couple of different ways. When the listener gets
     * an update this method will be invoked so store any variables locally and
     * then let the view know the the LabelItems' text needs to be redrawn.
     */
    protected void updateStatusMessages() {
        String str = getText();
        StringTokenizer strTok = new StringTokenizer(str, "\n");

        // If the message count changed (a clear or a new arrival), the whole list is rebuilt.
        // Otherwise only changed labels are updated, which keeps the selection.
        int originalMessageCount = getSize();
        // get the number of messages in this latest property change
        int newMessageCount = strTok.countTokens();
        // if the number of messages are different then rebuild the list - could be a clear or a
        // newly arrived message
        if (originalMessageCount != newMessageCount) {
            // rebuild the list to have the current message details
            setMenuItems(createMenuItems());
        } else {
            // else the total number of messages has remained the same, so just
            // change the text of the label items that have changed
            int index = 0;
            ListIterator iterator = getList().look().listIterator();

            // The counts are equal here, so the tokenizer yields exactly one token per existing
            // item.
            while (index < originalMessageCount) {
                ListItemModel item = (ListItemModel)iterator.next();
                String originalLabelValue = item.getLabelValue();
                String newLabelValue = strTok.nextToken();

                // compare the labelvalue of the original label item with the newLabelValue
                // if they dont match means the current label value has changed - text has changed
                // so update the labelvalue for the corresponding label item
                if (!originalLabelValue.equals(newLabelValue)) {
                    // label value has changed so update the label item
                    item.setLabelValue(newLabelValue);
                }
                index++;
            }
            // let the view know about these updates
            notifyUpdateToView();
        }
    }

    protected void featureInvoked(Feature featurePressed, int rowIndex) {
        if (featurePressed.getData().equals(Features.NETWORK_INFO)) {
            NetworkInfoModel networkInfo = new NetworkInfoModel();
            new SLComponentView(networkInfo, new SLFullDisplay(""));
            addChild(networkInfo);
            openChild(networkInfo.getName());
        } else if (featurePressed.getData().equals(Features.CLEAR)) {
            // clears out the currently saved status messages
            statusProperty.setValue(new String[0]);
            statusProperty.setPropertyChanged();
            statusProperty.commit();

            // when the messages get cleared we need to force the selection index
            // to be reset to zero as the menu list becomes empty after the clear of messages
            setSelectedIndex(0);
        } else {
            super.featureInvoked(featurePressed, rowIndex);
        }
    }


    protected Feature[] getFeatures() {
        return myFeatureSet;
    }

    /**
     * @return String the status messages in reverse order, one per line.
     */
    public String getText() {
        String[] values = statusProperty.getValue();
        StringBuffer buffer = new StringBuffer();
        // Iterating from the last entry puts the newest stored message at the top; null entries
        // are skipped.
        for (int row = values.length - 1; row >= 0; --row) {
            if (values[row] != null) {
                System.out.println("row str:" + values[row]);
                buffer.append(values[row]);
                buffer.append('\n');
            }
        }

        return buffer.toString();
    }
}
