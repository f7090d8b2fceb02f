package cip.xml;

/**
 * A displayable menu object.
 */
public abstract class XmlMenuObject extends XmlDisplayObject
{
    XmlMenuObject(String Name, String URL, byte[] base64encodedMenu, byte[] base64encodedContent)
    {
        // All four values pass unchanged, in the same order, to XmlDisplayObject.
        super(Name, URL, base64encodedMenu, base64encodedContent);
    }
}
