/*
 * Parses phone display and command XML with XmlParser and checks both the object tree it builds
 * and the documents it rejects. The parse helper builds a parser over
 * XsiConstants.SUPPORTED_OBJECTS and feeds it UTF-8 bytes. Its flag chooses whether unknown
 * elements are skipped, as in the menu test, or rejected, as in the last test. Other tests cover
 * the start-media reply and the hex and base64 byte-array values.
 */
package cip.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlTextObject;
import cip.xsi.XsiConstants;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class XmlParserTest
{
	@BeforeClass
	public static void device()
	{
		PhoneFixture.install();
	}

	private static XmlDocument parse(String xml, boolean allowUnknown) throws Exception
	{
		return new XmlParser(XsiConstants.SUPPORTED_OBJECTS)
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), allowUnknown);
	}

	@Test
	public void executeDocumentIsParsedIntoItsObjectTree() throws Exception
	{
		// This parser comes from a factory for one root, and it knows only the Execute document.
		XmlParserIF parser = XmlParserFactory.createParser(
				new XmlDocumentFactory("CiscoIPPhoneExecute", XmlExecuteObject.class));
		XmlDocument doc = parser.parse(new ByteArrayInputStream((
				"<?xml version=\"1.0\"?>\n<CiscoIPPhoneExecute>"
				+ "<ExecuteItem Priority=\"1\" URL=\"Key:Services\"/>"
				+ "<ExecuteItem URL=\"RTPRx:Stop\"/>"
				+ "<ExecuteItem URL=\"http://10.0.0.1/app\"/>"
				+ "</CiscoIPPhoneExecute>").getBytes()), false);

		XmlExecuteItemElement[] items = ((XmlExecuteObject) doc).getExecuteItems();
		assertEquals(3, items.length);
		assertEquals("Key:Services", items[0].getUrl());
		assertEquals(1, items[0].getPriority());
		assertEquals(0, items[1].getPriority()); // factory default
		assertEquals("http://10.0.0.1/app", items[2].getUrl());
	}

	@Test
	public void displayObjectsTakeTheirDeclaredEncodingAndDefaults() throws Exception
	{
		// The declared UTF-8 encoding decodes the accented text and is reported back. Window mode
		// takes its default, Normal.
		XmlTextObject text = (XmlTextObject) parse("<?xml version='1.0' encoding='UTF-8'?>"
				+ "<CiscoIPPhoneText><Title>T</Title><Text>Gr\u00fc\u00dfe</Text></CiscoIPPhoneText>", false);
		assertEquals("Gr\u00fc\u00dfe", text.getText());
		assertEquals("Normal", text.getWindowMode());
		assertEquals("UTF-8", text.getEncoding());

		// With unknown elements allowed, the Unknown element and the MenuItem inside it are
		// skipped, which leaves A and B.
		XmlMenuObject menu = (XmlMenuObject) parse("<CiscoIPPhoneMenu><Title>M</Title>"
				+ "<MenuItem><Name>A</Name><URL>http://x/a</URL></MenuItem>"
				+ "<Unknown><MenuItem/></Unknown>"
				+ "<MenuItem><Name>B</Name><URL>Dial:123</URL></MenuItem></CiscoIPPhoneMenu>", true);
		assertEquals(2, menu.getMenuItems().length);
		assertEquals("Dial:123", menu.getMenuItems()[1].getUrl());
	}

	@Test
	public void aParsedStringKeepsItsAccentedText() throws Exception
	{
		// The input is given as a String, not bytes, and the accented characters must come back
		// unchanged.
		XmlTextObject text = (XmlTextObject) new XmlParser(XsiConstants.SUPPORTED_OBJECTS)
				.parseString("<CiscoIPPhoneText><Text>Gr\u00fc\u00dfe</Text></CiscoIPPhoneText>", true);
		assertEquals("Gr\u00fc\u00dfe", text.getText());
	}

	@Test
	public void startMediaAnswersTheTopPortUnsigned() throws Exception
	{
		XmlStartMediaHandler media = new XmlStartMediaHandler(parse("<startMedia><mediaStream>"
				+ "<type>audio</type><codec>G.711</codec><mode>receive</mode>"
				+ "<address>10.0.0.2</address><port>32768</port></mediaStream></startMedia>", false), null);
		media.setMediaStreamInfo();
		String reply = media.xmlToString();
		// 32768 is one above the largest signed 16-bit value, so the reply must show it as 32768
		// and not as a negative number.
		assertTrue(reply, reply.indexOf("<port>32768</port>") > 0);
	}

	@Test
	public void base64LengthLimitsCountTheDecodedBytes() throws Exception
	{
		// Length limits count decoded bytes, not encoded characters, so this value fits the range
		// 1 to 1.
		new Base64ByteArrayValue(1, 1).processValue("QQ==");
		try
		{
			// The failure message says this value decodes to two bytes, so a minimum of 3 must
			// reject it even though it has four characters.
			new Base64ByteArrayValue(3, 3).processValue("QUI=");
			fail("two bytes accepted as three");
		}
		catch (XmlParserException expected)
		{
		}
	}

	@Test
	public void byteArraysAreWrittenInTheirOwnEncoding() throws Exception
	{
		ByteArrayValue hex = new HexByteArrayValue(0, 8);
		hex.processValue("0a1bff");
		// Hex output keeps the lower-case digits it was given.
		assertEquals("0a1bff", hex.toXml());
		ByteArrayValue base64 = new Base64ByteArrayValue(0, 8);
		base64.processValue("QUI=");
		assertEquals("QUI=", base64.toXml());
	}

	@Test
	public void hexElementFactoryKeepsItsOwnOddLengthSetting() throws Exception
	{
		// The last argument allows odd-length hex. A second factory built with the opposite
		// setting must not change the first one.
		HexByteArrayValue.ElementFactory odd = new HexByteArrayValue.ElementFactory("Data", false, 0, 8, null, true);
		new HexByteArrayValue.ElementFactory("Data", false, 0, 8, null, false);
		XmlElement data = odd.createXmlElement(new XmlPathName());
		data.processValue("abc");
		// The odd input "abc" is padded with a trailing zero nibble, which gives "abc0".
		assertEquals("abc0", HexByteArrayValue.encode((byte[]) data.getValue()));
	}

	@Test
	public void malformedOrOffSchemaDocumentsAreRejected() throws Exception
	{
		String item = "<ExecuteItem URL=\"Key:A\"/>";
		// Each entry must fail on its own. The entries without a note repeat an attribute, give a
		// non-number Priority, mix http with https items, or leave the encoding quote open.
		String[] bad = {
			"<CiscoIPPhoneExecute>" + item + "</CiscoIPPhoneText>",              // end tag mismatch
			"<CiscoIPPhoneExecute>" + item,                                       // truncated
			"<NoSuchDocument/>",                                                  // unknown root
			"",                                                                   // no root at all
			"<CiscoIPPhoneExecute></CiscoIPPhoneExecute>",                        // minOccurs 1
			"<CiscoIPPhoneExecute>" + item + item + item + item + "</CiscoIPPhoneExecute>", // maxOccurs 3
			"<CiscoIPPhoneExecute><ExecuteItem Priority=\"1\"/></CiscoIPPhoneExecute>",   // URL required
			"<CiscoIPPhoneExecute><ExecuteItem URL=\"Key:A\" URL=\"Key:B\"/></CiscoIPPhoneExecute>",
			"<CiscoIPPhoneExecute><ExecuteItem URL=\"Key:A\" Priority=\"x\"/></CiscoIPPhoneExecute>",
			"<CiscoIPPhoneExecute><ExecuteItem URL=\"http://a\"/><ExecuteItem URL=\"https://b\"/></CiscoIPPhoneExecute>",
			"<CiscoIPPhoneExecute>" + item + "<Other/></CiscoIPPhoneExecute>",    // unknown element
			"<?xml version=\"1.0\" encoding=\"UTF-8?><CiscoIPPhoneExecute>" + item + "</CiscoIPPhoneExecute>",
		};
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				parse(bad[i], false);
				// The failure message names the index and the text of the document that was
				// accepted.
				fail("accepted #" + i + ": " + bad[i]);
			}
			catch (XmlParserException expected)
			{
			}
		}
	}
}
