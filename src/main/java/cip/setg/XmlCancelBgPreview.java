/*
 * Reads an XML document at the given path using an empty node factory map, so no element names are
 * mapped to node factories.
 */
package cip.setg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlCancelBgPreview
    extends XmlDocument
{
  protected final XmlNodeFactory[] getXmlNodeMap ()
  {
    return new XmlNodeFactory[] {};
  }

  public XmlCancelBgPreview (XmlPathName xmlPath )
  {
    super(xmlPath);
  }
}
