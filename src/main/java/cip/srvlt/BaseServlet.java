/*
 * Supplies the shared HTML fragments and string builders that the micro-servlet pages print to
 * assemble one page layout. A page must print its pieces in order: getTitleTable opens the outer
 * red table, getMainTableOpen adds the left menu column and opens the right content table, the
 * page's own rows follow, tableClose ends the content table and its row, and getLinkTable adds the
 * footer and closes the outer table. Printing them out of order or skipping one leaves the tables
 * unbalanced. Subclasses supply doGet and doPost.
 */
package cip.srvlt;

import cip.http.HttpMicroServlet;
import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;

import java.io.IOException;

public abstract class BaseServlet extends HttpMicroServlet
{
    protected final String subColumnColor = "BGCOLOR=#CCCCCC";
    protected final String bgColor = "BGCOLOR=#FFFFFF";
    protected final String htmlOpen = "<HTML>";
    protected final String htmlClose = "</HTML>";
    protected final String headOpen = "<HEAD>";
    protected final String headClose = "</HEAD>";
    /**
     * Adds a spacer row matching the one getMainTableOpen starts with, then closes the content
     * table and the outer row holding it, so it must follow the page rows and precede
     * getLinkTable.
     */
    protected final String tableClose = "<TR><TD WIDTH=15 HEIGHT=15><TD COLSPAN=8></TD><TD WIDTH=15 HEIGHT=15></TD></TR></TABLE></TD></TR>";
    protected final String bodyOpen = "<BODY BGCOLOR=#6699CC LINK=#000033 VLINK=#000033>";
    protected final String bodyClose = "</BODY>";
    protected final String metaTagNoCache = "<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">";
    protected final String tableFontOpen = "<FONT SIZE=2 COLOR=GREY>";
    protected final String tableFontClose = "</FONT>";
    /**
     * Empty gray cells spanning one, two and three columns, for padding rows in the content table.
     */
    protected final String blankSubColumn = "<TD BGCOLOR=#CCCCCC></TD>";
    protected final String twoSubColumns = "<TD COLSPAN=2 BGCOLOR=#CCCCCC></TD>";
    protected final String threeSubColumns = "<TD COLSPAN=3 BGCOLOR=#CCCCCC></TD>";

    protected static boolean graphicsInit = false;

    /**
     * Opens the outer red table and its first spacer row, then a full-width header row with the
     * title in white; the outer table stays open for the later fragments.
     */
    protected  String getTitleTable(String title)
    {
        return "<table width=95% border=0 cellspacing=0 cellpadding=0 bgcolor=#CC0033>" +
	            "<TR><TD WIDTH=15 HEIGHT=15><TD></TD><TD WIDTH=15 HEIGHT=15></TD></TR>" +
                "<TR><TD><TABLE BORDER=0 ALIGN=center WIDTH=100% bgcolor=#CC0033>" +
                "<TR><TH><FONT SIZE=3 COLOR=WHITE>" + title + "</FONT></TH>" +
                "</TR></TABLE></TD></TR>";

    }

    protected String getTitle(String title)
    {
        return "<TITLE>" + title +"</TITLE>";
    }

    /**
     * Ends the outer table opened by getTitleTable with a right-aligned footer row and a spacer
     * row.
     */
    protected String getLinkTable(String host)
    {
        return  "<TR><TD ALIGN=right><FONT SIZE=2 COLOR=WHITE><em>Example Networks Ltd.</em></FONT></TD></TR>"
					+ "<TR><TD WIDTH=15 HEIGHT=15><TD></TD><TD WIDTH=15 HEIGHT=15></TD></TR></TABLE>";
    }

    protected String getMainTableOpen(String host)
    {
        return  "<TR><TD><TABLE BORDER=0 WIDTH=15% ALIGN=left "
	                + "bgcolor=#CC0033 CELLPADDING=2 CELLSPACING=0>"
	                + "<TR><TD ALIGN=LEFT><FONT SIZE=2 COLOR=WHITE>["
	                +makeHref("http://" + host + "/CGI/Java/Trace","Trace Menu") + "]</FONT></TD></TR>"
	                + "<TR><TD ALIGN=LEFT><FONT SIZE=2 COLOR=WHITE>["
	                +makeHref("http://" + host + "/CGI/Java/RegStat","Registration Menu") + "]</FONT></TD></TR>"
                    + "<TR><TD ALIGN=LEFT><FONT SIZE=2 COLOR=WHITE>["
                    +makeHref("http://" + host + "/CGI/Java/Monitor","Monitor Menu") + "]</FONT></TD></TR>"
                    + "<TR><TD ALIGN=LEFT><FONT SIZE=2 COLOR=WHITE>["
                    +makeHref("http://" + host + "/CGI/Java/Properties","Properties Menu") + "]</FONT></TD></TR>"
	                + "</TABLE>"
	                + "<TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 ALIGN=right WIDTH=85% "
	                + "BGCOLOR=#FFFFFF"
	                + ">"
                    + "<TR><TD WIDTH=15 HEIGHT=15>"
                    + "<TD COLSPAN=8></TD><TD WIDTH=15 HEIGHT=15></TD></TR>";

    }

    /**
     * Only prefixes "<META " to content as given, so the caller must supply the attributes and the
     * closing bracket.
     */
    protected String makeRefreshMetaTag(String content)
    {
        return "<META " + content;
    }

    /**
     * Text is padded with one space on each side, so makeHref("/x", "Menu") gives <A HREF="/x">
     * Menu </A>.
     */
    protected String makeHref(String url, String text)
    {
        return "<A HREF=\"" + url + "\"> " + text + " </A>";
    }

    public abstract void doGet(final HttpMicroServletRequest req,final HttpMicroServletResponse res) throws IOException;

    public abstract void doPost(final HttpMicroServletRequest req,final HttpMicroServletResponse res) throws IOException;
}
