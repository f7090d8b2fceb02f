package cip.xml;

import cip.util.StringEnum;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * Xml Elements are the fundamental building blocks of Xml Documents.
 * They hold attributes, nested child elements and a value.
 * <p/>
 * <strong>IMPORTANT</strong>
 * If you subclass Xml Element Consider:<br>
 * 1) Override method getXmlNodeMap() to support parsers of nested child elements.<br>
 * 1.1) If no child elements are allowed / required override method processUnrecognizedTag() and handle errors<br>
 * 2) Override method onParseComplete() if anything needs to be done before the Xml can be used.<br>
 * 3) Override hashCode and equals if element needs special equality considerations for storage / retrieval.<br>
 * 4) There are many overloaded get***Element() | get***Attribute() methods to retrieve and cast your various values<br>
 * 4.1) Each is provided with either a String name or an XmlName<br>
 * 5) Custom serialization is permitted by overriding method toXml()<br>
 * <p/>
 */
public class XmlElement extends XmlNode
{
	/**
	 * Range limits for 8, 16 and 32 bit values; the unsigned 32 bit limit is capped at
	 * Integer.MAX_VALUE because an int cannot hold larger values.
	 */
	public static final int DEFAULT_UNSIGNED8_SIZE   = 255;
	public static final int DEFAULT_MIN_SIGNED8_SIZE = -128;
	public static final int DEFAULT_MAX_SIGNED8_SIZE = 127;

	public static final int DEFAULT_UNSIGNED16_SIZE   = 65535;
	public static final int DEFAULT_MIN_SIGNED16_SIZE = -32768;
	public static final int DEFAULT_MAX_SIGNED16_SIZE = 32767;

	public static final int DEFAULT_UNSIGNED32_SIZE   = Integer.MAX_VALUE;
	public static final int DEFAULT_MIN_SIGNED32_SIZE = Integer.MIN_VALUE;
	public static final int DEFAULT_MAX_SIGNED32_SIZE = Integer.MAX_VALUE;

	public static final String DEFAULT_NULL = "";

	protected static final XmlNodeFactory EMPTY_NODE_MAP[] = new XmlNodeFactory[0];

	private static final NodeContainer NULL_NODE_CONTAINER = new NullNodeContainer();
	/**
	 * Starts as the shared empty container; every add replaces this reference with whatever put
	 * returns.
	 */
	private NodeContainer nodeContainer = NULL_NODE_CONTAINER;
	private final XmlPathName pathName;

	/**
	 * Constructs an Xml Element with a null value.
	 * This constructor is generally used by parsers to create xml elements before the internal values and nested values are known.
	 *
	 * @param pathName XmlName of the Element.
	 */

	public XmlElement(XmlPathName pathName)
	{
		this(pathName, XmlValue.NULL_VALUE);
	}

	/**
	 * Constructs an Xml Elelment with an object value.
	 * This constructor should be used if the value of the Xml Element is known.
	 *
	 * @param pathName Xml name of the element.
	 * @param xmlValue Value of the Element.
	 */
	public XmlElement(XmlPathName pathName, XmlValue xmlValue)
	{
		// The node is named by pathName.getName(); the full path is kept separately for getPath().
		super(pathName.getName(), xmlValue);
		this.pathName = pathName;
	}

	/**
	 * @return the path name of this element
	 */
	public final XmlPathName getPath()
	{
		return pathName;
	}

	/**
	 * Writes this element, its attributes, value and nested elements as Xml.
	 *
	 * @param wr Writer
	 * @throws IOException 
	 */
	public void toXml(Writer wr) throws IOException
	{
		wr.write("<");
		wr.write(getXmlName().getNameAndNameSpace());
		// One snapshot feeds both passes, so attributes and child elements come from the same
		// list.
		List elements = nodeContainer.getList();
		// Attributes must be written inside the start tag, before ">", hence a separate pass ahead
		// of the value and children.
		writeAttributes(wr, elements);
		wr.write(">");
		// The value text always comes before any child elements.
		wr.write(getXmlValue().toXml());
		writeElements(wr, elements);
		wr.write("</");
		wr.write(getXmlName().getNameAndNameSpace());
		wr.write(">");
	}

	/**
	 * Convenience method that automatically creates and manages a String writer using
	 * of this elements toXml( Writer writer ) implementation.
	 *
	 * @return a String XML representation of this and all subscribing children elements.
	 */
	public final String toXml()
	{
		// Any IOException from toXml(Writer), including one from a subclass override, yields ""
		// rather than partial output.
		StringWriter wr = new StringWriter();
		String buffer = "";
		try
		{
			toXml(wr);
			buffer = wr.toString();
		}
		catch(IOException ioe)
		{
		}
		return buffer;
	}

	private void writeAttributes(Writer wr, List members) throws IOException
	{
		for( int i = 0; i < members.size(); i++ )
		{
			XmlNode xmlNode = (XmlNode)members.get(i);
			if( xmlNode instanceof XmlAttribute )
			{
				// Each attribute is preceded by one space to separate it from the tag name or the
				// previous attribute.
				wr.write(" ");
				xmlNode.toXml(wr);
			}
		}
	}

	private void writeElements(Writer wr, List members) throws IOException
	{
		for( int i = 0; i < members.size(); i++ )
		{
			XmlNode xmlNode = (XmlNode)members.get(i);
			if( xmlNode instanceof XmlElement )
			{
				xmlNode.toXml(wr);
			}
		}
	}

	/**
	 * Overriding method in subscribing children elements allow XmlProcessor to parse tag elements as they appear.
	 *
	 * @return an empty node factory array
	 */
	protected XmlNodeFactory[] getXmlNodeMap()
	{
		return EMPTY_NODE_MAP;
	}

	/**
	 * At the time of parsing this method is automatically called by the parser whenever an "unknown" tag is encountered.
	 * This method should raise an appropriate error.
	 *
	 * @param invalidXmlTagName xml tag name of the unknown referenced tag.
	 * @throws XmlParserException
	 */
	protected void processUnrecognizedTag(XmlName invalidXmlTagName) throws XmlParserException
	{
	}

	protected void onParseComplete() throws XmlParserException
	{
	}

	final void addAttribtute(XmlAttribute e)
	{
		// The reassignment is required: put may return a new, larger container instead of changing
		// this one.
		nodeContainer = nodeContainer.put(e);
	}

	final void addElement(XmlElement e)
	{
		nodeContainer = nodeContainer.put(e);
	}

	public final int countElements(XmlName element)
	{
		return nodeContainer.size(element);
	}
	
	public final List getElements(XmlName element)
	{
		return nodeContainer.getList(element);
	}

	/**
	 * Returns the first node stored under this name, or null; a ClassCastException occurs if that
	 * node is an attribute.
	 */
	public final XmlElement getElement(XmlName element)
	{
		return (XmlElement) nodeContainer.get(element);
	}
	
	/**
	 * Throwing variant used by the typed getters, so a missing element is an
	 * IllegalArgumentException, never null.
	 */
	private final XmlElement getElementInternal(XmlName element)
	{
		XmlElement e = (XmlElement) nodeContainer.get(element);
		if( e == null )
		{
			throw new IllegalArgumentException("Element does not exist:" + element);
		}
		return e;
	}
	
	public final XmlAttribute getAttribute(String sAttribute)
	{
		// Attribute names are built with the (byte) 2 argument; lookups find only attributes
		// stored under an equal XmlName.
		return getAttribute(new XmlName(sAttribute, (byte) 2));
	}

	public final XmlAttribute getAttribute(XmlName attribute)
	{
		return (XmlAttribute) nodeContainer.get(attribute);
	}

	private final XmlAttribute getAttributeInternal(XmlName attribute)
	{
		XmlAttribute a = (XmlAttribute) nodeContainer.get(attribute);
		if( a == null )
		{
			throw new IllegalArgumentException("Attribute does not exist:" + attribute);
		}
		return a;
	}
	
	public final XmlElement getElement(String sElement)
	{
		return getElement(new XmlName(sElement));
	}
	
	public final List getElements(String sElements)
	{
		return getElements(new XmlName(sElements));
	}

	public final int getIntegerElement(String sElement)
	{
		return getIntegerElement(new XmlName(sElement));
	}

	public final int getIntegerElement(XmlName element)
	{
		XmlElement e = getElementInternal(element);
		// Values are not converted: a present element holding another type also raises
		// IllegalArgumentException.
		Object value = e.getValue();
		if( value instanceof Integer ) return ((Integer)value).intValue();
		throw new IllegalArgumentException("Integer Element expected!");
	}

	public final String getStringElement(String sElement)
	{
		return getStringElement(new XmlName(sElement));
	}

	public final String getStringElement(XmlName element)
	{
		XmlElement e = getElementInternal(element);
		Object value = e.getValue();
		if( value instanceof String ) return (String)value;
		throw new IllegalArgumentException("String Element expected!");
	}

	public final StringEnum getStringEnumElement(String sElement)
	{
		return getStringEnumElement(new XmlName(sElement));
	}

	public final StringEnum getStringEnumElement(XmlName element)
	{
		XmlElement e = getElementInternal(element);
		Object value = e.getValue();
		if( value instanceof StringEnum ) return (StringEnum)value;
		throw new IllegalArgumentException("StringEnum Element expected!");
	}

	public final boolean getBooleanElement(String sElement)
	{
		return getBooleanElement(new XmlName(sElement));
	}

	public final boolean getBooleanElement(XmlName element)
	{
		XmlElement e = getElementInternal(element);
		Object value = e.getValue();
		if( value instanceof Boolean ) return ((Boolean)value).booleanValue();
		throw new IllegalArgumentException("Boolean Element expected!");
	}

	public final byte[] getByteArrayElement(String sElement)
	{
		return getByteArrayElement(new XmlName(sElement));
	}

	public final byte[] getByteArrayElement(XmlName element)
	{
		XmlElement e = getElementInternal(element);
		Object value = e.getValue();
		if( value instanceof byte[] ) return (byte[])value;
		throw new IllegalArgumentException("byte[] Element expected!");
	}

	public final int getIntegerAttribute(String sAttribute)
	{
		return getIntegerAttribute(new XmlName(sAttribute, (byte) 2));
	}

	public final int getIntegerAttribute(XmlName attribute)
	{
		XmlAttribute a = getAttributeInternal(attribute);
		Object value = a.getValue();
		if( value instanceof Integer ) return ((Integer)value).intValue();
		throw new IllegalArgumentException("Integer Attribute expected!");
	}

	public final String getStringAttribute(String sAttribute)
	{
		return getStringAttribute(new XmlName(sAttribute, (byte) 2));
	}

	public final String getStringAttribute(XmlName attribute)
	{
		XmlAttribute a = getAttributeInternal(attribute);
		Object value = a.getValue();
		if( value instanceof String ) return (String) value;
		throw new IllegalArgumentException("String Attribute expected!");
	}

	public final StringEnum getStringEnumAttribute(String sAttribute)
	{
		return getStringEnumAttribute(new XmlName(sAttribute, (byte) 2));
	}

	public final StringEnum getStringEnumAttribute(XmlName attribute)
	{
		XmlAttribute a = getAttributeInternal(attribute);
		Object value = a.getValue();
		if( value instanceof StringEnum ) return (StringEnum) value;
		throw new IllegalArgumentException("StringEnum Attribute expected!");
	}

	public final boolean getBooleanAttribute(String sAttribute)
	{
		return getBooleanAttribute(new XmlName(sAttribute, (byte) 2));
	}

	public final boolean getBooleanAttribute(XmlName attribute)
	{
		XmlAttribute a = getAttributeInternal(attribute);
		Object value = a.getValue();
		if( value instanceof Boolean ) return ((Boolean)value).booleanValue();
		throw new IllegalArgumentException("Boolean Attribute expected!");
	}

	public final byte[] getByteArrayAttribute(String sAttribute)
	{
		return getByteArrayAttribute(new XmlName(sAttribute, (byte) 2));
	}

	public final byte[] getByteArrayAttribute(XmlName attribute)
	{
		XmlAttribute a = getAttributeInternal(attribute);
		Object value = a.getValue();
		if( value instanceof byte[] ) return (byte[]) value;
		throw new IllegalArgumentException("byte[] Attribute expected!");
	}
	
	/**
	 * Shared empty state: lookups find nothing and the first put creates a container for one node.
	 */
	private static final class NullNodeContainer extends NodeContainer
	{
		final List getList() { return EMPTY_LIST; }
		final XmlNode get(XmlName name) { return null; }
		final List getList(XmlName name) { return EMPTY_LIST; }
		final int size(XmlName name) { return 0; }
		final NodeContainer put(XmlNode newNode) { return new UnaryNodeContainer(newNode); }
	}

	/**
	 * Holds exactly one node. A second node with the same name turns it into a list container; a
	 * different name turns it into a map.
	 */
	private static final class UnaryNodeContainer extends NamedNodeContainer
	{
		final XmlNode node;
		UnaryNodeContainer(XmlNode node)
		{
			this.node = node;
		}

		final XmlName getName()
		{
			return node.getXmlName();
		}

		final int size(XmlName name)
		{
			if( this.getName().equals(name) ) return 1;
			return 0;
		}

		final XmlNode get(XmlName name)
		{
			if( this.getName().equals(name) ) return node;
			return null;
		}

		final List getList(XmlName name)
		{
			if( this.getName().equals(name) )
			{
				List list = new ArrayList(1);
				list.add(node);
				return list;
			}
			return EMPTY_LIST;
		}

		final List getList()
		{
			if( this.node != null )
			{
				List list = new ArrayList(1);
				list.add(node);
				return list;
			}
			return EMPTY_LIST;
		}
		

		final NodeContainer put(XmlNode node)
		{
			if( this.getName().equals(node.getXmlName()) )
			{
				return new ListNodeContainer(this, node);
			}
			return new MapNodeContainer(this, node);
		}
	}

	/**
	 * All nodes here share the first node's name, kept in insertion order; get returns the first
	 * one.
	 */
	private static final class ListNodeContainer extends NamedNodeContainer
	{
		private static final int INITIAL_LIST_CAPACITY = 3;
		final List list = new ArrayList(INITIAL_LIST_CAPACITY);

		ListNodeContainer(UnaryNodeContainer nodeContainer, XmlNode node)
		{
			list.add(nodeContainer.node);
			list.add(node);
		}

		final XmlName getName()
		{
			return ((XmlNode) list.get(0)).getXmlName();
		}

		final int size(XmlName name)
		{
			if( this.getName().equals(name) ) return list.size();
			return 0;
		}

		final XmlNode get(XmlName name)
		{
			if( this.getName().equals(name) ) return (XmlNode) list.get(0);
			return null;
		}

		final List getList(XmlName name)
		{
			// Returns the internal list itself, so callers must not modify it.
			if( this.getName().equals(name) ) return list;
			return EMPTY_LIST;
		}

		final List getList()
		{
			return this.list;
		}

		/**
		 * A same-named node is appended in place and this container is kept; any other name moves
		 * to a map container.
		 */
		final NodeContainer put(XmlNode node)
		{
			if( this.getName().equals(node.getXmlName()) )
			{
				list.add(node);
				return this;
			}
			else
			{
				return new MapNodeContainer(this, node);
			}
		}
	}

	/**
	 * Keeps one named container per distinct name. LinkedHashMap orders names by first insertion,
	 * so getList groups same-named nodes: adding a, b, a lists a, a, b.
	 */
	private static final class MapNodeContainer extends NodeContainer
	{
		private static final int DEFAULT_PARSED_MEMBER_HASH_SIZE = 3;
		final Map map = new LinkedHashMap(DEFAULT_PARSED_MEMBER_HASH_SIZE);

		MapNodeContainer(NamedNodeContainer nodeContainer, XmlNode xmlNode)
		{
			// The existing container becomes the first entry, then the new node goes through the
			// normal put path.
			map.put(nodeContainer.getName(), nodeContainer);
			this.put(xmlNode);
		}

		final int size(XmlName name)
		{
			NodeContainer nodeContainer = (NodeContainer)map.get(name);
			if( nodeContainer != null )
			{
				return nodeContainer.size(name);
			}
			return 0;
		}

		final XmlNode get(XmlName name)
		{
			NodeContainer nodeContainer = (NodeContainer)map.get(name);
			if( nodeContainer != null )
			{
				return nodeContainer.get(name);
			}
			return null;
		}

		final List getList(XmlName name)
		{
			NodeContainer nodeContainer = (NodeContainer)map.get(name);
			if( nodeContainer != null )
			{
				return nodeContainer.getList(name);
			}
			return EMPTY_LIST;
		}

		final List getList()
		{
			List results = new ArrayList(DEFAULT_PARSED_MEMBER_HASH_SIZE);
			Object nodeContainers[] = map.values().toArray();
			for( int i = 0; i < nodeContainers.length; i++ )
			{
				NodeContainer nodeContainer = (NodeContainer) nodeContainers[i];
				results.addAll(nodeContainer.getList());
			}
			return results;
		}

		final NodeContainer put(XmlNode xmlNode)
		{
			// Map values are only single-node or list containers, both of which carry a name.
			NamedNodeContainer nodeContainer = (NamedNodeContainer)map.get(xmlNode.getXmlName());
			if( nodeContainer != null )
			{
				NodeContainer newNodeContainer = nodeContainer.put(xmlNode);
				// NodeContainer does not override equals, so this checks identity; the entry is
				// replaced only when a single-node container grew into a list.
				if( !newNodeContainer.equals(nodeContainer) )
				{
					map.put(nodeContainer.getName(), newNodeContainer);
				}
			}
			else
			{
				nodeContainer = new UnaryNodeContainer(xmlNode);
				map.put(xmlNode.getXmlName(), nodeContainer);
			}
			return this;
		}
	}

	private static abstract class NamedNodeContainer extends NodeContainer
	{
		abstract XmlName getName();
	}

	private static abstract class NodeContainer
	{
		/**
		 * One list shared by all containers and returned for every absent name.
		 */
		protected static final List EMPTY_LIST = new ArrayList(0);

		abstract int size(XmlName name);
		abstract XmlNode get(XmlName name);
		abstract List getList(XmlName name);
		abstract List getList();
		abstract NodeContainer put(XmlNode node);
	}
}
