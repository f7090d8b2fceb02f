/*
 * Command that sends one playback speed value to the server from VMAppFactory when run.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class SetSpeedCommand extends Command
{
    /**
     * The initializer is always replaced, because the only constructor assigns the argument.
     */
    int speed = 100; // normal speed
	
	public SetSpeedCommand(int speed)
	{
		this.speed = speed;
	}
	

	public void run() throws VMServerException 
	{
		VMAppFactory.getServer().setSpeed(speed);
	}

	public String toString() {
		return "GetSpeedCommand : speed=" + speed;
	}
	
	public int getSpeed()
	{
		return speed;
	}

    public int getUserErrorCode() {
        return 19;
    }

}
