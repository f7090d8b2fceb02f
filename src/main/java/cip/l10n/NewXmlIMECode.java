/*
 * Maps a single code element with two string attributes, code and table; getText returns the table
 * attribute, because there is no text attribute.
 */
package cip.l10n;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class NewXmlIMECode extends XmlElement
{
     //Attribute name
	private static final String CODE = "code";
	private static final String TABLE = "table";
	private final int MAX_CODE_LENGTH  = 50;
	private final int MAX_TABLE_LENGTH = 500;
	 
    /**
     * Returns only its own factories and does not merge a parent map; table allows 500 characters,
     * ten times the 50 allowed for code.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[]
        {
            new  StringValue.AttributeFactory(CODE,  true, 0, MAX_CODE_LENGTH),
			new  StringValue.AttributeFactory(TABLE, true, 0, MAX_TABLE_LENGTH)
        };
    }

    public final String getCode() {
        return getStringAttribute(CODE);
    }
	public final String getText() {
        return getStringAttribute(TABLE);
    }
	public NewXmlIMECode(XmlPathName path) {
        super(path);
    }
}
