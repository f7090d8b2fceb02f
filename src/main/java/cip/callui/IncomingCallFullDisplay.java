/*
 * Builds the incoming-call page data from the view's IncomingCallModel and its session, serializes
 * it to JSON and hands it to QtProvider under this page's id, along with the page banner when one
 * exists. update routes message 22 to a duration-only refresh, 23 to a full rebuild, and anything
 * else to SLFullDisplay.
 */
package cip.callui;

import cip.comp.Banner;
import cip.comp.SLFullDisplay;
import cip.guiapp.GUICallStateMapper;
import cip.l10n.PhraseTags;
import cip.qt.QtProvider;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Full display view for incoming calls
 */
public class IncomingCallFullDisplay extends SLFullDisplay {
    public IncomingCallFullDisplay(String pageId) {
        super(pageId);
    }

    @Override
    protected void setData()
    {
        IncomingCallModel model = (IncomingCallModel) (view.getModel());

        JSONArray dataList = new JSONArray();

        JSONObject jsonData = new JSONObject();
        jsonData.put("index", 0);
        jsonData.put("type", 13);

        // Populate with call info
        jsonData.put("callName", model.preserveString0);
        // The model's lineLabel must not be null, because equals is called on it; an empty label
        // gives an empty desc.
        jsonData.put("dn", model.preserveString1);
        jsonData.put("hg", model.preserveSubString1);
        jsonData.put("desc", model.lineLabel.equals("") ? "" : PhraseTags.Fors.toString(model.lineLabel));
        jsonData.put("callForward", model.preserveString2);

        //intercom pages
        if (model.getSession().isIntercomCall()) {
            // Only intercom calls get the avatar and secure keys, so for other calls they are
            // absent from the JSON.
            jsonData.put("avatar", "image://local/AVATAR_INTERCOM");
            jsonData.put("secure", model.getSession().isSecured());
        }

        jsonData.put("ignored", model.getSession().isIgnored());

        jsonData.put("duration", model.getSession().getDuration(true));
        jsonData.put("status", model.getSession().getDisplayStatus());
        jsonData.put("callState", GUICallStateMapper.mapState(model.getSession().getCallState()));
        jsonData.put("CALText", model.getSession().getCallFeature().getCalDisplayText());
        dataList.add(jsonData);

        // The page always receives a one-element array, the call at index 0.
        QtProvider.setPageSessionModel(getPageId(), dataList.toJSONString());

        //set header info
        Banner pageBanner = ((IncomingCallModel) view.getModel()).getPageBanner();
        // With no banner the header information is simply not sent.
        if (pageBanner != null) {
            QtProvider.setPageInformation(getPageId(), pageBanner.makeJsonObject().toJSONString());
        }
    }

    protected void updateWhisperingDuration()
    {
        IncomingCallModel model = (IncomingCallModel) (view.getModel());
        SessionItemModel session = model.getSession();
        // Pushes just the session's duration JSON, so this refresh skips rebuilding the full call
        // data.
        QtProvider.setPageSessionModel(getPageId(), session.getDurationJsonString(0));
    }

    @Override
    public void update(int message)
    {
        if (message == 22) {
            updateWhisperingDuration();
        } else if (message == 23) {
            setData();
        } else {
            super.update(message);
        }
    }
}
