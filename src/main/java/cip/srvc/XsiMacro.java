package cip.srvc;

import cip.util.StringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * A new object that encapsulates a macro, which is simply
 * an ordered set of delimited, case sensitive Uris.
 *
 */
public final class XsiMacro
{	
	/**
	 * A macro is valid only with 1 to 3 URIs, and at most one of them may start with http: or
	 * https:.
	 */
	private static final int MIN_URIS          = 1;
	private static final int MAX_URIS          = 3;
	private static final int MAX_HTTP_URIS     = 1;
	private static final String DELIMITER = ";";
	private final List uriList;
	private boolean valid = false;     //A macro is valid if both of the following are true:
	                                   //1. Contains between MIN_URIS and MAX_URIS Uris
	                                   //2. Contains a max of MAX_HTTP_URIS
	
	public XsiMacro(String macroStr)
	{
		uriList = new LinkedList();
		 
		split(macroStr);
	}
	private void split(String macroStr)
	{
		//First split out all the Uris in the macro.
		String[] uris = StringUtil.split(macroStr,DELIMITER.charAt(0));
		for (String uri: uris)
		{
			if (!uri.equals(""))
			{
				uriList.add(uri);
			}
		}
		//Now handle case where there's 0 or 1 embedded HTTP or HTTPS Uri(s).
		//Uris following the HTTP or HTTPS Uri are appended to it, separated by ;s
		//
		int httpUriCount = 0;
		ListIterator li = uriList.listIterator(); 
		while (li.hasNext())
		{
			String uri = (String)li.next();
			if ( (uri.startsWith("http:") || uri.startsWith("https:")))
			{
				httpUriCount++;
			}
		}
		// Two or more HTTP URIs mark the macro invalid. uriList keeps the pieces that were split
		// out.
		if (httpUriCount > MAX_HTTP_URIS)
		{
 			TraceDefaults.traceInterface.error(getClass().getName(),
 		            "?",
 		            new StringBuilder().append("XsiMacro::split").append ("--").append(
                            "(Macro:(").
                            append(macroStr).
                            append(")contains more than ").
                            append(MAX_HTTP_URIS).
                            append(" HTTP/HTTPS Uri").append("),WILL NOT EXECUTE\n").toString());
	    	 valid = false;
	    	 return;
		}
		
		// The count is 1 here, so the reverse search finds the only HTTP URI.
		if (httpUriCount > 0)
		{
			//case 1: last element is an http Uri. Nothing left to do, i.e.,already a valid macro
	    	 String lastUri = (String)uriList.get(uriList.size() - 1);
	       if (!(lastUri.startsWith("http:") || lastUri.startsWith("https:")))
	       {
	    	 //case 2: an HTTP/HTTPS Uri followed by a bunch of uris, 
	    	 //all to be concatenated to the HTTP/HTTPS URI
	    	 int http_uri_index = 0;
	       //Get the location index of the Http or Https string
	    	 for (int i=uriList.size()-1; i>=0; i--)
		     {
	    		 if (isHttpURL((String)uriList.get(i)))
		    	 {
	    			 http_uri_index = i;
	    			 break;
	    		 }
		     }
	    	 // increment index to the first uri element succeeding Http or Https element and start traversing
	    	 for (int j=(http_uri_index+1); j<uriList.size(); j++)
	    	 {
	    		 String tempUriStr = (String)uriList.get(j);

	    		 uriList.set(http_uri_index, (String)uriList.get(http_uri_index)+";"+(String)uriList.get(j));
	    	 }
		     //after the concatenation above the elements following the Http or HTTPs have to be deleted 
	    	 while(uriList.size()!=http_uri_index+1)
	    	 {
	    		 uriList.remove(uriList.size()-1);
	    	 }
	       }
	       //end case 2
			
		}
		
		// The count is checked after joining, so extra pieces after the HTTP URI do not count
		// against MAX_URIS. An empty string gives zero URIs and is invalid.
		if (uriList.size() > MAX_URIS || uriList.size() < MIN_URIS)
		{
 			TraceDefaults.traceInterface.error(getClass().getName(),
		            "?",
		            new StringBuilder().append("XsiMacro::split").append ("--").append(
                            "(Macro:(").
                            append(macroStr).
                            append(")contains too few or too many Uris").append("),WILL NOT EXECUTE\n").toString());
	    	 valid = false;
	    	 return;
	   }
	else
	{
		valid = true;
		return;
	}	
}//end of split()
    

	public List getUriList()
	{
		return uriList;
	}
	/**
	 * A string is treated as a macro only if it contains ";" and does not start with http: or
	 * https:.
	 */
	public static boolean isMacro(String uriText)
	{
		boolean isItAMacro = false;
		
		if (uriText.indexOf(XsiMacro.DELIMITER) != -1 && !isHttpURL(uriText))
		{
			isItAMacro = true;
		}		
		return isItAMacro;
	}
	
	private static boolean isHttpURL(String uri)
	{
		boolean httpURL = false;
		if( (uri.startsWith("http:") || uri.startsWith("https:")))
		{
		httpURL = true; 
		}		
		return httpURL;
	}
	public boolean isValid()
	{
		return valid;
	}

}
