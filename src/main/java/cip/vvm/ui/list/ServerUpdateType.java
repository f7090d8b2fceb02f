package cip.vvm.ui.list;

/**
 * A closed set of instances, one for each kind of list update. Each flag below decides whether the
 * update uses the cache, starts a background refresh, or blocks input. Compare instances by
 * reference.
 */
public class ServerUpdateType {

	// Ignores inputs during the request and creates a new form; no update thread
	private final static int INITIAL_TYPE = 0;
	
	// Always goes to server and includesCacheInRequest and creates ThreadForUpdate
	// when first data returned
	private final static int UPDATE_TYPE = 1;
	
	// Always goes to server and ignoresCacheInRequest and creates ThreadForUpdate
	// when first data returned
	private final static int SORT_TYPE = 3;
	
	// Goes to server when the cache is insufficient and includesCacheInRequest
	private final static int DELETE_TYPE = 4;
	
	// Same as Delete but always goes to server and creates a new form
	private final static int DELETE_TYPE_NEW_SCREEN = 2;
	
	// Served from cache when possible; keeps the same message selected
	private final static int MARK_TYPE = 5;
	
	// Always goes to server and includesCacheInRequest
	private final static int MARK_TYPE_SORTED = 9;
	
	// Always goes to server includesCacheInRequest and creates ThreadForUpdate
	// when first data returned
	private final static int TRAVERSE_UP_TYPE = 6;
	
	// Same as TRAVERSE up except selects the first row
	private final static int TRAVERSE_DOWN_TYPE = 8;
	
	// Select the first row
	public final static int FIRST_ROW = 78;
	
	// Select the last row
	public final static int LAST_ROW = 74;
	
	// Keep the same message selected
	public final static int SAME_MESSAGE = 70;
	
	// Keep the same row selected
	public final static int SAME_ROW = 76; 

	/**
	 * Only these instances exist, since the constructor is private.
	 */
	public static final ServerUpdateType INITIAL = new ServerUpdateType(INITIAL_TYPE);
	public static final ServerUpdateType UPDATE = new ServerUpdateType(UPDATE_TYPE);
	public static final ServerUpdateType SORT = new ServerUpdateType(SORT_TYPE);
	public static final ServerUpdateType DELETE = new ServerUpdateType(DELETE_TYPE);
	public static final ServerUpdateType DELETE_NEW_SCREEN = new ServerUpdateType(DELETE_TYPE_NEW_SCREEN);
	public static final ServerUpdateType MARK = new ServerUpdateType(MARK_TYPE);
	public static final ServerUpdateType MARK_SORTED = new ServerUpdateType(MARK_TYPE_SORTED);
	public static final ServerUpdateType TRAVERSE_UP = new ServerUpdateType(TRAVERSE_UP_TYPE);
	public static final ServerUpdateType TRAVERSE_DOWN = new ServerUpdateType(TRAVERSE_DOWN_TYPE);
	
	private int type;
	
	private ServerUpdateType(int type) {
		this.type = type;
	}
	
	/**
	 * These types never use the cache, even when it could satisfy the request.
	 */
	public boolean alwaysGoToServer() {
		return ((type == SORT_TYPE) || 
				(type == UPDATE_TYPE) ||
				(type == TRAVERSE_UP_TYPE) ||
				(type == TRAVERSE_DOWN_TYPE) ||
				(type == MARK_TYPE_SORTED) ||
				(type == DELETE_TYPE_NEW_SCREEN));
	}
	
	/**
	 * Used for updates that replace the visible screen, so that key presses are not taken while
	 * the old rows are still shown.
	 */
	public boolean ignoreInputsDuringServerRequest() {
		return ((type == INITIAL_TYPE) || 
				(type == TRAVERSE_UP_TYPE) ||
				(type == TRAVERSE_DOWN_TYPE) ||
				(type == DELETE_TYPE_NEW_SCREEN));
	}
	
	/**
	 * True when the update fetches the large window on the calling thread instead of starting a
	 * background thread. DELETE gets here only when the cache is too thin.
	 */
	public boolean includeCacheInRequest() {
		return ((type == UPDATE_TYPE) ||
				(type == MARK_TYPE_SORTED) ||
				(type == TRAVERSE_UP_TYPE) ||
				(type == TRAVERSE_DOWN_TYPE) ||
				(type == DELETE_TYPE_NEW_SCREEN) ||
				(type == DELETE_TYPE));
	}
	
	/**
	 * Applies only when the small request path runs, meaning when includeCacheInRequest is false.
	 */
	public boolean threadsCanBeStarted() {
		return (type != INITIAL_TYPE);
	}
	
	public boolean createNewForm() {
		return ((type == TRAVERSE_UP_TYPE) ||
				(type == TRAVERSE_DOWN_TYPE) ||
				(type == DELETE_TYPE_NEW_SCREEN) ||
				(type == INITIAL_TYPE));
	}

	/**
	 * Defines which row gets highlighted after server update 
	 * @return row number representing position on screen
	 */
	public int getSelectedRowPlan(){

		switch (type){
		case INITIAL_TYPE:
		case SORT_TYPE:
		case TRAVERSE_DOWN_TYPE:
			return FIRST_ROW;

		default:
			return SAME_ROW;

		case UPDATE_TYPE:
		case  MARK_TYPE:
			return SAME_MESSAGE;

		case DELETE_TYPE_NEW_SCREEN:
		case  TRAVERSE_UP_TYPE:
			return LAST_ROW;
		}
	}

        public String toString() {
            
            switch (type) {
                case INITIAL_TYPE:
                    return "INITAL";
                    
                case UPDATE_TYPE:
                    return "UPDATE";
                    
                case DELETE_TYPE_NEW_SCREEN:
                    return "DELETE_NEW_SCREEN";
                    
                case SORT_TYPE:
                    return "SORT";
                    
                case DELETE_TYPE:
                    return "DELETE";
                    
                case MARK_TYPE:
                    return "MARK";
                    
                case TRAVERSE_UP_TYPE:
                    return "TRAVERSE_UP";
                    
                case TRAVERSE_DOWN_TYPE:
                    return "TRAVERSE_DOWN";
                    
                case MARK_TYPE_SORTED:
                    return "MARK_SORT";                
                 
                default:
                    return "UNKOWN";                   
            }
                
        }        
 
}
