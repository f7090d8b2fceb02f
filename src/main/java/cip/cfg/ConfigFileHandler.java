package cip.cfg;

import cip.logger.Level;
import cip.sec.ISecurity;
import cip.sys.SystemManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/** 
 * perform file operations: read, write, delete, copy, move
 * remove xml tag blocks
 * encrypt OAMP XML file data
 * 
 *
 */
public class ConfigFileHandler
{
	/**
	 * read from the file, may be ASCII or UTF-8 encoded
	 * @param filename
	 * @return string read or null if exception
	 */
	String ReadFile(String filename)
	{
		// Buffer size only sets the chunk per read; any file length is read in full across the
		// loop.
		char[] data = new char[4094];
		StringBuffer buffer = new StringBuffer();
		BufferedReader reader = null;
		int charsRead;

		try 
		{
			// Always decodes as UTF-8, which also reads plain ASCII unchanged.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
		}
		catch (FileNotFoundException e)
		{
			// A missing file is reported as null, the same as any other failure, so callers cannot
			// tell them apart.
			return null;
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}
      
		try
		{
			// read returns -1 only at end of stream; a partial chunk is copied by count so stale
			// buffer chars are not appended.
			while ((charsRead = reader.read(data)) != -1)
			{
				buffer.append(String.valueOf(data, 0, charsRead));
			}
		}
		catch (IOException e)
		{
			// Close on the error path too so the file handle is not left open; a failure to close
			// here is ignored since null is returned anyway.
			try
			{
				reader.close();
			}
			catch (IOException ioe)
			{
				// nothing to do
			}
			return null;
		}
		
		try
		{
			reader.close();
		}
		catch (IOException e)
		{
			// A close failure discards data already read and reports null.
			return null;
		}
		
		return buffer.toString();
	}
	
	/**
	 * copy string to named file, encode as UTF-8
	 * @param filename
	 * @param data to be written
	 * @return count of characters written or zero if error 
	 */
	int WriteFile(String filename, String data)
	{
		BufferedWriter writer = null;
		
		try 
		{
			// Opening the stream truncates or creates the file before anything is written.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			return 0;
		}
		catch (IOException e)
		{
			return 0;
		}

		try
		{
			// A null data still leaves an empty file behind, and the method returns 0.
			if (data != null)
			{
				writer.write(data);
			}
		}
		catch (IOException e)
		{
			// nothing to do
		}

		// A write failure is swallowed, so the return value can report the full length even when
		// the write did not complete; only a close failure returns 0.
		try
		{
			writer.close();
		}
		catch (IOException e)
		{
			return 0;
		}

		if (data != null)
		{
			// The count is in chars, not bytes; multibyte UTF-8 text takes more bytes on disk.
			return data.length();
		}
		
		return 0;
	}
	
	/**
	 * remove a block from existing string, beginning and ending strings with < and </ characters
	 * eg. "xxx" will remove <xxx> ... </xxx>
	 * @param buffer
	 * @param tag name without the <>
	 * @return new string or null if start tag is missing 
	 */
	String ExtractXMLBlock(String buffer, String tag)
	{
		// Only the exact form "<tag>" matches; a start tag carrying attributes or spaces is not
		// found.
		String startTag = "<" + tag + ">";
		String endTag = "</" + tag + ">";
		StringBuffer output = new StringBuffer();
		int start;
		int end;
		output.append(buffer);
		
		// Only the first block is removed; later blocks with the same tag stay.
		if ((start = output.indexOf(startTag)) < 0)
		{
			// no tag
			return null;
		}
		
		// The end tag is searched from the buffer start, not after the start tag, so an end tag
		// appearing earlier changes the deleted range.
		if ((end = output.indexOf(endTag)) == -1)
		{
			// badly formated data in buffer	
			return output.toString();
		}
		
		// delete tag BloCk
		output.delete(start, end + endTag.length());
		
		return output.toString();
	}

	public void DeleteFile(String fileName)
    {
		try	{
			File Delfile = new File(fileName);
	        // The result of delete is ignored; a failed delete is not reported.
	        if (Delfile.delete())
	        {
	        }
		}catch(Exception e){
			e.printStackTrace();
	    }
	}

	/**
	 * remove a block from named file and overwrite
	 * @param filename
	 * @param tag
	 */
	public void RemoveXmlTagFromFile(String filename, String tag)
    {
    	info("Enter RemoveXmlTagFromFile() to remove " + tag );
    	
        String data = ReadFile(filename);
        
        if (data == null)
        {
            info("Could not read source file: " + filename);
            return;
        }
        
        // A null here means the start tag was absent; a missing end tag returns the data unchanged
        // and the file is still rewritten.
        data = ExtractXMLBlock(data, tag);
        if (data == null)
        {
        	info("No tag " + tag + "in " + filename);
            return;
        }

        // The file is deleted before rewriting, so a failed write leaves the tag-free data lost
        // and the file gone or empty.
        DeleteFile(filename);

        WriteFile(filename, data);
    }
	
	public void CopyFile(String sourcefile, String destfile)
	{
		// If the source cannot be read, data is null and the destination is still created empty.
		String data = ReadFile(sourcefile);
		WriteFile(destfile, data);
	}

	public void MoveFile(String sourcefile, String newFile)
    {
        // Null or empty paths are ignored silently.
        if ((sourcefile == null) || "".equals(sourcefile) ||
            (newFile == null) || "".equals(newFile))
        {
            return;
        }

        /* Copy content of source file to destination file */
        String data = ReadFile(sourcefile);
        if (data == null || WriteFile(newFile, data) != data.length())
        {
            return;
        }

        /* Delete the source file */
        final File currentFile = new File(sourcefile);

		// The source is deleted only after its content was read and written to the destination.
		if(currentFile.exists()) 
		{
			currentFile.delete();
		}
	}
	
	/*
	 * Search Encrypt data within a block from existing string 
	 */
	private String EncryptStringData(String buffer, String tag){
		String startTag = "<" + tag + ">";
		String endTag = "</" + tag + ">";
		StringBuffer output = new StringBuffer();
		int start;
		int end;
		output.append(buffer);
		
		// Returns null only when no start tag exists, which the caller treats as nothing to
		// encrypt.
		if ((start = output.indexOf(startTag)) < 0)
		{
			// no tag
			return null;
		}
		
		// Every block of the tag is encrypted in turn, not just the first.
		while ( start >= 0 ){
			int cnstartTag = start + startTag.length();
			// The end tag is searched after this start tag so each value is bounded by its own
			// closing tag.
			if ((end = output.indexOf(endTag, cnstartTag)) == -1)
			{
				// badly formatted data in buffer
				return output.toString();
			}
			String tempdatatoEncrypt = output.substring(cnstartTag, end);
			// An empty block is skipped and the search continues with later blocks.
			if( tempdatatoEncrypt.length() == 0)
			{
				start = output.indexOf(startTag, end);
				continue;
			}
			// Requires the security service to be registered with the system manager.
			String tempEncryptedData = ((ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).encryptData(tempdatatoEncrypt);
			
			this.debug("Encrypt " + tag );
			
			// Encrypt data block
			output.replace(cnstartTag, end,tempEncryptedData);
			
		    // Searching from the old content start, after replacement, skips past this block so
		    // encrypted text is not processed again unless it contains the start tag.
		    start = output.indexOf(startTag, cnstartTag);
		}
		return output.toString();
	}
	
	/**
	 * encrypt the data within the tag blocks of named file and overwrite
	 * @param filename
	 * @param tag
	 */
	public void EncryptXmlTagFromFile(String filename, String tag){
		
        String data = ReadFile(filename);
        
        if (data == null)
        {
        	this.info("Could not read source file: " + filename);
            return;
        }
        
        data = EncryptStringData(data, tag);
        
        if (data == null)
        {
        	this.debug("No tag " + tag + " in " + filename);
            return;
        }

        // Same delete-then-write sequence as tag removal; a failed write leaves the file lost.
        DeleteFile(filename);
        WriteFile(filename, data);
    }
	
	private void debug(String msg)
	{
		// Level checked first so message strings reach the trace interface only when debug is
		// enabled.
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
		}
	}
	
	private void info(String msg)
	{
		if (TraceDefaults.checkLevel(Level.INFO))
		{
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg);
		}
	}
}
