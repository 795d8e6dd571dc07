package app;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The game's timers. resumeTimers schedules the start of the display (AppController.instance
 * .stopMidlet) after AppController.frameDelay ms; stopTimers cancels it; endGame tells the host
 * the MIDlet is destroyed.
 */
public class GameCore
{
	private static Timer timer;

	public static void stopTimers()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	public static void resumeTimers()
	{
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				AppController.instance.stopMidlet();
			}
		}, AppController.frameDelay);
	}

	public static void endGame()
	{
		stopTimers();
		AppController.midlet.notifyDestroyed();
	}
}
