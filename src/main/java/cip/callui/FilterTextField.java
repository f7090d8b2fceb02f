/*
 * Holds a text string that callers set, clear, read back or test for emptiness.
 */
package cip.callui;

public class FilterTextField
{
    private String filterText;

    public FilterTextField()
    {
        setFilterText("");
    }

    public void setFilterText(String filterText)
    {
        this.filterText = filterText;
        // Null is stored as the empty string, so isEmpty and toString never see null.
        if (this.filterText == null) this.filterText = "";
    }

    public void clear()
    {
        this.filterText = "";
    }

    public boolean isEmpty()
    {
        return filterText.length() == 0;
    }

    public String getFilterText()
    {
        return this.filterText;
    }

    public String toString()
    {
        return this.filterText;
    }
}
