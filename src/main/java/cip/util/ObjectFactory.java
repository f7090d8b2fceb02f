package cip.util;

import cip.logger.Level;

/**
 * The static class <code>ObjectFactory</code> provides static utility
 * methods for creating object instances.
 * 
 */
public final class ObjectFactory {
    
    private final static String CLASS_NAME = "ObjectFactory";
    
    /* Making constructor private to prevent instantiation */
    private ObjectFactory() { }

    /**
     * Creates an instance of the specified class name.  The specified type
     * must be the same type or subtype of the class type.
     * 
     * If the create operation fails, this method returns <code>null</code>.
     * In this case, either the specified class type was not found or it could
     * not be instantiated.
     * 
     * @param className The name of the class type to instantiate.
     * @param type The object type that the instantiated object must be
     * assignable to.  If <code>type</code> is the same class type as that
     * specified by <code>className</code>, then this implies that
     * <code>className</code> is a valid java.lang.Class.
     * 
     * @return The object instance of the requested class type.
     */
    public static Object create(String className, Class type) {

        Object object = null;

        try {
            // This uses the default class loader of ObjectFactory; a class visible only to another
            // loader is reported as not found and null is returned.
            Class classType = Class.forName(className);
            object = create(classType, type);
        }
        catch (ClassNotFoundException ex) {
            if (TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error(CLASS_NAME, "?", CLASS_NAME+".create: " +
                    "ClassNotFoundException while instantiating an object of type \"" +
                    className + "\".");
        }
        
        return object;
    }
    
    /**
     * Creates an instance of the specified class type.  This type must be
     * a subclass of the requested type.
     * 
     * @return The object instance of the requested class type.
     * 
     * @param type The object type that the given object must be assignable to.
     * This method calls the create(Class type, Class type) method with both
     * typse set to the same value.
     */
    public static Object create(Class type) { 
        return create(type, type);
    }

    /**
     * Creates an instance of the specified class type.  This type must be
     * a subclass of the requested type.
     * 
     * If the create operation fails, this method returns <code>null</code>.
     * In this case, the specified object is not assignable to the given class
     * type, or the specified class type could not be instantiated.

     * @param type The type of the object to instantiate.
     * @param t The object type that <code>type</code> must be assignable to.
     * 
     * @return The object instance of the requested class type.
     */
    public static Object create(Class type, Class t) {

        Object object = null;
        
        // The assignability check comes before instantiation, so a mismatched type never runs the
        // constructor. For example, create(String.class, Integer.class) logs an error and returns
        // null.
        if (t.isAssignableFrom(type)) {
            try {
                // This needs an accessible no-argument constructor; constructor exceptions land in
                // the generic catch, and the method returns null in every failure case.
                object = type.newInstance();
            }
            catch (InstantiationException e) {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.error(CLASS_NAME, "?", CLASS_NAME+".create: " +
                        "InstantiationException while instantiating an object of type \"" +
                        type.getName() + "\": " + e.toString());
            }
            catch (IllegalAccessException e) {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.error(CLASS_NAME, "?", CLASS_NAME+".create: " +
                        "IllegalAccessException while instantiating an object of type \"" +
                        type.getName() + "\"; the class and" +
                        " constructor must both be declared \"public\".");
                // This returns null directly, which matches falling through with object still
                // null.
                return null;
            }
            catch (Exception e) {
                if (TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.error(CLASS_NAME, "?", CLASS_NAME+".create: " +
                        "exception while instantiating an object of type \"" +
                        type.getName() + "\": " + e.toString());
            }
        }
        else {
            if (TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error(CLASS_NAME, "?", CLASS_NAME+".create: " +
                    "specified type \"" + type.getName() + "\" cannot be converted to expected " +
                    "type \"" + t + "\"");
        }
        
        return object;
    }
}
