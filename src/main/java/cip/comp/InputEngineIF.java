package cip.comp;

import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.util.StringEnum;

/**
 * Interface of the input engine that input items are edited through.
 */
public interface InputEngineIF {

    /**
    * The component loses focus.
    * @param abandon      true if not to store the value
     */
    void stopInput(boolean abandon);
    
    /**
    * Handle navigation key event if this kate is currently selected
     */
    boolean processNavigationKey(NavigationKey e);

    /**
    * Process generic KeyDownEvent
     */
    void processKeyDownEvent(KeypadKey e);

    /**
     * Process generic KeyUpEvent
     */
    void processKeyUpEvent(KeypadKey e);

    /**
     * These methods have no documentation; the names are all the description given.
     */
    void startPlusDialTimer();

    void backspace();

    /**
     * Enter the InputItem model and start user input, keyboard edit session.
     */
    void enterInputMode(InputItemModel inputItemModel, InputWatcher inputWatcher, SLTaskModel.ApplicationProxy proxy,
            int charactersSoFar, boolean currentKeyProcessed);

    void changeText(String inputText, int numberOfCharactersToRight);

    void updateCursor(int cursorPosition);

    void switchInputMode(StringEnum inputMode);

    void replaceChar(int replaceAt, char newChar);

    void selectAllCharacters();

    boolean isEditing();

    void setValidator(InputValidator validator);

    void removeValidator();

    void escapeInputMode();

    InputWatcher getInputWatcher();
}
