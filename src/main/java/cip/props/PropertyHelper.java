/*
 * Static helpers that create, update and commit typed properties held by the manager that
 * SystemManager.getPropertyManager() returns. Most commit methods follow one pattern. If the name
 * exists, the stored property is cast to the expected type, and it is set and committed only when
 * the value differs. Otherwise the matching create method is called with setvalue true, and the
 * new instance is fetched back by name and committed. The create methods add a property only when
 * the name is free, and for an existing one they may overwrite the value without committing. The
 * plain getters and setters fall back to defaults or do nothing when the property is missing, and
 * the provisional helpers delegate to a property's Provisional interface.
 */
package cip.props;

import cip.edge.EdgeUtilities;
import cip.logger.Level;
import cip.sys.SystemManager;

import java.util.Arrays;

public class PropertyHelper {
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private PropertyHelper () {}

    /**
     * Returns true when the stored bytes changed or the property was created, and false when an
     * existing property already held equal contents. A property of another type under this name
     * makes the cast throw ClassCastException.
     */
    static public boolean commitByteArrayProperty(String propertyName, byte[] newValue) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        boolean markDirty = false;
        if (propertyMgr.propertyExists(propertyName)) {
        	ByteArrayProperty p = (ByteArrayProperty)propertyMgr.getProperty(propertyName);
        	// Arrays.equals compares contents, so a new array holding the same bytes is not a
        	// change. Two nulls, or two empty arrays, also count as equal.
        	if (! java.util.Arrays.equals(p.getValue(), newValue)) {
                markDirty = true;
                p.setValue(newValue);
                p.commit();
            }
        } else {
            markDirty = true;
            // Created persisted, then committed through a fresh lookup by name, since the create
            // method returns nothing.
            PropertyHelper.createByteArrayProperty(propertyName, newValue, true);
            ((ByteArrayProperty) propertyMgr.getProperty(propertyName))
                    .commit();
        }
        return markDirty;
    }

    public static boolean commitStringProperty(String propertyName, String newValue, boolean isPersisted) {
    	
        // A null value returns false before the manager is consulted, so it can neither create nor
        // clear the property.
        if (newValue == null) return false;

        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        boolean markDirty = false;

        if (propertyMgr.propertyExists(propertyName)) {
        	StringProperty p = (StringProperty)propertyMgr.getProperty(propertyName);
        	// String.equals is case-sensitive, so "On" replacing "on" counts as a change and is
        	// committed.
        	if (! (p.getValue()).equals(newValue)) {
        		p.setValue(newValue);
        		p.commit();
        		markDirty = true;
        	}
        } else {
        	markDirty = true;
            // The four-argument create takes setvalue and then persistence, so isPersisted decides
            // whether the new property is persisted.
            PropertyHelper.createStringProperty(propertyName, newValue, true, isPersisted);
            ((StringProperty) propertyMgr.getProperty(propertyName)).commit();
        }
        return markDirty;
    }
    
    /**
     * Delegates with isPersisted true, so a newly created property is persisted.
     */
    public static boolean commitStringProperty(String propertyName, String newValue) {
    	return commitStringProperty(propertyName, newValue, true);
    }

    /**
     * Unlike commitStringProperty, this notifies even when the value is unchanged.
     * editStringProperty writes the value, adding the property if it is missing, and then
     * commitPropertyAndNotify runs on the property found by name.
     */
    public static void commitStringPropertyAnyway(String propertyName, String newValue) {
		editStringProperty(propertyName, newValue);
		
		Property p = Property.getProperty(propertyName);
		
		// The instanceof test also covers a null lookup, which happens when editStringProperty
		// could not add the property and only logged the error.
		if (p != null && p instanceof StringProperty) {
			Property.getProperty(propertyName).commitPropertyAndNotify();
		}
	}

    
    /**
     * Same compare, set and commit flow as commitIntegerProperty, but no change flag is returned
     * to the caller.
     */
    public static void commitByteProperty(String propertyName, byte newValue) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        if (propertyMgr.propertyExists(propertyName)) {
        	ByteProperty p = (ByteProperty)propertyMgr.getProperty(propertyName);
    		if (p.getValue() != newValue) {
    			p.setValue(newValue);
    			p.commit();
    		}
    	} else {
    		PropertyHelper.createByteProperty(propertyName, newValue, true);
    		((ByteProperty)propertyMgr.getProperty(propertyName)).commit();
    	}
    }
   
    /**
     * persisted is used only when the property is created; an existing property keeps its current
     * persistence setting.
     */
    public static void commitBooleanProperty(String propertyname, boolean value, boolean persisted) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        if (propertyMgr.propertyExists(propertyname)) {
        	BooleanProperty p = (BooleanProperty)propertyMgr.getProperty(propertyname);
        	if (p.getValue() != value) {
        		p.setValue(value);
        		p.commit();
        	}
        } else {
            PropertyHelper.createBooleanProperty(propertyname, value, persisted);
            ((BooleanProperty) propertyMgr.getProperty(propertyname)).commit();
        }
    }
    
    public static void commitBooleanProperty(String propertyname, boolean value) {
    	commitBooleanProperty(propertyname, value, true);
    }
    
    /**
     * Always ends in a commit. A changed value goes through plain commit(), while an unchanged one
     * still calls commitPropertyAndNotify(), so listeners hear of a repeated write. A new property
     * is created persisted and committed with notification.
     */
    public static void commitBooleanPropertyAndNotifyAnyway(String propertyname, boolean value) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        if (propertyMgr.propertyExists(propertyname)) {
        	BooleanProperty p = (BooleanProperty)propertyMgr.getProperty(propertyname);   
    		if (p.getValue() != value) {
    			p.setValue(value);
    			p.commit();
    		} else {				
    			p.commitPropertyAndNotify();
    		}
    	} else {
    		PropertyHelper.createBooleanProperty(propertyname, value, true);
    		((BooleanProperty)propertyMgr.getProperty(propertyname)).commitPropertyAndNotify();
    	}
    }

    /**
     * Convenience method to clean up property commit code.
     * 
     * @param propertyname
     *            The propertyName to commit
     * @param value
     *            The value to set it to
     * @return boolean - true if the commit caused a change in the value,
     *         otherwise false.
     */
    public static boolean commitIntegerProperty(String propertyname, int value) {
        // Example: with a stored 5, passing 5 returns false with no commit, while passing 7 sets
        // the value, commits and returns true.
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        boolean markDirty = false;

        if (propertyMgr.propertyExists(propertyname)) {
        	IntegerProperty p = (IntegerProperty)propertyMgr.getProperty(propertyname);
        	if (p.getValue() != value) {
        		markDirty = true;
        		p.setValue(value);
        		p.commit();
        	}
        } else {
            markDirty = true;
            PropertyHelper.createIntegerProperty(propertyname, value, true);
            ((IntegerProperty) propertyMgr.getProperty(propertyname)).commit();
        }
        return markDirty;
    }

    /**
     * convenience method to clean up property creation code. No property will
     * be created if a property with the same name exists.
     * 
     * @param propertyName
     *            The propertyName to commit
     * @param value
     *            The value to set it to
     * @param setvalue
     *            will set the value of the property if it already exists (and
     *            true is passed here)
     */
    public static void createStringProperty(String propertyName, String value, boolean setvalue, boolean persisted) {
        // Unlike the other create methods, an existing string property also has its persistence
        // flag brought in line with persisted, even when setvalue is false.
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        if (propertyMgr.propertyExists(propertyName)) {
        	StringProperty existingProperty = (StringProperty)propertyMgr.getProperty(propertyName);
        	if (existingProperty.isPersisted() != persisted) {
                existingProperty.setPersist(persisted);
            }
            if (setvalue) {
                // The value is set in memory only; the caller must commit it, as the commit
                // methods do right after calling here.
                existingProperty.setValue(value);
            }
        } else {
            propertyMgr.addProperty(new StringProperty(value), propertyName, persisted);
        }
    }
    
    /**
     * Delegates with persisted true.
     */
    public static void createStringProperty(String propertyName, String value, boolean setvalue) {
        createStringProperty(propertyName, value, setvalue, true);
    }
    
    /**
     * For an existing property, persisted is ignored, and setvalue false makes the call a no-op.
     */
    public static void createByteProperty(String propertyName, byte newValue, boolean setvalue, boolean persisted) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        if (propertyMgr.propertyExists(propertyName)) {
            if (setvalue) {
                ByteProperty p = (ByteProperty)propertyMgr.getProperty(propertyName);
                p.setValue(newValue);
            }
        } else {
            propertyMgr.addProperty(new ByteProperty(newValue), propertyName, persisted);
        }
    }
    
    public static void createByteProperty(String propertyName, byte newValue, boolean setvalue) {
    	createByteProperty(propertyName, newValue, setvalue, true);
    }
    
    /**
     * Same existence-check flow as createByteProperty, applied to a byte[] value.
     */
    public static void createByteArrayProperty(String propertyName, byte[] newValue, boolean setvalue, boolean persisted) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        if (propertyMgr.propertyExists(propertyName)) {
            if (setvalue) {
                ByteArrayProperty p = (ByteArrayProperty) propertyMgr.getProperty(propertyName);
                p.setValue(newValue);
            }
        } else {
            propertyMgr.addProperty(new ByteArrayProperty(newValue), propertyName, persisted);
        }
    }

    public static void createByteArrayProperty(String propertyName, byte[] newValue, boolean setvalue) {
    	createByteArrayProperty(propertyName, newValue, setvalue, true);
    }

    /**
     * For an existing property, persisted is ignored, and only setvalue decides whether the value
     * is overwritten.
     */
    public static void createBooleanProperty(String propertyName, boolean value, boolean setvalue, boolean persisted) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        if (propertyMgr.propertyExists(propertyName)) {
            if (setvalue) {
            	BooleanProperty p = (BooleanProperty)propertyMgr.getProperty(propertyName);
                p.setValue(value);
            }
        } else {
            propertyMgr.addProperty(new BooleanProperty(value), propertyName, persisted);
        }
    }
    
    public static void createBooleanProperty(String propertyName, boolean value, boolean setvalue) {
    	createBooleanProperty(propertyName, value, setvalue, true);
    }

    /**
     * For an existing property, persisted is ignored, and only setvalue decides whether the value
     * is overwritten.
     */
    public static void createIntegerProperty(String propertyName, int value, boolean setvalue, boolean persisted) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        if (propertyMgr.propertyExists(propertyName)) {
            if (setvalue) {
            	IntegerProperty p = (IntegerProperty)propertyMgr.getProperty(propertyName);
                p.setValue(value);
            }
        } else {
            propertyMgr.addProperty(new IntegerProperty(value), propertyName, persisted);
        }
    }
    
    public static void createIntegerProperty(String propertyName, int value, boolean setvalue) {
        createIntegerProperty(propertyName, value, setvalue, true);
    }

    /**
     * Uses the static lookup and add methods on Property rather than the manager instance.
     * Property.addProperty takes the name before the property, the reverse of the manager's
     * addProperty.
     */
    public static void createLongProperty(String propertyName, long value, boolean setvalue, boolean persisted) {
        if (Property.propertyExists(propertyName)) {
            if (setvalue) {
                LongProperty p = (LongProperty)Property.getProperty(propertyName);
                p.setValue(value);
            }
        } else {
            Property.addProperty(propertyName, new LongProperty(value), persisted);
        }
    }
    
    /**
     * Returns true on change or creation. A new property is always persisted, because
     * createLongProperty is called with persisted true.
     */
    public static boolean commitLongProperty(String propertyname, long value) {
    	boolean markDirty = false;
    	
    	if (Property.propertyExists(propertyname)) {
    		LongProperty p = (LongProperty)Property.getProperty(propertyname);
    		if (p.getValue() != value) {
    			markDirty = true;
    			p.setValue(value);
    			p.commit();
    	    }
            
    	} else {
    		markDirty = true;
    		PropertyHelper.createLongProperty(propertyname, value, true, true);
            ((LongProperty) Property.getProperty(propertyname)).commit();
    	}
    	
    	return markDirty;
    }
    
	/**
	 * Sets the value in memory without committing, and adds a persisted property holding newValue
	 * when the name is missing. A failed add or an invalid name is only logged, so the caller gets
	 * no signal of failure.
	 */
	public static void editStringProperty(String propertyName, String newValue) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        // getProperty signals a missing name by throwing NoSuchPropertyException, which leads into
        // the add path below.
        try {
    		((StringProperty)propertyMgr.getProperty(propertyName)).setValue(newValue);
        } catch (NoSuchPropertyException nspe) {
    		Property p = new StringProperty(newValue);
    		try {
    		    propertyMgr.addProperty(p, propertyName, true);
    		} catch (PropertyException pe) {
    			// Tracing is gated on INFO level, so with INFO disabled the failure leaves no
    			// record at all.
    			if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(
                        "PropertyHelper() - Static", "?",
                        "Encountered property exception: " + pe.toString());
                }
    		}
    	} catch (InvalidPropertyNameException ipne) {
    		if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(
                    "PropertyHelper() - Static", "?",
                    "Invalid Property Name: " + ipne.toString());
            }
    	}
    }

    /**
     * convenience method to commit a lower-cased value to a StringMatchProperty,
     * creating the property with the given allowed values if it does not exist.
     * 
     * @param propertyname
     *            The propertyname of the property to commit
     * @param newValue
     *            The new value for the property
     * @param newAllowedValues
     *            The allowed values used when the property is created
     */
    public static boolean commitStringMatchProperty(String propertyname, String newValue, String[] newAllowedValues) {
        // Returns true when the property changed or was created.
        boolean markDirty = false;
        // Values are compared lower-cased, so "Auto" against a stored "auto" is not a change.
        // toLowerCase uses the default locale, and a null newValue throws NullPointerException
        // here.
        String lowerCaseNewValue = newValue.toLowerCase();
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        if (propertyMgr.propertyExists(propertyname)) {
            StringMatchProperty p = (StringMatchProperty)propertyMgr.getProperty(propertyname);
            if(!(p.getValue().equals(lowerCaseNewValue))){
            	p.setValue(lowerCaseNewValue);
            	p.commit();
                markDirty = true;
            }
        } else {
        	markDirty = true;
            // The original-case newValue is passed on. createStringMatchProperty lower-cases only
            // when setting an existing property, so on this path the new property is built with
            // the value as given.
            createStringMatchProperty(propertyname, newValue, true, newAllowedValues);
            ((StringMatchProperty)propertyMgr.getProperty(propertyname)).commit();
        }
        return markDirty;
    }
    
    /**
     * convenience method to determine whether to commit the min/max byte
     * property
     * 
     * @param propertyname
     *            The property name of the property
     * @param newValue
     *            The new value for the property
     * @param minValue
     *            The minimum value allowed
     * @param maxValue
     *            The maximum value allowed
     */
    public static void commitMinMaxByteProperty(String propertyname, byte newValue, byte minValue, byte maxValue) {
        // The current value is read through a ByteProperty cast, then written and committed
        // through MinMaxByteProperty casts, and each cast re-fetches the property by name.
        // minValue and maxValue matter only when the property is created here.
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        if (propertyMgr.propertyExists(propertyname)) {
            if (((ByteProperty)propertyMgr.getProperty(propertyname)).getValue() != newValue) {
                ((MinMaxByteProperty)propertyMgr.getProperty(propertyname)).setValue(newValue);
                ((MinMaxByteProperty)propertyMgr.getProperty(propertyname)).commit();
            }
        } else {
            createMinMaxByteProperty(propertyname, newValue, true, minValue, maxValue);

            ((MinMaxByteProperty) propertyMgr.getProperty(propertyname)).commit();
        }
    }
    
    /**
     * minValue and maxValue apply only on creation; an existing property's range is left as it is.
     * Returns true on change or creation.
     */
    public static boolean commitMinMaxIntegerProperty(String propertyname, int newValue, int minValue, int maxValue) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        boolean markDirty = false;
        if (propertyMgr.propertyExists(propertyname)) {
            MinMaxIntegerProperty p = (MinMaxIntegerProperty)propertyMgr.getProperty(propertyname);
            if (p.getValue() != newValue) {
                p.setValue(newValue);
                p.commit();
                markDirty = true;
            }
        } else {
        	markDirty = true;
            createMinMaxIntegerProperty(propertyname, newValue, true, minValue, maxValue);
            ((IntegerProperty)propertyMgr.getProperty(propertyname)).commit();
        }
        return markDirty;
    }

    /**
     * New short properties are always persisted, since createShortProperty has no persisted
     * parameter.
     */
    public static boolean commitShortProperty(String propertyName, short newValue) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        boolean markDirty = false;

        if (propertyMgr.propertyExists(propertyName)) {
            ShortProperty p = (ShortProperty)propertyMgr.getProperty(propertyName);
            if (p.getValue() != newValue) {
                markDirty = true;
                p.setValue(newValue);
                p.commit();
            }
        } else {
            markDirty = true;
            createShortProperty(propertyName, newValue, true);
            ((ShortProperty)propertyMgr.getProperty(propertyName)).commit();
        }
        return markDirty;
    }
    
    /**
     * convenience method to clean up property creation code.
     * 
     * @param propertyname
     *            the propertyname to commit
     * @param newValue
     *            The value of the property
     * @param setvalue
     *            will set the value of the property if it already exists (and
     *            true passed here)
     * @param allowedvalues
     *            Array of allowed values for this string match property
     */

    public static void createStringMatchProperty(String propertyname, String newValue, boolean setvalue, String[] allowedvalues, boolean persisted) {
        // For an existing property, the allowed values are replaced when they differ under
        // Arrays.equals, which compares element by element in order. The same values in another
        // order therefore count as different.
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        if (propertyMgr.propertyExists(propertyname)) {
        	StringMatchProperty p = (StringMatchProperty)propertyMgr.getProperty(propertyname);
        	if (! java.util.Arrays.equals(allowedvalues, p.getAllowedValues())) {
                p.setAllowedValues(allowedvalues);
            }
            if (setvalue) {
            	// Lower-cased to match the form that commitStringMatchProperty compares and
            	// stores.
            	p.setValue(newValue.toLowerCase());
            }
        } else {
            // persisted applies only here, to a new property.
            propertyMgr.addProperty(new StringMatchProperty(newValue, allowedvalues), propertyname, persisted);
        }
    }

    public static void createStringMatchProperty(String propertyname, String newValue, boolean setvalue, String[] allowedvalues) {
    	createStringMatchProperty(propertyname, newValue, setvalue, allowedvalues, true);
    }
    
    /**
     * For an existing property, the range is always reset, whatever setvalue is, and it is reset
     * before any value is set.
     */
    public static void createMinMaxByteProperty(String propertyname, byte newValue, boolean setvalue, byte minValue, byte maxValue, boolean persisted) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        if (propertyMgr.propertyExists(propertyname)) {
        	MinMaxByteProperty p = (MinMaxByteProperty)propertyMgr.getProperty(propertyname);
            p.setRangeValues(minValue, maxValue);
            if (setvalue) 
            	p.setValue(newValue);
            
        } else {
            // The constructor takes the maximum before the minimum, the reverse of this method's
            // parameter order.
            propertyMgr.addProperty(new MinMaxByteProperty(newValue, maxValue, minValue), propertyname, persisted);
        }
    }
    
    public static void createMinMaxByteProperty(String propertyname, byte newValue, boolean setvalue, byte minValue, byte maxValue) {
    	createMinMaxByteProperty(propertyname, newValue, setvalue, minValue, maxValue, true);
    }
     
    /**
     * A new property is always added persisted; for an existing one, only setvalue matters.
     */
    public static void createShortProperty(String propertyname, short newValue, boolean setvalue) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        if (propertyMgr.propertyExists(propertyname)) {
            if (setvalue) {
                ShortProperty p = (ShortProperty)propertyMgr.getProperty(propertyname);
                p.setValue(newValue);
            }
        } else {
            propertyMgr.addProperty(new ShortProperty(newValue),propertyname, true);
        }
    }
    
  /**
     * convenience method to clean up property creation code.
     * 
     * @param propertyName
     *            the propertyname to commit
     * @param setvalue
     *            will set the value of the property if it already exists (and
     *            true passed here)
     * @param newValue
     *            The value of the property
     * @param minValue
     *            The value of the properties min value
     * @param maxValue
     *            The value of the properties max value
     */
    public static void createMinMaxIntegerProperty(String propertyName, int newValue, boolean setvalue, int minValue, int maxValue) {
        // There is no persisted parameter, so a new property is always added persisted. For an
        // existing property, the range is reset first and the value is set afterwards.
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();

        if (propertyMgr.propertyExists(propertyName)) {
        	MinMaxIntegerProperty p = (MinMaxIntegerProperty)propertyMgr.getProperty(propertyName);
            p.setRangeValues(minValue, maxValue);
            if (setvalue) 
            	p.setValue(newValue);
        } else {
            // Constructor argument order is value, then max, then min.
            propertyMgr.addProperty(new MinMaxIntegerProperty(newValue,maxValue,minValue), propertyName,true);
        }
    }
    
    
    /**
     * Does nothing for an unknown name. The boolean that Provisional.setProvisionalValue returns,
     * saying whether the value was accepted, is not passed back to the caller.
     */
    public static void setProvisionalValue(String propertyname, Object provisionalValue){
    	if(!Property.propertyExists(propertyname)){
    		return;
    	}
    	
    	Property prop2Set = Property.getProperty(propertyname);
    	Provisional p = prop2Set.getProvisionalIF();
    	p.setProvisionalValue(provisionalValue);
    }
    
	/**
	 * A null name returns silently. Each other way of not committing (missing property, no
	 * Provisional interface, no pending value) logs a warning instead of throwing, and only an
	 * existing pending value is committed.
	 */
	public static void commitProvisionalStringProperty(String propName) {
		if (propName != null ) {
			if(Property.propertyExists(propName)) {
				StringProperty stringP = (StringProperty)Property.getProperty(propName);
				if (stringP.getProvisionalIF() != null) {
					if (stringP.getProvisionalIF().hasProvisionalValue()) {
						EdgeUtilities.debug("[commitProvisionalStringProperty] propName:" + propName + ", to commit provisional value");
						stringP.getProvisionalIF().commitProvisionalValue();
					} else {
						EdgeUtilities.warn("[commitProvisionalStringProperty] propName:" + propName + " has not provisional value");
					}
				} else {
					EdgeUtilities.warn("[commitProvisionalStringProperty] propName:" + propName + " , getProvisionalIF() return null");
				}
			} else {
				EdgeUtilities.warn("[commitProvisionalStringProperty] propName:" + propName + " does not exist");
			}
		}
	}

    /**
     * Returns null when the name is unknown. Otherwise it returns the persistent value converted
     * by string concatenation, so a null persistent value becomes the text "null".
     */
    public static String getPropertyValueToString(String propName) {
        Property prop = SystemManager.getPropertyManager().propertyExists(propName)
                ? SystemManager.getPropertyManager().getProperty(propName) : null;
        if (prop != null) {
        	return prop.getPersistentValue() + "";
        } else {
        	return null;
        }
    }
    
    /**
     * Returns the empty string when the manager is null, the name is unknown or the property is
     * not a StringProperty; only the last case is logged, as an error.
     */
    public static String getStringPropertyValue(String propName) {
        String value = "";
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        if (propertyMgr != null && propertyMgr.propertyExists(propName)) {
            try {
                value = ((StringProperty) propertyMgr.getProperty(propName)).getValue();
            } catch (ClassCastException e){
                TraceDefaults.traceInterface.error("PropertyHelper", "getStringPropertyValue", "invalid class type cast");
            }
        }
        return value;
    }
    
    /**
     * Only updates an existing StringProperty, without committing. An unknown name is ignored
     * rather than created, unlike editStringProperty.
     */
    public static void setStringPropertyValue(String propName, String propValue) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        if (propertyMgr != null && propertyMgr.propertyExists(propName)) {
            try {
                ((StringProperty) propertyMgr.getProperty(propName)).setValue(propValue);
            } catch (ClassCastException e){
                TraceDefaults.traceInterface.error("PropertyHelper", "setStringPropertyValue", "invalid class type cast");
            }
        }
    }

    /**
     * Defaults to false, so a missing or mistyped property reads the same as a stored false.
     */
    public static boolean getBooleanPropertyValue(String propName) {
        boolean value = false;
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        if (propertyMgr != null && propertyMgr.propertyExists(propName)) {
            try {
                value = ((BooleanProperty) propertyMgr.getProperty(propName)).getValue();
            } catch (ClassCastException e){
                TraceDefaults.traceInterface.error("PropertyHelper", "getBooleanPropertyValue", "invalid class type cast");
            }
        }
        return value;
    }
    
    /**
     * Only updates an existing BooleanProperty, without committing; an unknown name is ignored.
     */
    public static void setBooleanPropertyValue(String propName, boolean propValue) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        if (propertyMgr != null && propertyMgr.propertyExists(propName)) {
            try {
                ((BooleanProperty) propertyMgr.getProperty(propName)).setValue(propValue);
            } catch (ClassCastException e){
                TraceDefaults.traceInterface.error("PropertyHelper", "setBooleanPropertyValue", "invalid class type cast");
            }
        }
    }

    /**
     * Defaults to -1, so a missing or mistyped property reads the same as a stored -1.
     */
    public static int getIntegerPropertyValue(String propName) {
        int value = -1;
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        if (propertyMgr != null && propertyMgr.propertyExists(propName)) {
            try {
                value = ((IntegerProperty) propertyMgr.getProperty(propName)).getValue();
            } catch (ClassCastException e){
                TraceDefaults.traceInterface.error("PropertyHelper", "getIntegerPropertyValue", "invalid class type cast");
            }
        }
        return value;
    }
    
    /**
     * Only updates an existing IntegerProperty, without committing; an unknown name is ignored.
     */
    public static void setIntegerPropertyValue(String propName, int propValue) {
        PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
        if (propertyMgr != null && propertyMgr.propertyExists(propName)) {
            try {
                ((IntegerProperty) propertyMgr.getProperty(propName)).setValue(propValue);
            } catch (ClassCastException e){
                TraceDefaults.traceInterface.error("PropertyHelper", "setIntegerPropertyValue", "invalid class type cast");
            }
        }
    }
}
