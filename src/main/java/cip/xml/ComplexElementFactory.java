/*
 * Builds XML elements by reflection from a class given at construction, so one factory type can
 * serve any element class with matching public constructors. The element class must extend
 * XmlElement. It needs a constructor taking an XmlPathName for the first create method, and one
 * taking an XmlPathName and an XmlValue for the second.
 */
package cip.xml;

import java.lang.reflect.InvocationTargetException;

public class ComplexElementFactory extends XmlElementFactory {

    /**
     * These parameter lists are looked up with getConstructor, which finds only public
     * constructors.
     */
    private static final Class[] CONSTRUCTOR_ARGS = {XmlPathName.class};
    private static final Class[] CONSTRUCTOR_VALUE_ARGS = {XmlPathName.class, XmlValue.class};

    private final Class elementClass;

    /* method - create XmlElement for this XmlElementFactory */
    public XmlElement createXmlElement(XmlPathName pathName) {
        XmlElement element = null;
        // Any failure, including a class that is not an XmlElement, is traced and rethrown as a
        // RuntimeException carrying only the message, so callers lose the original exception type.
        try {
            element = (XmlElement)
                      (elementClass.getConstructor(CONSTRUCTOR_ARGS)
                      .newInstance(pathName));
        } catch(Exception e) {
            TraceDefaults.traceInterface.error(getClass().getName(),
                    " ", e.toString());
            TraceDefaults.traceInterface.printStackTrace(e);
            throw new RuntimeException(e.getMessage());
        }
        return element;
    }

    /* method - create XmlElement with XmlValue */
    public XmlElement createXmlElement(XmlPathName pathName, XmlValue xmlValue) {
        XmlElement element = null;
        // Only the four reflective exceptions are wrapped here, and none is traced. A
        // ClassCastException from a class that is not an XmlElement passes through unchanged.
        try {
            element = (XmlElement)
                      (elementClass.getConstructor(CONSTRUCTOR_VALUE_ARGS)
                      .newInstance(pathName, xmlValue));
        } catch(InstantiationException e) {
            throw new RuntimeException(e.getMessage());
        } catch(IllegalAccessException e) {
            throw new RuntimeException(e.getMessage());
        } catch(NoSuchMethodException e) {
            throw new RuntimeException(e.getMessage());
        } catch(InvocationTargetException e) {
            throw new RuntimeException(e.getMessage());
        }
        return element;
    }

    /* method - implement XmlElementFactory */
    protected String getDefaultValueString() {
        // Complex elements supply no default text.
        return null;
    }

    /* method - ComplexElementFactory constructor */
    public ComplexElementFactory(String name, Class elementClass, int type,
    int occurrence) {
        this(new XmlName(name), elementClass, type, occurrence);
    }

    /* method - ComplexElementFactory constructor */
    public ComplexElementFactory(String name, String namespace, Class elementClass, int type,
    int occurrence) {
        this(new XmlName(name, namespace), elementClass, type, occurrence);
    }

    /* method - ComplexElementFactory constructor */
    public ComplexElementFactory(XmlName name, Class elementClass, int type,
    int occurrence) {
        super(name, type, occurrence);
        this.elementClass = elementClass;
    }
}
