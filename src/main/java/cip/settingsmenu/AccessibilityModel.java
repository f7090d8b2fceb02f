package cip.settingsmenu;

/**
 * Accessibility Model
 */
public class AccessibilityModel extends AbstractAccessibilityModel {
}
