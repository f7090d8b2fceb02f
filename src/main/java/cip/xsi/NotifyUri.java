package cip.xsi;

import cip.io.IpAddress;
import cip.logger.Level;
import cip.srvc.Uri;
import cip.util.StringUtil;

/**
 *  This class parses a NotifyUri object and extract the persistent data for use by the the Notification Module.
 *
 */

public class NotifyUri extends Uri
{

	// The protocol of the Uri.
	private String protocol;
	// The host to post on.
	private String host;
	// The port to post to.
	private String port;
	// The path to the servlet.
	private String path;
	// The credentials to send to the servlet.
	private String credentials;
	// The data to send to the servlet.
	private String data;
	// Boolean that defines whether the supplied uri is valid.
	private boolean valid = false;

    // XSI-specific primitive strings
    // the uri token for callbacks
    private static final String NOTIFY_URI_TOKEN = "Notify";

    // This is the only protocol we support.
   private static final String HTTP_PROTOCOL_TOKEN = "http";

   // The uri is delimited into tokens, this is the min token length the uri can be.
   private static final int MIN_TOKENS = 5;
   // The uri is delimited into tokens, this is the max token length the uri can be.
   private static final int MAX_TOKENS = 7;

   // Min and Max port values
   private static final int MIN_PORT = 1;
   private static final int MAX_PORT = 65535;
   


    /**
     * Default constructor that takes only the Uri as an argument.
     * <p>
     * 
     * @param uri the Uri to parse
     */
	
    public NotifyUri(String uri)
    {
    	// data and credentials start empty because both tokens are optional. The other fields stay
    	// null until parseUri sets them.
    	super(uri);
    	data = "";
    	credentials = "";
	}

        
        /**
         * Parse the uri into its protocol, host, port, path, credentials and data.
         * 
         * @return true if the uri is valid
         */
	
    public final boolean parseUri()
    {
    	// Get the uri.
    	String uri = getUri();
    	
		// The expected form is Notify:http:host:port:path[:credentials[:data]].
		String translatedUri = uri;
		
		boolean ipv6Address = false;
		String ipAddress ="";
		int rsqBraceIndex;
		int lsqBraceIndex;
		
		// Parse for IPV6 addresses, uri's won't have [] so its a clear indicator
		lsqBraceIndex = uri.indexOf("[");
		rsqBraceIndex = uri.indexOf("]");
		// Only the first '[' and the first ']' in the URI are considered.
		if (lsqBraceIndex > -1 && rsqBraceIndex > -1)
		{
		    // if the left is after the right its an improperly formatted ip address
		    if (lsqBraceIndex > rsqBraceIndex)
		    {
		        return valid;
		    }
		    try
		    {
		        // if there aren't any characters between the braces its an improperly formatted ip address 
		        if ((rsqBraceIndex - lsqBraceIndex) <= 1)
		        {
		            return valid;
		        }
		        // create a sub string and grab the ipv6 address out of the braces
		        ipAddress=uri.substring(lsqBraceIndex + 1, rsqBraceIndex);
		        
		        //because we split using the delimiter ':' we replace all of the ':' 
		        //characters in the ipv6 address with '#'
		        if (ipAddress.length() > 0)
		        {
			        // Colons inside the brackets become '#' so the split on ':' keeps the address
			        // in one token. For example, Notify:http:[fe80::1]:8080:p becomes
			        // Notify:http:[fe80##1]:8080:p.
			        translatedUri = uri.substring(0,lsqBraceIndex + 1) + 
			        					ipAddress.replace(':', '#') + 
			        					uri.substring(rsqBraceIndex);
		        }
		        ipv6Address = true;
		        // For IPv6 the host is taken from inside the brackets, with its colons intact.
		        host = ipAddress;
			}
			catch (StringIndexOutOfBoundsException e)
			{
			    e.printStackTrace();
			}
		}
		
		// Output the memebers to the trace handler
	    if(TraceDefaults.checkLevel(Level.DEBUG))
	        TraceDefaults.traceInterface.debug(this.getClass().getName(), "NotifyUri.parseUri", "[NotifyUri::parseUri] orignal-uri:" + uri + 
				    ", translated-Uri:" + translatedUri + ", foundIpv6:" + ipv6Address + ", ipv6Address:" + ipAddress + "\n");
		

		// Parse the uri
		String tokens[] = StringUtil.split(translatedUri, ':');

		// Get the length of the tokens array.
		int length = tokens.length;
		
		// If the uri is too short
		if(length < MIN_TOKENS)
		{

			// log the error message
	        if(TraceDefaults.checkLevel(Level.WARN))
	            TraceDefaults.traceInterface.warn(this.getClass().getName(), "xsi.InvalidUri", "NotifyUri::parseUri--Invalid URI--" +
	                "(Too few tokens): uri=" + translatedUri);
	        // At least five tokens are needed: the directive, protocol, host, port and path.
	        return valid;
		}
		else
		{
			// Iterate through the tokens.
			for(int i = 0; i < length; ++i)
			{
				// Get the current token.
				String token = tokens[i];

				switch(i)
				{
					// Token 0 must be exactly "Notify", compared case-sensitively.
					case 0 :
					    
						// If this is not the proper directive return an error
						if(! token.equals(NOTIFY_URI_TOKEN))
						{
							// log the error message
	                        if(TraceDefaults.checkLevel(Level.WARN))
	                            TraceDefaults.traceInterface.warn(this.getClass().getName(), "xsi.InvalidUri", "NotifyUri::parseUri--Invalid URI--" +
	                                "(Invalid Directive): uri=" + translatedUri);
	                        return valid;
						}
						break;
						
					case 1 :
					    
						// If this is not the proper protocol return an error
						if(! token.equals(HTTP_PROTOCOL_TOKEN))
						{
							// log the error message
		                    if(TraceDefaults.checkLevel(Level.WARN))
		                        TraceDefaults.traceInterface.warn(this.getClass().getName(), "xsi.InvalidUri", "NotifyUri::parseUri--Invalid URI--" +
		                            "(Invalid protocol): uri=" + translatedUri);
		                    return valid;
						}
						else // good protocol
						{
							// Set the protocol.
							protocol = token;
						}
						break;
												
					case 2 :

					    // For IPv6 the host is already set. This token still holds the brackets
					    // and the '#' characters.
					    if(!ipv6Address)
					    {
							// Set the host.
							host = token;
					    }					    
						break;

					case 3 :
					    
						// Set the port.
						try
						{
						    // Get the port number
							int p = Integer.parseInt(token);
									
							// Make sure it's in range	
							if( p > MAX_PORT || p < MIN_PORT)
						    {
								// log the error message
		                        if(TraceDefaults.checkLevel(Level.WARN))
		                            TraceDefaults.traceInterface.warn(this.getClass().getName(), "xsi.InvalidUri", "NotifyUri::parseUri--(Invalid URI--" +
		                                "(Invalid port): uri=" + translatedUri);
								
								return valid;
						    }
						}
						catch(NumberFormatException ex)
						{
							// log the error message
	                        if(TraceDefaults.checkLevel(Level.WARN))
	                            TraceDefaults.traceInterface.warn(this.getClass().getName(), "xsi.InvalidUri", "NotifyUri::parseUri--(Invalid URI--" +
	                                "(Invalid port): uri=" + translatedUri);
							
							return valid;
						}
						
						port = token;
						break;

					case 4 :
					    
						// Set the uri to the servlet path
						path = token;
						break;
					
					case 5 :

						// Set the credentials for the servlet
						credentials = token;
						break;
					
					case 6 :

						// set the data payload field sent to the servlet 
						data = token;						
						break;

					// Tokens after index 6 are rejoined with ':' so the payload may contain
					// colons. For example, ...:p:cred:a:b gives the data "a:b".
					default :

    					// append as needed
		    			data += ":" + token;  
		    			break;
				}
			}
		}
		
		
		// The host is validated only after all tokens are read. For IPv6 it is the unbracketed
		// address.
		IpAddress ipAddr = new IpAddress( host );
		
		if( ! (ipAddr.isValid() && ipAddr.isAddressSupported()) )
		{
			// log the error message
	        if(TraceDefaults.checkLevel(Level.WARN))
	            TraceDefaults.traceInterface.warn(this.getClass().getName(), "xsi.InvalidUri", "NotifyUri::parseUri--(Invalid URI--" +
	                "(Invalid address=\"" + host + "\"): uri=" + translatedUri);
			
			valid = false;
			return valid;
		}
		
		// This is the only place valid is set to true.
		valid = true;
		return valid;
    }
    
    public final String getProtocol()
    {
        return protocol;
    }
    
    public final String getHost()
    {
        return host;
    }
    
    public final String getPort()
    {
        return port;
    }
    
    public final String getPath()
    {
        return path;
    }
    
    public final String getCredentials()
    {
        return credentials;
    }
    
    
	public final String getData()
	{
		return data;
	}

	
	
    public final boolean isValid()
    {
    	return valid;
    }
    

    /**
     * Only the raw URI changes. The parsed fields keep their old values until parseUri runs again.
     */
    public void setData( String data )
    {
    	StringBuffer s = new StringBuffer( getUri().length() + data.length() );
    	s.append( getUri() );
    	
    	// an empty credentials token still needs its delimiter
    	if( credentials.equals("") )
    	    s.append( ":" );
    	
    	s.append( ":" );
    	s.append( data );
    	setUri( s.toString() );
    }
 
    
    
}  // end class xsi.NotifyUri
