package cip.comp;

/**
 * Is told about the input state and text of the field being edited.
 */
public interface InputWatcher {

    /**
     * inInput is true while the field is being edited.
     */
    void inputStateChanged(boolean inInput);

    void inputTextChanged(String text);

    void notifyInputUpdate();
}
