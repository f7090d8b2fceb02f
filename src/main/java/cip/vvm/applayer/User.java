package cip.vvm.applayer;

import cip.vvm.appproperties.CallControlProperties;

/**
 * 
 * Represents a user of the voicemail server.
 * Used both for the logged in user and for users that a message can be sent to.
 *
 */
public class User
{
	private String id;
	private String displayName;
	private String alias;
	private String contactNumber;
	
	/**
	 * Only id is required. The other fields may be null, and their getters turn null into an empty
	 * string.
	 */
	public User(String id, String displayName, String contactNumber, String alias)
	{
		if(id == null)
		{
			throw new IllegalArgumentException("User: id parameter cannot be null");
		}
		
		this.id = id;
		this.displayName = displayName;		
		this.contactNumber = contactNumber;
		this.alias = alias;		
	}
	
	public String getDisplayName()
	{
		return (displayName != null)? displayName : "";
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getAlias()
	{
		return (alias != null) ? alias : "";
	}
	
	public String getContactNumber()
	{
		return (contactNumber != null)? contactNumber : "";
	}
	
	/**
	 * Used to check if search recipient result (local user or extension) already exists in the contact list
	 * or current recipients list.
	 */
	public boolean equals(Object obj) 
	{				
		// A matching id always means equal. Otherwise, only under Unity Connection, alias is
		// compared, or display name and contact number when alias is null.
		if(obj != null && obj instanceof User)
		{			
			User target = (User)obj;			
			
			if (id.equals(target.id))
			{
				return true;
			}
			else if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION)
			{							
				// Special check for Unity connection only, not compared by OID.				
				if(alias != null)
				{					
					// Only this object's alias is checked for null, so a null alias on the target
					// just gives false.
					return alias.equals(target.alias);
				}			
				else if(displayName != null && contactNumber != null)
				{					
					return displayName.equals(target.displayName) && contactNumber.equals(target.contactNumber);					
				}
				else
				{
					return false;
				}
			}
			else
			{ 
				return false; 			// Other servers are compared by ObjectID only. 
			}
		}
		else
		{
			return false;
		}
	}	
	
	/**
	 * Returns null for a null array. A null element throws NullPointerException.
	 */
	public static String[] toArrayOfIDs(User [] users)
	{
		if(users == null)
		{
			return null;
		}
		else
		{
			String [] strings = new String[users.length];
			for(int i=0; i < users.length; i++)
			{
				strings[i] = users[i].getId();
			}
			return strings;
		}
	}
	
	/**
	 * Uses only the id, since equals treats two users as equal by id alone when their other
	 * fields differ. Under Unity Connection users with different ids can also be equal, so a
	 * constant is returned there.
	 */
	public int hashCode()
	{				
		if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION)
		{
			return 31;
		}
		return 31 + id.hashCode();		
	}
	
	public String toString()
	{
		return "User: id= [" + id + "]" + " displayName= [" + displayName + "]" + " contactNumber= [" + contactNumber + "]" + " alias= [" + alias + "]";
	}
}
