/*
 * Drives the menu, options, help, about, score table and name entry of the MIDlet the host
 * started, pressing key codes through Host and reading GameCanvas's private fields. Each test
 * takes a fresh canvas from Host.menu or Host.nameEntry. The "rec_bool" and "rec_score" record
 * stores are not reset between tests, so one canvas reads back what an earlier one saved.
 * storedScores reads the score table straight from its store to check what was saved.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 3 to 7: the menu screens, driven by the phone's keys from the MIDlet the host started. */
public class MenuScreensTest {
  /**
   * The host starts once; every test uses the same MIDlet and record stores.
   */
  @BeforeClass
  public static void startHost() throws Exception {
    Host.start();
  }

  private static int menuIndex(GameCanvas canvas) throws Exception {
    // Host.field returns the boxed value, hence the cast.
    return (Integer) Host.field(canvas, "menuIndex");
  }

  @Test
  public void menuMovesOverItsSixItemsAndStopsAtTheEnds() throws Exception {
    GameCanvas canvas = Host.menu();
    // At index 0, pressing -59 leaves the cursor at 0.
    Host.key(-59);
    assertEquals(0, menuIndex(canvas));
    Host.key(-60);
    // -60 and KEY_NUM8 each move down one: 0 to 1 to 2.
    Host.key(GameCanvas.KEY_NUM8);
    assertEquals(2, menuIndex(canvas));
    // Five more steps from 2 would reach 7, but the cursor stops at 5, the last of six items.
    for (int i = 0; i < 5; i++) {
      Host.key(GameCanvas.KEY_NUM8);
    }
    assertEquals(5, menuIndex(canvas));
    assertEquals(90, Host.field(canvas, "menuCursorY"));
    Host.key(GameCanvas.KEY_NUM2);
    assertEquals(4, menuIndex(canvas));
  }

  @Test
  public void helpAndAboutGoBackWithRightSoftKeyAndPlayWithLeft() throws Exception {
    GameCanvas canvas = Host.menu();
    Host.key(-60);
    // From index 1, KEY_NUM5 opens the help screen.
    Host.key(GameCanvas.KEY_NUM5);
    assertTrue(Host.flag(canvas, "showHelp"));
    Host.key(-4);
    assertFalse(Host.flag(canvas, "showHelp"));
    assertTrue(Host.flag(canvas, "showMenu"));

    Host.key(-60);
    Host.key(-60);
    Host.key(-60);
    // the left soft key selects in the menu; on the about screen it starts the game
    Host.key(-1);
    assertTrue(Host.flag(canvas, "showAbout"));
    Host.key(-1);
    // Polls, because the GameScreen is set as current on the host's thread.
    Host.waitFor(() -> Host.current() instanceof GameScreen);
  }

  @Test
  public void optionsToggleOnlyOnceDrawnAndTheNextCanvasReadsThemBack() throws Exception {
    GameCanvas canvas = Host.menu();
    // Options is two steps down from the top.
    Host.openOptions(canvas);
    // the press that opened the screen toggled nothing
    assertTrue(Host.flag(canvas, "vibraOn"));
    Host.key(GameCanvas.KEY_NUM5);
    assertFalse(Host.flag(canvas, "vibraOn"));
    // -60 moves to the second option and -26 toggles it, here sound.
    Host.key(-60);
    Host.key(-26);
    assertFalse(Host.flag(canvas, "soundOn"));
    // Opening with false creates nothing, so the store must already exist with one record for each
    // of the two options.
    RecordStore options = RecordStore.openRecordStore("rec_bool", false);
    assertEquals(2, options.getNumRecords());
    options.closeRecordStore();
    Host.key(-4);
    assertTrue(Host.flag(canvas, "showMenu"));

    GameCanvas next = Host.menu();
    // The new canvas reads both off from the store rather than using its defaults.
    assertFalse(Host.flag(next, "vibraOn"));
    assertFalse(Host.flag(next, "soundOn"));
    // with sound off the menu starts no music
    assertFalse(Host.flag(next, "musicStarted"));

    Host.openOptions(next);
    // Turns sound back on while vibra stays off, so the third canvas shows whether each option is
    // read from its own record.
    Host.key(-60);
    Host.key(-26);
    // record 1 is vibra, record 2 sound
    GameCanvas third = Host.menu();
    assertFalse(Host.flag(third, "vibraOn"));
    assertTrue(Host.flag(third, "soundOn"));
  }

  private static String[] storedScores() throws Exception {
    RecordStore store = RecordStore.openRecordStore("rec_score", false);
    String[] rows = new String[store.getNumRecords()];
    for (int i = 0; i < rows.length; i++) {
      // Record ids start at 1; each record holds a UTF name followed by an int score.
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1)));
      rows[i] = in.readUTF() + in.readInt();
    }
    store.closeRecordStore();
    return rows;
  }

  @Test
  public void scoresAreSeededWithTenSomeonesAndGoBackOrPlay() throws Exception {
    GameCanvas canvas = Host.menu();
    String[] rows = storedScores();
    assertEquals(10, rows.length);
    // The name is padded with dots so that name plus score fills 19 characters: 7 letters, 9 dots,
    // 3 digits.
    assertEquals("someone.........150", rows[9]);
    Host.key(-60);
    Host.key(-60);
    Host.key(-60);
    // Three steps down from 0 reach index 3, where -26 opens the score table.
    Host.key(-26);
    assertTrue(Host.flag(canvas, "showHighScores"));
    Host.key(-4);
    assertTrue(Host.flag(canvas, "showMenu"));
    Host.key(-26);
    // Pressing -1 after -26 must lead to the GameScreen.
    Host.key(-1);
    Host.waitFor(() -> Host.current() instanceof GameScreen);
  }

  @Test
  public void multiTapNameIsSavedPaddedAtTheTopAndTheTableOpens() throws Exception {
    GameCanvas canvas = Host.nameEntry(1200, true);
    assertTrue(Host.flag(canvas, "enteringName"));
    Host.key(GameCanvas.KEY_NUM2);
    // Two presses of 2 give 'b', following the letters on a phone keypad; four presses of 7 give
    // 's'.
    Host.key(GameCanvas.KEY_NUM2);
    // -62 moves on, so the same key starts the next slot
    Host.key(-62);
    Host.key(GameCanvas.KEY_NUM2);
    for (int i = 0; i < 4; i++) {
      Host.key(GameCanvas.KEY_NUM7);
    }
    Host.key(GameCanvas.KEY_NUM0);
    Host.key(GameCanvas.KEY_NUM9);
    Host.key(-61);
    // After the later presses of 0, 9 and -61, the name is still "bas", padded with spaces to
    // seven characters.
    assertEquals("bas    ", Host.field(canvas, "enteredName"));
    Host.key(-4);
    assertTrue(Host.flag(canvas, "showHighScores"));
    assertFalse(Host.flag(canvas, "enteringName"));
    String[] rows = storedScores();
    // 3 + 12 dots + 4 digits = 19 characters, and the table still holds 10 rows.
    assertEquals("bas............1200", rows[0]);
    assertEquals(10, rows.length);
  }

  @Test
  public void clearedNameIsSavedAsSomeone() throws Exception {
    GameCanvas canvas = Host.nameEntry(75, false);
    Host.key(GameCanvas.KEY_NUM4);
    Host.key(GameCanvas.KEY_NUM6);
    // -1 clears the whole name to spaces.
    Host.key(-1);
    assertEquals("       ", Host.field(canvas, "enteredName"));
    // entry restarts before slot 0, where the cursor stood at first
    assertEquals(14, Host.field(canvas, "cursorX"));
    Host.key(GameCanvas.KEY_NUM3);
    assertEquals("d      ", Host.field(canvas, "enteredName"));
    Host.key(-1);
    Host.key(-4);
    // A name saved blank is stored as "someone", padded to 19 characters: 7 + 10 + 2.
    assertEquals("someone..........75", storedScores()[0]);
  }
}
