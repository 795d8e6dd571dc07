package app;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import game.GameScreen;
import game.StopMIDlet;

/**
 * Static holder for the MIDlet, the screen stack and shared helpers. Only startGame and stopMidlet
 * need an object, and they are reached through instance.
 */
public class AppController
{
	public static MIDlet midlet;
	public static int frameDelay = 3125;
	public static GameScreen gameScene;
	private static Stack screenStack = new Stack();
	public static AppController instance = new AppController();
	public static boolean started = false;
	public static boolean stopped = false;
	private static Displayable currentDisplayable;
	private static int stackDepth;
	private static boolean hasShownScreen;
	private static byte[] scratchBuffer = new byte[32];
	private static boolean isSonyEricsson;
	public static final char[] base64Alphabet;
	public static final byte[] base64DecodeTable;

	public static void stopTimers()
	{
		GameCore.stopTimers();
	}

	public static void resumeTimers()
	{
		GameCore.resumeTimers();
	}

	/**
	 * Synchronized, and guarded by started and stopped, so GameCore.endGame runs at most once and
	 * never before startGame has set started.
	 */
	public static synchronized void endGame()
	{
		if (!started || stopped)
			return;

		stopped = true;
		GameCore.endGame();
	}

	public static void showScreen(Display display, Displayable displayable)
	{
		hasShownScreen = true;

		// While stackDepth is 0 the screen is shown at once. Otherwise it is pushed and appears
		// only when popScreen reaches it.
		if (stackDepth == 0)
		{
			currentDisplayable = displayable;
			Display.getDisplay(midlet).setCurrent(displayable);
		}
		else
		{
			screenStack.push(displayable);
		}
	}

	public static void clearScreens()
	{
		stackDepth = 0;
		currentDisplayable = null;
		screenStack.removeAllElements();
	}

	public static void popScreen()
	{
		Display display = Display.getDisplay(midlet);

		currentDisplayable = null;

		// An Alert is popped together with the entry beneath it, which becomes the screen shown
		// after the alert closes. An Alert must therefore never be the bottom entry, or the second
		// pop throws EmptyStackException.
		if (!screenStack.empty())
		{
			currentDisplayable = (Displayable)screenStack.pop();

			if (currentDisplayable instanceof Alert)
			{
				Alert alert = (Alert)currentDisplayable;
				currentDisplayable = (Displayable)screenStack.pop();
				display.setCurrent(alert, currentDisplayable);
			}
			else
			{
				display.setCurrent(currentDisplayable);
			}
		}

		if (stackDepth > 0)
			stackDepth--;
	}

	public static boolean setFullScreen(Canvas canvas)
	{
		String platform = System.getProperty("microedition.platform");

		// On platforms whose name contains Nokia6600, full screen mode is never attempted and
		// false is returned.
		if (platform != null && platform.indexOf("Nokia6600") != -1)
			return false;

		boolean success;
		try
		{
			canvas.setFullScreenMode(true);
			success = true;
		}
		catch (Throwable e)
		{
			success = false;
		}

		return success;
	}


	/**
	 * Abre no browser do celular a url pedida. Encerra o MIDlet quando a plataforma
	 * pede isso ou quando o aparelho e SonyEricsson.
	 * @param url endereco a ser aberto
	 * @return false se a requisicao falhou
	 */
	public static boolean openUrl(String url)
	{
		try
		{
			// platformRequest returns true when the MIDlet must exit before the request is served.
			// SonyEricsson devices are always exited.
			if (midlet.platformRequest(url) || isSonyEricsson)
			{
				midlet.notifyDestroyed();
			}

			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * Mostra uma mensagem de erro para o usuario num alerta no celular.
	 * @param message String contendo a exceção ocorrida
	 * @param throwable Exceçao ocorrida
	 */
	public static void showError(String message, Throwable throwable)
	{
		Alert alert = new Alert("error", message, null, AlertType.ERROR);
		// The alert stays until the user dismisses it.
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(midlet).setCurrent(alert);
	}

	/**
	 * Cria um DataInput para o vetor de bytes passado como parâmetro considerando o inicio e o tamanho
	 * @param bytes array de bytes
	 * @param start posicao inicial dos bytes a ser considerado
	 * @param length quantidade de bytes a ser considerado
	 * @return DataInput para o vetor de bytes
	 */
	public static DataInputStream newInputStream(byte[] bytes, int start, int length)
	{
		return new DataInputStream(new ByteArrayInputStream(bytes, start, length));
	}

	public void startGame()
	{
		// Runs only on the first call, so later startApp calls after a pause do not restart the
		// timers.
		if (!started)
		{
			started = true;

			stopTimers();
			resumeTimers();
		}
	}

	public void stopMidlet()
	{
		((StopMIDlet)midlet).initDisplay();
	}

	/**
	 * Pula um determinado intervalo de bytes, lendo-os para um buffer temporario.
	 * @param in DataInput de onde os bytes sao lidos
	 * @param skip quantidade de bytes a ser ignorado
	 */
	public static final void skipBytes(DataInput in, int skip) throws IOException
	{
		while (skip > 0)
		{
			// Reads in chunks of at most 32 bytes; for example, skipping 70 reads 32, 32 and then
			// 6. readFully throws EOFException if the stream ends first.
			int length = skip < scratchBuffer.length ? skip : scratchBuffer.length;
			in.readFully(scratchBuffer, 0, length);
			skip -= length;
		}
	}

	static
	{
		// Marca aparelhos SonyEricsson, tratados a parte em openUrl
		String platform = System.getProperty("microedition.platform");
		if (platform != null && platform.startsWith("SonyEricsson"))
		{
			isSonyEricsson = true;
		}

		// Configura alfabeto de conversao de bytes para base64
		int cont = 0;
		base64Alphabet = new char[64];

		for (char c = 'A'; c <= 'Z'; c++)
		{
			base64Alphabet[cont++] = c;
		}

		for (char c = 'a'; c <= 'z'; c++)
		{
			base64Alphabet[cont++] = c;
		}

		for (char c = '0'; c <= '9'; c++)
		{
			base64Alphabet[cont++] = c;
		}

		base64Alphabet[cont++] = '+';
		base64Alphabet[cont++] = '/';

		// The decode table covers codes 0 to 127, with -1 for characters outside the alphabet. For
		// example, 'A' maps to 0, 'a' to 26, '0' to 52 and '/' to 63. Callers must keep the index
		// below 128.
		base64DecodeTable = new byte[128];

		for (int i = 0; i < base64DecodeTable.length; i++)
			base64DecodeTable[i] = -1;

		for (int i = 0; i < base64Alphabet.length; i++)
			base64DecodeTable[base64Alphabet[i]] = (byte)i;
	}
}
