/*
 * Shows a four-option headset sidetone menu and keeps it in step with the integer property
 * device.settings.mediamanager.headsetsidetone. Each radio item carries an Integer value that does
 * not follow its position: High 1, Normal 0, Low 3, Off 4. initialize looks up the property and
 * marks the matching item as enabled through setSelection. When getListItemEnabled returns no
 * item, it selects Low, stores and commits Low's value through performDefaultAction, and runs
 * setSelection again. performDefaultAction handles a Select press the same way: processSelect
 * stores the chosen value as provisional and moves the enabled mark, and the value is then
 * committed.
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

public class HeadsetSidetoneDataModel extends SLMenuModel
{
    static final String pageId = "HeadsetSidetone";
    /**
     * Sidetone property; null when the lookup in initialize throws, and every method here checks
     * for that before using it.
     */
    private Property theItemProperty = null;

    public HeadsetSidetoneDataModel()
    {
        super(HeadsetSidetoneDataModel.pageId, SLComponentTypeAccessibility.TYPE_SELECTION);
        setTitle(PhraseTags.getPhraseText(1452));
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
        // The third argument is the position and the Integer is the stored value; position 2 (Low)
        // maps to value 3, so index and value must not be confused.
        listItem = new ListItemModel(3, "High", 0, PhraseTags.getPhraseText(4363), "1", null, false
                , true, new Integer(1), ListItemTypeAccessibility.TYPE_RADIOBUTTON);

        theList.addLast(listItem);

        listItem = new ListItemModel(3, "Normal", 1, PhraseTags.getPhraseText(4364), "0", null, false
                , true, new Integer(0), ListItemTypeAccessibility.TYPE_RADIOBUTTON);

        theList.addLast(listItem);

        listItem = new ListItemModel(3, "Low", 2, PhraseTags.getPhraseText(4365), "3", null, false,
                true, new Integer(3), ListItemTypeAccessibility.TYPE_RADIOBUTTON);

        theList.addLast(listItem);

        listItem = new ListItemModel(3, "Off", 3, PhraseTags.getPhraseText(4367), "4", null, false,
                true, new Integer(4), ListItemTypeAccessibility.TYPE_RADIOBUTTON);

        theList.addLast(listItem);

        setPrompt(PhraseTags.getPhraseText(1452));

        // Get a reference to props

        try
        {
            // If lookup throws, theItemProperty stays null and isSelectedItem matches no item.
            theItemProperty = SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.headsetsidetone");
        }
        catch (InvalidPropertyNameException e)
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "", "DataModel: invalid property name");
        }
        catch (NoSuchPropertyException e)
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "",
                    "DataModel: no property:device.settings.mediamanager.headsetsidetone");
        }

        // Unlike the ringer menu, this setSelection does not set the selected index; initialize
        // does that below from the enabled item's index.
        setSelection();

        ListItemModel item = (ListItemModel) getListItemEnabled();
        if (item == null)
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "",
                    "cannot find enabled value, set to LOW by default");
            // Index 2 is Low, so performDefaultAction stores and commits the value 3 when the
            // property exists.
            setSelectedIndex(2); //"Low"
            this.performDefaultAction();
            setSelection();
            // Item is read again after the commit; it stays null when the property is missing.
            item = (ListItemModel) getListItemEnabled();
        }

        // Example: a stored value of 3 leaves Low enabled, so index 2 is selected.
        if (item != null)
        {
            setSelectedIndex(item.getIndex());
        }

        setDynamicFeatures(getFeatures());
    }

    protected boolean isSelectedItem(ListItemModel item)
    {
        IntegerProperty prop;

        // With no property, no item matches, so setSelection leaves every item disabled.
        if (theItemProperty == null)
        {
            return false;
        }

        if (theItemProperty.getProvisionalIF().hasProvisionalValue())
        {
            prop = new IntegerProperty((Integer) theItemProperty.getProvisionalIF().getProvisionalValue());
        }
        else
        {
            prop = (IntegerProperty) theItemProperty;
        }

        // Compares the item's Integer data with the value, not the item's position, because the
        // two differ in this menu.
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
        // Stays 0 when nothing matches; the second loop then disables the items after position 0,
        // and the first loop has already disabled position 0.
        int i, selectedIndex = 0;

        int size = getSize();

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

        // Disables the items after the match, so at most one item is left enabled.
        for (i = selectedIndex + 1; i < size; i++)
        {
            ((ListItemModel) getListItem(i)).setEnabled(false);
        }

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
            // Reselecting the current value leaves the property and the view unchanged.
            if (!model.getData().equals(current))
            {
                theItemProperty.getProvisionalIF().setProvisionalValue(model.getData());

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
        // Without a selected entry, processSelect would have no model to read.
        if (m == null)
            return;

        processSelect();

        if (theItemProperty != null)
        {
            // Commits a provisional value even when processSelect stored nothing on this call, for
            // example one left by an earlier selection.
            if (theItemProperty.getProvisionalIF().hasProvisionalValue())
            {
                theItemProperty.getProvisionalIF().commitProvisionalValue();
            }
        }
    }
}
