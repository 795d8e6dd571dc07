package game;

import app.AppController;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The constructor registers this object in AppController.midlet, so every static AppController
 * call that uses midlet works from startApp on.
 */
public class StopMIDlet extends MIDlet
{
	private Display display;
	private static GameScreen mainScreen;
	private static GameCanvas gameCanvas;
	private boolean initialized;

	public void onInit()
	{
	}

	public void onInit(boolean vibraOn, boolean soundOn, int topScore)
	{
		showMainScreen(vibraOn, soundOn, topScore);
	}

	public void destroyApp(boolean unconditional)
	{
		AppController.endGame();
	}

	public void exit()
	{
		destroyApp(false);

		AppController.endGame();
	}

	public Display getDisplay()
	{
		return display;
	}

	public void pauseApp()
	{
	}

	public void showMainScreen(boolean a1, boolean a2, int speed)
	{
		try
		{
			mainScreen = new GameScreen(this, a1, a2, speed);
			AppController.showScreen(display, mainScreen);
			System.gc();
		}
		catch (OutOfMemoryError e)
		{
			exit();
		}
	}

	public void showGame(boolean a1, boolean a2, boolean a3, int a4, int a5, int a6, int a7, boolean a8)
	{
		try
		{
			gameCanvas = new GameCanvas(this, a2, a1, a3, a4, a5, a6, a7, a8);
			AppController.showScreen(display, gameCanvas);
		}
		catch (OutOfMemoryError e)
		{
			exit();
		}

		System.gc();
	}

	public void initDisplay()
	{
		// onInit runs only on the first call; the display and the game canvas are fetched and
		// rebuilt on every call.
		if (!initialized)
		{
			initialized = true;
			onInit();
		}

		display = Display.getDisplay(this);
		showGame(true, true, false, 0, 0, 0, 0, false);
	}

	public void startApp()
	{
		AppController.instance.startGame();
	}

	public StopMIDlet()
	{
		AppController.midlet = this;
	}
}
