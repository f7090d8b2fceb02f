package cip.comp;

/**
 * Handles the softkeys of a model on its behalf: subclasses override
 * handleSoftKey for the keys they take care of.
 */
public class SLSoftKeyProxy {

    private final SLComponentModel model;

    public SLSoftKeyProxy(SLComponentModel model) {
        this.model = model;
    }

    /**
     * @param key the data of the invoked softkey feature
     * @return true if the key was handled
     */
    public boolean handleSoftKey(Object key) {
        return false;
    }

    /**
     * Deletes the character before the cursor of the model's input.
     */
    protected void backspace() {
        model.backspace();
    }

    /**
     * Removes the model's window.
     */
    protected void removeWindow() {
        model.removeMe();
    }

    protected String getPageId() {
        return model.getName();
    }
}
