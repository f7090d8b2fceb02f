package cip.xml;

/**
 * One property entry of a property manifest: its name, type, value text and replace flag.
 */
public final class XmlPropertyObject
{
	public final String name;
	public final String type;
	public final String value;
	public final boolean replace;

	/**
	 * All fields are final and set only here. value stays text and is not converted by type.
	 */
	public XmlPropertyObject(String name, String type, String value, boolean replace)
	{
		this.name = name;
		this.type = type;
		this.value = value;
		this.replace = replace;
	}
}
