/*
 * Represents an element's position as a chain of names back to the root, giving each node a
 * hashable, comparable path key. The hash is fixed at construction from the parent's hash and the
 * name. equals compares names level by level through the parent chain, and toString prints the
 * chain with slashes.
 */
package cip.xml;

/**
 * XmlPathName
 * 
 */

public final class XmlPathName {

	/**
	 * Empty element-type name used by the default, parentless path.
	 */
	private static final XmlName NULL_XML_NAME = new XmlName();
	
	private XmlPathName parentPath;
	private XmlName name;
	private final int hashCode;

	/**
	 * XmlPathName
	 */
	public XmlPathName() {
		this(null, NULL_XML_NAME);
	}

	/**
	 * XmlPathName
	 * 
	 * @param parentPath
	 * @param name
	 */
	public XmlPathName(XmlPathName parentPath, XmlName name) {
		this.parentPath = parentPath;
		this.name = name;
		if (this.parentPath != null) {
			// Example: a parent hashing to 10 and a name hashing to 5 give 37 * 10 + 5 = 375.
			this.hashCode = (37 * parentPath.hashCode()) + name.hashCode();
		} else {
			this.hashCode = name.hashCode();
		}
	}

	public final XmlPathName getParentPath() {
		return this.parentPath;
	}

	public final XmlName getName() {
		return this.name;
	}

	public final void setAttributes(XmlPathName parentPath, XmlName name) {
		this.parentPath = parentPath;
		this.name = name;
	}

	/**
	 * @return int
	 */
	@Override
	public final int hashCode() {
		return this.hashCode;
	}

	/**
	 * equals
	 * 
	 * @param o
	 * @return boolean
	 */
	@Override
	public final boolean equals(Object o) {
		if (o instanceof XmlPathName) {
			XmlPathName xpn = (XmlPathName) o;
			// With a parent on this side, parents are compared recursively, then names; without
			// one, only the names are compared.
			if (parentPath != null) {
				return parentPath.equals(xpn.parentPath)
						&& name.equals(xpn.name);
			} else {
				return name.equals(xpn.name);
			}
		} else {
			return false;
		}
	}

	@Override
	public final String toString() {
		String parent = (parentPath != null) ? parentPath.toString() : "";
		// Example: a root path a with child b prints /a/b.
		return parent + '/' + name.toString();
	}
}
