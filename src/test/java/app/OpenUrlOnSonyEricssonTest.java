package app;

import org.junit.Test;
import org.microemu.MIDletBridge;

import game.Host;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Job 19: a SonyEricsson phone leaves the MIDlet to open a URL. */
public class OpenUrlOnSonyEricssonTest {
  @Test
  public void openUrlEndsTheMidletOnSonyEricsson() throws Exception {
    // AppController reads the platform once, when it is loaded
    System.setProperty("microedition.platform", "SonyEricssonK750i/R1AA008");
    Class.forName("app.AppController");
    Object midlet = Host.start();
    assertTrue(AppController.openUrl("http://localhost/"));
    Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
