package cip.xml;

/**
 * One ResponseItem of a CiscoIPPhoneResponse document.
 */
final class XmlResponseItem
{
    final String url;
    final String data;
    final String status;

    /**
     * The three strings are stored as given. None is checked or defaulted.
     */
    XmlResponseItem(String url, String data, String status)
    {
        this.url = url;
        this.data = data;
        this.status = status;
    }
}
