package cip.props;

import java.util.Enumeration;

/**
 * The services of the property manager: finding, adding and removing
 * properties, flushing their values, and listening to them.
 *
 * @see PropertyManager
 */
public interface PropertyManagerServices {

    boolean propertyExists(String _name);

    /**
     * These are two distinct failures: a bad name, and a valid name with no property behind it.
     */
    Property getProperty(String _name) throws InvalidPropertyNameException, NoSuchPropertyException;

    Enumeration getProperties(String _name);

    void addProperty(Property _p, String _name, Object _value);

    void addProperty(Property _p, String _name);

    /**
     * The persist choice made here can be changed later through setPersistProperty.
     */
    void addProperty(Property _p, String _name, boolean _persist);

    void removeProperty(String _name);

    void removeProperty(Property _p);

    void removeProperties(String _name);

    void flushProperties();

    void setPersistProperty(String _name, boolean _persist);

    void addListener(IPropertyListener _listener, String _name);

    void removeListener(IPropertyListener _listener);

    void removeListener(IPropertyListener _listener, String _name);
}
