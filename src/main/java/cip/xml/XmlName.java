/*
 * Identifies an XML element or attribute by namespace, local name and a type byte, so an element
 * and an attribute with the same name stay distinct as map keys. Each constructor and setValues
 * stores all three parts and then recomputes the cached hash, which keeps equals and hashCode in
 * step. XmlParser reuses single instances as lookup keys by calling setValues between lookups.
 */
package cip.xml;

public final class XmlName {
    
    public static final byte ELEMENT_TYPE = 1;
    public static final byte ATTRIBUTE_TYPE = 2;
    public static final String NULL_NAMESPACE = "";

    /**
     * Set by cacheHashCode whenever the fields change; hashCode returns it without recomputing.
     */
    private int hashCode;
    private String nameSpace;
    private String name;
    private byte type;

    public XmlName() { this(NULL_NAMESPACE, NULL_NAMESPACE, ELEMENT_TYPE); }
    public XmlName(String name) { this(NULL_NAMESPACE, name, ELEMENT_TYPE); }
    public XmlName(String nameSpace, String name) { this(nameSpace, name, ELEMENT_TYPE); }
    public XmlName(String name, byte type) { this(NULL_NAMESPACE, name, type); }

    public XmlName(String nameSpace, String name, byte type) 
    {
        this.nameSpace = nameSpace;
        this.name = name;
        this.type = type;
        cacheHashCode();
    }

    public XmlName(XmlName name) 
    {
        nameSpace = name.nameSpace;
        this.name = name.name;
        type = name.type;
        cacheHashCode();
    }

    public final String getNameAndNameSpace() 
    {
        if (getNameSpace().equals(NULL_NAMESPACE))
            return getName();

        // Example: namespace urn:x and name a give {urn:x}a, while an empty namespace gives just
        // a.
        return "{" + getNameSpace() + "}" + getName();
    }
    
    public final String toString() { return getNameAndNameSpace(); }

    public final boolean equals(Object o) 
    {
        if (o instanceof XmlName)
        {
            XmlName name = (XmlName) o;
            return getNameSpace().equals(name.getNameSpace()) 
                    && getName().equals(name.getName()) 
                    && getType() == name.getType();
        }
        return false;
    }

    protected final void cacheHashCode() 
    {
        // Example: type 1, empty namespace (hash 0) and name a (hash 97) give 1 * 737 + 0 * 37 +
        // 97 = 834.
        hashCode = type * 737 + getNameSpace().hashCode() * 37 + getName().hashCode();
    }
    
    public final int hashCode() { return hashCode; }

    final void setValues(String nameSpace, String name, byte type) 
    {
        // Types other than 1 or 2 are rejected before any field changes, so a failed call leaves
        // the name as it was.
        if (type != ELEMENT_TYPE && type != ATTRIBUTE_TYPE)
            throw new IllegalArgumentException("Name type must be 1 or 2, is " + type);
        
        this.nameSpace = nameSpace;
        this.name = name;
        this.type = type;
        cacheHashCode();
    }

    public final String getName() { return name; }
    public final byte getType() { return type; }
    public final String getNameSpace() { return nameSpace; }
}
