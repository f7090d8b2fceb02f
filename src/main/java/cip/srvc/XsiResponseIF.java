package cip.srvc;

/**
 * A response to an XSI request, shown by its component.
 */
interface XsiResponseIF {

    /**
     * The type selects the display; FullDisplayFactory maps the values.
     */
    int getResponseType();
}
