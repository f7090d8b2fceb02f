package cip.srvc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The host of a URL ends at the first '/' or '?' after it, and a user:password@ part in front of
 * it is not part of it.
 */
public class UrlTest
{
	@Test
	public void hostEndsAtTheQueryAndFollowsTheCredentials()
	{
		assertEquals("10.0.0.1", Url.getHostWithoutPort("http://10.0.0.1?page=1"));
		// Without a path the URL gains a '/' before the query, and a '/' inside the query does not
		// end the host.
		assertEquals("http://10.0.0.1:8080/?page=a/b", new Url("http://10.0.0.1:8080?page=a/b").getUrl());
		assertEquals("8080", Url.getPort("http://user:pw@10.0.0.1:8080"));
		assertEquals("http://10.0.0.2:8080?page=1", Url.replaceHost("http://server:8080?page=1", "10.0.0.2"));
		assertEquals("http://user:pw@10.0.0.2/app?a=1", Url.replaceHost("http://user:pw@server/app?a=1", "10.0.0.2"));
	}
}
