/*
 * Checks the query string DirectoryService builds for a number search with Unicode support
 * switched on.
 */
package cip.contacts;

import static org.junit.Assert.*;

import cip.props.BooleanProperty;
import cip.xml.PhoneFixture;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The directory search URL as the dialer builds it when the user types a number.
 */
public class DirectoryServiceTest
{
    @Test
    public void numberSearchSendsAPlusSignEncoded() throws Exception
    {
        PhoneFixture.install();
        PhoneFixture.property("device.callagent.unicodesupported", new BooleanProperty(true));
        DirectoryService service = new DirectoryService(null, "Dial");
        service.setSearchMode(false);
        // constructURL is private, so it is called by reflection.
        Method constructURL = DirectoryService.class.getDeclaredMethod("constructURL", String.class);
        constructURL.setAccessible(true);
        // The leading plus sign is sent percent-encoded as %2B.
        assertEquals("?number=%2B14085551234", constructURL.invoke(service, "+14085551234"));
    }
}
