/*
 * Full-screen display for the playback speed setting that maps the navigation keys onto the speed
 * model. Right and previous make playback faster, while left and next make it slower.
 */
package cip.vvm.ui;

import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;

import java.text.DecimalFormat;

/**
 * Full display for the playback speed setting.
 */
public class PlaybackSpeedFullDisplay extends SLFullDisplay
{
    private PlaybackSpeedModel model = null;
    private int SPPED_REGION = 150;

    public PlaybackSpeedFullDisplay(String title)
    {
        super(title);
    }

    public void setView(SLComponentView view)
    {
        super.setView(view);
        // The view's model must be a PlaybackSpeedModel; the cast fails for any other model, and
        // the key handlers below depend on this field.
        this.model = (PlaybackSpeedModel) view.getModel();
    }

    protected void setData()
    {
        float speed = model.getPlaySpeed();
        // calculate position
        float slideRatio = (speed - 50.0f)/SPPED_REGION;

        DecimalFormat df = new DecimalFormat();
        df.applyPattern("0.0");
        df.format(speed / 100.0f);

        int sliderPercentage = Math.round(slideRatio * 100.0f);
    }

    public void initialize()
    {
        super.initialize();
    }

    protected void dispose()
    {
        super.dispose(true);
    }

    protected void increment()
    {
        model.faster();
    }

    protected void decrement()
    {
        model.slower();
    }

    protected void next()
    {
        // Next steps slower and previous steps faster, matching left and right.
        decrement();
    }

    protected void previous()
    {
        increment();
    }

    protected void left()
    {
        decrement();
    }

    protected void right()
    {
        increment();
    }
}
