/*
 * Runs AppController's static helpers inside the one MIDlet the host starts, checking each result
 * on the host's display, the system platform property, a byte stream or the base64 tables. The
 * screen-stack test forces the private stackDepth by reflection and calls clearScreens before and
 * after, because that static state outlives each test. The full-screen test changes
 * microedition.platform and puts it back in a finally block.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import game.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Jobs 18 to 20: AppController's public helpers, against the host's MIDP classes. */
public class AppControllerTest {
  /**
   * Runs once for the class; every test reads AppController.midlet, which the started host sets.
   */
  @BeforeClass
  public static void startHost() throws Exception {
    Host.start();
  }

  @Test
  public void screenStackShowsAtOnceOrDefersAndPopsAnAlertWithTheScreenBeneath() throws Exception {
    Display display = Display.getDisplay(AppController.midlet);
    Form first = new Form("first");
    // Clears any stack left by an earlier test, so the first screen shows at once.
    AppController.clearScreens();
    AppController.showScreen(display, first);
    // The host applies setCurrent on its own thread, so the test polls rather than asserting
    // straight away.
    Host.waitFor(() -> Host.current() == first);

    // a pop with nothing beneath leaves the depth at 0, so the next screen still shows at once
    AppController.popScreen();
    Form second = new Form("second");
    AppController.showScreen(display, second);
    Host.waitFor(() -> Host.current() == second);

    // with the depth above 0, screens wait on the stack until popScreen reaches them
    Field depth = AppController.class.getDeclaredField("stackDepth");
    depth.setAccessible(true);
    // A static field takes a null owner; at depth 1 the next two showScreen calls queue their
    // screens instead of showing them.
    depth.setInt(null, 1);
    Form beneath = new Form("beneath");
    Alert alert = new Alert("alert", "text", null, AlertType.INFO);
    // 2000 ms lets the 20 ms polling see the alert, yet it closes well within waitFor's 30 s
    // limit.
    alert.setTimeout(2000);
    AppController.showScreen(display, beneath);
    AppController.showScreen(display, alert);
    // After 200 ms the first screen is still current, so neither queued screen was shown early.
    Thread.sleep(200);
    assertSame(second, Host.current());
    AppController.popScreen();
    // the alert shows, and when it closes the screen pushed beneath it
    Host.waitFor(() -> Host.current() == alert);
    Host.waitFor(() -> Host.current() == beneath);

    // Puts the depth back to 0; the last screen showing at once proves it.
    AppController.clearScreens();
    Form last = new Form("last");
    AppController.showScreen(display, last);
    Host.waitFor(() -> Host.current() == last);
  }

  @Test
  public void fullScreenIsNeverTriedOnNokia6600() throws Exception {
    // Records each setFullScreenMode call, so the test can tell whether AppController tried full
    // screen at all.
    final List<Boolean> calls = new ArrayList<>();
    Canvas canvas = new Canvas() {
      protected void paint(Graphics g) {
      }

      public void setFullScreenMode(boolean mode) {
        calls.add(mode);
      }
    };
    // Saved here and restored in finally, because other tests in the same JVM read the property.
    String platform = System.getProperty("microedition.platform");
    try {
      System.setProperty("microedition.platform", "Nokia6600/4.09.1");
      assertFalse(AppController.setFullScreen(canvas));
      assertTrue(calls.isEmpty());
      System.setProperty("microedition.platform", "MicroEmulator-2.0");
      assertTrue(AppController.setFullScreen(canvas));
      assertEquals(1, calls.size());
    } finally {
      if (platform == null) {
        // System.setProperty rejects a null value, so a property that was absent is cleared
        // instead.
        System.clearProperty("microedition.platform");
      } else {
        System.setProperty("microedition.platform", platform);
      }
    }
  }

  @Test
  public void openUrlHandsTheUrlToThePlatformAndErrorsStayUntilDismissed() throws Exception {
    // On this platform openUrl returns true and leaves the MIDlet running.
    assertTrue(AppController.openUrl("http://localhost/"));
    assertFalse(AppController.stopped);

    AppController.showError("broken", new RuntimeException());
    Host.waitFor(() -> Host.current() instanceof Alert);
    Alert alert = (Alert) Host.current();
    // FOREVER means the alert stays until the user dismisses it.
    assertEquals(Alert.FOREVER, alert.getTimeout());
    assertSame(AlertType.ERROR, alert.getType());
    assertEquals("broken", alert.getString());
  }

  @Test
  public void skipBytesReadsChunksOf32AndFailsWhenShort() throws Exception {
    byte[] bytes = new byte[100];
    for (int i = 0; i < bytes.length; i++) {
      // Each byte holds its own index, so a later readByte shows exactly where the stream stands.
      bytes[i] = (byte) i;
    }
    // A slice from offset 10 with length 80 covers bytes 10 to 89.
    DataInputStream slice = AppController.newInputStream(bytes, 10, 80);
    final List<Object> lengths = new ArrayList<>();
    DataInput in = (DataInput) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {DataInput.class}, (proxy, method, args) -> {
          // Records argument 2 (the length) of each call skipBytes makes on the proxy, then passes
          // the call on to the slice.
          lengths.add(args[2]);
          return method.invoke(slice, args);
        });
    AppController.skipBytes(in, 70);
    // 70 bytes are skipped in chunks of at most 32: 32 + 32 + 6.
    assertEquals(java.util.Arrays.asList(32, 32, 6), lengths);
    // 10 + 70 = 80, the first byte after the skipped part.
    assertEquals(80, slice.readByte());
    try {
      // After that read only bytes 81 to 89 remain, 9 in all, so skipping 10 runs out.
      AppController.skipBytes(slice, 10);
      fail("the slice ends after 9 more bytes");
    } catch (EOFException expected) {
    }
  }

  @Test
  public void base64TablesMatchEachOther() {
    assertEquals(64, AppController.base64Alphabet.length);
    assertEquals('A', AppController.base64Alphabet[0]);
    assertEquals('a', AppController.base64Alphabet[26]);
    assertEquals('0', AppController.base64Alphabet[52]);
    assertEquals('+', AppController.base64Alphabet[62]);
    assertEquals('/', AppController.base64Alphabet[63]);
    // Looks up every alphabet character in the decode table; each one must give back its own
    // position.
    byte[] decoded = new byte[64];
    for (int i = 0; i < 64; i++) {
      decoded[i] = AppController.base64DecodeTable[AppController.base64Alphabet[i]];
    }
    byte[] expected = new byte[64];
    for (int i = 0; i < 64; i++) {
      expected[i] = (byte) i;
    }
    assertArrayEquals(expected, decoded);
    // The table has 128 entries and is indexed by the character's code.
    assertEquals(128, AppController.base64DecodeTable.length);
    // Padding '=' and character 0 give -1, which marks a character that is not a base64 digit.
    assertEquals(-1, AppController.base64DecodeTable['=']);
    assertEquals(-1, AppController.base64DecodeTable[0]);
  }
}
