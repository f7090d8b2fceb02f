/*
 * Turns an XML byte stream into a tree of XmlDocument and XmlElement objects using a KXml pull
 * parser. The root's class comes from the supplied document factories, and each child's class
 * comes from the node factories its parent declares. Public parse calls settle the encoding, skip
 * a leading XML declaration while reading its encoding, and pass the stream to parseDocument. That
 * method recurses through parseElement, processElement and createElement and checks occurrence
 * rules in parseComplete. The parse entries are synchronized because they share the pull parser,
 * the current factory, reusable key objects and per-instance caches. Each failure goes through
 * throwException, which logs and throws with the line number.
 */
package cip.xml;

import cip.logger.Level;
import cip.props.Property;
import cip.props.StringProperty;
import cip.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XmlParser
 * <p>
 * KXml based Parser, handles registration and decoding of XML objects/documents.
 */

public final class XmlParser implements XmlParserIF {

	public static final String DEFAULT_XML_ENCODING = "ISO-8859-1";

	/**
	 * Initial capacity for each per-path map built by getDefinedNodes.
	 */
	private static final int DEFAULT_CLASS_KNOWN_MEMBER_HASH_SIZE = 3;
    
	/**
	 * Keyed by element path, so the same element class met at two different paths has its node map
	 * built and validated separately.
	 */
	private Map definedNodes = new HashMap();   //HashMap<XmlPathName,HashMap<XmlName,XmlNodeFactory>>
	/**
	 * Maps each name value to the stored instance used for it, so created elements can share one
	 * XmlName per distinct name.
	 */
	private Map xmlNameCache = new HashMap();   //HashMap<XmlName,XmlName>
	private Map xmlPathCache = new HashMap();   //HashMap<XmlPathName,XmlPathName>
	/**
	 * Reusable key that getXmlPathName points at the wanted parent and name before each cache
	 * lookup.
	 */
	private XmlPathName xmlPathSearchKey = new XmlPathName();

	/**
	 * Static, so each constructor that reads the locale charset property resets the default for
	 * every parser instance.
	 */
	private static String defaultEncoding = DEFAULT_XML_ENCODING;

	private final XmlDocumentFactory[] knownDocuments;
    
    private XmlPullParser theParser = new KXmlParser();
	/**
	 * Reusable key for root lookup; getXmlName copies it before storing, because setValues mutates
	 * it on later calls.
	 */
	private final XmlName searchKey = new XmlName();

	private String documentEncoding;
	private boolean allowUnknownNodes;
	/**
	 * Set to the factory of the element about to be parsed; createElement overwrites it for each
	 * child, which is why parseElement saves it on entry.
	 */
	private XmlElementFactory currentElementFactory;

	/**
	 * XmlParser
	 *
	 */
	XmlParser(XmlDocumentFactory factory) 
	{
		// The delegated constructor already reads the charset property; it is read again here with
		// the same fallback.
		this(new XmlDocumentFactory[] { factory });
		String selectedEncoding = ((StringProperty) Property
				.getProperty("device.settings.config.localization.userlocale.charset")).getValue();
		try
        {
			// Encoding the charset name with itself is the support test; an unsupported charset is
			// logged and the default returns to ISO-8859-1.
			selectedEncoding.getBytes(selectedEncoding);
			defaultEncoding = selectedEncoding;
		} 
        catch (UnsupportedEncodingException e)
        {
			String err = "The Encoding " + selectedEncoding + " is invalid";
			TraceDefaults.traceInterface.error(getClass().getName(), " ", err);
			defaultEncoding = DEFAULT_XML_ENCODING;
		}
	}

	/**
	 * XmlParser
	 * @param supportedDocuments XmlDocumentFactory Array, list of known document types.
	 */
	public XmlParser(XmlDocumentFactory[] supportedDocuments) 
	{
		// Stored as given and searched in order by findXmlDocumentFactory.
		knownDocuments = supportedDocuments;

		//
		// Device.Settings.config.Localization.userLocale.Charset value
		//
		String selectedEncoding = ((StringProperty) Property.getProperty("device.settings.config.localization.userlocale.charset")).getValue();
		try 
        {
			selectedEncoding.getBytes(selectedEncoding);
			defaultEncoding = selectedEncoding;
		} 
        catch (UnsupportedEncodingException e) 
        {
			String err = "The Encoding " + selectedEncoding + " is invalid";
			TraceDefaults.traceInterface.error(getClass().getName(), " ", err);
			defaultEncoding = DEFAULT_XML_ENCODING;
		}
	}

	/**
	 * parse
	 * 
	 * @param filename
	 * @param allowUnknownElements
	 * @return XmlDocument
     * @throws XmlParserException
	 */
	@Override
	public final synchronized XmlDocument parse(String filename, boolean allowUnknownElements) throws XmlParserException
	{
		// Uses whatever static default the last constructor or setDefaultEncoding left in place.
		return parse(filename, allowUnknownElements, defaultEncoding);
	}

	@Override
	public final synchronized XmlDocument parse(InputStream xmlStream, boolean allowUnknownElements) throws XmlParserException
	{
		return parse(xmlStream, allowUnknownElements, defaultEncoding);
	}

	/**
	 * parse
	 * 
	 * @param filename
	 * @param allowUnknownElements
	 * @param encoding
	 * @return XmlDocument
     * @throws XmlParserException
	 */
	@Override
	public final synchronized XmlDocument parse(String filename, boolean allowUnknownElements, String encoding) throws XmlParserException 
	{
		try
		{
			// The stream is closed in the finally whether parsing returns or throws; a failure to
			// close is ignored.
			FileInputStream in = new FileInputStream(filename);
			try
			{
				return parse(in, allowUnknownElements, encoding);
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		catch (FileNotFoundException e) 
		{
			// throwException always throws, so the return after it is never reached and only
			// satisfies Java's definite-return rule.
			throwException(e.getMessage());
			return null;
		}
	}

	/**
	 * parse
	 * 
	 * @param xml
	 * @param allowUnknownElements
	 * @return XmlDocument
     * @throws XmlParserException
	 */
	public final synchronized XmlDocument parseString(String xml, boolean allowUnknownElements) throws XmlParserException 
	{
		// Encodes the bytes with defaultEncoding, the same charset declared to the parser.
		return parseString(xml, allowUnknownElements, defaultEncoding);
	}

	/**
	 * parse
	 * 
	 * @param xml
	 * @param allowUnknownElements
	 * @param encoding
	 * @return XmlDocument
     * @throws XmlParserException
	 */
	public final synchronized XmlDocument parseString(String xml, boolean allowUnknownElements, String encoding) throws XmlParserException
	{
		XmlDocument result = null;
		Object object = null;
		// Null or empty means the static default, and the same charset both encodes the string and
		// is declared to the parser, so bytes and decoding agree.
		if (encoding == null || encoding.equals(""))
        {
			encoding = defaultEncoding;
		}
		
		try
		{
			// If the charset cannot encode, the exception is swallowed and result stays null.
			result = parse(new ByteArrayInputStream( xml.getBytes(encoding)), allowUnknownElements, encoding);
		}
        catch (UnsupportedEncodingException e) 
		{
		}
		
		return result;
	}

    /**
     * parse
     * 
     * @param xmlStream
     * @param allowUnknownElements
     * @param encoding
     * @return XmlDocument
     * @throws XmlParserException
     */
	@Override
	public final synchronized XmlDocument parse(InputStream xmlStream,
            boolean allowUnknownElements, String encoding)
            throws XmlParserException {
        // read() returns -1 at end of stream, and casting -1 to char gives 0xFFFF, so this value
        // marks end of input in the char loops below.
        final int THIRD_EOF_TEST = 0xFFFF;
        // Used as both the buffer size and the read limit for each mark.
        final int BUFFER_SIZE = (1025 - 1);
        
		// Kept on the instance because processElement and processAttribute consult it deep in the
		// recursion.
		this.allowUnknownNodes = allowUnknownElements;

		BufferedInputStream bis = new BufferedInputStream(xmlStream, BUFFER_SIZE);
		if (bis == null) {
			String err = "null BufferedInputStream";
			TraceDefaults.traceInterface.error(getClass().getName(),
					" ", err);
			return null;
		}

		// Caller's encoding if given, else the default; an encoding found in a declaration below
		// overrides it.
		documentEncoding = StringUtil.isEmpty(encoding) ? defaultEncoding : encoding;

		/*
		 * Mark the inputStream so we can reset it and read the whole thing.
		 */
		bis.mark(BUFFER_SIZE);
		try {
			
            char first;
			/*
			 * Find the < of the XML Element
			 */
			while ((first = (char) bis.read()) != '<') 
            {
				if (first == (char) THIRD_EOF_TEST) {
					// this is the end of the file
					break;
				}
				bis.mark(BUFFER_SIZE);
			}
			// The byte after '<' decides the path: '?' means an XML declaration, which is consumed
			// here, and anything else rewinds to the '<' so the pull parser sees the root tag
			// whole.
			if ((first = (char) bis.read()) == '?') {
                
                // Collects the declaration text after '<?' up to '>', one byte per char, stopping
                // early at end of input.
                String declaration = new String();
                char temp;
                while ((temp = (char) bis.read()) != '>') {
                    if (temp == (char) THIRD_EOF_TEST)
                        break;
                    declaration = declaration.concat(new Character(temp)
                            .toString());
                }
                
                /*
                 * Is there an encoding
                 */
                int encodeTag = declaration.indexOf("encoding");
                if (encodeTag != -1) 
                {
                    
                    int quote = '"';
                    int substringIndex;
                    int substringEndIndex;
                    /*
                     * Search for the encoding
                     */
                    int firstQuote = declaration.indexOf(quote, encodeTag);
                    if (firstQuote == -1) 
                    {
                        quote = '\'';
                        firstQuote = declaration.indexOf(quote, encodeTag);
                        substringIndex = firstQuote +1;
                        substringEndIndex = declaration.indexOf(quote, firstQuote + 1);
                    }
                    else
                    {
                        substringIndex = firstQuote +1;
                        substringEndIndex = declaration.indexOf(quote, firstQuote + 1);
                    }
                    
                    // A declaration with no closing quote is rejected like any malformed document.
                    if (substringEndIndex == -1)
                        throwException("Unterminated encoding in XML declaration");
                    // The declaration is not rewound, so the pull parser never sees it and relies
                    // on this encoding, which parseDocument passes to setInput.
                    documentEncoding = declaration.substring(
                            substringIndex,
                            substringEndIndex);
                    /*
                     * Parse the string after the first quote and find the final
                     * quote
                     */                   
                    if ( TraceDefaults.checkLevel(Level.NOTICE))
                    {
                        String msg = "Encoding Updated to " + documentEncoding;
                        TraceDefaults.traceInterface.notice(getClass().getName(), "parse", msg);
                    }
                }
            }
            else
            {
                bis.reset();
            }
            
		} catch (IOException e) {
			// IO errors while scanning the prefix are reported as a parse failure.
			throwException("Unable to parse XML declaration");
		}
        // The stream now continues either at the '<' of the root tag or just after the
        // declaration.
        return parseDocument(bis);
	}

	/**
	 * parseDocument
     * @return XmlDocument
     * @throws XmlParserException
	 */
	private final XmlDocument parseDocument(BufferedInputStream buf) throws XmlParserException {
		XmlDocument document = null;
		try 
        {
			boolean complete = false;
			// Cleared so the first START_TAG is taken as the root; any later top-level START_TAG
			// finds it set and is rejected as a second root.
			currentElementFactory = null;

			// nextToken reports every token, including comments and whitespace, which fall to the
			// default branch and are skipped.
			theParser.setInput(buf, documentEncoding);
			do 
            {
				switch (theParser.nextToken()) 
                {
				case XmlPullParser.END_DOCUMENT:

					/*
					 * end of document, parsing is complete
					 */
					complete = true;
					break;
				case XmlPullParser.START_TAG:
					if (currentElementFactory != null) 
                    {
						throwException("Multiple root tags");
					}
					// The root is matched as an element-type name, since XmlName equality includes
					// the type.
					searchKey.setValues(theParser.getNamespace(), theParser
							.getName(), XmlName.ELEMENT_TYPE);
					currentElementFactory = findXmlDocumentFactory(searchKey);
					if (currentElementFactory == null)
						throwException("Unknown document element '" + searchKey
								+ "'");

					// getXmlName stores a copy of the mutable search key, and the root path has no
					// parent.
					document = (XmlDocument) currentElementFactory
							.createXmlElement(getXmlPathName(null, getXmlName(searchKey)));
					// Records the pull parser's reported input encoding on the document.
					document.setEncoding(theParser.getInputEncoding());
					// Parses the root's attributes, children and end tag before the token loop
					// resumes.
					parseElement(document);
					break;
				case XmlPullParser.TEXT:
				default:
					/*
					 * Only tags are valid. Text that can be ignored should be
					 * ignored. Place any debug code here.
					 */
					break;
				}
			} while (!complete);
			// Reached only on the normal path; detaches the stream from the pull parser.
			theParser.setInput(null);
		} catch (XmlPullParserException e) {
			throwException(e.getMessage());
		} catch (IOException e) {
			throwException(e.getMessage());
		}
		// A document is still null here when the input contained no start tag at all.
		if (document == null)
			throw new XmlParserException("XmlDocument is null");
		return document;
	}

	private final XmlDocumentFactory findXmlDocumentFactory(XmlName name)
			throws XmlParserException {
		// Linear scan in array order: the first equal name wins, and null means no match.
		for (int i = 0; i < knownDocuments.length; i++) {
			if (knownDocuments[i].name.equals(name)) {
				return knownDocuments[i];
			}
		}
		return null;
	}

	/**
	 * @param element
	 * @throws XmlParserException
	 */
	private final void parseElement(XmlElement element)
			throws XmlParserException {
		/*
		 * Get all the attributes for this element.
		 */
		// On entry currentElementFactory is this element's own factory.
		XmlElementFactory ownFactory = currentElementFactory;
		// One XmlName is reused for attribute names and then for child and end tag names; each
		// setValues resets namespace, name and type together.
		XmlName attributeName = new XmlName();
		for (int i = 0; i < theParser.getAttributeCount(); i++) {
			attributeName.setValues(theParser.getAttributeNamespace(i),
					theParser.getAttributeName(i), XmlName.ATTRIBUTE_TYPE);
			// Checked against attributes already added, so a second occurrence of the same
			// qualified name fails.
			if (element.getAttribute(attributeName) != null) {
				throwException("Duplicate attribute '" + attributeName
						+ "' in '" + element.getPath() + "'");
			}

			processAttribute(element, attributeName, theParser
					.getAttributeValue(i));
		}

		/*
		 * Fill in this element.
		 */
		boolean complete = false;
		// next() skips comments and merges text, so a TEXT event here is the element's character
		// content.
		do {
			try {
				switch (theParser.next()) 
                {
				case XmlPullParser.START_TAG:
					attributeName.setValues(theParser.getNamespace(), theParser
							.getName(), XmlName.ELEMENT_TYPE);
					// Recurses into the child; on return the parser sits just past the child's end
					// tag.
					processElement(element, attributeName);
					break;
				case XmlPullParser.TEXT:
					try
					{
						// Each TEXT event goes to processValue; the wrapper adds the element path
						// to any error message.
						element.processValue(theParser.getText());
					} 
					catch (XmlParserException e)
					{
						throwException("Element '" + element.getPath() + "' "
									+ e.getMessage());
					}
					break;
				case XmlPullParser.END_TAG:
					attributeName.setValues(theParser.getNamespace(), theParser
							.getName(), XmlName.ELEMENT_TYPE);
					// The end tag must equal the element's own name, compared by namespace, name
					// and element type.
					if (attributeName.equals(element.getXmlName())) 
                    {
						// When the value is still null, the factory default or an empty string is
						// applied before the completion checks; ownFactory is used because the
						// children have changed currentElementFactory.
						if (element.getValue() == null) 
							processElementDefaultValue(element,ownFactory);
						parseComplete(element);
					} 
                    else 
                    {
						throwException("End tag '" + attributeName
								+ "' does not match begin tag '" + element.getXmlName() + "'");
					}
					complete = true;
					break;
				// throwException always throws, so this case never falls through to default.
				case XmlPullParser.END_DOCUMENT:
					/*
					 * End Document inside an element is undefined
					 */
					throwException("Unexpected end of document in Element '"
								+ element.getPath() + "' ");
				default:
					break;
				}
			}
            catch (XmlPullParserException e) 
            {
				throwException(e.getMessage());
			}
            catch (IOException e) 
            {
				throwException(e.getMessage());
			}
		} while (!complete);
	}

	private final void parseComplete(XmlElement element)
			throws XmlParserException {
		// Walks the element's declared nodes: element factories are checked against minOccurs, and
		// attribute factories are checked for presence or given a default.
		XmlNodeFactory[] node = element.getXmlNodeMap();
		for (int i = 0; i < node.length; i++) {
			XmlName name = node[i].name;
			if (node[i] instanceof XmlElementFactory) {
				/*
				 * Test Elements
				 */
				List list = element.getElements(name);
				// Example: minOccurs 2 with one child present fails with occurs=1 minOccurs=2.
				if (list.size() < node[i].getMinOccurs()) {
					throwException("Too few '" + name + "' elements in '"
							+ element.getPath() + "': occurs="
							+ list.size() + " minOccurs="
							+ node[i].getMinOccurs());
				}
			}
            else 
            {
				/*
				 * Attributes
				 */
				XmlAttribute attr = element.getAttribute(name);
				// A minOccurs above zero marks a required attribute; getDefinedNodes has already
				// rejected required attributes that also have defaults.
				if (node[i].getMinOccurs() > 0) 
                {
					/*
					 * This is a Required attribute
					 */
					if (attr == null) 
					{
						throwException("Missing required attribute '" + name
								+ "' in '" + element.getPath() + "'");
					}
				}
                else if (attr == null && (node[i].getDefaultValueString() != null))
                {

					/*
					 * Use the default
					 */
					attr = createAttribute(element, node[i].name);
					// The default string goes through the same processValue as a real value, so an
					// invalid default fails like bad input.
					attr.processValue(node[i].getDefaultValueString());
					element.addAttribtute(attr);
				}
			}
		}
		try 
		{
			// Runs after all occurrence checks and defaults, so the element's hook sees its
			// complete attributes.
			element.onParseComplete();
		} 
		catch (XmlParserException e) 
		{
			throwException("Element '" + element.getPath() + "' "
						+ e.getMessage());
		}
	}

	/**
	 * @param document
	 * @param elementName
	 * @throws XmlParserException
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private final void processElement(XmlElement document, XmlName elementName)
			throws XmlParserException, XmlPullParserException, IOException {
		// createElement returns null for names that the parent's node map does not declare.
		XmlElement element = createElement(document, elementName);

		if (element == null) {
			String err = "Unknown element '" + elementName + "' " + "in element '" + document.getPath() + "'";
			// Unknown children fail the parse unless unknown nodes are allowed, in which case they
			// are logged at debug level.
			if (!allowUnknownNodes) {
				throwException(err);
			} else {
				logDebug(err);
			}
			/*
			 * Notify the Parent containing the element that an unregistered
			 * element was found.
			 */
			document.processUnrecognizedTag(elementName);

			/*
			 * This code will parse the info for this element ourself
			 */
			XmlName endElement = new XmlName();
			boolean complete = false;
			// Skips the unknown subtree by reading events until an end tag with the same name or
			// the end of the document; nothing inside is built.
			do 
            {
				int next = theParser.next();
				switch (next) 
                {
				case XmlPullParser.END_DOCUMENT:
					complete = true;

					/*
					 * End Document inside an element is undefined
					 */
					break;
				case XmlPullParser.END_TAG:
					endElement.setValues(theParser.getNamespace(), theParser.getName(), XmlName.ELEMENT_TYPE);
					complete = endElement.equals(elementName);
					break;
				}
			} while (!complete);
		}
        else 
        {
			// A known child is parsed fully before it is attached, so a failure inside it leaves
			// the parent without it.
			parseElement(element);
			document.addElement(element);
		}
	}

	/**
	 * @param element
	 * @param elementName
     * @throws XmlParserException 
	 */
	private final XmlElement createElement(XmlElement element,
			XmlName elementName) throws XmlParserException 
	{
		// Looks up the child by name among the node factories declared for the parent's path.
		XmlElementFactory elementFactory = (XmlElementFactory) getDefinedNodes(
				element).get(elementName);
		if (elementFactory != null) 
		{
			element.getElement(elementName);
			// Example: maxOccurs 1 with one child already present gives 1 < 1, which is false, so
			// the second child is rejected.
			if (element.countElements(elementName) < elementFactory
					.getMaxOccurs()) 
			{
				XmlName xmlName = getXmlName(elementName);
				XmlElement theElement = elementFactory.createXmlElement(
						getXmlPathName(element.getPath(), xmlName));
				// Makes the child's factory current so the child's parseElement saves it as its
				// own.
				currentElementFactory = elementFactory;
				return theElement;
			}
            else 
            {
				// The reported count is one past maxOccurs, the count the new child would reach.
				throwException("Too many '" + elementName.toString()
						+ "' elements in '" + element.getPath() + " : "
						+ "occurs=" + (elementFactory.getMaxOccurs() + 1)
						+ "+  maxOccurs=" + elementFactory.getMaxOccurs());
			}

		}
		return null;
	}

	/**
	 * 
	 * 
	 * @param element
	 * @param elementFactory
	 * @throws XmlParserException 
	 */
	private void processElementDefaultValue(XmlElement element,
			XmlElementFactory elementFactory) throws XmlParserException 
	{
		try
		{
			// Uses the factory default if one is declared, else an empty string, so an element
			// without text still gets one processValue call.
			if  ((elementFactory.getDefaultValueString() != null)) 
				element.processValue(elementFactory
								.getDefaultValueString());
			else 
				element.processValue("");
		} 
		catch (XmlParserException e)
		{
			throwException("Element '" + element.getPath() + "' "
						+ e.getMessage());
		}
	}

	private final Map getDefinedNodes(XmlElement element)
			throws XmlParserException {
		// Built once per element path and kept until clearCaches.
		HashMap map = (HashMap) definedNodes.get(element.getPath());
		if (map == null) {
			map = new HashMap(DEFAULT_CLASS_KNOWN_MEMBER_HASH_SIZE);
			XmlNodeFactory[] nodeMap = element.getXmlNodeMap();
			for (int i = 0; i < nodeMap.length; i++) {
				// A node that is both required and defaulted is a schema error; it is raised
				// before the map is cached, so the check runs again on the next lookup.
				if (nodeMap[i].getMinOccurs() > 0
						&& nodeMap[i].getDefaultValueString() != null) {
					throwException("Invalid schema definition: Required Attributes cannot have default values (element="
							+ element.getPath()
							+ ", attribute="
							+ nodeMap[i].name + ")");
				}
				// Keyed by the factory's XmlName, whose equality includes the type byte.
				map.put(nodeMap[i].name, nodeMap[i]);
			}
			definedNodes.put(element.getPath(), map);
		}
		return map;

	}

	/**
	 * @param element
	 * @param attributeName
	 * @param attributeValue
	 * @throws XmlParserException
	 */
	final void processAttribute(XmlElement element, XmlName attributeName,
			String attributeValue) throws XmlParserException {
		// Unknown attributes are dropped with a debug log when unknown nodes are allowed;
		// otherwise the parse fails.
		XmlAttribute attribute = createAttribute(element, attributeName);
		if (attribute == null) {
			String err = "Unknown attribute '" + attributeName + "' " + "in element '" + element.getPath() + "'";
			/*
			 * The DTD didn't have this attribute. Log it, but keep going
			 */
			if (allowUnknownNodes) {
                logDebug(err);
                return;
            }

            throwException(err);
        }
		try
        {
			// Value errors are rethrown with the element path, and the attribute is added only
			// after its value is accepted.
			attribute.processValue(attributeValue);
		} catch (XmlParserException e) {
			throwException("Attribute '" + element.getPath() + "' " + e.getMessage());
		}
		element.addAttribtute(attribute);
	}

	/**
	 * @param element
	 * @param attributeName
     * @throws XmlParserException 
	 */
	private final XmlAttribute createAttribute(XmlElement element,
			XmlName attributeName) throws XmlParserException {
		XmlAttributeFactory attributeFactory = (XmlAttributeFactory) getDefinedNodes(
				element).get(attributeName);
		if (attributeFactory != null) {
			return attributeFactory.createXmlAttribute();
		}
		return null;
	}

	/**
	 * clear Caches
	 * 
	 */
	@Override
	public final synchronized void clearCaches() {
		// Drops the per-path node maps and the name and path caches; later parses rebuild them on
		// demand.
		definedNodes.clear();
		xmlNameCache.clear();
		xmlPathCache.clear();
	}

	/**
	 * @param msg
	 */
	private final void logDebug(String msg) {
		// The message is built only when debug tracing is enabled.
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			String err = "XML Parser: " + msg + " (line=" + theParser.getLineNumber() + ")";
			TraceDefaults.traceInterface.debug(getClass().getName(),
					" ", err);
		}
	}

	/**
	 * @param msg
	 * @throws XmlParserException 
	 */
	private final void throwException(String msg) throws XmlParserException {
		// Logs only when error tracing is enabled, but throws in every case, so a call always ends
		// the caller's current path.
		if (TraceDefaults.checkLevel(Level.ERROR)) {
			String err = "XML Parser Exception: " + msg + " (line=" + theParser.getLineNumber() + ")";
			TraceDefaults.traceInterface.error(getClass().getName(),
					" ", err);
		}
		throw new XmlParserException(msg, theParser.getLineNumber());
	}

	public static final void setDefaultEncoding(String encoding) {
		try 
        {
			// Validated before assignment; the static value is shared by all parser instances.
			encoding.getBytes(encoding);
			defaultEncoding = encoding;
		} 
        catch (UnsupportedEncodingException e) 
        {
			throw new IllegalArgumentException("The Encoding " + encoding + " is invalid");
		}
	}

	public static final String getDefaultEncoding() {
		return defaultEncoding;
	}

	private final XmlPathName getXmlPathName(XmlPathName parentPath,
			XmlName name) {
		// The shared search key is pointed at the wanted parent and name for the lookup; on a
		// miss, a new path is created and stored as its own key.
		xmlPathSearchKey.setAttributes(parentPath, name);
		XmlPathName xmlPathName = (XmlPathName) xmlPathCache
				.get(xmlPathSearchKey);
		if (xmlPathName == null) {
			xmlPathName = new XmlPathName(parentPath, name);
			xmlPathCache.put(xmlPathName, xmlPathName);
		}
		return xmlPathName;
	}

	/**
	 * getXmlName
	 * 
	 * @param searchKey
	 * @return the cached XmlName equal to searchKey
	 */
	private final XmlName getXmlName(XmlName searchKey) {
		// On a miss the key is copied before storing, because callers pass reusable keys that
		// setValues changes later.
		XmlName cachedName = (XmlName) xmlNameCache.get(searchKey);
		if (cachedName == null) {
			cachedName = new XmlName(searchKey);
			xmlNameCache.put(cachedName, cachedName);
		}
		return cachedName;
	}
}
