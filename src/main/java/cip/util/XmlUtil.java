package cip.util;

/**
 * Converts text to and from its form inside XML markup.
 */
public final class XmlUtil
{
    private XmlUtil()
    {
    }

    /**
     * Replaces the characters that XML reserves (&amp; &lt; &gt; &quot; &apos;) by their
     * entities.
     */
    public static String encode(String text)
    {
        // null gives null; an empty string gives an empty string.
        if (text == null)
            return null;

        // Sized for text with no reserved characters; the buffer grows as entities are added.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
            case '&':  sb.append("&amp;");  break;
            case '<':  sb.append("&lt;");   break;
            case '>':  sb.append("&gt;");   break;
            case '"':  sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default:   sb.append(c);
            }
        }
        // decode gives this text back unchanged, since each of the five characters maps to an
        // entity decode reverses.
        return sb.toString();
    }

    /**
     * Replaces the five predefined entities and the character references (&amp;#NN; and
     * &amp;#xHH;) by their characters. Anything else is kept as it is.
     */
    public static String decode(String text)
    {
        if (text == null)
            return null;

        StringBuffer sb = new StringBuffer(text.length());
        int i = 0;
        while (i < text.length())
        {
            char c = text.charAt(i);
            // Only a '&' with a ';' somewhere after it is decoded; otherwise the '&' is copied.
            int end = (c == '&') ? text.indexOf(';', i) : -1;
            if (end < 0)
            {
                sb.append(c);
                i++;
                continue;
            }
            // The name runs to the first ';', even across other text. For example, in "a & b;" the
            // name is " b", so the '&' is kept.
            String entity = text.substring(i + 1, end);
            if (entity.equals("amp"))       sb.append('&');
            else if (entity.equals("lt"))   sb.append('<');
            else if (entity.equals("gt"))   sb.append('>');
            else if (entity.equals("quot")) sb.append('"');
            else if (entity.equals("apos")) sb.append('\'');
            else
            {
                try
                {
                    if (entity.startsWith("#x") || entity.startsWith("#X"))
                        sb.append((char) Integer.parseInt(entity.substring(2), 16));
                    else if (entity.startsWith("#"))
                        sb.append((char) Integer.parseInt(entity.substring(1)));
                    else
                        throw new NumberFormatException(entity);
                }
                catch (NumberFormatException e)
                {
                    // not an entity: keep the '&' and go on after it
                    sb.append(c);
                    i++;
                    continue;
                }
            }
            // Skips past the ';' so the entity text is not copied as well.
            i = end + 1;
        }
        return sb.toString();
    }
}
