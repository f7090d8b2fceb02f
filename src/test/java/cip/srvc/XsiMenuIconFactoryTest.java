package cip.srvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Registering a menu's icon factory makes its icon states the current ones: the slots of the
 * factory it replaces are cleared, and a resource icon added earlier keeps its slot.
 */
public class XsiMenuIconFactoryTest
{
	@Test
	public void registeringAMenuReplacesTheStatesOfThePreviousOne()
	{
		XsiMenuIconFactory previous = new XsiMenuIconFactory();
		XsiMenuIconFactory menu = new XsiMenuIconFactory();
		XsiMenuIconFactory.register(previous);
		previous.addIcon2Table(3, "iconId7");
		menu.addIcon(1, "Resource:Icon.Connected");

		// Clears slot 3, which previous filled, while slot 1, added before registration, keeps its
		// resource state.
		XsiMenuIconFactory.register(menu);

		assertNull(XsiMenuIconFactory.getState(3));
		assertEquals(XsiResourceStates.CONNECTED_ICON_STATE, XsiMenuIconFactory.getState(1));
	}
}
