package cip.sidecar;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * The root document for the sidecar font file, holding up to 256 Glyph elements.
 */
public final class NewXmlGlyphObject extends XmlDocument {

    /**
     * This also fixes the length of the arrays that getGlyphInfo requires.
     */
    public static final int MAX_GLYPHS = 256;	// maximum number of 'Glyphs' supported
    
    private static final String GLYPH_ITEM = "Glyph" ;  // glyph element name      		

   
    /** {@inheritDoc}
     */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]
        {
            new ComplexElementFactory(GLYPH_ITEM, NewXmlGlyphElement.class, 0, MAX_GLYPHS)
        });
    }

    
    /**
     * Get the element describing the glyph level items.
     *
     * @return the element that describes the glyph items, or null if not defined.
     */
    public final NewXmlGlyphElement getGlyphItems() {
        // Returns only the first Glyph element. Use getGlyphItemIter to visit all of them.
        return (NewXmlGlyphElement)getElement(GLYPH_ITEM);
    }
    
    /**
     * Get the iterator for the Glyph items
     * 
     * @return the iterator for the Glyph items
     */
    public Iterator getGlyphItemIter()
    {
    	return this.getElements(GLYPH_ITEM).iterator();
    }
    
    /**
     * @param     rootPath    the xml path name for this instance.
     */
    public NewXmlGlyphObject(XmlPathName rootPath) {
        super(rootPath);
    }    
}
