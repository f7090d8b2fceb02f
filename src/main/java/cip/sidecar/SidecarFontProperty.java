/*
 * Locates and reads the sidecar's XML glyph font file. isValid checks that a font file exists, is
 * non-empty and parses into a NewXmlGlyphObject. getGlyphInfo parses the file into four
 * caller-supplied parallel arrays holding glyph id, width, height and hex bitmap, one slot per
 * glyph, and pads the unused slots. Both build a fresh parser keyed on the "Glyphs" root element,
 * clear its caches after a non-null parse, and release the input stream through closestream.
 */
package cip.sidecar;

import cip.io.FileSystem;
import cip.l10n.FontProperty;
import cip.logger.Level;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Represents the font file used to display text on the sidecar.
 */
public final class SidecarFontProperty extends FontProperty
{
	/**
	 * Property name for the sidecar font
	 */
	public static final String PROPERTY_NAME = "device.localization.sidecar.font";

	/**
     * The Default location to lookup the font files.
     */
	private static final String FILE_PATH = "/resources/fonts/";
	
	/**
	 * The Default font file to lookup the font files.
	 */
	private static final String FILE_NAME = "sc-font.xml";

	/**
	 * Validates the file exists and is NewXmlGlyphObject type.
	 * 
	 * @param path full physical path to the file
	 * @return true if the file exists and is valid
	 */
	protected boolean isValid(String path)
	{
		// Stays false unless parsing returns exactly a NewXmlGlyphObject; a subclass would not
		// count, because the check compares classes with == rather than instanceof.
		boolean bValid = false;

		File glyphFile = new File(FileSystem.getActualPath(path));
		InputStream inputStream = null;
		Object xml = null;

		// A missing or zero-length file skips parsing entirely and falls through to the critical
		// trace below.
		if (glyphFile.exists() && glyphFile.length() > 0)
		{
			// The factory maps the "Glyphs" root element to NewXmlGlyphObject, so a well-formed
			// font file parses into that type.
			XmlParserIF fontParser =  XmlParserFactory.createParser(new XmlDocumentFactory("Glyphs", NewXmlGlyphObject.class));            

			try
            {
				inputStream = new FileInputStream(FileSystem.getActualPath(FILE_NAME));
				
	            if(((xml = fontParser.parse(inputStream, true)) != null) && xml.getClass() == NewXmlGlyphObject.class)
	            {
	            	bValid = true;
	            }
	            
	            // Expire immediately, we don't need to reference any other parts of the
            	// file. 
            	fontParser.clearCaches();
            	
            	// The stream is closed here and again in the XmlParserException handler, which
            	// covers both exits of the try; a FileNotFoundException means no stream was
            	// opened, so there is nothing to close.
            	closestream(inputStream);
            	
            }
            catch (XmlParserException e)
            {
            	closestream(inputStream);
            }
            catch (FileNotFoundException fnfe)
            {}
            
		}

		// Every failure path reaches this single trace, whether the file is missing, fails to
		// parse or is the wrong document type.
		if(!bValid)
        {        	
        	if(TraceDefaults.checkLevel(Level.CRIT))
        	{
        		TraceDefaults.traceInterface.crit(getClass().getName(),"?","Sidecar Font File is missing or bad!");        		
        	}
        }

		return bValid;
	}

	/**
	 * The default font file.
	 * 
	 * @return name of default font file
	 */
	protected String getFileName()
	{
		return FILE_NAME;
	}    

	/**
	 * The default load location.
	 * 
	 * @return path to font files
	 */
	protected String getFilePath()
	{
		return FILE_PATH;
	}
	
	/**
     * The local FileSystem location.
     * 
     * @return name of the local font file
     */
    protected String getLocalFilename()
    {
        // Returns the same name as getFileName, so the local copy and the default load file are
        // the same sc-font.xml.
        return FILE_NAME;
    }
    
    
    /**
     * Fills four parallel arrays in document order, where index i gives the i-th Glyph's id,
     * width, height and hex bitmap string. Returns true once the file parses to a non-null
     * document. Returns false if any array is the wrong size, the file is missing or empty, or
     * parsing fails or returns null.
     */
    protected boolean getGlyphInfo(String[] InfoArray, int[] InfoArray_1, int[] InfoArray_2, String[] InfoArray_3)
    {
    	boolean bGetFontStatus = false;  	

		InputStream inputStream = null;		
		XmlDocument xmlDocument	= null;
		XmlParserIF fontParser 	= null;
		
		// All four arrays must hold exactly MAX_GLYPHS (256) entries, the same cap the document's
		// element map sets on Glyph elements, so the index cannot run past the arrays. Any other
		// length returns false before the file is touched.
		if (InfoArray.length != NewXmlGlyphObject.MAX_GLYPHS || 
			InfoArray_1.length != NewXmlGlyphObject.MAX_GLYPHS ||
			InfoArray_2.length != NewXmlGlyphObject.MAX_GLYPHS ||
			InfoArray_3.length != NewXmlGlyphObject.MAX_GLYPHS)
		{
			if(TraceDefaults.checkLevel(Level.CRIT))
	    	{
	    		TraceDefaults.traceInterface.error(getClass().getName(),"?","Max Glyphs size mismatch");
	    	}
			
			return bGetFontStatus;
		}

        File glyphFile = new File(FileSystem.getActualPath(FILE_NAME));
		
		if (glyphFile.exists() && glyphFile.length() > 0)
		{
			fontParser = XmlParserFactory.createParser(new XmlDocumentFactory("Glyphs", NewXmlGlyphObject.class));
        
            try
            {
        		inputStream = new FileInputStream(FileSystem.getActualPath(FILE_NAME));               
        
                if ((xmlDocument = fontParser.parse(inputStream, true)) != null)
                {
                	// If the parsed document is of another type, the arrays are left as they were,
                	// yet the method still reports success.
                	if(xmlDocument.getClass() == NewXmlGlyphObject.class)
                    {        		  
                		NewXmlGlyphObject fontTable = (NewXmlGlyphObject)xmlDocument;    					
                		
                		Iterator iGlyphItems = fontTable.getGlyphItemIter();
						
						int i = 0;
						
						while (iGlyphItems.hasNext())
						{
							NewXmlGlyphElement glyphItemElt = (NewXmlGlyphElement)iGlyphItems.next();
							
    						InfoArray[i] = new String (glyphItemElt.getID());
    						    						
    						InfoArray_1[i] = glyphItemElt.getW();
    						    						    					
    						InfoArray_2[i] = glyphItemElt.getH();
    						    						
    						InfoArray_3[i] = new String (glyphItemElt.get());
							
							i++;
						}
						
						// Update remaining entries with zeros
						while (i < NewXmlGlyphObject.MAX_GLYPHS)
						{
							// Pads the slots after the last glyph so every entry is defined: with
							// 3 glyphs, indices 0-2 hold file data and 3-255 get empty strings and
							// zero sizes.
							InfoArray[i] = new String("");
							InfoArray_1[i] = 0;
							InfoArray_2[i] = 0;    					
							InfoArray_3[i] =  new String("");
							i++;
						}
                    }                    
                    
                    fontParser.clearCaches();                    
                    bGetFontStatus = true;       		  
                }
                else
                {
                	return bGetFontStatus;
                }
            }
            
            catch (XmlParserException e)
	        {
	        	return bGetFontStatus;
	        }
	        
	        catch (FileNotFoundException fnfe)
	        {
	        	if(TraceDefaults.checkLevel(Level.CRIT))
	        	{
	        		TraceDefaults.traceInterface.error(getClass().getName(),"?","Sidecar Font File not Found exception!");        		
	        	}
	            
	        	return bGetFontStatus;
	        }
			
			finally
            {   
				// Runs on every exit from the try, including the early returns, so the stream is
				// closed whether parsing succeeded or failed.
				closestream(inputStream);
            }
			
			if(TraceDefaults.checkLevel(Level.CRIT))
        	{
        		TraceDefaults.traceInterface.info(getClass().getName(),"?","Glyphs File successfully passed to sidecar !");        		
        	}
			
            // Reached only after a non-null parse, so it agrees with bGetFontStatus.
            return true;
		}    	
		
		else
		{
			if(TraceDefaults.checkLevel(Level.CRIT))
	    	{
	    		TraceDefaults.traceInterface.error(getClass().getName(),"?","Sidecar Font File is missing or bad!");
	    	}
		
			return false;
		}
    }
    
    /**
     * Accepts a null stream, for when opening failed, and turns a close failure into a trace
     * instead of an exception.
     */
    private void closestream(InputStream is)
    {
    	try
    	{
    		if (null != is)
    		{
    			is.close() ;
    		}
    	}
    	catch (IOException ioe)
		{
	    	if(TraceDefaults.checkLevel(Level.CRIT))
	    	{
	    		TraceDefaults.traceInterface.error(getClass().getName(),"?","Font File Close exception!");        		
	    	}
		}
    }
}
