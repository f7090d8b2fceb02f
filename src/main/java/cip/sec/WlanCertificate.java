package cip.sec;

import cip.util.DoublyLinkedList;
import cip.util.ListIterator;

import java.util.StringTokenizer;

/**
 * This abstract class is to provide the interface for classes that have the
 * capability to manage cert.  
 */

public abstract class WlanCertificate {
	public static final String USER_CERT_PATH = "/usr/local/wifi/usercert/";	
	public static final String ROOT_CA_PATH = "/usr/local/wifi/rootca/";	
	final static String IDENTIFIER = "FL;Er358H";
	
	/**
	 * Get the Issuer Name of wlan user cert
	 * @return The Issuer Name of the particular wlan user cert
	 */
	public abstract String getIssuerName();
	/**
	 * Get the Common Name of wlan user cert
	 * @return The Common Name of the particular wlan user cert
	 */
	public abstract String getCommonName();
	
	/**
	 * Get the Valid From of wlan user cert
	 * @return The Valid From of the particular valid user cert
	 */
	public abstract String getValidFrom();
	
	/**
	 * Get the Valid To of wlan user cert
	 * @return The Valid To of the particular valid user cert
	 */
	public abstract String getValidTo();

	
	/**
	 * Method to format the returned string from the certificate
	 * @param attributes string of attribute type / attribute value pairs
	 * @param delimiters delimiters
	 * @return string of desired format
	 */
	public static final String FormatName(String attributes, String delimiters) 
	{
		// Commas inside double quotes would split an attribute value, so they are swapped for
		// IDENTIFIER first and restored after tokenizing. The check uses > 0, so a quote at index
		// 0 alone does not trigger this.
		StringBuffer strTemp=new StringBuffer(attributes); 
		//fool the tokenizer with a default char
		if(attributes.indexOf('"') > 0)
		{
			//remove commas contained between quotations from the parsed
	        //attribute
	        boolean status = false;
	        for(int i = 0; i < strTemp.length(); i++)
	        {
	           char c = strTemp.charAt(i);
	           if(c == '\"')
	              status = (status == false ? true : false);
	           if((c == ',') && (status == true))
	              strTemp.replace(i, i + 1, IDENTIFIER);
	        }
		}
		//create the linked list we will use to sort out the attributes
		//each item in the list will have a key pair set
		DoublyLinkedList list = new DoublyLinkedList();
		StringTokenizer st = new StringTokenizer(strTemp.toString(), delimiters);

		while (st.hasMoreTokens()) 
		{
			String nexttoken = st.nextToken(); 
			// Blank tokens from adjacent delimiters are skipped.
			if(0!=nexttoken.trim().length())//In order to avoid the empty token
			{	
				// A token without '=' makes indexOf return -1 and substring throw.
				String type= nexttoken.substring(0,nexttoken.indexOf("="));
				String value= nexttoken.substring(nexttoken.indexOf("=")+1,nexttoken.length());
			
				AttributeItem temp = null;
				if(value.indexOf(IDENTIFIER) != -1)
	            {
					StringBuffer buf = new StringBuffer(value);
					// Every IDENTIFIER in a value is turned back into a comma.
					int pos = value.indexOf(IDENTIFIER);
					while(pos != -1)
					{
	                	buf.replace(pos, pos + IDENTIFIER.length(), ",");                     
						pos = buf.toString().indexOf(IDENTIFIER, pos + 1);
					}
	                temp = new AttributeItem(type, buf.toString());
	            }
	            else
	            	temp = new AttributeItem(type, value);
				
				// Attributes come out sorted by type name, e.g. "O=x,CN=y" becomes "CN=y, O=x".
				ascendingInsert(list, temp);
			}
		}
		return ListtoString(list);
	}
	
	/**
	 * Method to insert into list based on linked item values
	 * @param list linked list 
	 * @param temp  the item to be inserted 
	 */
	private static final void ascendingInsert(DoublyLinkedList list,AttributeItem temp) 
	{
		//at least one item is in the list
		if(list.size() != 0)
		{
			//true if we are to add the item
			boolean add = false;
			//get the iterator to where there will be a new item to add
			ListIterator iterator =  list.listIterator();
			while(iterator.hasNext())
			{
				AttributeItem listItem = (AttributeItem)iterator.next();
				// Stops at the first item with a greater type, so equal types keep their arrival
				// order.
				if(listItem.getItemType().compareTo(temp.getItemType()) > 0)
				{
					add = true;
					break;
				}
			}
			
			if(add)
			{
				if(iterator.hasPrevious())
				{
					//position cursor to begining location to add
					iterator.previous();
					iterator.add(temp);
				}
				else
				{
					//position cursor to first location to add
					list.listIterator().add(temp);
				}
			}
			else
			{
				// No greater type was found, so the iterator is at the end and the item is
				// appended.
				iterator.add(temp);
			}
		}
		else
		{
			//first in list add it and return
			list.add(temp);
		}
	}
	/**
	 * Method to convert the sorted linked list of attributes to 
	 * a formatted string
	 * @param list linked list of attributes
	 * @return string of the linked list content
	 */
	private static final String ListtoString(DoublyLinkedList list) 
	{
		StringBuffer temp = new StringBuffer("");
		ListIterator iterator =  list.listIterator();
		
		while(iterator.hasNext())			
			temp.append(((AttributeItem)iterator.next()).toString());
		 // remove the comma of the last ", " attribute delimiter
		if(temp.length() >= 2)
			temp.delete(temp.length() - 2 , temp.length() - 1);
		return temp.toString();
	}
	
	/**
	 * The AttributeItem class is used to store attribute type attribute value
	 * linked structure. It is used by the DoublyLinkedList by other utilities.
	 *
	 */
	
	private static class AttributeItem 
	{
		/** Variable to store type */
		private String itemType;
		/** Variable to store value */
		private String itemValue;
	  
		
  		/**
		 * Constructor of AttributeItem class that takes two string in the 
		 * DN of a cert for the type and value, respectively.
		 *
		 * @param type The type (EG CN, OU) in the DN
		 * @param value The value of the type in the DN 
		 */
  		
  		public AttributeItem(String type, String value)
	  	{
	  		itemType = type;
	  		itemValue = value;
	  	}
	  
  		/**
  		 * Function to return the type from the attribute
  		 *
  		 */
  		public String getItemType()
	  	{
	  		return itemType;
	  	}
	  
  		/**
  		 * Function to return the value from the attribute
  		 *
  		 */  		
  		public String getItemValue()
	  	{
	  		return itemValue;
	  	}
   		
  		/**
  		 * Function to return the certificate attribute type and its
  		 * value in the DN as a String.
  		 *
  		 */
  		public String toString() 
	  	{
	  		StringBuffer temp = new StringBuffer("");
	  		temp.append(itemType);
	  		temp.append("=");
	  		temp.append(itemValue);
	  		temp.append(", ");
	  		return temp.toString();
	  	}
	}
}
