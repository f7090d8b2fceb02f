package cip.sidecar;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Maps one <Glyph> element. Its id, w, h and b attributes are all required.
 */
public final class NewXmlGlyphElement extends XmlElement {
	/*
        <Glyph  id="?"  
                w ="g"  
                h="hhh"  
                b  ="77777777777777777777777777777777777777777777"/> 
         */
    private static final String ID  = "id" ; // keystring
    private static final String W   = "w" ; //width in pixels
    private static final String H   = "h" ; // height in pixels
    private static final String B   = "b" ; //bitmap, represented as a single line of 44 characters (22 bytes) of ascii-hex values.
	
    /** {@inheritDoc}
     */
    @Override
	protected final XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[]
        {
	        new StringValue.AttributeFactory(ID, true, 0, 4),
	        new IntegerValue.AttributeFactory(W, true, 0, 255),
	        new IntegerValue.AttributeFactory(H, true, 0, 255),
	        new StringValue.AttributeFactory(B, true, 1, 44)            
	    };
    }

    /**
     * get id
     */
    public final String getID() {
        return getStringAttribute(ID);
    }
    
    /**
     * get W
     */
    public final int getW() {
        return getIntegerAttribute(W);
    }
    
    /**
     * get H
     */
    public final int getH() {
        return getIntegerAttribute(H);
    }    

    /**
     * get B
     */
    public final String get() {
        // Returns the b bitmap string, despite its short name.
        return getStringAttribute(B);
    }    

    /**
     * @param     rootPath    the xml path name for this instance.
     */
	public NewXmlGlyphElement(XmlPathName rootPath) {
		super(rootPath);
	}
}
