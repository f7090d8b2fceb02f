package cip.l10n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cip.props.PropertyManagerServices;
import cip.sys.ModuleFixture;
import cip.sys.SystemManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Formatted phrases take their text from the user locale's dictionaries and fill its [!] marks in
 * order.
 */
public class FormattedPhraseTest
{
	@Before
	public void userLocale() throws Exception
	{
		// The test is skipped, not failed, when natives are absent.
		Assume.assumeTrue("needs the native stand-in", ModuleFixture.nativesPresent());
		ModuleFixture.start(ModuleFixture.STARTUP);
		PropertyManagerServices pm = SystemManager.getPropertyManager();
		// The built-in language pack is not in the repo (the shipped dictionaries are empty): make a
		// user locale whose dictionary is parsed from a test file, as createDefault does.
		pm.removeProperty(GenerationLocalePropsFactory.G3Dictionary.PROPERTY_NAME);
		pm.removeProperty(UserLocaleProperty.PROPERTY_NAME);
		{
			GenerationLocalePropsFactory.G3Dictionary dictionary = new GenerationLocalePropsFactory.G3Dictionary();
			// processFile is expected to return false for the test phrases.
			assertFalse(dictionary.processFile(new File(getClass().getResource("core-test-phrases.xml").toURI()).getPath()));
			pm.addProperty(dictionary, GenerationLocalePropsFactory.G3Dictionary.PROPERTY_NAME);
			UserLocaleProperty locale = new UserLocaleProperty();
			locale.getLocaleItems();
			pm.addProperty(locale, UserLocaleProperty.PROPERTY_NAME);
		}
	}

	@Test
	public void marksAreFilledInOrder()
	{
		// The two [!] marks are filled left to right: 2, then 5.
		assertEquals("2 of 5", PhraseTags.NUMBER_D_D.toString(new Integer(2), new Integer(5)));
	}

	@Test
	public void storedKateListsReadBackWithTheirOwnEntries() throws Exception
	{
		KateProperty kate = new KateProperty();
		// Alpha has 12 entries, so key 10 is "*". Numeric has 10 entries, so key 10 is past its
		// end.
		kate.setValue("Alpha", new String[] { "0", "1", "2abc", "3def", "4ghi", "5jkl", "6mno", "7pqrs", "8tuv", "9wxyz", "*", "#" });
		kate.setValue("Numeric", new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" });
		ByteArrayOutputStream stored = new ByteArrayOutputStream();
		// The lists are round-tripped through the stored form before they are read.
		kate.writeAttributes(new DataOutputStream(stored));

		KateProperty read = new KateProperty();
		read.readAttributes(new DataInputStream(new ByteArrayInputStream(stored.toByteArray())));
		// star has no entry in the numeric list, so it types nothing
		assertEquals("", read.getListFromKey("Numeric", 10));
		assertEquals("*", read.getListFromKey("Alpha", 10));
	}
}
