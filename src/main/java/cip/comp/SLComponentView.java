/*
 * Links an SLComponentModel to an optional SLFullDisplay renderer, forwarding list and content
 * updates to the renderer and driving the open, close, pause, resume and focus steps. Three flags,
 * isOpen, isPause and isOpenInForeground, hold the lifecycle state; the open, close, pause and
 * resume paths set them and walk up the parent chain through model.getParent().getView(). Most
 * forwarding methods do nothing while no display is set, but the key and navigation handlers call
 * it directly. Subclasses supply a main-view window by overriding openWindow and closeWindow, and
 * they can hook in through onInitialize, onDispose and onChildOpened.
 */
package cip.comp;

import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

public class SLComponentView
{
    // full display renderer
    protected SLFullDisplay fullDisplay = null;

    /**
     * isOpen is set by processOpen and cleared by processClose and dispose. isPause is set by
     * pauseApp (only while open) and by pauseMe. isOpenInForeground is the value that
     * isInForeground reports.
     */
    protected boolean isOpen = false;//open in main view
    protected boolean isPause = false;
    protected boolean isOpenInForeground = false;

    // our listener name
    private String myName = null;

    // component
    private SLComponentModel model = null;

    public SLComponentView (SLComponentModel model)
    {
        this(model, null);
    }

    /**
     * The constructor links both ways: the model and the display each get this view back. The
     * display is not initialized here but in initialize(name).
     */
    public SLComponentView (SLComponentModel model, SLFullDisplay fullDisplay)
    {
        this.model = model;
        model.setView(this);

        this.fullDisplay = fullDisplay;
        if (fullDisplay != null) {
            fullDisplay.setView(this);
        }
    }

    public SLComponentModel getModel()
    {
        return model;
    }

    public void setModel(SLComponentModel model)
    {
        this.model = model;
    }

    /**
     * The old display is disposed with the result of closeWindow, so a subclass's window close
     * runs here as well. Passing null detaches the display and leaves forwarding calls as no-ops.
     */
    public void setFullDisplay(SLFullDisplay fullDisplay)
    {
        if (this.fullDisplay != null) {
            this.fullDisplay.dispose(closeWindow());
        }
        this.fullDisplay = fullDisplay;
        if (this.fullDisplay != null) {
            this.fullDisplay.setView(this);
            // The new display is initialized only when one is given.
            this.fullDisplay.initialize();
        }
    }

    /**
     * The object argument is not used; the display is refreshed as a whole.
     */
    protected final void update (Object object)
    {
        if (fullDisplay != null) {
            fullDisplay.update ();
        }
    }

    protected final void update (Object object, int arrayIndex)
    {
        if (fullDisplay != null) {
            fullDisplay.update (arrayIndex);
        }
    }

    public void processResume ()
    {
        // sendResume calls this on a parent when a child closes. Because isPause is cleared first,
        // processOpen always takes its reopen branch, and the foreground flag lets it open the
        // display.
        TraceDefaults.debug (getClass().getName(), "processResume", "enter");
        isOpenInForeground = true;
        isPause = false;
        processOpen();
        TraceDefaults.debug (getClass().getName(), "processResume", "exit");
    }

    /**
    * Opens the window unless the view is already open but paused,
    * then gives focus to the model and activates it.
    */
    protected void processOpen() {
        TraceDefaults.debug (getClass().getName(), "processOpen", "enter isOpen:" + isOpen + ", isPause:" + isPause);
        // The window is skipped only when the view is both open and paused. For example, with
        // isOpen and isPause both true, openWindow is not called and isOpenInForeground keeps its
        // old value, so the display opens only if it was already in the foreground.
        if (!isOpen || !isPause) {
            if (openWindow() && fullDisplay != null ) {
                fullDisplay.openWindow(model.getApplicationProxy().isAppInFocus());
            }
            isOpenInForeground = true;
        }
        isOpen = true;
        // Focus is always given before the display is opened, and the model is activated last at
        // its current selected index.
        model.getApplicationProxy().giveFocus(model);
        if (isOpenInForeground && fullDisplay != null) {
            fullDisplay.open(model.getApplicationProxy().isAppInFocus());
        }

        model.activated(model.getSelectedIndex());
        TraceDefaults.debug (getClass().getName(), "processOpen", "exit");
    }

    protected void updateEntry(int arrayIndex)
    {
        if (fullDisplay != null) {
            fullDisplay.updateEntry (arrayIndex);
        }
    }

    protected void updateItem(int virtualIndex)
    {
        if (fullDisplay != null) {
            fullDisplay.updateItem (virtualIndex);
        }
    }

    protected void updateListItems()
    {
        if (fullDisplay != null) {
            fullDisplay.updateListItems();
        }
    }

    protected void updateListItems(int from, int to)
    {
        if (fullDisplay != null) {
            fullDisplay.updateListItems(from, to);
        }
    }


    // implement in sub-class to open on main view.
    protected boolean openWindow()
    {
        return false;
    }

    protected void processClose()
    {
        TraceDefaults.debug (getClass().getName(), "processClose", "enter");
        // loseFocusComplete is reported only when a subclass actually closed a window. All three
        // flags are then reset, the model is deactivated, and the parent is resumed last.
        if (closeWindow()) {
            model.getApplicationProxy().loseFocusComplete();
        }
        isOpenInForeground = false;
        isOpen = false;
        isPause = false;
        getModel().deactivated();
        sendResume();
        TraceDefaults.debug (getClass().getName(), "processClose", "exit");
    }

    // implement in sub-class to close main view.
    protected boolean closeWindow()
    {
        return false;
    }

    private void sendResume()
    {
        // A model without a parent has nothing to resume.
        if (model.hasParent()) {
            model.getParent().getView().processResume();
        }
    }

    protected final void processChildOpened (boolean away)
    {
        // Foreground state and focus are always dropped; the display is hidden only when away is
        // true, through the overridable onChildOpened.
        TraceDefaults.debug (getClass().getName(), "processChildOpened", "enter");
        // we're not in the foreground anymore
        isOpenInForeground = false;
        // tell queue manager we lose focus
        model.getApplicationProxy().removeFocus(model);
        // propagate in sub-classes
        if (away) {
            onChildOpened();
        }
        TraceDefaults.debug (getClass().getName(), "processChildOpened", "exit");
    }

    protected void onChildOpened()
    {
        TraceDefaults.debug (getClass().getName(), "onChildOpened", "to hide");
        if (fullDisplay != null) {
            fullDisplay.hide();
        }
    }

    protected void processSelectThis (String name)
    {
        if (fullDisplay != null) {
            fullDisplay.setSelectedEntry (name);
        }
    }

    protected void pauseApp()
    {
        // pause ourselves
        if(isOpen) {
            isOpenInForeground = false;
            isPause = true;
        }
        model.pauseMe();
        
        // pause full display
        if (isOpen) {
            if (fullDisplay != null) {
                fullDisplay.pauseApp();
                fullDisplay.hide();
            }

            // pause parent, if any
            if (model.hasParent()) {
                model.getParent().getView().pauseMe();
            }
        }
        // not in front so warn the parent that the app is pausing
        else if (model.hasParent()) {
            model.getParent().getView().pauseApp();
        }
    }

    public void resumeApp()
    {
        // This mirrors pauseApp. While open, the display is resumed before
        // model.processFullyOpened, and the parent chain is then resumed through resumeMe.
        if(isOpen) {
            isOpenInForeground = true;
            isPause = false;
        }
        model.resumeMe();
        // resume full display
        if (isOpen) {
            if (fullDisplay != null) {
                fullDisplay.resumeApp(model.getApplicationProxy().isAppInFocus());
            }

            model.processFullyOpened();

            // resume the parent, if any
            if (model.hasParent()) {
                model.getParent().getView().resumeMe();
            }
        }
        // not in front so warn the parent that the app is resuming
        else if (model.hasParent()) {
            model.getParent().getView().resumeApp();
        }
    }

    public void openWindowComplete ()
    {
        model.getApplicationProxy().gainFocusComplete();
    }

    public void openMe ()
    {
        model.activate();
    }

    public void activate()
    {
        model.activate(model.getSelectedIndex());
    }

    public void scrollControlToHome()
    {
        if (fullDisplay != null) {
            fullDisplay.top();
        }
    }
    
    public final void initialize (String name)
    {
        // The name is kept for select to compare against. The display is initialized before the
        // subclass hook runs.
        myName = name;
        if (fullDisplay != null) {
            fullDisplay.initialize();
        }
        onInitialize();
    }

    // a method of abstraction for initialization
    protected void onInitialize()
    {
    }

    /** Call after list content has changed. No-op */
    public void handleListContentsChanged()
    {

    }

    // a method of abstraction for disposal
    protected void onDispose()
    {
    }

    public void dispose()
    {
        if (fullDisplay != null) {
            // closeWindow can run twice in this method: its result is passed to the display's
            // dispose, and then it decides whether loseFocusComplete is reported.
            fullDisplay.dispose(closeWindow());
        }
        // close the window in preparation for disposing of the application.
        if (closeWindow()) {
            model.getApplicationProxy().loseFocusComplete ();
        }
        onDispose();
        // Dropping the display makes later forwarding calls no-ops and makes the key handlers
        // fail.
        fullDisplay = null;
        isOpen = false;
        isPause = false;
        isOpenInForeground = false;
        // tell queue manager we lose focus
        model.getApplicationProxy().removeFocus(getModel());
    }

    protected void hide()
    {
        if (fullDisplay != null) {
            fullDisplay.hide();
        }
    }

    protected void show()
    {
        if (fullDisplay != null) {
            fullDisplay.fullShow (getModel().getName());
        }
    }

    // select the appropriate entry - it is required by the model that be the
    // only one highlighted
    public void select (boolean select, String name)
    {
        // we are to be highlited
        if (select) {
            model.getApplicationProxy().giveFocus (model);
            model.highlite (name);
        }
        // the named component is to be unhighlited; drop focus if it is
        // this one
        else {
            // Focus is dropped only when the named component is this view, judged by the name
            // given to initialize. The name must not be null here.
            if (name.equals(myName)) {
                model.getApplicationProxy().removeFocus(model);
            }
            model.unhighlite (name);
        }
    }

    protected void processKeyDown (KeypadKey key)
    {
        // Unlike most forwarders, the key handlers call fullDisplay without a null check, so a
        // display must be set.
        fullDisplay.processKeyDown (key);
    }

    protected void processKeyUp (KeypadKey key)
    {
        fullDisplay.processKeyUp (key);
    }

    protected void processKeyRepeat (KeypadKey key)
    {
        fullDisplay.processKeyRepeat(key);
    }

    protected boolean useNumeric()
    {
        return true;
    }

    public void processNavigationKey (NavigationKey navkey)
    {
        // Only these five keys are mapped; any other key is ignored.
        if (navkey == NavigationKey.UP) {
            fullDisplay.previous();
        } else if (navkey == NavigationKey.DOWN) {
            fullDisplay.next();
        } else if (navkey == NavigationKey.RIGHT) {
            fullDisplay.right();
        } else if (navkey == NavigationKey.LEFT) {
            fullDisplay.left();
        } else if (navkey == NavigationKey.SELECT) {
            fullDisplay.navSelect();
        }
    }

    public InterfaceProxy subscribe (MessageFamily family, MessageSink sink)
    {
        return model.getApplicationProxy().subscribe (family, sink);
    }

    public void unsubscribe (InterfaceProxy proxy)
    {
        model.getApplicationProxy().unsubscribe (proxy);
    }

    protected void pauseMe()
    {
    	// Marks this view and every ancestor as paused but leaves the foreground flag as it is.
    	// resumeMe below undoes this up the same chain.
    	isPause = true;
        model.pauseMe();
        if (model.hasParent()) {
            model.getParent().getView().pauseMe();
        }
    }

    protected void resumeMe()
    {
    	isPause = false;
        model.resumeMe();
        if (model.hasParent()) {
            model.getParent().getView().resumeMe();
        }
    }

    protected void backspace()
    {
        if (fullDisplay != null) {
            fullDisplay.backspace();
        }
    }

    public void addOpenChild (SLComponentModel child)
    {
        // register child model with the parent and open it
        model.addChild (child);
        // The child is registered with the model first and then opened by its name.
        model.openChild (child.getName());
    }

    public boolean isInForeground()
    {
        return isOpenInForeground;
    }

    protected void showApp()
    {
        if (fullDisplay != null) {
            fullDisplay.openWindow(model.getApplicationProxy().isAppInFocus());
        }
    }

    protected void hideApp()
    {
        if (fullDisplay != null) {
            fullDisplay.closeWindow();
        }
    }

    protected void processForward() {
        if (fullDisplay != null) {
            fullDisplay.forward();
        }
    }

    protected void processBackward() {
        if (fullDisplay != null) {
            fullDisplay.backward();
        }
    }

    protected void processDeleteChar() {
        if (fullDisplay != null) {
            fullDisplay.deleteCharacter();
        }
    }

    protected void processAddChar(String val) {
        if (fullDisplay != null) {
            fullDisplay.addCharacter(val);
        }
    }

    public SLFullDisplay getFullDisplay() {
        return fullDisplay;
    }

    protected void addListItem(ListItemModel item) {
        if (fullDisplay != null) {
            fullDisplay.addListItem(item);
        }
    }

    protected void addListItem(ListItemModel item, int index) {
        if (fullDisplay != null) {
            fullDisplay.addListItem(item, index);
        }
    }

    protected final void deleteListItem(int index) {
        if (fullDisplay != null) {
            fullDisplay.deleteListItem(index);
        }
    }

    protected final void deleteListItem(String id) {
        if (fullDisplay != null) {
            fullDisplay.deleteListItem(id);
        }
    }

    protected void startThrobber() {
        if (fullDisplay != null) {
            fullDisplay.startThrobber();
        }
    }

    protected void stopThrobber() {
        if (fullDisplay != null) {
            fullDisplay.stopThrobber();
        }
    }

    public int getFirstVisibleIndex() {
        if (fullDisplay != null) {
            return fullDisplay.getFirstVisibleIndex();
        }
        // Returns -1 when there is no display.
        return -1;
    }

    public void setLockState(boolean state) {
        if (fullDisplay != null) {
            fullDisplay.setLockState(state);
        }
    }
    
}
