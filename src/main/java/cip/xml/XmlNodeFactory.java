package cip.xml;

/**
 * Schema entry of an element or attribute: its name, how often it may occur, and its default.
 * An element's getXmlNodeMap() returns these to tell the parser which children it accepts.
 */
public abstract class XmlNodeFactory
{
	protected final XmlName name;
	private final int minOccurs;
	private final int maxOccurs;

	XmlNodeFactory(XmlName name, int minOccurs, int maxOccurs)
	{
		this.name = name;
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
	}

	public final int getMinOccurs()
	{
		return minOccurs;
	}

	public final int getMaxOccurs()
	{
		return maxOccurs;
	}

	/**
	 * @return the default value as text, or null when there is none
	 */
	protected abstract String getDefaultValueString();

	/**
	 * @return a new array holding the entries of first followed by those of second
	 */
	public static final XmlNodeFactory[] combine(XmlNodeFactory[] first, XmlNodeFactory[] second)
	{
		// Example: combining 2 entries with 3 gives 5, in the order first then second. Neither
		// input is changed, and a null input throws NullPointerException.
		XmlNodeFactory[] result = new XmlNodeFactory[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
