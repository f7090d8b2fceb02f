package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * This command gets the playback speed from the server.
 */
public class GetSpeedCommand extends Command
{
    int speed;

    public GetSpeedCommand()
    {
        super();
        // Defaults to 100 so that getSpeed() has a value if run() was never called or failed.
        this.speed = 100;
    }


    public void run() throws VMServerException
    {
        // The default is replaced only when the server call returns.
        speed = VMAppFactory.getServer().getSpeed();
    }


    /**
     @return the debug string for this object
     */
    public String toString()
    {
        return "GetSpeedCommand : speed="+speed;
    }


    /**
     @return the speed
     */
    public int getSpeed()
    {
        return speed;
    }


    public int getUserErrorCode()
    {
        return 22;
    }
}
