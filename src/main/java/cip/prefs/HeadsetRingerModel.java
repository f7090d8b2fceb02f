/*
 * Shows a three-option headset ringer menu whose radio items carry the Integer values 0, 1 and 2,
 * and keeps it in step with the integer property device.preferences.headsetringer. initialize
 * builds the items, looks up the property and calls setSelection, which marks the item matching
 * the property's provisional or stored value as enabled. A Select press runs performDefaultAction:
 * processSelect stores the chosen item's value as a provisional value and moves the enabled mark
 * to that item, and the pending value is then committed.
 */
package cip.prefs;

import cip.accessibility.ListItemTypeAccessibility;
import cip.accessibility.SLComponentTypeAccessibility;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.sys.SystemManager;

public class HeadsetRingerModel extends SLMenuModel
{
    static final String pageId = "HeadsetRinger";
    /**
     * Ringer property looked up in initialize; it stays null if the lookup throws, and
     * processSelect and performDefaultAction then skip all property work.
     */
    private Property theItemProperty = null;

    public HeadsetRingerModel()
    {
        super(HeadsetRingerModel.pageId, SLComponentTypeAccessibility.TYPE_SELECTION);
        setTitle(PhraseTags.getPhraseText(5512));
    }

    /**
     * Initialize the model when the component is created
     *
     */
    protected void initialize()
    {
        theList = getList();
        removeAllElements();
        ListItemModel listItem = null;
        // The Integer passed near the end is the item's data, and that data is what isSelectedItem
        // and processSelect compare with the property; the third argument is the item's position.
        listItem = new ListItemModel(3, "FollowPhone", 0, PhraseTags.getPhraseText(5511), "", null
                , false, true, new Integer(0), ListItemTypeAccessibility.TYPE_RADIOBUTTON);

        theList.addLast(listItem);

        listItem = new ListItemModel(3, "On", 1, PhraseTags.getPhraseText(5523), "", null, false,
                true, new Integer(1), ListItemTypeAccessibility.TYPE_RADIOBUTTON);

        theList.addLast(listItem);

        listItem = new ListItemModel(3, "Off", 2, PhraseTags.getPhraseText(5524), "", null, false,
                true, new Integer(2), ListItemTypeAccessibility.TYPE_RADIOBUTTON);

        theList.addLast(listItem);

        setPrompt(PhraseTags.getPhraseText(5512));

        // Get a reference to props

        try
        {
            theItemProperty = SystemManager.getPropertyManager().getProperty("device.preferences.headsetringer");
        }
        catch (InvalidPropertyNameException e)
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "", "DataModel: invalid property name");
        }
        catch (NoSuchPropertyException e)
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "", "DataModel: no property:device.preferences.headsetringer");
        }

        // Must come after the property lookup, because isSelectedItem reads theItemProperty.
        setSelection();

        setDynamicFeatures(getFeatures());
    }

    protected boolean isSelectedItem(ListItemModel item)
    {
        IntegerProperty prop;

        // An uncommitted provisional value wins over the stored one, so a choice that is not yet
        // committed already shows as selected.
        if (theItemProperty.getProvisionalIF().hasProvisionalValue())
        {
            prop = new IntegerProperty((Integer) theItemProperty.getProvisionalIF().getProvisionalValue());
        }
        else
        {
            prop = (IntegerProperty) theItemProperty;
        }

        if (((Integer) item.getData()).intValue() == prop.getValue())
        {
            return true;
        }
        return false;
    }

    /**
     * Sets slection to first selected item
     */
    public void setSelection()
    {
        ListItemModel item;
        // selectedIndex starts at 0, so when no item matches, every item ends up disabled and
        // index 0 is still selected.
        int i, selectedIndex = 0;

        int size = getSize();

        // Example: a property value of 1 disables FollowPhone, enables On, records index 1 and
        // leaves the loop.
        for (i = 0; i < size; i++)
        {
            item = (ListItemModel) getListItem(i);

            if (isSelectedItem(item))
            {
                item.setEnabled(true);
                selectedIndex = i;
                break;
            }
            else
            {
                item.setEnabled(false);
            }
        }

        // Disables the items after the match, so at most one item stays enabled.
        for (i = selectedIndex + 1; i < size; i++)
        {
            ((ListItemModel) getListItem(i)).setEnabled(false);
        }

        setSelectedIndex(selectedIndex);
    }

    protected void featureInvoked(Feature feature, int instance)
    {
        super.featureInvoked(feature, instance);
    }

    protected Feature[] getFeatures()
    {
        return PreferencesFeatureSets.backSet;
    }

    private void processSelect()
    {
        ListItemModel model = (ListItemModel) getSelectedEntry();

        if (theItemProperty != null)
        {
            Object current;
            if (theItemProperty.getProvisionalIF().hasProvisionalValue())
            {
                current = theItemProperty.getProvisionalIF().getProvisionalValue();
            }
            else
            {
                current = theItemProperty.getPersistentValue();
            }
            // Integer.equals compares values, so selecting the value that is already current sets
            // nothing and sends no view update.
            if (!model.getData().equals(current))
            {
                theItemProperty.getProvisionalIF().setProvisionalValue(model.getData());

                // Clears every enabled mark before setting the new one, so only the chosen item
                // shows as enabled.
                for (int x = 0; x < getSize(); x++)
                {
                    ((ListItemModel) getListItem(x)).setEnabled(false);
                }

                model.setEnabled(true);
                notifyUpdateToView(FIELD_LIST);
            }
        }
    }

    /**
     * defaultAction()
     *
     * invoked when the center Select button is pushed
     **/
    public void performDefaultAction()
    {
        ListItemModel m = (ListItemModel) getSelectedEntry();
        // With nothing selected there is nothing to store or commit.
        if (m == null)
            return;

        processSelect();

        if (theItemProperty != null)
        {
            // Commits any pending provisional value, including one set before this press when
            // processSelect found no change.
            if (theItemProperty.getProvisionalIF().hasProvisionalValue())
            {
                theItemProperty.getProvisionalIF().commitProvisionalValue();
            }
        }
    }
}
