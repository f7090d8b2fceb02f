/*
 * A property store whose properties live in native code and are addressed by integer index rather
 * than by stored entries. Reads go through updatePropertyObject, which builds or refreshes a
 * Property from a NativeDataInput for that index; writes go through updatePropertyStorage, which
 * sends the property's attributes to a NativeDataOutput keyed by its id. myEnumeration produces
 * the indexes 0 up to the native property count, matching the Integer values updatePropertyObject
 * expects. The store lifecycle methods do nothing.
 */
package cip.props;

import cip.logger.Level;

class NativePropertyStore extends PropertyStore
{


    protected NativePropertyStore ()
    {
    }
    /**
     * The returned storage object is never used to locate data; the property's Integer id does
     * that, so an empty string is enough.
     */
    protected Object addProperty (Property prop)
    {
        // no property storage entry is needed for this class;
        // so we return an empty string as the "storage" object.

        return "";
    }

    protected boolean updatePropertyStorage (Object storageObj, Property prop)
    {
        // val becomes true only after writeAttributes returns, so the finally block reverts the
        // property whenever the write fails, including for unchecked exceptions, which still
        // propagate afterwards.
        boolean val = false;

        try
        {
            // The property id must be an Integer native index; any other id type throws
            // ClassCastException here.
            prop.writeAttributes (new NativeDataOutput ( ((Integer)prop.getPropertyId()).intValue() ) );
            val = true;
        }
        catch (java.io.EOFException e)
        {
            if (TraceDefaults.checkLevel (Level.ERROR))
            {
                TraceDefaults.traceInterface.error (getClass().getName (), "?", "EOF: " +
                                                    e.toString());
            }
        }
        catch (java.io.IOException e)
        {
            if (TraceDefaults.checkLevel (Level.ERROR))
            {
                TraceDefaults.traceInterface.error (getClass().getName(), "?", prop.getName() +  " IO error.");

            }
        }
        finally
        {
            if (val == false)
            {
                prop.revert();
            }
        }

        return val;
    }

    protected void deleteProperty (Object storageObj)
    {
    }

    protected void deletePropertyStore (boolean deleteData)
    {
    }

    /**
     * val must be an Integer index. With a null prop, the object, its name and its id all come
     * from native code. Read errors are only logged, so the property is still returned, holding
     * whatever readAttributes managed to set.
     */
    protected Property updatePropertyObject (Object val, Property prop)
    {
        int nIndex = ((Integer)val).intValue();
        NativeDataInput inp = new NativeDataInput(nIndex);
        String sName = null;

        if (prop == null)
        {
            sName = NativePropertyManager.getPropertyName(nIndex);
            prop = (Property) NativePropertyManager.getPropertyObject(nIndex);

            if (prop == null)
            {
                if (TraceDefaults.checkLevel (Level.ERROR))
                    TraceDefaults.traceInterface.error("", "", "### failed to set property name[" + sName + "] for nativeProperty-" + nIndex);

                return null;
            }
            else
            {
                // Names are lowercased, which is what lets them match the all-lowercase names in
                // isSecureProperty.
                prop.setName(sName.toLowerCase());
                prop.setPropertyId(val);
            }
        }

        try
        {
            prop.readAttributes (inp);
        }
        catch (java.io.EOFException e)
        {
            if (TraceDefaults.checkLevel (Level.ERROR))
            {
                TraceDefaults.traceInterface.error (getClass().getName (), "?", "EOF: " +
                                                    e.toString());
            }
        }
        catch (java.io.IOException e)
        {
            if (TraceDefaults.checkLevel (Level.ERROR))
            {
                TraceDefaults.traceInterface.error (getClass().getName(), "?", "IO error: " + e.toString());
            }
        }

        // For properties that isSecureProperty matches, the value, provisional value and toString
        // are masked so the secrets never reach the debug trace.
        if (TraceDefaults.checkLevel (Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug("", "",
                "+++++ updateNativeProperty, [index=" + nIndex + "]" +
                "[class=" + prop.getClass() + "]" +
                "[name=" + prop.getName() + "]" +
                "[value=" + (isSecureProperty(prop) ? "**********" : prop.getPersistentValue()) + "]" +
                "[provisional.value=" + (isSecureProperty(prop) ? "**********" : prop.getProvisionalIF().getProvisionalValue()) + "]" +
                "[toString=" + (isSecureProperty(prop) ? "**********" : prop.toString()) + "]"
                );

        }

        return prop;
    }
    /**
     * Uses an exact, case-sensitive comparison against a fixed list of names and returns false for
     * a null property.
     */
    private boolean isSecureProperty(Property prop)
    {
        if(prop == null)
            return false;

        String name = prop.getName();
        
        return (name.equals("device.settings.password") ||
                name.equals("device.settings.config.edge.password") ||
                name.equals("device.settings.config.huron.activationcode") ||
                name.equals("device.settings.config.vendorconfig.adminpassword") ||
                name.equals("device.settings.wlan.passphrase") ||
                name.equals("device.settings.wlan.wepkey1") ||
                name.equals("device.settings.wlan.wepkey2") ||
                name.equals("device.settings.wlan.wepkey3") ||
                name.equals("device.settings.wlan.wepkey4") ||
                name.equals("device.settings.hotspot.passphrase") ||
                name.equals("device.settings.hotspot.wepkey") ||
                name.equals("device.settings.hotspot.authserversharedsecret") ||
                name.equals("device.settings.wlan.passwd") ||
                name.equals("device.passwd") ||
                name.equals("device.settings.energywise.secret") || 
                name.equals("device.settings.wlan.scepserverip"));
        
    }

    protected void rebuildStore ()
    {
    }
    protected void flushStore ()
    {
    }
    protected boolean closePropertyStore ()
    {
        return (true);
    }

    protected boolean openPropertyStore ()
    {
        return (false);
    }

    protected static class myEnumeration extends PropertyStore.myEnumeration
    {
        private int totalNumber = 0;
        private int currentIndex = 0;

        /**
         * The count is read once, when the enumeration is created, so properties added natively
         * afterwards are not enumerated.
         */
        protected myEnumeration ()
        {
            this.totalNumber = NativePropertyManager.getNumberOfProperties();
            this.currentIndex = 0;
        }

        public boolean hasMoreElements()
        {
            return (currentIndex < totalNumber);
        }
        public Object nextElement()
        {
            // The post-increment returns the current index before advancing, so a count of 3
            // yields 0, 1 and 2.
            return new Integer (currentIndex++);
        }
    }

}
