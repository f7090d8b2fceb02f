/*
 * Detail page model for one directory entry, built on DirDetailModelBase with a fixed page id. Its
 * default action dials the entry's dial string, and only when the parent model is a DialModel.
 */
package cip.callui;

import cip.comp.DirDetailModelBase;
import cip.contacts.DirectoryItem;

public class DirectoryDetailModel extends DirDetailModelBase {

	private final static String pageId = "DsDirContactDetail";
	

	public DirectoryDetailModel (DirectoryItem aDirectoryItem)
	{
		super (pageId, aDirectoryItem);

	}
	
	public DirectoryDetailModel (DirectoryItem aDirectoryItem, int personal)
	{
		super (pageId, aDirectoryItem, personal);

	}

	
	public void performDefaultAction()
	{
		if (getParent() instanceof DialModel)
		{
            String dialString;
            dialString = getDialString();
		    
		    ((DialModel)getParent()).dialDirectoryNumber(dialString);
		}
	}


}
