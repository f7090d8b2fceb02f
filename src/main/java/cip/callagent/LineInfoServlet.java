/*
 * Builds an XML snapshot of the phone's button layout and writes it to the given writer. doQAGet
 * first looks up the session, property and application managers. It then calls getLastPosition to
 * find the highest position used by speed dials, lines, URI features and dynamic features, and
 * creates the XML object with one more than that value. It fills in status and notification text,
 * then walks the same four property groups in that order, setting label, type, message-waiting
 * flag, text label and icon state at each property's position, plus a ringer name for lines. A
 * PropertyException in one group ends only that group, and the XML is still written.
 */
package cip.callagent;

import cip.app.ApplicationManager;
import cip.app.INotifier;
import cip.app.Notification;
import cip.app.Status;
import cip.cfg.FeatureID;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.SystemManager;
import cip.webdiag.QAServlet;
import cip.xml.XmlLineInfoObject;

import java.util.Enumeration;

/**
 * The LineInfoServlet class extends QAServlet and provides Line Information
 * via a GET request. The Line Information is returned in an XML formatted string.
 *
 * Class Overview:
 * <p>
 * This class provides a Servlet which returns Line/Speed Dial
 * Information.  The information is returned in an XML formatted
 * string.
 * </p>
 *
 */

public class LineInfoServlet extends QAServlet
{
    public LineInfoServlet() 
    {
    }

    /**
    * Writes the line information as an XML string.
    */
    public void doQAGet( FileWriter out )
    {
        sessionMgr = SessionManagerImpl.getInstance();
        propertyManager = SystemManager.getPropertyManager();
        appManager =  SystemManager.getApplicationManager();

        // Must follow the assignment of propertyManager above, because getLastPosition reads it.
        // For example, a highest position of 5 gives 6 here.
        int i = this.getLastPosition() + 1;
                            
        XmlLineInfoObject xmlObj = new XmlLineInfoObject(i);
        
        Status status = appManager.getApplicationInFocus().getEnvironment().getStatus();
        // A null status gives an empty status string instead of failing.
        xmlObj.setStatus((status!=null)?status.getText():"");
            
        //set notifications
        INotifier notifier = 
            (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);

        // The first notification, when not null, becomes the prompt. The loop below takes only the
        // first non-null entry from index 1 onward, reusing i as its counter.
        Notification[] notifies = notifier.getNotifications();

        Notification notify = notifies[0];
        if (notify != null) 
        {
            xmlObj.setPrompt(notify.getText());
        }    
            
        for (i=1; i < notifies.length; i++) 
        {
            if (notifies[i] != null) 
            {
                xmlObj.setNotifty(notifies[i].getText());
                break;
            }
        }

        //set Line Labels, MWL and Ringers
            
        // get phone properties
        RingListProperty rlProperty = null;
        LineRingProperty lineRingProperty = null;

        try 
        {
            // If either lookup throws, the exception is traced only at DEBUG level. The ringer
            // step for lines is then skipped, because it needs both properties to be non-null; a
            // failure in the second lookup leaves the first one set but still skips that step.
            rlProperty        = (RingListProperty) propertyManager.getProperty(RingListProperty.PROPERTY_NAME);
            lineRingProperty  = (LineRingProperty) propertyManager.getProperty(LineRingProperty.PROPERTY_NAME);
            rlProperty.getValue();
            lineRingProperty.get();
        }
        catch (PropertyException pe) 
        {
            if (TraceDefaults.checkLevel(Level.DEBUG)) 
            {
                TraceDefaults.traceInterface.printStackTrace(pe);
            }
        }
                
        // speeddials and memory buttons
        try 
        {      
            // Speed dials are written first. Like URI and dynamic features, they always report no
            // message waiting and pass 0 as the line type for the icon state; a later group that
            // uses the same position calls the same setters again.
            Enumeration properties = propertyManager.getProperties("device.callagent.speeddials.*");
            while (properties.hasMoreElements()) 
            {
                SpeedDialProperty  prop = (SpeedDialProperty)properties.nextElement();
                int pos = prop.getPosition();
                
                xmlObj.setLineLabel(pos, prop.getSpeedDialFeature().getDestinationAddress());
                int type = FeatureID.getSpeedDialID();
                xmlObj.setLineType(pos, type);
				    xmlObj.setLineMessageWaiting(pos, "NO");           
                xmlObj.setTextLineLabel(pos, prop.getSpeedDialFeature().getLabel());

                xmlObj.setLineIconState(pos, prop.getSpeedDialFeature().getState(),
													 0 );
            }
        } 
        catch(PropertyException pe) 
        {/*ignore it*/}

        // lines
        try 
        {
            Enumeration properties = propertyManager.getProperties("device.callagent.lines.*");
            while (properties.hasMoreElements()) 
            {
                LineProperty lineProp = (LineProperty)properties.nextElement();
                int pos = lineProp.getPosition();

                // Types 1 and 3 are written as line buttons only when a line feature exists and is
                // registered, and are skipped otherwise. Every other type is written as an
                // intercom button without that check.
                if ((lineProp.getLineType() == 1) || 
                     (lineProp.getLineType() == 3)) 
                {
                    // line is not necessarily registered
                    if ((lineProp.getLineFeature()) == null || (lineProp.getLineFeature()).isRegistered() == false) 
                        continue;
                        
                    int type = FeatureID.getLineID();
                    xmlObj.setLineType(pos,type);
                } 
                else 
                {
                    int type = FeatureID.getIntercomID();
                    xmlObj.setLineType(pos, type);
                }
             
                String fullDN = lineProp.getDn();
                xmlObj.setLineLabel(pos, fullDN);
                
                // Setup lineMWL for each line
                String lineMWL = "NO";
                try
                {
                    // Any exception while looking up the message count leaves the flag at NO, and
                    // the loop carries on with the rest of this line.
                    MessageProperty  mwlProp = MessageProperty.getInstance(lineProp.getInstance());
                    if ( mwlProp.getMessageCount() > 0 )
                    {
                        lineMWL = "YES";
                    }
                }catch(Exception e){}
                                
                xmlObj.setLineMessageWaiting(pos, lineMWL);

                xmlObj.setTextLineLabel(pos, lineProp.getLabel());
                // The line feature may be absent for types other than 1 and 3, since the registered
                // check above only covers those types, so the icon state is set only when it exists.
                if (lineProp.getLineFeature() != null)
                    xmlObj.setLineIconState(pos, lineProp.getLineFeature().getState(), lineProp.getLineFeature().getLineType());
                        
                // Maps this line's instance to a ringer index and turns that index into a display
                // name from the ring list.
                if (rlProperty != null && lineRingProperty != null)               
                {
                    String ringerName = rlProperty.getValue(lineRingProperty.get(lineProp.getInstance())).getDisplayName();
                    xmlObj.setLineRinger(pos, ringerName);
                }
            }
        } 
        catch(PropertyException pe) 
        {/*ignore it*/}
    // UriFeature
        try 
        {
            Enumeration properties = propertyManager.getProperties("device.callagent.uri.*");
            while (properties.hasMoreElements()) 
            {
                UriProperty  prop = (UriProperty)properties.nextElement();
                int pos = prop.getPosition();
                
                xmlObj.setLineLabel(pos, prop.getUriFeature().getLabel());
                int type = FeatureID.getURLServiceID();
                xmlObj.setLineType(pos, type);
				    xmlObj.setLineMessageWaiting(pos, "NO");           
                xmlObj.setTextLineLabel(pos, prop.getUriFeature().getLabel());

                xmlObj.setLineIconState(pos, prop.getUriFeature().getState(),
													 0 );
            }
        } 
        catch(PropertyException pe) 
        {/*ignore it*/}
    // end UriFeature
    
    
    // DynamicFeature  Begin
    try 
    {
        // Both phrase texts are read once, before the loop. Any label equal to the text of phrase
        // 154, ignoring case, is replaced with the text of phrase 4229 in both the label and the
        // text label.
        Enumeration properties = propertyManager.getProperties("device.callagent.dynamicfeatures.*");
		  String mconferenceFND = PhraseTags.getPhraseText(4229);
		  String mconferenceFD = PhraseTags.getPhraseText(154);
        while (properties.hasMoreElements()) 
        {
            DynamicFeatureProperty  prop = (DynamicFeatureProperty)properties.nextElement();
            // skip dynamic features that have no position
			   int pos = prop.getPosition();
				if(pos < 0) continue;
            String labelValue = prop.getDynamicFeature().getLabel();
            if(mconferenceFD.equalsIgnoreCase(labelValue))
				    labelValue = mconferenceFND;
            
			   xmlObj.setLineLabel(pos, labelValue);
            // Unlike the other groups, a dynamic feature supplies its own button type, taken from
            // its stimulus id.
            int type = prop.getDynamicFeature().getButtonStimulusId();
            xmlObj.setLineType(pos, type);
				xmlObj.setLineMessageWaiting(pos, "NO");           
            
            xmlObj.setTextLineLabel(pos, labelValue);
            
            xmlObj.setLineIconState(pos, prop.getDynamicFeature().getState(),
				 0 );
        }
    } 
    catch(PropertyException pe) 
    {/*ignore it*/}
    // DynamicFeature  End
    
    
        out.println(xmlObj.toXmlString());
        
        return;
    }
    
    /**
     * Scans the same four property groups and returns the largest position seen. The result starts
     * at 0, so it is 0 when no properties exist or when every position is 0 or negative. A
     * PropertyException skips only the rest of its group. propertyManager must be set before this
     * is called.
     */
    private int getLastPosition()
    {
        int lastPos = 0;
        try 
        {      
            Enumeration properties = propertyManager.getProperties("device.callagent.speeddials.*");
            while (properties.hasMoreElements()) 
            {
                SpeedDialProperty  prop = (SpeedDialProperty)properties.nextElement();
                int pos = prop.getPosition();
                if(pos > lastPos) lastPos = pos;
            }
        } 
        catch(PropertyException pe) 
        {/*ignore it*/}

        // lines
        try 
        {
            Enumeration properties = propertyManager.getProperties("device.callagent.lines.*");
            while (properties.hasMoreElements()) 
            {
                LineProperty lineProp = (LineProperty)properties.nextElement();
                int pos = lineProp.getPosition();
                if(pos > lastPos) lastPos = pos;
            }
        } 
        catch(PropertyException pe) 
        {/*ignore it*/}
        try 
        {
            Enumeration properties = propertyManager.getProperties("device.callagent.uri.*");
            while (properties.hasMoreElements()) 
            {
                UriProperty  prop = (UriProperty)properties.nextElement();
                int pos = prop.getPosition();
                if(pos > lastPos) lastPos = pos;
            }
        } 
        catch(PropertyException pe) 
        {/*ignore it*/}
        try 
        {
            Enumeration properties = propertyManager.getProperties("device.callagent.dynamicfeatures.*");
            while (properties.hasMoreElements()) 
            {
                DynamicFeatureProperty  prop = (DynamicFeatureProperty)properties.nextElement();
                int pos = prop.getPosition();
                if(pos > lastPos) lastPos = pos;
            }
        } 
        catch(PropertyException pe) 
        {/*ignore it*/}
            
        
        return lastPos;
    }
    /**
     * All three are reassigned on each doQAGet call. getLastPosition uses propertyManager, so it
     * must be set before that call.
     */
    SessionManagerImpl sessionMgr;
    PropertyManagerServices propertyManager;
    ApplicationManager appManager;
}
