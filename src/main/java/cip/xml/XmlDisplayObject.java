package cip.xml;

/**
 * A displayable object: a name, a URL and its base64 encoded menu and content bytes.
 */
public abstract class XmlDisplayObject extends XmlObject
{
    public final String name;
    public final String url;
    final byte[] base64encodedMenu;
    final byte[] base64encodedContent;

    /**
     * The arrays are stored as given, not copied, so callers must not change them afterwards.
     */
    XmlDisplayObject(String Name, String URL, byte[] base64encodedMenu, byte[] base64encodedContent)
    {
        this.name = Name;
        this.url = URL;
        this.base64encodedMenu = base64encodedMenu;
        this.base64encodedContent = base64encodedContent;
    }
}
