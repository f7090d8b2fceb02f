package cip.comp;

public class ContactsDetailsFullDisplay extends SLListFullDisplay
{
	/**
	 * Default constructor.
	 * 
	 * @param title
	 *            Title argument.
	 */
	public ContactsDetailsFullDisplay(String title)
	{
		super(title);
	}

	@Override
	protected void setData()
	{
		// Updating this display replaces the whole list.
		replaceList();
	}
}
