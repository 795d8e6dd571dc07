/*
 * Serves as the MIDlet entry point and registers itself in AppController.midlet when it is
 * constructed. startApp passes control to AppController.startGame. initDisplay runs onInit once,
 * stores the display, and then shows a GameCanvas with the splash and intro on and every score at
 * zero. showGameScreen builds the GameScreen instead. If either screen runs out of memory while
 * being built, exit is called.
 */
package game;

import app.AppController;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class StopMIDlet extends MIDlet
{
	private Display display;
	private static GameScreen gameScreen;
	private static GameCanvas gameCanvas;
	private boolean initialized;

	public void onInit()
	{
	}

	public void onInit(boolean vibraOn, boolean soundOn, int topScore)
	{
		showGameScreen(vibraOn, soundOn, topScore);
	}

	public void destroyApp(boolean unconditional)
	{
		AppController.endGame();
	}

	public void exit()
	{
		destroyApp(false);

		// AppController.endGame returns early once stopped is set, so this second call does
		// nothing after destroyApp has ended a started game.
		AppController.endGame();
	}

	public Display getDisplay()
	{
		return display;
	}

	public void pauseApp()
	{
	}

	public void showGameScreen(boolean vibraOn, boolean soundOn, int topScore)
	{
		try
		{
			gameScreen = new GameScreen(this, vibraOn, soundOn, topScore);
			// showScreen fetches the display from AppController.midlet rather than from its
			// argument, so the screen shows even before initDisplay stores display.
			AppController.showScreen(display, gameScreen);
			System.gc();
		}
		catch (OutOfMemoryError e)
		{
			exit();
		}
	}

	public void showGameCanvas(boolean showSplash, boolean showIntro, boolean showScoreEntry, int playerScore,
		int coinCount, int bonusCollected, int hitCount, boolean won)
	{
		try
		{
			gameCanvas = new GameCanvas(this, showIntro, showSplash, showScoreEntry, playerScore, coinCount,
				bonusCollected, hitCount, won);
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
		if (!initialized)
		{
			initialized = true;
			onInit();
		}

		display = Display.getDisplay(this);
		showGameCanvas(true, true, false, 0, 0, 0, 0, false);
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
