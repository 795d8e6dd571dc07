package app;

import org.junit.Test;
import org.microemu.MIDletBridge;

import game.Host;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Job 19: a SonyEricsson phone leaves the MIDlet to open a URL. */
public class OpenUrlOnSonyEricssonTest {
  static {
    System.setProperty("microedition.platform", "SonyEricssonK750i/R1AA008");
    // AppController reads the platform once, when it is loaded
    assertTrue(AppController.base64Alphabet.length > 0);
  }

  @Test
  public void openUrlEndsTheMidletOnSonyEricsson() throws Exception {
    Object midlet = Host.start();
    assertTrue(AppController.openUrl("http://localhost/"));
    Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
