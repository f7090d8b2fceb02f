package cip.props;

import cip.xml.XmlVersionString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
  <code>NativeCoreDumpProperty</code> holds the core dump file entries filled in
  from the native side and renders them as HTML links under /FS/.
  @see NativePropertyManager#updateNativeStatProperty
 */


public class NativeCoreDumpProperty extends Property {

  private static XmlVersionString version = new XmlVersionString();
  /**
   * The vector is static and shared by all instances.
   */
  private static Vector           buffer  = new Vector();				// The core dump vector itself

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
	// 7 selects the core dump list; the console log passes 6.
	NativePropertyManager.updateNativeStatProperty (this, 7);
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

	// Each entry is written both as the /FS/ path and as the link text, with no escaping.
	for (int i=0; i<buffer.size(); i++) {
	    buf.append ("<a href=\"/FS/");
		buf.append ((String) buffer.elementAt(i));
		buf.append ("\"><font color=black>");
		buf.append ((String) buffer.elementAt(i));
		buf.append ("</font></a><br>");
	}

	return buf.toString();
  }

  /**
   * Nothing is persisted; entries arrive through initItem after update.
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
