package cip.setg;

import cip.props.Property;

/**
 * Factory for getting an instance of the SettingsMediator.
 */
public class SettingsMediatorFactory {
    /**
     * Storage for the Mediator.
     */
    private static SettingsMediator mediator = null;

    /**
     * Constructor declared private so only getMediator() can be invoked.
     */
    private SettingsMediatorFactory() {
    }

    /**
     * Construct the Mediator object and return it.
     * @return SettingsMediator The instance of the SettingsMediator to be used.
     */
    public static synchronized SettingsMediator getMediator() {
        // The instance is created lazily on first use. The method is synchronized, so concurrent
        // first calls still share one mediator.
        if (mediator == null) {
            // This mediator makes every setting read-only and not erasable, and accepts every
            // commit and value.
            mediator = new SettingsMediator() {
                /**
                 * Nothing prevents a commit.
                 * @param groupName String The group name for this page settings.
                 * @return String A message accompanying the commit validation.
                 */
                public String onCanCommit(String groupName) {
                    return "";
                }

                /**
                 * There is no recognised behaviour for these methods as the
                 * Settings are not editable.
                 * @param groupName String The group name of a page about to
                 * activate in this application.
                 */
                public void onSettingsReverted(String groupName) {
                }

                /**
                 * Set all properties to be non editable.
                 * @param propertyName String The fully qualified name of the
                 * property that will be edited.
                 * @return boolean Always false.
                 */
                public boolean onIsEditable(String propertyName) {
                    return false;
                }

                /**
                 * Set all properties to be non editable.
                 * @param propertyName String The fully qualified name of the
                 * property that will be edited.
                 * @return boolean Always false.
                 */
                public boolean onCanBeEditable(String propertyName) {
                    return false;
                }

                /**
                 * Allow all properties to be accepted.
                 * @param prop The property being validated.
                 * @param value The value that the property is set to.
                 * @return boolean Always true.
                 */
                public boolean onIsValid(Property prop, Object value) {
                    return true;
                }

                /**
                 * Set all properties to be non cleared.
                 * @param propertyName String The fully qualified name of the
                 * property that will be edited.
                 * @return boolean Always false.
                 */
                public boolean onIsErasable(String propertyName) {
                    return false;
                }

                /**
                 * This method will never be reached as nothing is
                 * erasable.
                 *@param propertyName String The fully qualified name of the
                 * property that will be edited.
                 * @param value String The related property value.
                 * @return String An emptry string.
                 */
                public String onErase(String propertyName, String value) {
                    return "";
                }

                /**
                 * No action should be taken.
                 */
                public void onSettingsSaved(String groupName) {
                }

                /**
                 * No action should be taken.
                 * @param p The property being validated.
                 */
                public void onValidated(Property p) {
                }

                /**
                 * No action should be taken.
                 */
                public void onFactoryReset() {
                }
            };
        }

        return mediator;
    }
}
