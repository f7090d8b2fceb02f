/*
 * Binds one IUriListener to a URI and registers itself in UriRegistry on construction. Lookups
 * there can then find it, and fireEntry forwards fired URIs to the listener. dispose removes it
 * from the registry again.
 */
package cip.push;

import cip.sys.Interface;

public final class UriRegistryEntry
{
    ////////////////////////////////
    //  Instance Variables
    ////////////////////////////////

    private final UriSource uriSource = new UriSource();

    ///
    //  This uri string points to the
    //  object that implements IUriListener interface
    ///
    private final String uri;
    /**
     * Value reported by UriRegistry.allowExternal() for this uri.
     */
    final boolean allowExternal;

    ////////////////////////////////
    //  Methods
    ////////////////////////////////

    public UriRegistryEntry(IUriListener uriListener, String theUri)
    {
        // Entries built this way report true from UriRegistry.allowExternal.
        this(uriListener, theUri, true);
    }

    public UriRegistryEntry(IUriListener uriListener, String theUri,
            boolean allowExternal)
    {
        uriSource.addListener(
         uriListener, IUriListener.class);

        // Registration happens before uri is assigned; register reads only its string argument,
        // not this entry's fields.
        UriRegistry.register(theUri, this);

        uri = theUri;
        this.allowExternal = allowExternal;
    }

    public void dispose()
    {
        UriRegistry.unRegisterUri(this);
    }


    void fireEntry(PendingElement pendingElement,
     String targetUri, int destPort)
    {
        uriSource.theUriListener.uriFired(
         targetUri,
         destPort,
         pendingElement);
    }

    void fireEntry(PendingElement pendingElement, String targetUri)
    {
        uriSource.theUriListener.uriFired(
         targetUri, pendingElement);
    }

    String getUri()
    {
        return uri;
    }


    /**
     * Holds at most one listener: each addListener replaces the previous one, and each
     * removeListener clears it whatever argument is passed.
     */
    static class UriSource
     implements IUriListener.Source
    {
        protected IUriListener theUriListener;

        public void addListener(IUriListener theListener)
        {
            theUriListener = theListener;
        }

        public void removeListener(IUriListener theListener)
        {
            theUriListener = null;
        }

        /**
         * The class argument is ignored; intf is simply cast to IUriListener.
         */
        public void addListener(Interface intf, Class theClass)
        {
            theUriListener = (IUriListener)intf;
        }

        public void removeListener(Interface intf, Class theClass)
        {
            theUriListener = null;
        }
    }


}
