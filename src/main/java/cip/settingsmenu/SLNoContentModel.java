package cip.settingsmenu;

import cip.comp.IconListItemModel;
import cip.comp.SLMenuModel;

/**
 * Page shown in place of a menu the user may not open: a title and one entry with an icon and the
 * message saying why there is nothing to show. Back leaves it.
 */
public class SLNoContentModel extends SLMenuModel {
    static final String pageId = "NoContent";

    private String message;
    private String icon;

    public SLNoContentModel(String title, String message, String icon) {
        super(pageId);
        setTitle(title);
        this.message = message;
        this.icon = icon;
    }

    @Override
    protected void initialize() {
        theList = getList();
        // Clearing first keeps a repeated initialize to the single message entry.
        removeAllElements();
        // The entry's id matches the page id. It has no child page.
        theList.addLast(new IconListItemModel(0, "NoContent", 0, message, "", icon));
        setDynamicFeatures(getFeatures());
    }
}
