package cip.props;

import cip.xml.XmlVersionString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
  <code>NativeConsoleLogProperty</code> holds the console log entries filled in
  from the native side and renders them as an HTML list of links under /FS/.
  @see NativePropertyManager#updateNativeStatProperty
 */


public class NativeConsoleLogProperty extends Property {

  private static XmlVersionString version = new XmlVersionString();
  /**
   * The vector is static, so every instance shares one log list.
   */
  private static Vector           buffer  = new Vector();				// The log vector itself

  /**
   * Clears the vector
   */

  public void clear () {
    buffer.removeAllElements();
  }

  /**
   * Asks the native side to refill this property.
   */

  public void update () {
	// 6 selects the console log in the native refill request; the core dump property passes 7.
	NativePropertyManager.updateNativeStatProperty (this, 6);
  }

  /**
   * Appends an entry to the vector; the index is ignored.
   */

  public void initItem (int index, String str) {
    buffer.addElement (str);
  }

  public void checkPropertyStore () {
    setPropertyChanged ();
  }

  public String toString () {
    StringBuffer buf = new StringBuffer ();

	// An empty list renders as an empty string with no <dl> wrapper.
	if (buffer.size() > 0)
		buf.append ("<dl>");

	// Bubble sort adjacent "main_" entries into descending order
	for (int i=1; i<buffer.size(); i++)
	   for (int j=0; j<buffer.size()-1; j++) {
		  String tmp1 = (String) buffer.elementAt(j);
		  String tmp2 = (String) buffer.elementAt(j+1);
		  if (tmp1.indexOf("main_") != -1 && tmp2.indexOf("main_") != -1)
			 if (tmp1.compareTo(tmp2) < 0) {		// swap the two entries
				buffer.setElementAt(tmp1, j+1);
				buffer.setElementAt(tmp2, j);
			 }
	   }

	// Header entries become titles, all others links
	for (int i=0; i<buffer.size(); i++) {
	  String tmp = (String) buffer.elementAt(i);
	  // Entries containing " logs in " or "Problem Report Tool Logs" become headings; every other
	  // entry is written as a link and as its own text.
	  if (tmp.indexOf(" logs in ") != -1 || tmp.indexOf("Problem Report Tool Logs") != -1) {
	    buf.append ("<dt><font color=black size=5>");
		buf.append (tmp);
		buf.append ("</font></dt>");
	  } else {
	    buf.append ("<a href=\"/FS/");
		buf.append (tmp);
		buf.append ("\"><dd><font color=black>");
		buf.append (tmp);
		buf.append ("</font></dd></a>");
	  }
	}

	if (buffer.size() > 0)
		buf.append ("</dl>");

	return buf.toString();
  }

  /**
   * Nothing is persisted; the content comes from the native side through update.
   */
  public final void readAttributes (DataInput input) throws EOFException, IOException {
  }

  public final void writeAttributes (DataOutput output) throws IOException {
  }


  public int getClassVersion ()
    {
    return (1);
    }
}
