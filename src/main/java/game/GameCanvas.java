/*
 * Drives a game's front end on a 130 by 130 drawing area: an optional logo animation, a splash
 * backdrop, the main menu with help, about, options and high-score screens, a name-entry screen
 * after a game, and a loading screen that hands control back to the midlet. A set of boolean
 * screen flags decides what paint draws and how keyPressed reacts, and each screen change clears
 * one flag and sets another. Timed steps run on a worker thread whose run method sleeps for
 * frameDelay and repaints, picking its branch from the same flags. Vibration and sound settings
 * and a ten-entry score table are kept in two record stores, each rewritten whole on every save.
 * Starting a game goes through startGame, the loading screen, run, releaseResources and finally
 * midlet.onInit.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas
    extends Canvas
    implements Runnable {
  /**
   * Screen flags. paint draws every set flag's screen in a fixed order (intro, splash, about,
   * help, options, scores, menu, loading, name entry), and keyPressed tests them one after another
   * in a single call, so a flag set by an earlier block is seen by later blocks of the same key
   * press.
   */
  private boolean showSplash;
  private boolean showMenu;
  private boolean showHelp;
  private boolean showAbout;
  private boolean showOptions;
  private boolean showHighScores;
  private boolean enteringName;
  private boolean showLoading;
  private boolean showScoreEntry;

  /**
   * While true, paint only advances introFrame and draws logo slices; paint clears it itself at
   * frame 18.
   */
  private boolean showIntro;

  /**
   * Both default to on and keep that value when the options store has no records; loadOptions
   * overwrites them, and releaseResources passes them to midlet.onInit.
   */
  private boolean soundOn = true;
  private boolean vibraOn = true;

  /**
   * rec_bool holds one boolean per record (record 1 vibra, record 2 sound); rec_score holds one
   * UTF name plus int score per record.
   */
  private String boolRecordName = "rec_bool";
  private RecordStore optionsStore = null;
  private String scoreRecordName = "rec_score";
  private RecordStore scoreStore = null;

  /**
   * Set from scores[0] in startGame and handed to midlet.onInit.
   */
  private int topScore;
  /**
   * Parallel arrays of ten; addHighScore puts the newest entry at index 0 and shifts the rest down
   * by one.
   */
  public int[] scores = new int[10];
  public String[] highNames = new String[10];

  /**
   * End-of-game figures from the constructor, drawn only on the name-entry screen.
   */
  private int bonusCollected;
  private int coinCount;
  private int hitCount;
  private int playerScore;
  private boolean won = false;

  private int anchor = Graphics.TOP | Graphics.LEFT;

  private int gameAction;

  /**
   * Flipped on every paint of the name screen, so the cursor image shows on every other frame; at
   * the 100 ms frameDelay used there it is visible 100 ms out of each 200 ms.
   */
  private boolean blinkState = true;
  /**
   * Cleared by key -62, which has already moved the cursor one slot, so the next letter key fills
   * that slot without moving the cursor a second time.
   */
  private boolean advanceCursor = true;

  /**
   * Cursor y is kept at 40 + 10 * menuIndex for menu rows 0..5 and 60 + 10 * optionsIndex for
   * options rows 0..1, matching where paint draws the labels.
   */
  private int menuIndex = 0;
  private int optionsIndex = 0;

  /**
   * Lets menu paint start music only once per visit; startGame resets it.
   */
  private boolean musicStarted = false;

  private int menuCursorY = 40;
  private int optionsCursorY = 60;

  /**
   * Created in loadMenuImages; menu paint draws from it on each repaint to pick one of two footer
   * lines.
   */
  private Random random;

  /**
   * Counts paints during the intro; frames 0..13 draw, 14..17 draw nothing and 18 ends the intro.
   */
  private int introFrame;
  /**
   * Makes startGame run only once, however many keys reach it.
   */
  private boolean loadingStarted = false;

  /**
   * Name-entry state. namePos is the slot being written (-1 before any letter, at most 6); cursorX
   * is the cursor's pixel x, for example the first letter key moves it from 14 to 19 and namePos
   * from -1 to 0, just right of the glyph drawn at x 14.
   */
  private int namePos = -1;
  private int cursorX = 14;
  /**
   * letterIndex picks which letter of the current key's group is written next; previousKey is the
   * last key handled in name entry, and a repeat of it cycles letters in the same slot instead of
   * moving on.
   */
  private int letterIndex = 0;
  private int previousKey = 0;
  private int lastKeyCode = 0;

  /**
   * Stays null until playMusic(true) succeeds, so each stop or close call sits in a try block.
   */
  private Player musicPlayer;
  private StopMIDlet midlet;
  /**
   * Loop condition for run's intro and name-entry loops; cleared at intro frame 18 and by every
   * menu paint.
   */
  private boolean animating = true;
  /**
   * Sleep time in ms for run: 200 for the intro, 1000 for the splash, 100 for name entry and
   * loading.
   */
  private int frameDelay = 200;
  /**
   * Reassigned whenever a phase starts a new thread (constructor, loadMenuImages, splash paint,
   * startGame); run calls sleep through it, and since sleep is static it pauses whichever thread
   * calls it.
   */
  private Thread worker;

  /**
   * Seven one-character slots for the typed name; enteredName is their concatenation, so seven
   * spaces means nothing has been typed.
   */
  private String[] letters = {
      " ", " ", " ", " ", " ", " ", " "};
  private String enteredName = "       ";

  /**
   * A character's position here selects its glyph at x = position * 6 in the font strip
   * uiImages[6], so this order must match the strip; characters not listed are not drawn and take
   * no space.
   */
  private char[] fontChars = {
      'a', 'b', 'c', 'd', 'e',
      'f', 'g', 'h', 'i', 'j',
      'k', 'l', 'n', 'm', 'o',
      'p', 'q', 'r', 's', 't',
      'u', 'v', 'w', 'x', 'y',
      'z', '1', '2', '3', '4',
      '5', '6', '7', '8', '9',
      '0', '!', ':', '\"', '.', ' '};

  /**
   * introImages hold ten slices of logo.aga. uiImages hold sixteen slices of menu.aga used as: 0
   * the backdrop drawn at (1,1), 1 a tile laid at 6 px steps, 2 the menu pointer, 3 and 4 the on
   * and off marks, 6 the font strip, 7 the name cursor, 10 to 12 the icons beside the coin, bonus
   * and hit counts, and 5, 8, 9, 13, 14, 15 images placed at the screen edges.
   */
  private Image[] introImages = new Image[10];
  private Image[] uiImages = new Image[16];

  /**
   * Scratch array handed to saveOptions in the order vibra then sound, which is the record order
   * loadOptions reads back.
   */
  private boolean[] optionValues = new boolean[2];

  /**
   * Set by the options paint. The menu's select key clears it and opens options in the same
   * keyPressed call, and the options block that follows then sees it false, so that one press does
   * not also toggle a setting.
   */
  private boolean optionsDrawn = false;

  /**
   * Loads scores and options before anything is drawn. With the intro it slices the logo images
   * and starts the worker loop; otherwise it goes straight to loadMenuImages.
   */
  public GameCanvas(StopMIDlet midlet, boolean showIntro, boolean showSplash,
                    boolean showScoreEntry, int playerScore, int coinCount,
                    int bonusCollected, int hitCount, boolean won) {

    this.midlet = midlet;
    this.showIntro = showIntro;
    this.showSplash = showSplash;
    this.showScoreEntry = showScoreEntry;
    this.playerScore = playerScore;
    this.won = won;
    this.coinCount = coinCount;
    this.bonusCollected = bonusCollected;
    this.hitCount = hitCount;

    setFullScreenMode(true);

    loadHighScores();
    loadOptions();

    if (showIntro) {
      try {
        // The resource is copied byte by byte into memory because Image.createImage needs a byte
        // array plus offset and length.
        InputStream resourceAsStream = this.getClass().
            getResourceAsStream("/st/logo.aga");
        ByteArrayOutputStream introStream = new ByteArrayOutputStream();

        int chri;
        while ( (chri = resourceAsStream.read()) != -1) {
          introStream.write(chri);
        }

        byte[] introData = introStream.toByteArray();

        // logo.aga holds the intro images back to back
        introImages[0] = Image.createImage(introData, 0, 360);
        // Each offset is the previous offset plus its length, for example 0 + 360 = 360 and 360 +
        // 119 = 479, ending at 1301 + 132 = 1433, so changing one slice's length shifts every
        // slice after it.
        introImages[1] = Image.createImage(introData, 360, 119);
        introImages[2] = Image.createImage(introData, 479, 120);
        introImages[3] = Image.createImage(introData, 599, 119);
        introImages[4] = Image.createImage(introData, 718, 112);
        introImages[5] = Image.createImage(introData, 830, 116);
        introImages[6] = Image.createImage(introData, 946, 119);
        introImages[7] = Image.createImage(introData, 1065, 119);
        introImages[8] = Image.createImage(introData, 1184, 117);
        introImages[9] = Image.createImage(introData, 1301, 132);

        // Dropping the buffer references before gc lets the raw bytes be reclaimed, leaving only
        // the decoded images.
        introData = null;
        introStream = null;
        resourceAsStream = null;

        System.gc();
      }
      catch (Exception ex) {

      }
      // With showIntro set, run repaints every frameDelay ms until paint reaches frame 18; a load
      // failure above still starts this loop with the unloaded slots left null.
      worker = new Thread(this);
      worker.start();
    }
    else {
      loadMenuImages();
    }
  }

  /**
   * One-way exit from the front end: drops the score, option, name, font and image references and
   * closes the player, so none of these screens can be drawn afterwards. Called by run after the
   * loading delay.
   */
  private void releaseResources() {

    scoreRecordName = null;
    scoreStore = null;
    boolRecordName = null;
    optionsStore = null;
    highNames = null;
    scores = null;

    enteredName = null;
    letters = null;
    fontChars = null;

    uiImages[15] = null;
    uiImages[14] = null;
    uiImages[13] = null;
    uiImages[12] = null;
    uiImages[11] = null;
    uiImages[10] = null;
    uiImages[9] = null;
    uiImages[8] = null;
    uiImages[7] = null;
    uiImages[6] = null;
    uiImages[5] = null;
    uiImages[4] = null;
    uiImages[3] = null;
    uiImages[2] = null;
    uiImages[1] = null;
    uiImages[0] = null;
    random = null;

    try {
      // Closing a null player throws, and the catch absorbs it, so this also covers the case where
      // music never started.
      musicPlayer.close();
    }
    catch (Exception ex) {

    }

    System.gc();
    worker = null;

    // Called last, after memory has been freed, so the game starts with the menu resources already
    // released.
    midlet.onInit(vibraOn, soundOn, topScore);
  }

  /**
   * Runs from paint at intro frame 18, so the menu images that follow are loaded on the painting
   * thread before that same paint draws the first menu or splash frame.
   */
  private void releaseIntroImages() {

    introImages[9] = null;
    introImages[8] = null;
    introImages[7] = null;
    introImages[6] = null;
    introImages[5] = null;
    introImages[4] = null;
    introImages[3] = null;
    introImages[2] = null;
    introImages[1] = null;
    introImages[0] = null;
    introImages = null;

    Runtime.getRuntime().gc();

    loadMenuImages();
  }

  /**
   * Picks the first screen after the intro: the menu if there is no splash, or a 1000 ms
   * frameDelay that run waits out after the splash paint. A pending score entry overrides both,
   * switching to name entry and starting a 100 ms repaint loop, then the menu images are sliced
   * out of menu.aga.
   */
  private void loadMenuImages() {

    if (!showSplash) {
      showMenu = true;
    }
    else {
      frameDelay = 1000;
    }

    if (showScoreEntry) {
      showMenu = false;
      enteringName = true;
      animating = true;
      frameDelay = 100;
      worker = new Thread(this);
      worker.start();
    }

    try {
      InputStream resourceAsStream = this.getClass().
          getResourceAsStream("/st/menu.aga");
      ByteArrayOutputStream menuStream = new ByteArrayOutputStream();

      int chri;
      while ( (chri = resourceAsStream.read()) != -1) {
        menuStream.write(chri);
      }

      byte[] menuData = menuStream.toByteArray();

      // menu.aga holds all menu images back to back
      uiImages[0] = Image.createImage(menuData, 0, 3883);
      // Offsets chain the same way as the intro slices, for example 3883 + 91 = 3974 and 3974 +
      // 126 = 4100, ending at 6146 + 143 = 6289.
      uiImages[1] = Image.createImage(menuData, 3883, 91);
      uiImages[2] = Image.createImage(menuData, 3974, 126);
      uiImages[3] = Image.createImage(menuData, 4100, 117);
      uiImages[4] = Image.createImage(menuData, 4217, 139);
      uiImages[5] = Image.createImage(menuData, 4356, 144);
      uiImages[6] = Image.createImage(menuData, 4500, 435);
      uiImages[7] = Image.createImage(menuData, 4935, 134);
      uiImages[8] = Image.createImage(menuData, 5069, 150);
      uiImages[9] = Image.createImage(menuData, 5219, 150);
      uiImages[10] = Image.createImage(menuData, 5369, 176);
      uiImages[11] = Image.createImage(menuData, 5545, 140);
      uiImages[12] = Image.createImage(menuData, 5685, 168);
      uiImages[13] = Image.createImage(menuData, 5853, 139);
      uiImages[14] = Image.createImage(menuData, 5992, 154);
      uiImages[15] = Image.createImage(menuData, 6146, 143);

      menuData = null;
      menuStream = null;
      resourceAsStream = null;
    }
    catch (Exception ex) {

    }

    // The menu footer choice needs this, so it is created before the first repaint.
    random = new Random();
    repaint();
  }

  /**
   * Used by the menu and options screens: the backdrop, then a 12 by 12 grid of tiles at 6 px
   * steps from (28,32) covering 72 px square, then a border one pixel outside it, drawRect(27, 31,
   * 73, 73), spanning x 27 to 100 and y 31 to 104.
   */
  private void drawBackground(Graphics g) {
    g.setColor(0, 0, 0);
    int width = 12;
    int height = 12;
    int startx = 28;
    int starty = 32;

    g.drawImage(uiImages[0], 1, 1, anchor);
    for (int i = 0; i < width; i++) {
      int incx = startx + i * 6;
      for (int j = 0; j < height; j++) {
        g.drawImage(uiImages[1], incx, starty + j * 6, anchor);
      }
    }
    g.drawRect(startx - 1, starty - 1, width * 6 + 1, height * 6 + 1);
  }

  /**
   * The screen blocks are not exclusive and run in this order; each one checks the flags as
   * earlier blocks in the same call left them. Key -4 at the end backs out of the current screen.
   */
  public void keyPressed(int keyCode) {

    gameAction = getGameAction(keyCode);

    // On about, help or scores, key -1 stops any music and starts the game directly.
    if (showAbout | showHelp | showHighScores) {
      if (keyCode == -1) {

        if (musicPlayer != null) {
          try {
            musicPlayer.stop();
          }
          catch (Exception ex) {

          }
        }

        startGame();
      }
    }

    // Key -1 during name entry clears all seven slots and puts the cursor back at its start;
    // cycleLetter rebuilds enteredName as seven spaces.
    if (enteringName) {
      if (keyCode == -1) {
        if (enteringName) {

          letters[0] = " ";
          letters[1] = " ";
          letters[2] = " ";
          letters[3] = " ";
          letters[4] = " ";
          letters[5] = " ";
          letters[6] = " ";

          letterIndex = 0;
          lastKeyCode = 0;
          previousKey = 0;
          namePos = -1;
          cursorX = 14;

          cycleLetter(true);
          repaint();
        }
      }
    }

    if (showMenu) {
      if (gameAction == GameCanvas.UP | gameAction == GameCanvas.KEY_NUM2 |
          keyCode == GameCanvas.KEY_NUM2) {
        // The pointer stops at row 0 and row 5; each step moves it 10 px, one label row.
        if (menuIndex > 0) {
          menuCursorY -= 10;
          menuIndex--;
          repaint();
        }
      }
      else if (gameAction == GameCanvas.DOWN
               | gameAction == GameCanvas.KEY_NUM8 |
               keyCode == GameCanvas.KEY_NUM8) {
        if (menuIndex < 5) {
          menuCursorY += 10;
          menuIndex++;
          repaint();
        }
      }

      // 5, fire, -26 and -1 all select the row under the pointer.
      if (gameAction == GameCanvas.FIRE | gameAction == GameCanvas.KEY_NUM5 |
          keyCode == GameCanvas.KEY_NUM5 | keyCode == -26 | keyCode == -1) {

        optionsDrawn = false;

        switch (menuIndex) {
          case 0:
            if (musicPlayer != null) {
              try {
                musicPlayer.stop();
              }
              catch (Exception ex) {

              }
            }

            startGame();
            break;
          case 1:
            showHelp = true;
            showMenu = false;
            break;
          case 2:
            showMenu = false;
            showOptions = true;
            break;
          case 3:
            showMenu = false;
            showHighScores = true;
            // Scores are read again from the store so the screen shows what was last saved.
            loadHighScores();
            break;
          case 4:
            showAbout = true;
            showMenu = false;
            break;
          case 5:
            midlet.exit();
            break;
        }
        repaint();
      }
    }

    if (showOptions) {
      if (gameAction == GameCanvas.UP | gameAction == GameCanvas.KEY_NUM2 |
          keyCode == GameCanvas.KEY_NUM2) {
        if (optionsIndex > 0) {
          optionsCursorY -= 10;
          optionsIndex--;
          repaint();
        }
      }
      else if (gameAction == GameCanvas.DOWN
               | gameAction == GameCanvas.KEY_NUM8 |
               keyCode == GameCanvas.KEY_NUM8) {
        // Options has only two rows, vibra (0) and sound (1).
        if (optionsIndex < 1) {
          optionsCursorY += 10;
          optionsIndex++;
          repaint();
        }
      }

      if (gameAction == GameCanvas.FIRE | gameAction == GameCanvas.KEY_NUM5 |
          keyCode == GameCanvas.KEY_NUM5 | keyCode == -26 | keyCode == -1) {

        // Ignores a select that arrives before the options screen has been painted.
        if (optionsDrawn) {
          switch (optionsIndex) {
            case 0:

              if (vibraOn) {
                vibraOn = false;
              }
              else {
                vibraOn = true;
              }

              // Both settings are saved on every toggle because saveOptions rewrites the whole
              // store.
              optionValues[0] = vibraOn;
              optionValues[1] = soundOn;
              saveOptions(optionValues);
              repaint();
              break;
            case 1:
              if (soundOn) {
                soundOn = false;

                // Turning sound off stops playback now. Turning it back on does not restart it
                // here, because menu paint starts music only while musicStarted is false.
                if (musicPlayer != null) {
                  try {
                    musicPlayer.stop();
                  }
                  catch (Exception ex) {

                  }

                }

              }
              else {
                soundOn = true;
              }

              optionValues[0] = vibraOn;
              optionValues[1] = soundOn;
              saveOptions(optionValues);
              repaint();
              break;
          }
        }
      }
    }

    if (enteringName) {

      // Key -62 moves the cursor one slot right without writing, only when the last key differed
      // and namePos is 0..5; the next letter key then differs from previousKey, fills the next
      // slot and, with advanceCursor false, does not move the cursor again. This is how two
      // letters from the same key can be typed one after the other.
      if (keyCode == -62) {
        lastKeyCode = keyCode;
        if (lastKeyCode != previousKey & namePos > -1 & namePos < 6) {
          cursorX += 5;
          advanceCursor = false;
          letterIndex = 0;
        }
        cycleLetter(true);
        previousKey = keyCode;
      }

      // Key -61 blanks the current slot and steps back one; at namePos -1 nothing is erased, but
      // advanceCursor is still restored.
      if (keyCode == -61) {
        lastKeyCode = keyCode;

        if (namePos > -1 & namePos <= 6) {

          letters[namePos] = " ";
          namePos--;
          cursorX -= 5;
          letterIndex = 0;
        }
        advanceCursor = true;
        cycleLetter(true);
        previousKey = keyCode;
      }

      // Multi-tap pattern shared by keys 0 and 2 to 9. A key different from previousKey moves to
      // the next slot (namePos stays at 6 once reached, so a new key overwrites the last slot) and
      // restarts at the group's first letter. A repeat writes the next letter into the same slot,
      // so pressing 2 four times writes a, b, c, then a again.
      if (keyCode == GameCanvas.KEY_NUM2) {

        lastKeyCode = keyCode;

        if (lastKeyCode != previousKey) {
          if (namePos < 6 & advanceCursor) {
            cursorX += 5;
          }
          if (namePos < 6) {
            namePos++;
          }
          letterIndex = 0;
          advanceCursor = true;
        }

        switch (letterIndex) {
          case 0:
            letters[namePos] = "a";
            break;
          case 1:
            letters[namePos] = "b";
            break;
          case 2:
            letters[namePos] = "c";
            break;
        }
        cycleLetter(true);
        previousKey = keyCode;
      }
      else if (keyCode == GameCanvas.KEY_NUM3) {

        lastKeyCode = keyCode;

        if (lastKeyCode != previousKey) {
          if (namePos < 6 & advanceCursor) {
            cursorX += 5;
          }
          if (namePos < 6) {
            namePos++;
          }
          letterIndex = 0;
          advanceCursor = true;
        }

        switch (letterIndex) {
          case 0:
            letters[namePos] = "d";
            break;
          case 1:
            letters[namePos] = "e";
            break;
          case 2:
            letters[namePos] = "f";
            break;
        }
        cycleLetter(true);
        previousKey = keyCode;
      }
      else if (keyCode == GameCanvas.KEY_NUM4) {

        lastKeyCode = keyCode;

        if (lastKeyCode != previousKey) {
          if (namePos < 6 & advanceCursor) {
            cursorX += 5;
          }
          if (namePos < 6) {
            namePos++;
          }
          letterIndex = 0;
          advanceCursor = true;
        }

        switch (letterIndex) {
          case 0:
            letters[namePos] = "g";
            break;
          case 1:
            letters[namePos] = "h";
            break;
          case 2:
            letters[namePos] = "i";
            break;
        }
        cycleLetter(true);
        previousKey = keyCode;
      }
      else if (keyCode == GameCanvas.KEY_NUM5) {

        lastKeyCode = keyCode;

        if (lastKeyCode != previousKey) {
          if (namePos < 6 & advanceCursor) {
            cursorX += 5;
          }
          if (namePos < 6) {
            namePos++;
          }
          letterIndex = 0;
          advanceCursor = true;
        }

        switch (letterIndex) {
          case 0:
            letters[namePos] = "j";
            break;
          case 1:
            letters[namePos] = "k";
            break;
          case 2:
            letters[namePos] = "l";
            break;
        }
        cycleLetter(true);
        previousKey = keyCode;
      }
      else if (keyCode == GameCanvas.KEY_NUM6) {

        lastKeyCode = keyCode;

        if (lastKeyCode != previousKey) {
          if (namePos < 6 & advanceCursor) {
            cursorX += 5;
          }
          if (namePos < 6) {
            namePos++;
          }
          letterIndex = 0;
          advanceCursor = true;
        }

        switch (letterIndex) {
          case 0:
            letters[namePos] = "m";
            break;
          case 1:
            letters[namePos] = "n";
            break;
          case 2:
            letters[namePos] = "o";

            break;
        }
        cycleLetter(true);
        previousKey = keyCode;
      }
      else if (keyCode == GameCanvas.KEY_NUM7) {

        lastKeyCode = keyCode;

        if (lastKeyCode != previousKey) {
          if (namePos < 6 & advanceCursor) {
            cursorX += 5;
          }
          if (namePos < 6) {
            namePos++;
          }
          letterIndex = 0;
          advanceCursor = true;
        }

        switch (letterIndex) {
          case 0:
            letters[namePos] = "p";
            break;
          case 1:
            letters[namePos] = "q";
            break;
          case 2:
            letters[namePos] = "r";
            break;
          // Keys 7 and 9 have four letters, so they pass false to cycleLetter and wrap after the
          // fourth letter instead of the third.
          case 3:
            letters[namePos] = "s";
            break;
        }
        cycleLetter(false);
        previousKey = keyCode;
      }
      else if (keyCode == GameCanvas.KEY_NUM8) {

        lastKeyCode = keyCode;

        if (lastKeyCode != previousKey) {
          if (namePos < 6 & advanceCursor) {
            cursorX += 5;
          }
          if (namePos < 6) {
            namePos++;
          }
          letterIndex = 0;
          advanceCursor = true;
        }

        switch (letterIndex) {
          case 0:
            letters[namePos] = "t";
            break;
          case 1:
            letters[namePos] = "u";
            break;
          case 2:
            letters[namePos] = "v";
            break;
        }

        cycleLetter(true);
        previousKey = keyCode;
      }
      else if (keyCode == GameCanvas.KEY_NUM9) {

        lastKeyCode = keyCode;

        if (lastKeyCode != previousKey) {
          if (namePos < 6 & advanceCursor) {
            cursorX += 5;
          }
          if (namePos < 6) {
            namePos++;
          }
          letterIndex = 0;
          advanceCursor = true;
        }

        switch (letterIndex) {
          case 0:
            letters[namePos] = "w";
            break;
          case 1:
            letters[namePos] = "x";
            break;
          case 2:
            letters[namePos] = "y";
            break;
          case 3:
            letters[namePos] = "z";
            break;
        }
        cycleLetter(false);
        previousKey = keyCode;
      }
      else if (keyCode == GameCanvas.KEY_NUM0) {

        lastKeyCode = keyCode;

        if (lastKeyCode != previousKey) {
          if (namePos < 6 & advanceCursor) {
            cursorX += 5;
          }
          if (namePos < 6) {
            namePos++;
          }
          letterIndex = 0;
          advanceCursor = true;
        }
        // Key 0 writes a space. Pressing it again repeats the same key and keeps blanking the same
        // slot, so typing two spaces needs another key, or -62, in between.
        letters[namePos] = " ";

        cycleLetter(false);
        previousKey = keyCode;
      }
    }

    // Key -4 returns about, help, scores and options to the menu. Name entry instead saves the
    // name with playerScore and opens the scores screen; because that check comes after the scores
    // check, a single press does not carry on through to the menu.
    if (keyCode == -4) {
      if (showAbout) {
        showAbout = false;
        showMenu = true;
      }
      if (showHelp) {
        showHelp = false;
        showMenu = true;
      }
      if (showHighScores) {
        showHighScores = false;
        showMenu = true;
      }
      if (enteringName) {
        enteringName = false;
        showHighScores = true;
        addHighScore(enteredName, playerScore);
      }
      if (showOptions) {
        showOptions = false;
        showMenu = true;
      }

      System.gc();
      repaint();
    }
  }

  /**
   * Draws the intro frame by frame, then, once the intro is over, every screen whose flag is set,
   * with gc called after each paint.
   */
  public void paint(Graphics g){

    if (showIntro) {

      // Frame 0 fills the area with a solid color, and frames 1 to 13 each draw one slice at a
      // fixed spot without clearing first; some slices are drawn more than once at different
      // places.
      switch (introFrame) {
        case 0:
          g.setColor(108, 166, 209);
          g.fillRect(0, 0, 130, 130);
          break;
        case 1:
          g.drawImage(introImages[0], 11, 41, anchor);
          break;
        case 2:
          g.drawImage(introImages[4], 11, 89, anchor);
          break;
        case 3:
          g.drawImage(introImages[5], 19, 90, anchor);
          break;
        case 4:
          g.drawImage(introImages[7], 30, 89, anchor);
          break;
        case 5:
          g.drawImage(introImages[3], 40, 90, anchor);
          break;
        case 6:
          g.drawImage(introImages[6], 51, 90, anchor);
          break;
        case 7:
          g.drawImage(introImages[1], 62, 90, anchor);
          break;
        case 8:
          g.drawImage(introImages[2], 73, 90, anchor);
          break;
        case 9:
          g.drawImage(introImages[7], 84, 89, anchor);
          break;
        case 10:
          g.drawImage(introImages[4], 94, 89, anchor);
          break;
        case 11:
          g.drawImage(introImages[8], 102, 90, anchor);
          break;
        case 12:
          g.drawImage(introImages[3], 113, 90, anchor);
          break;
        case 13:
          g.drawImage(introImages[9], 41, 71, anchor);
          break;
        // Frame 18 stops run's loop and loads the menu images; since showIntro is now false, the
        // block below draws the first menu or splash frame in this same call.
        case 18:
          animating = false;
          worker = null;
          showIntro = false;
          releaseIntroImages();
          break;
      }
      introFrame++;

    }

    if (!showIntro) {
      g.setColor(0, 0, 0);
      g.drawRect(0, 0, 129, 129);

      // Starts a worker that sleeps frameDelay (1000 ms after loadMenuImages), then clears the
      // splash and shows the menu.
      if (showSplash) {

        g.drawImage(uiImages[0], 1, 1, anchor);

        worker = new Thread(this);
        worker.start();
      }

      // The about, help, scores and name screens share a panel of 17 by 17 tiles from (12,18), 102
      // px square, with text rows 10 px apart starting at y 26.
      if (showAbout) {
        int startx = 14;
        int starty = 32;

        int fontx = startx;
        int fonty = starty - 6;

        int width = 17;
        int height = 17;
        int startbgx = 12;
        int startbgy = 18;

        String[] aboutStrings = {
            "about the game", "version 1.0", "graphics by :",
            "john q.sample", "programmed by :", "jane doe",
            "muzic by :", "alex example", "all rights reserved"};

        g.drawImage(uiImages[0], 1, 1, anchor);

        for (int i = 0; i < width; i++) {
          int incx = startbgx + i * 6;
          for (int j = 0; j < height; j++) {
            g.drawImage(uiImages[1], incx, startbgy + j * 6, anchor);
          }
        }
        g.drawRect(startbgx - 1, startbgy - 1, width * 6 + 1, height * 6 + 1);

        // glyphs are cut out of one font strip by clipping
        for (int i = 0; i < aboutStrings.length; i++) {

          for (int j = 0; j < aboutStrings[i].length(); j++) {
            char c = aboutStrings[i].charAt(j);
            // For a character at position x in fontChars, the strip is drawn shifted left by x * 6
            // under a 6 by 7 clip at fontx, so only that glyph shows; for example 'c' (position 2)
            // draws the strip at fontx - 12. Glyphs advance 5 px, so neighbours share one column.
            for (int x = 0; x < fontChars.length; x++) {
              if (c == fontChars[x]) {
                g.setClip(fontx, fonty, 6, 7);
                g.drawImage(uiImages[6], fontx - (x * 6), fonty, anchor);
                fontx += 5;
              }
            }
            // The clip is reset after every character so later drawing is not confined to the last
            // glyph's box.
            g.setClip(0, 0, 130, 130);
          }

          fonty += 10;
          fontx = startx;
        }
        g.drawImage(uiImages[5], 105, 121, anchor);
        g.drawImage(uiImages[15], 4, 121, anchor);
      }


      if (showHelp) {
        int startx = 14;
        int starty = 32;

        int fontx = startx;
        int fonty = starty - 6;

        int width = 17;
        int height = 17;
        int startbgx = 12;
        int startbgy = 18;

        String[] helpStrings = {
            "what to do:", "stop the train!", "use hammers!",
            "find the stop key!", "controls:", "123.jump kick turn!",
            "46....turn and go", "789...lay down", "5..fire and jump!"};

        g.drawImage(uiImages[0], 1, 1, anchor);

        for (int i = 0; i < width; i++) {
          int incx = startbgx + i * 6;
          for (int j = 0; j < height; j++) {
            g.drawImage(uiImages[1], incx, startbgy + j * 6, anchor);
          }
        }
        g.drawRect(startbgx - 1, startbgy - 1, width * 6 + 1, height * 6 + 1);

        for (int i = 0; i < helpStrings.length; i++) {

          for (int j = 0; j < helpStrings[i].length(); j++) {
            char c = helpStrings[i].charAt(j);
            for (int x = 0; x < fontChars.length; x++) {
              if (c == fontChars[x]) {
                g.setClip(fontx, fonty, 6, 7);
                g.drawImage(uiImages[6], fontx - (x * 6), fonty, anchor);
                fontx += 5;
              }
            }
            g.setClip(0, 0, 130, 130);
          }

          fonty += 10;
          fontx = startx;
        }

        g.drawImage(uiImages[5], 105, 121, anchor);
        g.drawImage(uiImages[15], 4, 121, anchor);
      }

      // Labels start at (51,60), one row per option; the pointer sits at x 40 and the on or off
      // mark at x 81 on rows y 60 and 70.
      if (showOptions) {
        int startx = 51;
        int starty = 32;

        int fontx = startx;
        int fonty = starty + 28;

        String[] menuStrings = {
            "vibra", "sound"};

        drawBackground(g);

        for (int i = 0; i < menuStrings.length; i++) {

          for (int j = 0; j < menuStrings[i].length(); j++) {
            char c = menuStrings[i].charAt(j);
            for (int x = 0; x < fontChars.length; x++) {
              if (c == fontChars[x]) {
                g.setClip(fontx, fonty, 6, 7);
                g.drawImage(uiImages[6], fontx - (x * 6), fonty, anchor);
                fontx += 5;
              }
            }
            g.setClip(0, 0, 130, 130);
          }

          fonty += 10;
          fontx = startx;
        }
        g.drawImage(uiImages[2], 40, optionsCursorY, anchor);

        if (vibraOn) {
          g.drawImage(uiImages[3], 81, 60, anchor);
        }
        else {
          g.drawImage(uiImages[4], 81, 60, anchor);
        }
        if (soundOn) {
          g.drawImage(uiImages[3], 81, 70, anchor);
        }
        else {
          g.drawImage(uiImages[4], 81, 70, anchor);
        }

        g.drawImage(uiImages[5], 105, 121, anchor);
        g.drawImage(uiImages[14], 4, 121, anchor);

        // Marks the options screen as drawn, which lets keyPressed act on select presses here.
        optionsDrawn = true;
      }

      if (showHighScores) {
        int startx = 14;
        int starty = 32;

        int fontx = startx;
        int fonty = starty - 6;

        int width = 17;
        int height = 17;
        int startbgx = 12;
        int startbgy = 18;

        g.drawImage(uiImages[0], 1, 1, anchor);

        for (int i = 0; i < width; i++) {
          int incx = startbgx + i * 6;
          for (int j = 0; j < height; j++) {
            g.drawImage(uiImages[1], incx, startbgy + j * 6, anchor);
          }
        }
        g.drawRect(startbgx - 1, startbgy - 1, width * 6 + 1, height * 6 + 1);


        // Draws entries 0 to 8, nine rows from y 26 to 106; each row is the dot-padded name with
        // the score appended directly after it.
        for (int i = 0; i < highNames.length - 1; i++) {

          String row = highNames[i] + scores[i];

          for (int j = 0; j < row.length(); j++) {
            char c = row.charAt(j);
            for (int x = 0; x < fontChars.length; x++) {
              if (c == fontChars[x]) {
                g.setClip(fontx, fonty, 6, 7);
                g.drawImage(uiImages[6], fontx - (x * 6), fonty, anchor);
                fontx += 5;
              }
            }
            g.setClip(0, 0, 130, 130);
          }

          fonty += 10;
          fontx = startx;
        }
        g.drawImage(uiImages[5], 105, 121, anchor);
        g.drawImage(uiImages[15], 4, 121, anchor);
      }


      // Six labels from (51,40), a footer chosen at random, the pointer, then music once if sound
      // is on. Clearing animating here ends run's name-entry loop, which keeps repainting until
      // the menu appears.
      if (showMenu) {

        int startx = 51;
        int starty = 32;

        int fontx = startx;
        int fonty = starty + 8;

        String[] menuStrings = {
            "play", "help", "options", "scores", "about", "quit"};

        drawBackground(g);

        for (int i = 0; i < menuStrings.length; i++) {

          for (int j = 0; j < menuStrings[i].length(); j++) {
            char c = menuStrings[i].charAt(j);
            for (int x = 0; x < fontChars.length; x++) {
              if (c == fontChars[x]) {
                g.setClip(fontx, fonty, 6, 7);
                g.drawImage(uiImages[6], fontx - (x * 6), fonty, anchor);
                fontx += 5;
              }
            }
            g.setClip(0, 0, 130, 130);
          }

          fonty += 10;
          fontx = startx;
        }

        g.setClip(0, 0, 130, 130);

        // Math.abs of nextInt() % 2 is 0 or 1, so each repaint, including every pointer move, may
        // switch between the two footers with roughly even chance.
        if (Math.abs(random.nextInt() % 2) == 1) {
          String bogeestr = " 2004 gizmo soft";

          g.drawImage(uiImages[13], 0, 23, anchor);

          int localx = 12;
          int localy = 23;

          for (int j = 0; j < bogeestr.length(); j++) {
            char c = bogeestr.charAt(j);
            for (int x = 0; x < fontChars.length; x++) {
              if (c == fontChars[x]) {
                g.setClip(localx, localy, 6, 7);
                g.drawImage(uiImages[6], localx - (x * 6), localy, anchor);
                localx += 5;
              }
            }
          }

          g.setClip(0, 0, 130, 130);
        }
        else {
          int localx = 16;
          int localy = 23;
          String wapstr = "wap.gizmo soft.example";

          for (int j = 0; j < wapstr.length(); j++) {
            char d = wapstr.charAt(j);
            for (int x = 0; x < fontChars.length; x++) {
              if (d == fontChars[x]) {
                g.setClip(localx, localy, 6, 7);
                g.drawImage(uiImages[6], localx - (x * 6), localy, anchor);
                localx += 5;
              }
            }
          }

          g.setClip(0, 0, 130, 130);
          g.setColor(255, 255, 255);
          g.drawLine(62, 26, 65, 26);
        }

        g.drawImage(uiImages[2], 40, menuCursorY, anchor);
        g.drawImage(uiImages[14], 4, 120, anchor);

        // Starts the music at most once per menu visit; startGame resets musicStarted.
        if (soundOn & !musicStarted) {
          playMusic(true);
          musicStarted = true;
        }

        animating = false;
      }

      // Shown for one frame before run's 100 ms wait and releaseResources; music is stopped here
      // when sound is on.
      if (showLoading) {

        int startx = 44;
        int starty = 32;

        int fontx = startx;
        int fonty = starty + 28;

        g.setColor(108, 166, 209);
        g.fillRect(0, 0, 130, 130);

        String loadstr = "loading...";

        for (int j = 0; j < loadstr.length(); j++) {
          char c = loadstr.charAt(j);
          for (int x = 0; x < fontChars.length; x++) {
            if (c == fontChars[x]) {
              g.setClip(fontx, fonty, 6, 7);
              g.drawImage(uiImages[6], fontx - (x * 6), fonty, anchor);
              fontx += 5;
            }
          }
        }
        g.setClip(0, 0, 130, 130);
        if (soundOn) {
          playMusic(false);
        }
      }

      // Shows the win or the score headline, the coin, bonus and hit counts with their icons on
      // row y 69, the final score at (61,86), the typed name at y 102 and the blinking cursor at
      // (cursorX, 100).
      if (enteringName) {

        int startx = 14;
        int starty = 32;

        int fontx = startx;
        int fonty = starty - 6;

        int namex = fontx;

        int width = 17;
        int height = 17;
        int startbgx = 12;
        int startbgy = 18;

        String[] helpStrings = {
            "great score !", "please submit your", "name to the hall",
            "of eternal fame", " ", " ", "awarded :"};

        g.drawImage(uiImages[0], 1, 1, anchor);

        for (int i = 0; i < width; i++) {
          int incx = startbgx + i * 6;
          for (int j = 0; j < height; j++) {
            g.drawImage(uiImages[1], incx, startbgy + j * 6, anchor);
          }
        }
        g.drawRect(startbgx - 1, startbgy - 1, width * 6 + 1, height * 6 + 1);

        if (!won) {
          for (int i = 0; i < helpStrings.length; i++) {

            for (int j = 0; j < helpStrings[i].length(); j++) {
              char c = helpStrings[i].charAt(j);
              for (int x = 0; x < fontChars.length; x++) {
                if (c == fontChars[x]) {
                  g.setClip(fontx, fonty, 6, 7);
                  g.drawImage(uiImages[6], fontx - (x * 6), fonty, anchor);
                  fontx += 5;
                }
              }
              g.setClip(0, 0, 130, 130);
            }

            fonty += 10;
            fontx = startx;
          }
        }
        else {
          String[] winStrings = {
              "congratulations!", "you have won",
              "this game", " ", " ", " ", "awarded :"};

          for (int i = 0; i < winStrings.length; i++) {

            for (int j = 0; j < winStrings[i].length(); j++) {
              char c = winStrings[i].charAt(j);
              for (int x = 0; x < fontChars.length; x++) {
                if (c == fontChars[x]) {
                  g.setClip(fontx, fonty, 6, 7);
                  g.drawImage(uiImages[6], fontx - (x * 6), fonty, anchor);
                  fontx += 5;
                }
              }
              g.setClip(0, 0, 130, 130);
            }

            fonty += 10;
            fontx = startx;
          }
        }

        g.setClip(0, 0, 130, 130);

        // Space is in fontChars, so blank slots still advance 5 px and each typed letter lines up
        // with the cursor steps.
        for (int i = 0; i < enteredName.length(); i++) {
          char c = enteredName.charAt(i);
          for (int x = 0; x < fontChars.length; x++) {
            if (c == fontChars[x]) {
              g.setClip(namex, 102, 6, 7);
              g.drawImage(uiImages[6], namex - (x * 6), 102, anchor);
              namex += 5;
            }
          }
        }

        g.setClip(0, 0, 130, 130);

        g.drawImage(uiImages[10], 14, 66, anchor);

        int coinx = 28;
        int coiny = 69;

        String coinstr = "" + coinCount;

        for (int j = 0; j < coinstr.length(); j++) {
          char c = coinstr.charAt(j);
          for (int x = 0; x < fontChars.length; x++) {
            if (c == fontChars[x]) {
              g.setClip(coinx, coiny, 6, 7);
              g.drawImage(uiImages[6], coinx - (x * 6), coiny, anchor);
              coinx += 5;
            }
          }
        }

        g.setClip(0, 0, 130, 130);

        g.drawImage(uiImages[11], 55, 68, anchor);
        int bonusx = 65;
        int bonusy = 69;

        String bonusstr = "" + bonusCollected;

        for (int j = 0; j < bonusstr.length(); j++) {
          char c = bonusstr.charAt(j);
          for (int x = 0; x < fontChars.length; x++) {
            if (c == fontChars[x]) {
              g.setClip(bonusx, bonusy, 6, 7);
              g.drawImage(uiImages[6], bonusx - (x * 6), bonusy,
                          anchor);
              bonusx += 5;
            }
          }
        }

        g.setClip(0, 0, 130, 130);

        g.drawImage(uiImages[12], 90, 66, anchor);
        int hitx = 102;
        int hity = 69;

        String hitstr = "" + hitCount;

        for (int j = 0; j < hitstr.length(); j++) {
          char c = hitstr.charAt(j);
          for (int x = 0; x < fontChars.length; x++) {
            if (c == fontChars[x]) {
              g.setClip(hitx, hity, 6, 7);
              g.drawImage(uiImages[6], hitx - (x * 6), hity, anchor);
              hitx += 5;
            }
          }
        }

        g.setClip(0, 0, 130, 130);

        int finalx = 61;
        int finaly = 86;

        String finalstr = "" + playerScore;

        for (int j = 0; j < finalstr.length(); j++) {
          char c = finalstr.charAt(j);
          for (int x = 0; x < fontChars.length; x++) {
            if (c == fontChars[x]) {
              g.setClip(finalx, finaly, 6, 7);
              g.drawImage(uiImages[6], finalx - (x * 6), finaly, anchor);
              finalx += 5;
            }
          }
        }

        g.setClip(0, 0, 130, 130);

        if (blinkState) {
          g.drawImage(uiImages[7], cursorX, 100, anchor);
          blinkState = false;
        }
        else {
          blinkState = true;
        }

        g.drawImage(uiImages[9], 4, 121, anchor);
        g.drawImage(uiImages[8], 98, 121, anchor);
      }
    }

    Runtime.getRuntime().gc();
  }

  /**
   * true builds a new player from the MIDI resource and starts it; false stops the current player.
   * Failures are swallowed, leaving the game silent.
   */
  private void playMusic(boolean start) {
    if (start) {
      try {
        InputStream resourceAsStream = this.getClass().
            getResourceAsStream("/st/braza.mid");
        musicPlayer = Manager.createPlayer(resourceAsStream, "audio/midi");
        musicPlayer.prefetch();
        musicPlayer.start();
      }
      catch (Exception ex) {

      }
    }
    else {
      try {
        musicPlayer.stop();
      }
      catch (Exception ex) {

      }
    }
  }

  /**
   * The new entry always takes index 0, and old entries 0 to 8 shift to 1 to 9, dropping the old
   * index 9, so the table lists entries newest first regardless of value. All ten are then saved.
   */
  private void addHighScore(String name, int score) {
    String[] oldNames = new String[10];
    int[] oldScores = new int[10];
    String dots = "";

    for (int i = 0; i < 9; i++) {
      oldNames[i] = highNames[i];
      oldScores[i] = scores[i];
    }

    // Seven spaces means no letter was typed.
    if (name.equals("       ")) {
      name = "someone";
    }

    // pad with dots so name and score fill the line
    switch (("" + score).length() + name.trim().length()) {
      // The number of dots is 19 minus the digit count plus the trimmed name length, so each row
      // comes to 19 glyphs; for example "bob" with 150 gives 3 + 3 = 6 and 13 dots. Totals outside
      // 3 to 11 get no dots.
      case 3:
        dots = "................";
        break;
      case 4:
        dots = "...............";
        break;
      case 5:
        dots = "..............";
        break;
      case 6:
        dots = ".............";
        break;
      case 7:
        dots = "............";
        break;
      case 8:
        dots = "...........";
        break;
      case 9:
        dots = "..........";
        break;
      case 10:
        dots = ".........";
        break;
      case 11:
        dots = "........";
        break;
    }

    // trim drops only leading and trailing spaces; spaces typed between letters stay in the name.
    String addedName = name.trim() + dots;

    highNames[0] = addedName;
    scores[0] = score;

    for (int i = 1; i < 10; i++) {
      highNames[i] = oldNames[i - 1];
      scores[i] = oldScores[i - 1];
    }

    saveHighScores(highNames, scores);
  }

  /**
   * With threeLetters true, letterIndex runs 0..2 and then wraps to 0; with false, it runs 0..3.
   * The displayed name is always rebuilt from the seven slots.
   */
  private void cycleLetter(boolean threeLetters) {
    int amount;
    if (threeLetters) {
      amount = 2;
    }
    else {
      amount = 3;
    }
    // The increment comes after the caller has written the letter, so letterIndex already points
    // at the letter the next press of the same key will write.
    if (letterIndex == amount) {
      letterIndex = 0;
    }
    else {
      letterIndex++;
    }

    enteredName = letters[0] + letters[1] + letters[2] + letters[3] + letters[4] + letters[5] +
        letters[6];
  }

  /**
   * Reads record 1 into vibraOn and record 2 into soundOn; any other record is ignored. If the
   * store is empty or cannot be read, the defaults stay.
   */
  public void loadOptions() {

    try {
      optionsStore = RecordStore.openRecordStore(boolRecordName, true);
    }
    catch (Exception exception) {

    }

    try {
      byte[] record = new byte[50];
      // One 50-byte buffer is reused for every record; reset rewinds the stream so each
      // readBoolean starts at the first byte of the record just copied in.
      ByteArrayInputStream input = new ByteArrayInputStream(record);
      DataInputStream dataIn = new DataInputStream(input);

      // Record ids are read from 1 up, which matches the store because saveOptions deletes and
      // recreates it before adding records in order.
      for (int i = 1; i <= optionsStore.getNumRecords(); i++) {
        optionsStore.getRecord(i, record, 0);
        boolean option = dataIn.readBoolean();
        switch (i) {
          case 1:
            if (option) {
              vibraOn = true;
            }
            else {
              vibraOn = false;
            }
            break;
          case 2:
            if (option) {
              soundOn = true;
            }
            else {
              soundOn = false;
            }
          default:
            break;
        }
        input.reset();
      }

      input.close();
      dataIn.close();
    }
    catch (Exception exception) {

    }

    try {
      optionsStore.closeRecordStore();
    }
    catch (Exception exception) {

    }
  }

  /**
   * Seeds ten entries of "someone........." at 150 when the store is empty (16 characters plus 3
   * digits, the same 19-glyph width addHighScore pads to), then reads record i into index i - 1.
   */
  public void loadHighScores() {
    int numRecords = 0;

    try {
      scoreStore = RecordStore.openRecordStore(scoreRecordName, true);
    }
    catch (Exception exception) {

    }

    try {
      numRecords = scoreStore.getNumRecords();
    }
    catch (Exception exception) {

    }

    if (numRecords == 0) {
      int base_scores[] = {
          150, 150, 150, 150, 150, 150, 150, 150, 150, 150};
      String base_name = "someone.........";
      saveHighScores(new String[] {
                     base_name, base_name, base_name, base_name, base_name,
                     base_name, base_name, base_name, base_name, base_name},
                     base_scores);
    }

    try {
      byte[] record = new byte[50];
      ByteArrayInputStream input = new ByteArrayInputStream(record);
      DataInputStream dataIn = new DataInputStream(input);

      for (int i = 1; i <= scoreStore.getNumRecords(); i++) {
        scoreStore.getRecord(i, record, 0);
        // Each record is a UTF name followed by an int score, the layout saveHighScores writes.
        highNames[i - 1] = dataIn.readUTF();
        scores[i - 1] = dataIn.readInt();
        input.reset();
      }

      input.close();
      dataIn.close();
    }
    catch (Exception exception) {

    }

    try {
      scoreStore.closeRecordStore();
    }
    catch (Exception exception) {

    }
  }

  /**
   * One body serves every phase and picks its branch from the flags: the intro repaint loop, the
   * single splash wait, the loading wait followed by releaseResources, or the name-entry repaint
   * loop.
   */
  public void run() {

    if (showIntro) {
      try {
        while (animating) {
          repaint();
          worker.sleep(frameDelay);
        }
      }
      catch (Exception ex) {

      }
    }
    else {
      if (showSplash) {
        try {
          worker.sleep(frameDelay);
        }
        catch (Exception ex) {

        }

        // Switches to the menu after the splash wait; the repaint draws it on the event thread.
        showSplash = false;
        showMenu = true;
        repaint();
      }

      if (showLoading) {

        try {
          worker.sleep(frameDelay);

        }
        catch (Exception ex) {

        }
        showLoading = false;
        // releaseResources, and with it midlet.onInit, runs on this worker thread.
        releaseResources();
      }

      if (enteringName) {
        try {
          // Repaints every 100 ms so the cursor blinks, until a menu paint clears animating.
          while (animating) {
            repaint();
            worker.sleep(frameDelay);
          }
        }
        catch (Exception ex) {

        }
      }
    }

  }

  /**
   * Switches to the loading screen, records scores[0] as topScore and starts a worker that, after
   * 100 ms, releases everything and calls midlet.onInit.
   */
  private void startGame() {
    if (!loadingStarted) {
      loadingStarted = true;

      showLoading = true;
      showMenu = false;
      showAbout = false;
      showHelp = false;
      showHighScores = false;
      enteringName = false;

      topScore = scores[0];

      musicStarted = false;
      frameDelay = 100;

      repaint();

      worker = new Thread(this);
      worker.start();
    }
  }

  /**
   * Deleting the store first makes record ids restart at 1, so the order written here is the order
   * loadOptions reads. output.reset clears the buffer so each record holds only its own one-byte
   * boolean.
   */
  public void saveOptions(boolean[] options) {
    try {
      RecordStore.deleteRecordStore(boolRecordName);
    }
    catch (Exception exception) {

    }

    try {
      optionsStore = RecordStore.openRecordStore(boolRecordName, true);
    }
    catch (Exception exception) {

    }

    try {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      DataOutputStream dataOut = new DataOutputStream(output);

      for (int i = 0; i < options.length; i++) {
        dataOut.writeBoolean(options[i]);
        dataOut.flush();
        byte[] record = output.toByteArray();
        optionsStore.addRecord(record, 0, record.length);
        output.reset();
      }

      output.close();
      dataOut.close();
    }
    catch (Exception exception) {

    }

    try {
      optionsStore.closeRecordStore();
    }
    catch (Exception exception) {

    }
  }

  /**
   * Here scores is the parameter, which hides the field of the same name, so whatever arrays are
   * passed are written. The store is deleted and rebuilt with one record per array entry, each a
   * UTF name plus a 4-byte int.
   */
  public void saveHighScores(String[] names, int[] scores) {
    try {
      RecordStore.deleteRecordStore(scoreRecordName);
    }
    catch (Exception exception) {

    }

    try {
      scoreStore = RecordStore.openRecordStore(scoreRecordName, true);
    }
    catch (Exception exception) {

    }

    try {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      DataOutputStream dataOut = new DataOutputStream(output);

      for (int i = 0; i < names.length; i++) {
        dataOut.writeUTF(names[i]);
        dataOut.writeInt(scores[i]);
        dataOut.flush();
        byte[] record = output.toByteArray();
        scoreStore.addRecord(record, 0, record.length);
        output.reset();
      }

      output.close();
      dataOut.close();
    }
    catch (Exception exception) {

    }

    try {
      scoreStore.closeRecordStore();
    }
    catch (Exception exception) {

    }

  }

}
