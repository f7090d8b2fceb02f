package cip.srvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.xml.PhoneFixture;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A soft key or menu URL holding several ';'-separated URIs is a macro: up to three URIs, at most
 * one of them http(s), everything after the http URI belonging to it.
 */
public class XsiMacroTest
{
	@BeforeClass
	public static void device()
	{
		PhoneFixture.install();
	}

	@Test
	public void macroSplitsIntoItsUris()
	{
		assertTrue(XsiMacro.isMacro("Key:Services;Key:Hold"));
		// A ';' after an http URI belongs to it, so this is no macro.
		assertFalse(XsiMacro.isMacro("http://x/a;b"));
		assertFalse(XsiMacro.isMacro("Key:Services"));

		// The trailing ';' is dropped, and "b=2" stays part of the http URI.
		XsiMacro macro = new XsiMacro("Key:Headset;http://10.0.0.1/app?a=1;b=2;");
		assertTrue(macro.isValid());
		assertEquals(Arrays.asList("Key:Headset", "http://10.0.0.1/app?a=1;b=2"), macro.getUriList());
	}

	@Test
	public void macroWithTooManyOrTwoHttpUrisIsInvalid()
	{
		assertFalse(new XsiMacro("Key:A;Key:B;Key:C;Key:D").isValid());
		assertFalse(new XsiMacro("http://a;https://b").isValid());
		// Separators with no URI between them are invalid.
		assertFalse(new XsiMacro(";;").isValid());
		assertTrue(new XsiMacro("Key:A;Key:B;Key:C").isValid());
	}
}
