package cip.comp;

/**
 * Handles the softkeys of a model on its behalf: subclasses take care of
 * the keys, with the model's backspace and window removal at hand.
 */
public class SLSoftKeyProxy {

    /**
     * Fixed at construction; every softkey action acts on this model.
     */
    private final SLComponentModel model;

    public SLSoftKeyProxy(SLComponentModel model) {
        this.model = model;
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

    /**
     * The page id is the model's name.
     */
    protected String getPageId() {
        return model.getName();
    }
}
