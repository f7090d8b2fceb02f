/*
 * Holds the tabs shown along the bottom of a page, together with the selected tab and an optional
 * filter, and serializes them into one JSON object for the view. addTab appends tabs in order, and
 * getTabsInJson writes them out in that same order.
 */
package cip.comp;

import cip.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Some pages have tabs at the bottom of the screen for choosing an alternate view.
 *
 */
public class PageTabs {
    protected String name = "pageTabs";
    protected String filter;
    protected int selected = 0;
    protected List<Tab> tabs = new ArrayList<Tab>();

    public PageTabs() {
    }

    public int getCount() {
        return tabs.size();
    }

    public void setFilter(String newFilter) {
        filter = newFilter;
    }

    public void setSelected(int newSelected) {
        selected = newSelected;
    }

    public void addTab(String labelName, int value) {
        Tab newTab = new Tab(labelName, value);
        tabs.add(newTab);
    }

    @SuppressWarnings("unchecked")
    public String getTabsInJson() {
        JSONObject jobj = new JSONObject();
        // The filter is left out when StringUtil.isNotEmpty rejects it, and tabs are left out when
        // none were added. Selected is always sent and is not checked against the tab count.
        // Example: a single addTab("All", 0) gives selected 0 and a one-entry tabs array.
        if(StringUtil.isNotEmpty(filter)) {
            jobj.put("filter", filter);
        }
        jobj.put("selected", selected);
        if( tabs.size() > 0 ) {
            JSONArray jsonArr = new JSONArray();
            for(int i = 0; i < tabs.size(); ++i) {
                JSONObject tjobj = new JSONObject();
                tjobj.put("labelName", tabs.get(i).labelName);
                tjobj.put("value", tabs.get(i).value);
                jsonArr.add(tjobj);
            }
            jobj.put("tabs", jsonArr);
        }
        return jobj.toJSONString();
    }

    public class Tab {
        protected String labelName;
        protected int value;

        Tab(String name, int value) {
            this.labelName = name;
            this.value = value;
        }
    }
}
