package game;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.AppController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 2: the host starts the MIDlet into the menu, and "quit" ends it once. */
public class StartAndEndTest {
  @Test
  public void launchRunsIntroAndSplashIntoMenuAndQuitEndsOnce() throws Exception {
    // endGame before startGame does nothing (midlet is not even set yet)
    AppController.endGame();
    assertFalse(AppController.stopped);

    StopMIDlet midlet = Host.start();
    GameCanvas canvas = (GameCanvas) Host.current();
    // the first menu paint starts the menu music (sound is on by default)
    Host.waitFor(() -> Host.flag(canvas, "showMenu") && Host.flag(canvas, "musicStarted"));
    assertEquals(19, Host.field(canvas, "introFrame"));
    assertNull(Host.field(canvas, "introImages"));
    assertFalse(Host.flag(canvas, "showSplash"));

    for (int i = 0; i < 5; i++) {
      Host.key(GameCanvas.KEY_NUM8);
    }
    assertEquals(5, Host.field(canvas, "menuIndex"));
    Host.press(-26);

    assertTrue(AppController.stopped);
    Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    Object launcher = MIDletBridge.getCurrentMIDlet();
    // the host's own destroyApp and a second endGame do not end it again
    AppController.endGame();
    Thread.sleep(200);
    assertSame(launcher, MIDletBridge.getCurrentMIDlet());
    assertNotSame(midlet, launcher);
  }
}
