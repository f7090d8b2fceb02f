/*
 * Shows a details page for one accessory as a menu of label/value rows taken from the device's
 * details data. Initialization registers one queued listener proxy on two USB headset properties;
 * a change to either rebuilds every row from fresh device data and, once the model is initialized,
 * tells the view to replace its list. The most recently constructed model is kept in a static
 * field until dispose clears it, alongside removing both listeners and the proxy. close exits the
 * page when its name row matches the given device.
 */
package cip.accessories;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;

import java.util.Iterator;
import java.util.List;

public class AccDetailsModel extends SLMenuModel implements AccessoryIf, IPropertyListener
{
    private Feature[] myFeatureSet = null;

    private List infoList;

    /**
     * Set by each constructor and cleared by dispose, so it is null while no details page is
     * alive.
     */
    private static AccDetailsModel instance = null;

    public static AccDetailsModel getInstance()
    {
        return instance;
    }


    public AccDetailsModel(String s, AccDevDataIF device)
    {
        super(s);
        // Captured once here and never refreshed by updateDetailsInfo, so getInfo and close see
        // the rows as they were at construction.
        infoList = device.getDetailsData();
        instance = this;
        this.device = device;
    }

    protected Feature[] getFeatures()
    {
        if (myFeatureSet == null)
        {
            myFeatureSet = new Feature[1];

            myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
        }
        return myFeatureSet;
    }

    protected void featureInvoked(Feature f, int id)
    {
        super.featureInvoked(f, id);
    }

    public void performExitAction()
    {
        removeMe();
    }

    protected void dispose()
    {
        super.dispose();
        // Relies on initialize having run first; the properties and proxy are only assigned there.
        pairingStatusProp.removeListener(propertyProxy);
        modelNameProp.removeListener(propertyProxy);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        instance = null;
    }


    public List getInfo()
    {
        return infoList;
    }

    public void close(AccDevDataIF accDevice)
    {
        List detailPageInfoList = getInfo();
        for (Iterator iter = detailPageInfoList.iterator(); iter.hasNext();)
        {
            AccDevData.Info accInfo = (AccDevData.Info)iter.next();
            // The name row is labelled with phrase 1021 plus a colon, the same way getDetailsData
            // builds it, so only that row can match.
            if ((PhraseTags.getPhraseText(1021)+":").equals(accInfo.getName())
                    && accDevice.getNameForDetailPage().equals(accInfo.getValue()))
            {
                performExitAction();
                break;
            }
        }
    }

    private AccDevDataIF device;
    private StringProperty modelNameProp;
    private StringProperty pairingStatusProp;
    private IPropertyListener.Proxy propertyProxy;
    protected void initialize()
    {
        // Exact class comparison, so a subclass of USBDevData never gets this title.
        if (device.getClass() == USBDevData.class)
        {
            if ((((USBDevData)device).isDongle() || ((USBDevData)device).isSunkist()))
                setTitle(PhraseTags.getPhraseText(5533));
        }
        // Listeners get the proxy rather than this model, so property callbacks are delivered
        // through the queue manager's dispatcher.
        propertyProxy = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        pairingStatusProp = (StringProperty)Property.getProperty("device.accessories.usb.headsetpairingstatus");
        pairingStatusProp.addListener(propertyProxy);

        modelNameProp =(StringProperty)Property.getProperty("device.settings.mediamanager.usbheadsetmodelname");
        modelNameProp.addListener(propertyProxy);
        updateDetailsInfo();
        setDynamicFeatures(getFeatures());
    }

    public void propertyChanged(Property property)
    {
        String id = property.getName();
        // Names are compared ignoring case; changes to any other property are ignored.
        if(id.equalsIgnoreCase("device.settings.mediamanager.usbheadsetmodelname") || id.equalsIgnoreCase("device.accessories.usb.headsetpairingstatus"))
        {
            updateDetailsInfo();
        }
    }

    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }

    private void updateDetailsInfo() {
        List newDetailsList = device.getDetailsData();
        cip.util.List list = getList().get();

        // Rows are fully rebuilt each time; each id is "accdetail" plus the row index, e.g. the
        // third row gets "accdetail2".
        list.clear();
        for (int i = 0; i < newDetailsList.size(); ++i) {
            AccDevData.Info info = (AccDevData.Info) newDetailsList.get(i);
            ListItemModel item;
            if (info.isHeader()) {
                item = new ListItemModel(1, "accdetail" + i, i, info.getName(), info.getValue(), null, true, false);
                getList().addLast(item);
            } else {
                item = new ListItemModel("accdetail" + i, i, info.getName(), info.getValue(), null, true, false);
                getList().addLast(item);
            }
        }
        // Before initialization the list is only filled and no view notification is sent.
        if (isInitialized()) {
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
    }
}
