/*
 * Holds the identification strings a sidecar module reports (product class, description, name,
 * version id and serial number) and keeps one record per module in a static two-slot table. Module
 * ids are 1-based, so id 1 maps to slot 0 and id 2 to slot 1. The static methods create, fetch and
 * reset these slots.
 */
package cip.sidecar;

import cip.logger.Level;

/**
 * Sidecar UDI class
 */
public class SidecarUDI
{
    public SidecarUDI()
    {
        //empty constructor
    }
    
    public SidecarUDI(int moduleId,
                      String productClass,
                      String description,
                      String productName,
                      String versionId,
                      String serialnumber)
    {
        this.moduleId = moduleId;
        this.productClass = productClass;
        this.description = description;
        this.productName = productName;
        this.versionId = versionId;
        this.serialnumber = serialnumber;
    }
    
    public static void createSidecarUDI(int moduleId,
                                        String productClass,
                                        String description,
                                        String productName,
                                        String versionId,
                                        String serialnumber)
    {
        // Ids outside 1..2 are dropped without notice: id 2 stores into slot 1, while id 0 or 3
        // leaves the table unchanged.
        if ((moduleId > sidecarUDIArray.length) || (moduleId <= 0))
            return;
        
        SidecarUDI newUDI = new SidecarUDI(moduleId,productClass, description, productName,
            versionId,serialnumber);
         // Replaces the whole slot with a new record instead of updating the old one, so
         // references obtained earlier keep the old values.
         sidecarUDIArray[moduleId - 1] = newUDI;
    }
    
    public static SidecarUDI getSidecarUDI(int moduleId)
    {
        // Returns the stored record itself, so setters called on the result change what later
        // lookups see.
        if (moduleId > 0 && (moduleId - 1) < sidecarUDIArray.length)
            return sidecarUDIArray[moduleId - 1];
        else
        {
            if(TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.error(SidecarUDI.class.getName(), "?", "Invalied moduleId " + moduleId);
            // An invalid id yields a fresh record with moduleId 0 and empty strings, never null.
            // Callers need no null check, but they can tell a bad id from an empty slot only by
            // the moduleId.
            return new SidecarUDI(0, "", "", "", "", "");
        }
    }
    
    public static void clearSidecarUDI(int moduleId)
    {
        // There is no range check here: moduleId must be 1 or 2, otherwise the array access throws
        // ArrayIndexOutOfBoundsException.
        sidecarUDIArray[moduleId - 1] = new SidecarUDI(moduleId, "", "", "", "", "");
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public int getModuleId()
    {
        return moduleId;
    }
    
    public String getProductClass()
    {
        return productClass;
    }
    
    public String getProductName()
    {
        return productName;
    }
    
    public String getSerialnumber()
    {
        return serialnumber;
    }
    
    public String getVersionId()
    {
        return versionId;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setProductClass(String productClass)
    {
        this.productClass = productClass;
    }
    
    public void setProductName(String productName)
    {
        this.productName = productName;
    }
    
    public void setSerialnumber(String serialnumber)
    {
        this.serialnumber = serialnumber;
    }
    
    public void setVersionId(String versionId)
    {
        this.versionId = versionId;
    }
    
    public String toString()
    {
        // Fields are printed as given, so a null string shows as "null".
        return ("moduleId: " + moduleId + " {" +
               "productClass: " + productClass + "; " +
               "productName: " + productName + "; " +
               "description: " + description + "; " +
               "versionId: " + versionId + "; " +
               "serialnumber: " + serialnumber + "}");
    }
    
    /**
     * moduleId is fixed at construction and has no setter, unlike the string fields.
     */
    private int moduleId;
    private String productClass;
    private String description;
    private String productName;
    private String versionId;
    private String serialnumber;
    
    // static variable
    private static SidecarUDI[] sidecarUDIArray = {new SidecarUDI(1, "", "", "", "", ""),
                                                   new SidecarUDI(2, "", "", "", "", "")};

}
