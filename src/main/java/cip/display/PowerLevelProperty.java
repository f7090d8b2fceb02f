package cip.display;

import cip.props.IntegerProperty;

/**
 * EnergyWise power level (0 to 10) of the switch port or of the phone.
 * Levels 0 to 2 are the non-operative (power-down) levels.
 */
public class PowerLevelProperty extends IntegerProperty {

    public PowerLevelProperty() {
        super();
    }

    /**
     * Negative levels fall outside 0 to 2, so they count as operative.
     */
    public boolean isNoOperative() {
        int level = getValue();
        return level >= 0 && level <= 2;
    }
}
