/*
 * Builds a two-entry menu for the sort order, with date order and urgent order. Exactly one entry
 * is checked, matching the saved sort preference. Selecting the unchecked entry checks it,
 * unchecks the other, saves the new order and asks the message list to re-sort. initialize must
 * run before editToggle, because editToggle uses the dateitem and urgentitem fields that
 * initialize fills.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.SortOrder;

/**
 * SortModel is the screen to select sort order.
 * 
 */
public final class SortModel extends SLMenuModel
{
	static final String pageId = "SortScreen";
	/**
	 * The two items are kept in fields so that editToggle can uncheck the opposite entry.
	 */
	ListItemModel dateitem;
	ListItemModel urgentitem;

	public SortModel()
	{
		super(pageId);
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLComponentModel#getFeatures()
	 */
	protected Feature[] getFeatures()
	{
		return VVMFeatureSets.exitSetSets;
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLComponentModel#initialize()
	 */
	protected void initialize()
	{
		getList();
		removeAllElements();
		// Any saved order other than chronological leaves the urgent entry checked.
		boolean sortByDate = isSortByDate();

		// The seventh argument is the checked state, so exactly one of the two items starts
		// checked.
		dateitem = createListItem(3, "dateTime", 0, PhraseTags.getPhraseText(4565), "", null, sortByDate, true);
		getList().addLast(dateitem);

		urgentitem = createListItem(3, "urgentmsg", 1, PhraseTags.getPhraseText(4568), "", null, !sortByDate, true);
		getList().addLast(urgentitem);

		setSelectedIndex(0);
	}

	private boolean isSortByDate()
	{
		return ServiceRegistry.get().getUserPrefs().getSortOrder() == SortOrder.SORT_CHRONOLOGICAL;
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLComponentModel#featureInvoked(cip.app.Feature, int)
	 */
	protected void featureInvoked(Feature f, int code)
	{
		TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "featureInvoked : " + f.getData());
		if (f.getData().equals(Features.BACK))
		{
			removeMe();
		}

		else if (f.getData().equals(Features.EXIT))
		{
			MessageListModel.getInstance().exit();
		}

		else if (f.getData().equals(Features.SET))
		{
			performDefaultAction();
		}
		else
		{
			super.featureInvoked(f, code);
		}
	}

	// select a ListItemModel
	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLMenuModel#performDefaultAction()
	 */
	public void performDefaultAction()
	{
		ListItemModel smc = (ListItemModel) getSelectedEntry();
		// Both entries are created with type 3, so selecting either one goes to editToggle.
		if (3 == smc.getType())
		{
			editToggle(smc);
		}
		else
		{
			super.performDefaultAction();
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see cip.comp.SLComponentModel#createChildModel(cip.comp.ListItemModel)
	 */
	protected SLComponentModel createChildModel(ListItemModel li)
	{
		return null;
	}

	// set the editable ListItemModel
	protected void editToggle(ListItemModel item)
	{
		if (item == null)
		{
			return;
		}

		// Selecting the entry that is already checked does nothing, so the pair never ends up with
		// both unchecked.
		if (!item.isEnabled())
		{
			item.setEnabled(true);
			updateListItem(item.getIndex());
			// Any item that is not the date entry is handled as the urgent entry.
			if (item.getId() == "dateTime")
			{
				urgentitem.setEnabled(false);
				updateListItem(urgentitem.getIndex());
				ServiceRegistry.get().getUserPrefs().saveSortOrder(SortOrder.SORT_CHRONOLOGICAL);
			}
			else
			{
				dateitem.setEnabled(false);
				updateListItem(dateitem.getIndex());
				ServiceRegistry.get().getUserPrefs().saveSortOrder(SortOrder.SORT_URGENT);
			}
			// The list is re-sorted only when the checked entry actually changed.
			MessageListModel.getInstance().updateSort();
		}
	}
}
