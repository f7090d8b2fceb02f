package cip.prefs;

import static org.junit.Assert.assertTrue;

import cip.xml.PhoneFixture;

import org.junit.Test;

/**
 * The line rows of the call filter edit page, as hash sets and maps hold them.
 */
public class CallsFilterLineItemModelTest
{
	private static CallsFilterLineItemModel row(String label, String displayValue)
	{
		return new CallsFilterLineItemModel(false, label, "1001",
				new CallFilterLineItemData(displayValue, "1001", label, 1));
	}

	@Test
	public void equalRowsHashAlike()
	{
		PhoneFixture.install();
		CallsFilterLineItemModel office = row("Office", "Office");
		CallsFilterLineItemModel number = row("Office", "1001");
		assertTrue(!office.equals(number) || office.hashCode() == number.hashCode());
	}
}
