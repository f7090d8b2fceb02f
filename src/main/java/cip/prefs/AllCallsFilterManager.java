/*
 * Manages call-list line filters: filter 0 is built from a comma-separated default-line string,
 * filters -1 and -2 are fixed entries, and user filters take positive indexes listed in the
 * available-index property. One lazily created instance listens to the default-line string and
 * rebuilds filter 0 whenever it changes. preloadProperties must run before loadProperties, because
 * loadProperties reads and casts the selected-index and available-index properties that preloading
 * creates. The selected index decides alert visibility: -1 turns filtering off, and any other
 * value is checked against that filter's lines. Create, duplicate and delete keep filter
 * properties and the available list in step and commit the list.
 */
package cip.prefs;

import cip.callagent.LineProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The AllCallsFilterManager class
 * Filter indexes: 0 is the default filter, -1 all lines, -2 other lines.
 */
public class AllCallsFilterManager
{
    /**
     * Names of the form "New filter N" are parsed back by getNewFilterName, so changing this
     * prefix changes which existing names count when a new number is picked.
     */
    private static String NEW_FILTER_PREFIX = "New filter ";
    private static String COPY_FILTER_SUFFIX = " copy";
    /**
     * Lazily set by getInstance without synchronization, so the first call must not race with
     * another thread.
     */
    private static AllCallsFilterManager instance = null;

 
    /**
     * Kept in a field so the listener registered in the constructor stays referenced for the
     * instance's lifetime.
     */
    private IPropertyListener thePropertyListener;
    private PropertyManagerServices propertyManager;

    /**
     * AllCallsFilterManager
     */
    private AllCallsFilterManager()
    {   
		propertyManager = SystemManager.getPropertyManager();

    	// Add default property listeners
        thePropertyListener = new IPropertyListener(){
            // Only change events are handled; add and remove events on the watched property are
            // ignored.
            public void propertyChanged(Property p) { processPropertyChanged(p);};
            public void propertyRemoved(Property p){}
            public void propertyAdded(Property p)   {}};
        propertyManager.addListener(thePropertyListener,"device.prefs.defaultstr.linefilter");
    }    
	
    /**
     * getInstance
     * @return AllCallsFilterManager
     */
    public static AllCallsFilterManager getInstance()
    {
        // The first call builds the instance and registers the listener, so every later call
        // shares that single registration.
        if(instance == null)
        {
            instance = new AllCallsFilterManager();
        }   
        return instance;
    }
    
    
    /**
     * Runs on each change of the default-line string, rebuilding filter 0 before deciding whether
     * the selection has to move.
     */
    private void processPropertyChanged(Property p){
        if (p.getName().equals("device.prefs.defaultstr.linefilter"))  {
            loadDefaultLineFilter();
			AllCallsFilterProperty acfp = (AllCallsFilterProperty) propertyManager.getProperty(
				AllCallsFilterProperty.getPropertyName(0L));
            LongProperty filterIndexProp = (LongProperty) propertyManager.getProperty(
				"device.prefs.linefilter.selectedindex");
            // A selection of 0 whose default filter ended up with no lines would filter out every
            // line, so selectDefaultFilter moves it to -1 in that case.
            if (filterIndexProp.getValue() == 0L
                && ! acfp.hasLines())  {
                // If default filter is not assigned, then the All Lines is enabled.
				selectDefaultFilter();
            }
        }
    }

	/**
	 * Creates filter 0 if it is absent, otherwise updates it in place; existing filters are
	 * committed with notification so listeners see the new lines.
	 */
	private void loadDefaultLineFilter(){
		StringProperty defaultLineFilter = (StringProperty) propertyManager.getProperty(
			"device.prefs.defaultstr.linefilter");
		String def_filter = defaultLineFilter.getValue();
		// A null, empty or whitespace-only string counts as no default lines.
		if (def_filter == null || def_filter.trim().equals(""))  {
			// Default filter value is empty, so just assign with the uncheck values.
			if (! propertyManager.propertyExists(
				AllCallsFilterProperty.getPropertyName(0L) ))  {
				AllCallsFilterProperty filterProperty = new AllCallsFilterProperty(
					0L, PhraseTags.getPhraseText(4770));
				propertyManager.addProperty(filterProperty, AllCallsFilterProperty.getPropertyName(
					0L), false);
			}
			else  {
				AllCallsFilterProperty defaultF = (AllCallsFilterProperty) propertyManager.getProperty(
					AllCallsFilterProperty.getPropertyName(0L));
				defaultF.uncheckAllLines();
				defaultF.commitPropertyAndNotify();
			}
		}
		else  {
			// Splits on commas and trims each token, so "101, 102" gives the lines "101" and
			// "102"; an input such as ", ," gives two empty strings.
			List lines = new ArrayList();
			StringTokenizer st = new StringTokenizer(def_filter, ",");
			while (st.hasMoreElements()){
				String line = st.nextElement().toString().trim(); 
				lines.add(line);
			}
			// A newly created filter 0 is only registered and not committed, while an existing one
			// is committed because it was changed in place.
			if (! propertyManager.propertyExists(
				AllCallsFilterProperty.getPropertyName(0L) ))  { 
				AllCallsFilterProperty filterProperty = new AllCallsFilterProperty(
					0L, PhraseTags.getPhraseText(4770));
				filterProperty.modifyLines(lines);
				propertyManager.addProperty(filterProperty, AllCallsFilterProperty.getPropertyName(
					0L), false);
			}
			else  {
				AllCallsFilterProperty defaultF = (AllCallsFilterProperty) propertyManager.getProperty(
					AllCallsFilterProperty.getPropertyName(0L));
				defaultF.modifyLines(lines);
				defaultF.commitPropertyAndNotify();
			}
		} 
	}
	
	/**
	 * preloadProperties
	 */
    public void preloadProperties()
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        // The selected index starts at -1, so filtering is off until a filter is chosen.
        if (! pm.propertyExists("device.prefs.linefilter.selectedindex"))  {
        	pm.addProperty(new LongProperty(-1L), "device.prefs.linefilter.selectedindex", true);
        }

        // Only when the default-line string property is missing is an empty filter 0 registered
        // here, and its name comes from phrase 4770.
        if( ! pm.propertyExists("device.prefs.defaultstr.linefilter"))  {
			// Empty filter is the Default filter. 
        	pm.addProperty(new AllCallsFilterProperty(
        		0L, PhraseTags.getPhraseText(4770)),
                AllCallsFilterProperty.getPropertyName(0L), false);
        }
        
        // A fresh available-index list is empty, so the first created filter gets index 1.
        if (!pm.propertyExists("device.prefs.linefilter.availableindexes"))  {
        	AllCallsAvailableFilterProperty p = new AllCallsAvailableFilterProperty();
        	pm.addProperty(p, "device.prefs.linefilter.availableindexes", true);
        }
    }


    /**
     * loadProperties
     */	
    public void loadProperties()
    {
        // Filter 0 is rebuilt first so that the line check on it below sees the current default
        // lines.
        PropertyManagerServices pm = SystemManager.getPropertyManager();
    	if (pm.propertyExists("device.prefs.defaultstr.linefilter"))
			loadDefaultLineFilter();
		
        LongProperty acfilterIndexProp = (LongProperty) pm.getProperty(
        	"device.prefs.linefilter.selectedindex");
        AllCallsAvailableFilterProperty avail = (AllCallsAvailableFilterProperty) pm.getProperty(
           	"device.prefs.linefilter.availableindexes");

    	
        // Indexes 0, -1 and -2 are never stored in the available list, so a stored -2, or any user
        // index whose filter was deleted, is reset to -1 here; 0 passes through and is checked
        // next.
        if (acfilterIndexProp.getValue() != 0L 
            && ! avail.hasTheFilter(acfilterIndexProp.getValue()))  {
        	acfilterIndexProp.setValue( -1L );
        	acfilterIndexProp.commit();
        }

		AllCallsFilterProperty acfp = (AllCallsFilterProperty) propertyManager.getProperty(
	   		AllCallsFilterProperty.getPropertyName(0L));
	   	// Filter 0 with no lines moves the selection to -1, the same rule the change listener
	   	// applies.
	   	if (acfilterIndexProp.getValue() == 0L
			&& ! acfp.hasLines())
			selectDefaultFilter();
       
        // AllLines Virtual Property
        if (! pm.propertyExists(
            AllCallsFilterProperty.getPropertyName(-1L) ))  {
        	// Registers the all-lines entry (-1) and the other-lines entry (-2) only if they are
        	// absent, so repeated loads do not replace them.
        	pm.addProperty(new AllCallsFilterProperty(
				-1L, PhraseTags.getPhraseText(3426)),
                AllCallsFilterProperty.getPropertyName(-1L), true);
        }
		
        // Others VirtualProperty
        if (! pm.propertyExists(
            AllCallsFilterProperty.getPropertyName(-2L)))   {
            pm.addProperty(new AllCallsFilterProperty(
				-2L, PhraseTags.getPhraseText(4771)),
                AllCallsFilterProperty.getPropertyName(-2L), true);
        }
    }
	
	/**
	 * removeProperties
	 */
	public void removeProperties()
	{
        // The three named properties are removed first, then the wildcard call removes every
        // remaining property whose name starts with the line-filter prefix.
        propertyManager.removeProperty("device.prefs.defaultstr.linefilter");
        propertyManager.removeProperty("device.prefs.linefilter.availableindexes");
        propertyManager.removeProperty("device.prefs.linefilter.selectedindex");
        propertyManager.removeProperties("device.prefs.linefilter*"); //remove all linefilter persistent prop
	}
    
    /**
     * Chooses 0 when the default filter has lines and -1 otherwise, and commits with notification
     * so the selection change reaches listeners.
     */
    public void selectDefaultFilter(){
        TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "selectDefaultFilter");
        LongProperty selectedIndex = (LongProperty) propertyManager.getProperty(
        	"device.prefs.linefilter.selectedindex");
        
        AllCallsFilterProperty defaultFilter = (AllCallsFilterProperty) propertyManager.getProperty(
			AllCallsFilterProperty.getPropertyName(0L));
		if (defaultFilter.hasLines()) {
			TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "INDEX_DEFAULT");
			selectedIndex.setValue(0L);
			selectedIndex.commitPropertyAndNotify();
		}
		else  {
			TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "INDEX_ALLLINES");
			selectedIndex.setValue(-1L);
			selectedIndex.commitPropertyAndNotify();
		}
    }
    
    /**
     * checks whether an alert notification is applicable, based on the current filter
     * @return false if the alert Notification is filtered
     */
    public boolean showAlertNotification(int lineNumer){
        // Looks up the line's directory number and shows the alert when filtering is off or that
        // number belongs to the selected filter; for example, with selection -1 the result is
        // always true.
        LineProperty linePro = (LineProperty) SystemManager.getPropertyManager().getProperty(
            LineProperty.createPropertyName(lineNumer));
        String lineDN = linePro.getDn();
		TraceDefaults.traceInterface.debug(this.getClass().getName(), "CallUi", 
			"showAlertNotification isFilterEnabled?=" + isFilterEnabled() + ", isDNSelected?=" + isDNSelected(lineDN));
        return (! isFilterEnabled() || isDNSelected(lineDN));
    }
    
    public boolean isDNSelected(String dn){
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (! pm.propertyExists("device.prefs.linefilter.selectedindex"))
            return false;
        LongProperty selectedIndex = (LongProperty) pm.getProperty(
        	"device.prefs.linefilter.selectedindex");
        // When the selected index points to a filter that no longer exists, the number is treated
        // as not selected.
        if (! pm.propertyExists(AllCallsFilterProperty.getPropertyName(selectedIndex.getValue())))
            return false;
            
        AllCallsFilterProperty selectedFilter = (AllCallsFilterProperty) pm.getProperty(
           	AllCallsFilterProperty.getPropertyName(selectedIndex.getValue()));
        return selectedFilter.isDNSelectedPersistent(dn);
    }
    
    public boolean isFilterEnabled(){
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (! pm.propertyExists("device.prefs.linefilter.selectedindex"))
			return false;
    	// Any value except -1 counts as enabled, including 0 and -2; a missing property counts as
    	// disabled.
    	return ( ((LongProperty) pm.getProperty("device.prefs.linefilter.selectedindex")).getValue()
            != -1L);
    }
    
    public boolean deleteFilter(long filterIndexToDelete){
        PropertyManagerServices pm = SystemManager.getPropertyManager();
		AllCallsAvailableFilterProperty avail = (AllCallsAvailableFilterProperty) pm.getProperty(
			"device.prefs.linefilter.availableindexes");
		
        TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "deleteFilter: filterIndex=" + filterIndexToDelete);
        // The filter property is removed only if its index was in the available list, so an
        // unknown index changes nothing and returns false.
        if (avail.removeFilterIndex(filterIndexToDelete))  {
        	pm.removeProperty(AllCallsFilterProperty.getPropertyName(filterIndexToDelete));
        	avail.commit();
        	return true;
        }
        else  {
        	return false;
        } 
    }
    
    public AllCallsFilterProperty createNewFilter(){
        TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "createNewFilter");
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        AllCallsAvailableFilterProperty avail = (AllCallsAvailableFilterProperty) pm.getProperty(
        	"device.prefs.linefilter.availableindexes");
        
        // The result is the largest index seen plus one, or -100 at the limit of 20; because
        // removing an index never lowers the maximum, deleting filter 5 out of {1..5} still yields
        // 6.
        long newFilterIndex = avail.getNextFilterIndex();
        AllCallsFilterProperty newFilter = null;
        TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "newFilterIndex=" + newFilterIndex);
        // At the limit nothing is created and null is returned, so callers must check for null.
        if (newFilterIndex > 0)  {
            newFilter = new AllCallsFilterProperty(newFilterIndex, getNewFilterName());
            // The name is computed before the new index joins the available list, so the new
            // filter does not compete with itself for a number.
            newFilter.loadDefaultLines();
            pm.addProperty(newFilter, AllCallsFilterProperty.getPropertyName(newFilterIndex), true);
            avail.addFilterIndex(newFilterIndex);
            avail.commit();
        }
        
        return newFilter;
    }
    
    public AllCallsFilterProperty duplicateFilter(long filterIndexToDuplicate){
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        AllCallsAvailableFilterProperty avail = (AllCallsAvailableFilterProperty) pm.getProperty(
        	"device.prefs.linefilter.availableindexes");
        AllCallsFilterProperty oldFilter = (AllCallsFilterProperty) pm.getProperty(
            AllCallsFilterProperty.getPropertyName(filterIndexToDuplicate));
        
        long newFilterIndex = avail.getNextFilterIndex();
        AllCallsFilterProperty newFilter = null;
        if (newFilterIndex > 0)  {
            String newFilterName = null;
            // Appending " copy" to a 30-character name gives 35 characters, which are cut back to
            // the first 32.
            newFilterName = oldFilter.getFilterName() + COPY_FILTER_SUFFIX;
            if (newFilterName.length() > 32)
                newFilterName = newFilterName.substring(0, 32);
			newFilter = new AllCallsFilterProperty(newFilterIndex, newFilterName);
			// The copy gets the source filter's line numbers, but not the source filter's name.
			newFilter.modifyLines(oldFilter.getLineNumberList());
			pm.addProperty(newFilter, AllCallsFilterProperty.getPropertyName(newFilterIndex), true);
            avail.addFilterIndex(newFilterIndex);
            avail.commit();
        }
        
        return newFilter;
    }
	
	public boolean isFilterUptoLimit() {
		PropertyManagerServices pm = SystemManager.getPropertyManager();
		AllCallsAvailableFilterProperty propFilter = (AllCallsAvailableFilterProperty) pm.getProperty(
			"device.prefs.linefilter.availableindexes");
		return (propFilter.isUptoLimit());
	}

    // picks the lowest free number suffix for "New filter N"
    private String getNewFilterName(){
        // Collects the positive numeric suffixes of existing "New filter N" names, sorts them, and
        // returns the first gap starting from 1, or one past the largest suffix when there is no
        // gap.
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        AllCallsAvailableFilterProperty avail = (AllCallsAvailableFilterProperty) pm.getProperty(
        	"device.prefs.linefilter.availableindexes");
        List availableFilterIndices = avail.getAvailableFilterList();
        int newSuffix = 0;
        List newFilterSuffix = new ArrayList();
		// Compares in ascending numeric order; the list holds only Integer objects, so the casts
		// hold.
		Comparator comparator = new Comparator() {
			public int compare(Object a, Object b) {
				Integer i1 = (Integer) a;
				Integer i2 = (Integer) b;
				if (i1.intValue() < i2.intValue())
					return -1;
				else if (i1.intValue() > i2.intValue())
					return 1;
				else
					return 0;
			} };
        for (int i = 0; i < availableFilterIndices.size(); i++){
            AllCallsFilterProperty tempFilter = (AllCallsFilterProperty) pm.getProperty(
            	AllCallsFilterProperty.getPropertyName(((Long) availableFilterIndices.get(i)).longValue()));
            String tempFilterName = tempFilter.getFilterName();
            if (tempFilterName.startsWith(NEW_FILTER_PREFIX)){
                int tempSuffix = -1;
                try{
                    // A non-numeric tail such as "abc" throws and becomes -1; a tail such as "-3"
                    // parses but is dropped by the positive-value check.
                    tempSuffix = Integer.parseInt(tempFilterName.substring(NEW_FILTER_PREFIX.length()));
                }
                catch(Exception ex){
                    tempSuffix = -1;
                }
                if (tempSuffix > 0)
                    newFilterSuffix.add (new Integer (tempSuffix));
            } 
        }
			Collections.sort(newFilterSuffix, comparator);
			if (newFilterSuffix.size() > 0){
				for (int i = 0; i < newFilterSuffix.size(); i++){
					int currSuffix = ((Integer)  newFilterSuffix.get(i)).intValue();
					// A jump of more than one from the last checked value marks a gap; for
					// suffixes [1,2,4], newSuffix goes 1, 2, then 4 minus 2 exceeds 1, so the
					// result is 3.
					if (currSuffix - newSuffix > 1)  {
						newSuffix++;
						break;
					}
					else if (i == newFilterSuffix.size() - 1)  {
						// With no gap, for example [1,2], the last element is reached and the
						// result is 3; duplicates such as [1,1] give 2.
						newSuffix = currSuffix + 1;
						break;
					}
					else  {
						newSuffix = currSuffix;
					}
				}
			}
			else  {
				// With no numbered "New filter" names, numbering starts at 1.
				newSuffix = 1;
			}
        
        return (NEW_FILTER_PREFIX + newSuffix);
    }
}
