/*
 * Pairs an extension with a password for login, rejecting null for either in the constructor.
 * toString returns only the extension, so printing the object does not reveal the password.
 */
package cip.vvm.applayer;

public class UserCredentials
{
    private String extension;
    private String password;
    
    public UserCredentials(String extension, String password)
    {
        if(extension == null || password == null)
        {
            throw new IllegalArgumentException("Invalid username or password");
        }
        else
        {
            this.extension = extension;
            this.password = password;
        }
    }

    public String getExtension()
    {
        return extension;
    }
    
	public String getPassword()
	{		
		return password;
	}    
    
    public String toString()
    {
        return this.extension;
    }
}
