package game;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.AppController;

import static org.junit.Assert.fail;

/**
 * Starts game.StopMIDlet in MicroEmulator's Headless host, the way the phone starts it, and drives
 * it through the host: keys go to the host's display, paints come from the host.
 */
public final class Host {
  private Host() {
  }

  public static StopMIDlet start() throws Exception {
    Headless.main(new String[] {"--appclassloader", "system", "--device",
        "org/microemu/device/default/phone.xml", "game.StopMIDlet"});
    waitFor(() -> current() instanceof GameCanvas && flag(current(), "showMenu"));
    return (StopMIDlet) AppController.midlet;
  }

  /** A new GameCanvas on the menu, as the MIDlet shows one after a game. */
  public static GameCanvas menu() throws Exception {
    ((StopMIDlet) AppController.midlet).showGameCanvas(false, false, false, 0, 0, 0, 0, false);
    GameCanvas canvas = shown();
    waitFor(() -> flag(canvas, "showMenu"));
    return canvas;
  }

  /** The name entry, as a game with a new best or a win hands on to it. */
  public static GameCanvas nameEntry(int score, boolean won) throws Exception {
    ((StopMIDlet) AppController.midlet).showGameCanvas(false, false, true, score, 3, 4, 5, won);
    return shown();
  }

  /** The canvas the MIDlet built last, once the host shows it. */
  private static GameCanvas shown() throws Exception {
    GameCanvas canvas = (GameCanvas) field(AppController.midlet, "gameCanvas");
    waitFor(() -> current() == canvas);
    return canvas;
  }

  /** From the top of the menu, down to "options" and in, until the screen is drawn. */
  public static void openOptions(GameCanvas canvas) throws Exception {
    key(-60);
    key(-60);
    key(-26);
    waitFor(() -> flag(canvas, "optionsDrawn"));
  }

  public static Displayable current() {
    return AppController.midlet == null ? null
        : Display.getDisplay(AppController.midlet).getCurrent();
  }

  /** A key pressed and released on the phone; returns once the host has handled both. */
  public static void key(int keyCode) throws Exception {
    press(keyCode);
    release(keyCode);
  }

  public static void press(int keyCode) throws Exception {
    Display display = Display.getDisplay(AppController.midlet);
    access().keyPressed(keyCode);
    sync(display);
  }

  public static void release(int keyCode) throws Exception {
    Display display = Display.getDisplay(AppController.midlet);
    access().keyReleased(keyCode);
    sync(display);
  }

  private static DisplayAccess access() {
    return MIDletBridge.getMIDletAccess(AppController.midlet).getDisplayAccess();
  }

  /**
   * Waits until every event queued in the host before this call has run (at most 5 s: a destroyed
   * MIDlet's display runs no more events).
   */
  public static void sync() throws InterruptedException {
    sync(Display.getDisplay(AppController.midlet));
  }

  private static void sync(Display display) throws InterruptedException {
    final Object lock = new Object();
    final boolean[] done = {false};
    display.callSerially(() -> {
      synchronized (lock) {
        done[0] = true;
        lock.notifyAll();
      }
    });
    synchronized (lock) {
      if (!done[0]) {
        lock.wait(5000);
      }
    }
  }

  public static void waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      Thread.sleep(20);
    }
  }

  /** Reads a field the screen keeps to itself. */
  public static Object field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  public static boolean flag(Object owner, String name) throws Exception {
    return (Boolean) field(owner, name);
  }
}
