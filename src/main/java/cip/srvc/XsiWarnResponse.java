package cip.srvc;

import cip.app.Feature;
import cip.dir.TextAreaIF;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.l10n.PhraseTags;
import cip.xsi.XmlDisplayableObject;

/**
 * Handles data to the TextArea application for "Warning" dialogs.
 *
 */

class XsiWarnResponse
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

    XsiWarnResponse(XsiRequestor xsiReq, HttpClientResponse rsp,XmlDisplayableObject xmlDO)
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
 * Processes the response: sets the warning text, title, prompt and the
 * proceed and cancel features.
 */

    @Override
    void processResponse()
    {
        // The text is a fixed localized phrase; the received page content is not shown.
        text = PhraseTags.getPhraseText(1171);

        // Index 1 stays null, so Proceed and Cancel sit in the first and third slots.
        Feature[] warnFeatures = new Feature[3];
        warnFeatures[0] = Features.createApplicationFeature(Features.PROCEED);
        // slot 1 is left empty
        warnFeatures[2] = Features.createApplicationFeature(Features.CANCEL);

        setTitle(PhraseTags.getPhraseText(1172));
        setPrompt(PhraseTags.getPhraseText(1173));
        setFeatures(warnFeatures);

        setData(this);
    }


//============================================================================
/**
 * Gets the text to display for the warn response.
 */

    @Override
    public String getText()
    {
        return text;
    }


//============================================================================
/**
 * Handles a feature key notification for the specified feature.
 *
 * @param feature     Feature being notified.
 * @param optionIndex Index of the option.
 */

    @Override
    void featureInvoked(Feature feature, int optionIndex)
    {
        Object featureTag = feature.getData();
        // Features are compared by identity of their data tag with the Features constants.
        if (featureTag == Features.PROCEED)
        {
            // Proceed resends the request as an authenticated request instead of showing the
            // warning again.
            makeHttpAuthRequest();
        }
        else if(featureTag == Features.CANCEL)
        {
            // Cancel asks for this response to be removed rather than passing the key to the
            // superclass.
            sendRemoveMeEvent();
        }
        else
        {
            super.featureInvoked(feature, optionIndex);
        }
    }
}
