package cip.srvc;

import cip.comp.CornerKeyModel;
import cip.comp.PageInfo;

/**
 * A response to an XSI request, shown by its component.
 */
interface XsiResponseIF {

    int getResponseType();

    void setTitle(String data);

    void setCornerKey(CornerKeyModel cornerKey);

    void setPageInfo(PageInfo pageInfo);

    void notifyResponseDispose();

    void requestEditForSelectedListItem();
}
