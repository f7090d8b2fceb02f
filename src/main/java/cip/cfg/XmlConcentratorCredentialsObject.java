package cip.cfg;

import cip.xml.Base64ByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Concentrator credentials.
 */
public final class XmlConcentratorCredentialsObject extends XmlElement
{
    /**
     * Hash algorithm
     */
    private static final String HASH_ALG = "hashAlg";

    /**
     * Client certification hash 1
     */
    private static final String HASH1 = "certHash1";

    /**
     * Client certification hash 2
     */
    private static final String HASH2 = "certHash2";

    /**
     * Client certification hash 3
     */
    private static final String HASH3 = "certHash3";

    /**
     * Client certification hash 4
     */
    private static final String HASH4 = "certHash4";

    /**
     * Client certification hash 5
     */
    private static final String HASH5 = "certHash5";

    /**
     * Client certification hash 6
     */
    private static final String HASH6 = "certHash6";

    /**
     * Client certification hash 7
     */
    private static final String HASH7 = "certHash7";

    /**
     * Client certification hash 8
     */
    private static final String HASH8 = "certHash8";

    /**
     * Client certification hash 9
     */
    private static final String HASH9 = "certHash9";

    /**
     * Client certification hash 10
     */
    private static final String HASH10 = "certHash10";

    /**
     * Default array.
     */
    public static byte[] DEFAULT = new byte[0];

    /**
     * Build document map.
     */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // Hash algorithm is limited to 0 or 1. Each of the ten certificate hashes is base64 text
        // of up to 28 characters with a null default; 28 base64 characters decode to at most 21
        // bytes.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]
        {
                new IntegerValue.ElementFactory(HASH_ALG, false, 0, 1, 0),
                new Base64ByteArrayValue.ElementFactory(HASH1, false, 0, 28, null),
                new Base64ByteArrayValue.ElementFactory(HASH2, false, 0, 28, null),
                new Base64ByteArrayValue.ElementFactory(HASH3, false, 0, 28, null),
                new Base64ByteArrayValue.ElementFactory(HASH4, false, 0, 28, null),
                new Base64ByteArrayValue.ElementFactory(HASH5, false, 0, 28, null),
                new Base64ByteArrayValue.ElementFactory(HASH6, false, 0, 28, null),
                new Base64ByteArrayValue.ElementFactory(HASH7, false, 0, 28, null),
                new Base64ByteArrayValue.ElementFactory(HASH8, false, 0, 28, null),
                new Base64ByteArrayValue.ElementFactory(HASH9, false, 0, 28, null),
                new Base64ByteArrayValue.ElementFactory(HASH10, false, 0, 28, null)                
        });
    }

    /**
     * Get the hash algorithm.
     * @return the hash algorithm.
     */
    public final int getHashAlg()
    {
        try
        {
            // Returns 0, the factory default, when the element cannot be read.
            return getIntegerElement(HASH_ALG);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    /**
     * Get the certificate hash 1.
     * 
     * @return the certificate hash 1
     */
    public final byte[] getCertHash1()
    {
        try
        {
            // Returns DEFAULT, the shared empty array, when lookup fails, so callers get a
            // zero-length array rather than null from this path.
            return getByteArrayElement(HASH1);
        }
        catch (IllegalArgumentException e)
        {
            // DEFAULT is public, static and not final, and the same instance is returned by every
            // hash getter, so reassigning or altering it changes what all ten getters return on
            // failure.
            return DEFAULT;
        }
    }

    /**
     * Get the certificate hash 2.
     * 
     * @return the certificate hash 2
     */
    public final byte[] getCertHash2()
    {
        try
        {
            return getByteArrayElement(HASH2);
        }
        catch (IllegalArgumentException e)
        {
            return DEFAULT;
        }
    }

    /**
     * Get the certificate hash 3.
     * 
     * @return the certificate hash 3
     */
    public final byte[] getCertHash3()
    {
        try
        {
            return getByteArrayElement(HASH3);
        }
        catch (IllegalArgumentException e)
        {
            return DEFAULT;
        }
    }

    /**
     * Get the certificate hash 4.
     * 
     * @return the certificate hash 4
     */
    public final byte[] getCertHash4()
    {
        try
        {
            return getByteArrayElement(HASH4);
        }
        catch (IllegalArgumentException e)
        {
            return DEFAULT;
        }
    }

    /**
     * Get the certificate hash 5.
     * 
     * @return the certificate hash 5
     */
    public final byte[] getCertHash5()
    {
        try
        {
            return getByteArrayElement(HASH5);
        }
        catch (IllegalArgumentException e)
        {
            return DEFAULT;
        }
    }

    /**
     * Get the certificate hash 6.
     * 
     * @return the certificate hash 6
     */
    public final byte[] getCertHash6()
    {
        try
        {
            return getByteArrayElement(HASH6);
        }
        catch (IllegalArgumentException e)
        {
            return DEFAULT;
        }
    }

    /**
     * Get the certificate hash 7.
     * 
     * @return the certificate hash 7
     */
    public final byte[] getCertHash7()
    {
        try
        {
            return getByteArrayElement(HASH7);
        }
        catch (IllegalArgumentException e)
        {
            return DEFAULT;
        }
    }

    /**
     * Get the certificate hash 8.
     * 
     * @return the certificate hash 8
     */
    public final byte[] getCertHash8()
    {
        try
        {
            return getByteArrayElement(HASH8);
        }
        catch (IllegalArgumentException e)
        {
            return DEFAULT;
        }
    }

    /**
     * Get the certificate hash 9.
     * 
     * @return the certificate hash 9
     */
    public final byte[] getCertHash9()
    {
        try
        {
            return getByteArrayElement(HASH9);
        }
        catch (IllegalArgumentException e)
        {
            return DEFAULT;
        }
    }

    /**
     * Get the certificate hash 10.
     * 
     * @return the certificate hash 10
     */
    public final byte[] getCertHash10()
    {
        try
        {
            return getByteArrayElement(HASH10);
        }
        catch (IllegalArgumentException e)
        {
            return DEFAULT;
        }
    }

    /**
     * Creates the concentrator credentials element using the given name.
     * 
     * @param name
     *            element name.
     */
    public XmlConcentratorCredentialsObject(XmlPathName name)
    {
        // Builds the credentials element under the given name; the element map comes from
        // getXmlNodeMap.
        super(name);
    }
}
