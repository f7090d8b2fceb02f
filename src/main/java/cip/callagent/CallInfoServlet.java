package cip.callagent;

import cip.io.FileWriter;
import cip.webdiag.QAServlet;
import cip.xml.XmlVersionString;

/**
 *  Servlet that writes the call info XML for the line number given
 *  at the end of its URL.
 */
public final class CallInfoServlet extends QAServlet                                                    
{
    XmlVersionString version = new XmlVersionString();
    
    public void doQAGet (final FileWriter writer)
    {
        writer.print (version.xmlToString());
        // Line number is the URL text after "/CGI/Java/CallInfo". For example ".../CallInfo3"
        // gives 3; a non-numeric suffix throws NumberFormatException.
        int lineNum = Integer.parseInt(getName().substring(("/CGI/Java/CallInfo").length(), getName().length()));
        CallAgent.getXmlFramable().toXml(writer, lineNum);
    }
}
