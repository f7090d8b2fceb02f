package cip.settingsmenu;

import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.setg.EthernetSettingModel;

/**
 * Display LAN Domain interface. <br>
 * <br>
 * Display information in a list is the following format: <br>
 * Domain <br>
 * Domain Name: [domain name of LAN] <br>
 */
public class DomainModel extends EthernetSettingModel {
	// ---------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------
	/** Page id for this phone settings model */
	final static String pageId = "Domain";

	// ---------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------

	/**
	 * Domain Model constructor.
	 *
	 */
	public DomainModel() {
		super(pageId, PhraseTags.getPhraseText(4135));
	} // end constructor()

	// ---------------------------------------------------------------------
	// LifeCycle Methods
	// ---------------------------------------------------------------------
	/**
	 * This method is used to initialize the model. it is called when the model
	 * is put into the stack.
	 */
	protected void initialize() {
		super.initialize();
	}

	// ---------------------------------------------------------------------
	// SLMenuModel implementation
	// ---------------------------------------------------------------------
	/**
	 * Create the domain name menu item, editable unless both DHCP and DHCPv6
	 * are enabled, and place it in the TaskList to be rendered by the view
	 */
	protected void createMenuItems() {
		ListItemModel tmplistItem = null;
		int itemindex = 0;
		// Refreshes the DHCP flags before deciding whether the field may be edited.
		getRealTimePropValue();

		// The domain is editable if either DHCP or DHCPv6 is off; only when both are on does it
		// become a read-only row bound to the property.
		if ((!dhcpEnable) || (!dhcpV6Enable)) {
			tmplistItem = createInputItem(
					"domain",
					itemindex++,
					PhraseTags.getPhraseText(203),
					"",
					domainNameProp.getName(),
					true,
					true,
					"a");
		} // end if
		else {
			tmplistItem = new ListItemModel(
					0,
					"",
					itemindex++,
					PhraseTags.getPhraseText(203),
					"",
					domainNameProp,
					true,
					false);
		}

		theList.addLast(tmplistItem);
	} // end createMenuItems
}
