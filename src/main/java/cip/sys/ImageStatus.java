/*
 * Collects status records for image files as a list: the protected add packs seven values into an
 * immutable record implementing ImageFileStatusIF and appends it, and callers read entries back
 * through that interface's getters.
 */
package cip.sys;

import java.util.ArrayList;

public class ImageStatus extends ArrayList
{
	/**
	 * Being protected, instances can only be made by code in this package or by subclasses.
	 */
	protected ImageStatus(){}

	/**
	 * This overloads rather than overrides ArrayList.add, passing the arguments to StatObject in
	 * the same order.
	 */
	protected void add(String name, int size, String ppid_parent, int error, int bytes, int state, int estim_rate)
	{
		super.add( new StatObject( name, size, ppid_parent, error, bytes, state, estim_rate));
	}

	/**
	 * All fields are final and set only in the constructor, so a record cannot change after it is
	 * added.
	 */
	private static class StatObject implements ImageFileStatusIF
	{
		private final String filename;
		private final int filesize;
		private final String ppidParent;
		private final int errorcode;
		private final int bytes;
		private final int state;
		private final int erate;

		protected StatObject(String filename, int filesize, String parent, int errorcode, int bytes, int state, int erate)
		{
			this.filename = filename;
			this.filesize = filesize;
			this.ppidParent = parent;
			this.errorcode = errorcode;
			this.bytes = bytes;
			this.state = state;
			this.erate = erate;
		}

		public String getName()
		{
			return(filename);
		}

		public int getSize()
		{
			return(filesize);
		}

		public String getPpidParent()
		{
			return(ppidParent);
		}

		public int getError()
		{
			return(errorcode);
		}

		public int getBytes()
		{
			return(bytes);
		}

		public int getState()
		{
			return(state);
		}

		public int getEstimatedRate()
		{
			return(erate);
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("ImageStatusIF( " + filename + ")");
			sb.append(" Size: " + filesize);
			sb.append(" PPID: " + ppidParent);
			sb.append(" Error: " + errorcode);
			sb.append(" Bytes: " + bytes);
			sb.append(" State: " + state);
			sb.append(" Erate: " + erate);
			return(sb.toString());
		}
	}
}
