package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.TooManySearchResultsException;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class SearchRecipientsCommand extends Command
{
    /**
     * Error code to indicate that they server found too many search results.
     */
    public static int ERROR_CODE_TOO_MANY_SEARCH_RESULTS = 161;

    /**
     * Package-visible fields, readable from elsewhere in the package.
     */
    String searchString;
    long maxResults;
    boolean extensionSearch;
    User[] searchResults;

    public SearchRecipientsCommand(String searchString, boolean extensionSearch,
            long maxResults)
    {
        this.searchString = searchString;
        this.extensionSearch = extensionSearch;
        this.maxResults = maxResults;
    }

    /**
     * @throws VMServerException
     */
    public void run() throws VMServerException
    {
        // maxResults is passed to the server; going over the limit shows up as
        // TooManySearchResultsException rather than a truncated list.
        searchResults = VMAppFactory.getServer().searchRecipient(searchString,
                extensionSearch, maxResults);
    }

    /**
     * @return the debug string for this object
     */
    public String toString()
    {
        int numResults = 0;
        // A null result, before run() or after a failure, is counted as 0.
        if (searchResults != null)
            numResults = searchResults.length;

        return "SearchRecipientsCommand: searchString= [" + searchString
                + "] extensionSearch= [" + extensionSearch + "] maxResults= ["
                + maxResults + "] num results = [" + numResults + "]";
    }

    /**
     * @return the error code that should be returned if this command fails.
     */
    public int getUserErrorCode()
    {
        return 16;
    }

    /**
     * @return Returns the searchResults.
     */
    public User[] getSearchResults()
    {
        return searchResults;
    }

    int getErrorCodeForException(VMServerException exception)
    {
        // Too many results maps to 161, so the UI can ask for a narrower search.
        if (exception instanceof TooManySearchResultsException)
            return ERROR_CODE_TOO_MANY_SEARCH_RESULTS;
        else
            return super.getErrorCodeForException(exception);
    }
}
