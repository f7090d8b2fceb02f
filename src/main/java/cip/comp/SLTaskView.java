package cip.comp;

public abstract class SLTaskView extends SLComponentView {
    public SLTaskView(SLTaskModel componentModel) {
        super( componentModel );
    }

    public SLTaskView(SLTaskModel componentModel, SLFullDisplay FD) {
        super( componentModel, FD );
    }

    /**
     * Cause the app to lose its focus and be moved to the background.
     * 
     */
    protected final void pauseMe() {
        // The view pause runs before the application is told that losing focus is complete.
        super.pauseMe();
        getModel().getApplicationProxy().loseFocusComplete();
    }

    /**
     * The application is told after the inherited pause work, so the focus handshake does not end
     * early.
     */
    protected void pauseApp() {
        super.pauseApp();
        getModel().getApplicationProxy().loseFocusComplete();
    }
}
