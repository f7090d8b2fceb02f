package cip.srvc;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.dir.TextAreaIF;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.util.ListValue;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlTextObject;

/**
 * Handles data to the TextArea application for "TEXT" responses.
 *
 */

final class XsiTextResponse
    extends XsiResponseAdapter
    implements TextAreaIF
{
    private String text = "";


//============================================================================
/**
 * Constructor.
 *
 * @param xsiReq    Destination object for data requests.
 * @param rsp       The HTTP response data.
 * @param xmlDO     XML display object parsed from the XML page.
 */

    XsiTextResponse(XsiRequestor xsiReq, HttpClientResponse rsp,XmlDisplayableObject xmlDO)
    {
        super(xsiReq, rsp, xmlDO);
    }


//============================================================================
/**
 * Gets the identifier for the class of data contained in this object. This
 * method always returns the text response type.
 *
 * @return 8, the text response type.
 */

    @Override
    public int getResponseType()
    {
        return 8;
    }


//============================================================================
/**
 * Processes the response: sets the features and fills the list with the
 * response text.
 */

    @Override
    void processResponse()
    {
        // The cast assumes this response is only built for a text object; another type would throw
        // here.
        text = ((XmlTextObject)xsiDispObject).getText();

        Feature[] features = new Feature[2];
        features[0] = Features.createApplicationFeature(Features.EXIT);
        // The second feature slot is left null so only Exit is shown.
        features[1] = null;
        setFeatures(features);

        // The text is read before the superclass processes the response, and the list is built
        // after it.
        super.processResponse();

        ListValue textListValue = new ListValue();
        // The whole text goes into one list item rather than being split into lines.
        textListValue.addLast(new ListItemModel(0, "", 0, text, "", null, true, false));

        this.setList(textListValue.get(), false);

        setData(this);
    }


//============================================================================
/**
 * Gets the text to display for the response.
 */

    @Override
    public String getText()
    {
        return text;
    }


//============================================================================
/**
 * Disposes of the response.
 */

    @Override
    public void dispose()
    {
        // The list is removed before the superclass dispose runs.
        removeAllList();
        super.dispose();
    }
}
