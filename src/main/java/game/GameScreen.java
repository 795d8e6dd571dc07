/*
 * Runs one game screen on a MIDP Canvas where paint is both the simulation step and the renderer:
 * a background thread requests a repaint every frameDelay milliseconds, and each paint moves the
 * player, the two leapfrogging road segments and the distance counter, runs the spawns keyed on
 * distance and the collision tests, then draws the scene and the HUD. Key handlers only set flags
 * and poses that the next paint reads. The constructor loads sprites and music, builds four
 * PlayerState actors that are handed this screen, calls resetLevel and starts the thread, so
 * images and actors exist before the first paint. When paint marks the game finished it stops and
 * joins the thread, then either passes the results to the StopMIDlet through finishGame or shows a
 * game-over image and waits for key code -1 to start a new game.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameScreen extends Canvas implements Runnable {
    /**
     * Milliseconds that run sleeps between repaint requests. Since every paint is one simulation
     * frame, this also sets the game speed: at 50 there are at most about 20 frames per second,
     * fewer when painting itself takes time.
     */
    private int frameDelay;
    /**
     * Anchor passed to every drawImage call, so every sprite coordinate in this class is the
     * image's top-left corner.
     */
    private int anchor;
    /**
     * Set to 1 by loseLife and back to 0 once the crash scroll in paint has ended. This class
     * never reads it.
     */
    public int crashState;
    /**
     * hazardActive makes paint move and draw the hazard. hazardSwinging stays true while the
     * hazard drifts up and down at random; after it touches the player it is false and the hazard
     * only rises until it leaves the screen.
     */
    private boolean hazardActive;
    private boolean hazardSwinging;
    /**
     * Hazard position. resetHazard places it at or left of the screen edge, and paint moves it 2
     * px right per frame.
     */
    private int hazardX;
    private int hazardY;
    /**
     * Counts hazard touches that happened while pickupReady was false, so a touch that finds the
     * charge already full is not counted. Reported to the midlet in finishGame.
     */
    private int hitCount;
    /**
     * As drawn in paint: index 0 is the fixed backdrop at the corner, 1 and 2 form the upper
     * scrolling layer, 3 the lower scrolling layer, and 4 is drawn at introY.
     */
    private Image[] backgroundImages;
    /**
     * Set by distance cases 1, 4, 8, 11, 14 and 20 and cleared when the flash sprite passes x 128.
     * While it is true the flash moves, shakeFrame alternates each tick and the flash y wanders.
     */
    public boolean shaking;
    private int shakeFrame;
    /**
     * Flash sprite position, re-randomized by resetFlash whenever the flash leaves the right edge
     * and on each resetLevel.
     */
    private int flashX;
    private int flashY;
    /**
     * Number of bonus waves started so far; only a new game clears it, so a crash does not repeat
     * a wave.
     */
    private int stageCount;
    /**
     * A bonus wave is live while this is true. It ends after 70 ticks, when all six items are
     * taken, or when distance cases 4, 11, 14 or 17 clear it.
     */
    private boolean bonusActive;
    /**
     * The bonus hint blinks until blinkCounter passes 10, then this turns false. Nothing in this
     * class sets it true again, so the hint shows for the first wave only.
     */
    private boolean bonusHintVisible;
    private int bonusTimer;
    /**
     * Set when the sign's probe overlaps the player. Paint consumes it in the same frame by
     * drawing the impact image at hitX, hitY and calling loseLife.
     */
    private boolean hitPending;
    private int hitX;
    private int hitY;
    /**
     * True while a sign sweep runs, with ballX travelling from -100 to 180. Nearly every spawn
     * case is skipped while it is true, so new enemies do not appear during a sweep.
     */
    public boolean spawnReady;
    /**
     * Ticks until the next sweep starts: 200 at the start of a game or at the far checkpoint, then
     * reloaded to 80 or 50 according to ballPhase.
     */
    private int ballTimer;
    public int ballX;
    /**
     * Six bonus items, each with a direction flag (true while its y grows toward 50), an alive
     * flag cleared on pickup, and a position. The starting directions alternate, so neighbouring
     * items bob in opposite directions.
     */
    private boolean bonusDir1;
    private boolean bonusAlive1;
    private int bonusX1;
    private int bonusY1;
    private boolean bonusDir2;
    private boolean bonusAlive2;
    private int bonusX2;
    private int bonusY2;
    private boolean bonusDir3;
    private boolean bonusAlive3;
    private int bonusX3;
    private int bonusY3;
    private boolean bonusDir4;
    private boolean bonusAlive4;
    private int bonusX4;
    private int bonusY4;
    private boolean bonusDir5;
    private boolean bonusAlive5;
    private int bonusX5;
    private int bonusY5;
    private boolean bonusDir6;
    private boolean bonusAlive6;
    private int bonusX6;
    private int bonusY6;
    /**
     * The two road segments. An Up flag that is true means the segment moves on every scrolling
     * frame; false means it is parked off-screen until the leapfrog restarts it.
     */
    private boolean carLeftUp;
    public int carLeftX;
    private boolean carRightUp;
    public int carRightX;
    /**
     * Distance marker. Each segment crossing of x 70 lowers it by one when facingRight and raises
     * it otherwise. It starts at 20. The spawn switch in paint keys on it,
     * and at 0 or 20 no further segment enters, so the road ends there.
     */
    public int distance;
    /**
     * Probe point for the road gap and for bonus pickups. It is set only in resetLevel, as playerX
     * + 9, so with the start x of 58 it is 67.
     */
    private int touchX;
    private Image[] bonusImages;
    /**
     * Number of bonus items taken, at 10 points each, reported in finishGame.
     */
    private int bonusCollected;
    public int comboCount;
    public int coinCount;
    /**
     * Tick countdown with two uses. After death it runs from 20, one per tick, until the game
     * finishes. During the start message it falls two per tick, and that path puts it back to 20.
     */
    private int deathTimerCount;
    /**
     * True from loseLife until resetLevel. While it is set, input handling, spawns and the HUD
     * digits are skipped, and paint runs the crash slide.
     */
    public boolean crashed;
    /**
     * Chooses the road scroll direction, the rest pose (2 or 5) and the throw direction. loseLife
     * and a gap fall set it false.
     */
    public boolean facingRight;
    private boolean bombDropped;
    /**
     * Counts the frames on which a hazard or bonus hint was drawn. Both hints share it and reset
     * it to 0 when they hide.
     */
    private int blinkCounter;
    /**
     * Two-frame delay for the DOWN poses; during the end-of-level hop it counts ticks up toward
     * 25.
     */
    private int animTimer;
    /**
     * Read and cleared by paint. A value from 1 to 4 makes one actor's updateFrame run once. This
     * class never sets it above 0.
     */
    public int hitState;
    /**
     * The four enemies share the PlayerState type. Each matching Active flag decides whether paint
     * updates and draws that actor, and the spawn switch sets the flag together with the actor's
     * hitGround.
     */
    private PlayerState jumperActor;
    public boolean jumperActive;
    /**
     * Set true only in the constructor and cleared when distance 0 brings in the jumper, so that
     * spawn happens once for the life of this screen.
     */
    private boolean jumperWaiting;
    private PlayerState rollerActor;
    public boolean rollerActive;
    private PlayerState sliderActor;
    public boolean sliderActive;
    private PlayerState runnerActor;
    public boolean runnerActive;
    /**
     * Frame divider: paint runs its tick block when this is 0, then sets it to 2 and counts it
     * down, so every counter named in ticks advances once per two frames.
     */
    private int tickCounter;
    /**
     * Runs the end-of-level hop. It is set when the player reaches the road end at distance 0, and
     * it ends the game once animTimer reaches 25.
     */
    private boolean falling;
    /**
     * Loop flag read by run. Setting it false lets the thread end after its current sleep; paint
     * does this and then joins the thread.
     */
    public boolean running;
    /**
     * Flips once per tick. Every blinking image is drawn only while it is true, so each blink is
     * two frames on and two frames off.
     */
    public boolean blinkPhase;
    /**
     * Prefetched MIDI players. Every call on them is wrapped in try, so a player that failed to
     * load is simply silent.
     */
    private Player endMusic;
    /**
     * True while the game-over image waits after a finish without a new best or a win; the next
     * key code -1 then starts a new game.
     */
    private boolean deathDone;
    /**
     * As drawn in paint: 0 and 1 show while paused, 2 is the normal corner image, 3 sits beside
     * the distance digits, 4 is the game-over corner image, 5 is one life icon, 6 is shown centred
     * when dead or finished, 7 to 10 are blinking messages, and 11 is the digit strip.
     */
    private Image[] hudImages;
    /**
     * Set by loseLife when no spare life remains. It stops the level reset after the crash slide
     * and starts the countdown to finished.
     */
    public boolean dead;
    private int spawnDelay;
    /**
     * Frames 2 to 5 animate the thrown projectile, and frame 2 also marks a ready charge in the
     * HUD; frames 0 and 1 draw the hazard.
     */
    private Image[] pickupImages;
    /**
     * pickupLeft copies facingRight at the moment of the throw; when true the projectile moves
     * toward smaller x. pickupX is its x, and it is drawn at y 47.
     */
    private boolean pickupLeft;
    public boolean pickupActive;
    private int pickupFrame;
    public int pickupX;
    /**
     * Single throw charge: FIRE spends it, a hazard touch refills it, and a new game restores it.
     * A crash alone does not.
     */
    private boolean pickupReady;
    /**
     * Hazard hint flag. Like bonusHintVisible, it turns false after more than 10 drawn frames and
     * is not set true again in this class.
     */
    private boolean hintShown;
    /**
     * Where the hit splash is drawn while hitState is above 0. This class only reads these values.
     */
    public int splashX;
    public int splashY;
    /**
     * Index into playerImages. 2 and 5 are the rest poses for each facing, 0/1 and 3/4 the walk
     * and jump poses, 9/10 the first DOWN poses, 6/7 the held DOWN poses, and 8 the crash pose.
     */
    public int playerAction;
    private Image[] flashImages;
    private Image[] signImages;
    private Image[] enemyImages;
    private Image[] playerImages;
    /**
     * Set by key code -1 on the game-over image. It tells resetLevel to restore a whole new game,
     * and it stops the death countdown from marking finished again.
     */
    private boolean fallingDone;
    /**
     * True from the first jump tick until the end of a paint where no jump is pending. It blocks
     * new jumps and FIRE, and it skips the gap test so a jump can cross the gap.
     */
    private boolean airborne;
    /**
     * Jump length in ticks; resetAction runs at 7.
     */
    private int jumpTicks;
    public boolean keyFacedRight;
    public boolean keyFacedLeft;
    /**
     * Requests a jump that paint runs over seven ticks. resetAction clears it, whether the jump
     * ended on time or a key release cut it short.
     */
    public boolean jumpPending;
    /**
     * Game action of the last key pressed or released. Tests compare it and the raw key code side
     * by side, so both the game keys and the number keys work.
     */
    private int lastGameAction;
    /**
     * Latch that lets only the first press act until release; it also blocks presses while paused.
     */
    private boolean keyHeld;
    /**
     * True from the end of the intro until a crash or the road end. It gates jump, DOWN and FIRE,
     * and all release handling.
     */
    public boolean canPlay;
    /**
     * A moving object at slideX, drawn with splashImages[jumpFrame]. Paint moves it 4 px per frame
     * and tests it against the player.
     */
    public boolean slidingLeft;
    public boolean slidingRight;
    public int jumpFrame;
    public int slideX;
    private Image[] wheelImages;
    /**
     * Counts segments reaching x -168 during a crash. One is enough for paint to end the crash
     * slide.
     */
    public int crashCount;
    /**
     * DOWN flags: leftPressed goes with facingRight and rightPressed with the other facing. While
     * either is set, the sign probe and the sliding objects miss the player.
     */
    public boolean leftPressed;
    public boolean rightPressed;
    /**
     * Walk flags: LEFT sets rightHeld and RIGHT sets leftHeld, and any key release clears both.
     * While one is set, paint steps the walk cycle and keeps the road scrolling.
     */
    public boolean rightHeld = false;
    /**
     * Spare lives: 3 at the start, with one icon drawn per life. loseLife lowers it, and a crash
     * with 0 left sets dead instead.
     */
    public int lifeCount;
    private boolean carDirection;
    /**
     * Digit order of the HUD strip: '1' is glyph 0 and '0' is glyph 9. The draw loops map each
     * character of a number to its glyph index through this array.
     */
    private char[] digitChars;
    private StopMIDlet midlet;
    /**
     * Score to beat. Beating it, or winning, sends the results to the midlet instead of showing
     * the game-over image.
     */
    private int bestScore;
    /**
     * When true, paint scrolls the road segments and bonus items this frame. Walking, jumping and
     * a crash set it; release, resetAction and the road end clear it.
     */
    public boolean actionPending;
    private Random random;
    /**
     * Paused state. Set by key -1 or hideNotify, cleared by the next key -1. While set, paint
     * draws the pause images.
     */
    private boolean pauseRequested;
    /**
     * False from a DOWN press until paint returns the player to a rest pose. It stops the walk
     * cycle, the jump and fall steps and FIRE.
     */
    private boolean canAct;
    public boolean leftHeld = false;
    /**
     * Y of the image drawn during the intro. It steps from -80 to 0 by 4, which takes 20 frames,
     * and sits at -80 the rest of the time.
     */
    private int introY;
    private int bonusFrame;
    public int score;
    /**
     * Pixels per frame for both background layers and the sign sweep.
     */
    private int scrollSpeed;
    private int bgScrollX;
    private int bgScrollX2;
    private boolean resumeReady;
    private boolean showHint;
    private boolean soundOn;
    private int speed;
    /**
     * Selects the sweep interval after the first one: 1 and 2 give 80 ticks and 3 gives 50.
     * Distance 14 sets 2, distance 10 sets 3, and a reset to distance 20 sets 1.
     */
    private int ballPhase;
    /**
     * Ground y of the player, captured when the intro ends. Since the player starts at y -40 and
     * drops 4 px per frame for 20 frames, it is 40.
     */
    public int baseY;
    /**
     * True during the drop-in at the start of each life. It blocks most input and the tick block.
     */
    public boolean introMode;
    /**
     * Spawn pose, x and y used by resetLevel for every new life.
     */
    private int startAction;
    private int startPlayerX;
    private int startPlayerY;
    /**
     * Freezes both background layers and the sign sweep. A crash and the road end set it, and
     * resetLevel clears it.
     */
    public boolean scrollStopped;
    /**
     * Set when the death countdown runs out or the end hop ends. The next paint stops the loop and
     * decides between finishGame and the game-over image.
     */
    private boolean finished;
    /**
     * Set once the player reaches the road end at distance 0. It makes the game finish through
     * finishGame, whatever the score.
     */
    private boolean levelWon;
    private String distanceStr;
    private String scoreStr;
    /**
     * Passed to the midlet. It is set when the score beats bestScore and also on a win.
     */
    private boolean newBest;
    /**
     * The start message blinks during the first life after the intro, until its countdown runs
     * out; startMessageDone then keeps it off.
     */
    private boolean startMessageDone;
    private boolean startMessageShowing;
    /**
     * Thread running run. Paint joins it when the game finishes.
     */
    private Thread loopThread;
    private Player bonusMusic;
    private boolean vibrateOn;
    /**
     * hazardCounter counts ticks only while countingActive is true. The hazard and the final
     * jumper need it to be exactly 10, and the spawn switch wraps it to 0 once it passes 10.
     */
    private int hazardCounter;
    private boolean countingActive;
    /**
     * Position in the four-step walk cycle, 0 to 3. Every return to a rest pose sets it back to 0.
     */
    private int actionStep;
    /**
     * Lowest distance reached while facing right; reaching a new low zeroes comboCount.
     */
    private int lowestDistance;
    private Image[] splashImages;
    /**
     * Player sprite position. x is pinned to 58 by the DOWN poses and pushed right during the
     * crash slide.
     */
    public int playerX;
    public int playerY;

    /**
     * Resources must load before resetLevel and startThread, because the first paint draws the
     * images and resetLevel calls reset on all four actors.
     */
    public GameScreen(StopMIDlet midlet, boolean vibrateOn, boolean soundOn, int bestScore) {
        this.keyFacedRight = false;
        this.keyFacedLeft = false;
        this.jumpPending = false;
        this.leftPressed = false;
        this.rightPressed = false;
        this.canAct = true;
        this.airborne = false;
        this.newBest = false;
        this.carLeftUp = true;
        this.carRightUp = false;
        this.bonusDir1 = true;
        this.bonusAlive1 = true;
        this.bonusDir2 = false;
        this.bonusAlive2 = true;
        this.bonusDir3 = true;
        this.bonusAlive3 = true;
        this.bonusDir4 = false;
        this.bonusAlive4 = true;
        this.bonusDir5 = true;
        this.bonusAlive5 = true;
        this.bonusDir6 = false;
        this.bonusAlive6 = true;
        this.bonusHintVisible = true;
        this.bonusActive = false;
        this.levelWon = false;
        this.countingActive = false;
        this.hintShown = true;
        this.falling = false;
        this.showHint = true;
        this.running = true;
        this.crashed = false;
        this.scrollStopped = false;
        this.shaking = false;
        this.spawnReady = false;
        this.carDirection = false;
        this.keyHeld = false;
        this.hitPending = false;
        this.soundOn = false;
        this.fallingDone = false;
        this.jumperActive = false;
        this.rollerActive = false;
        this.sliderActive = false;
        this.runnerActive = false;
        this.slidingLeft = false;
        this.slidingRight = false;
        this.blinkPhase = false;
        this.dead = false;
        this.startMessageShowing = false;
        this.startMessageDone = false;
        this.resumeReady = false;
        this.facingRight = true;
        this.finished = false;
        this.canPlay = false;
        this.pickupActive = false;
        this.hazardActive = false;
        this.pickupReady = true;
        this.hazardSwinging = true;
        this.bombDropped = false;
        this.deathDone = false;
        this.comboCount = 0;
        this.lowestDistance = 20;
        this.ballTimer = 200;
        this.bonusTimer = 0;
        this.ballPhase = 1;
        this.jumperWaiting = true;
        this.scrollSpeed = 4;
        this.bgScrollX = 0;
        this.bgScrollX2 = -128;
        this.ballX = -100;
        this.bonusFrame = 0;
        this.stageCount = 0;
        this.blinkCounter = 0;
        this.hazardCounter = 0;
        this.startPlayerY = -40;
        this.startPlayerX = 58;
        this.startAction = 2;
        this.actionStep = 0;
        this.animTimer = 0;
        this.jumpTicks = 0;
        this.frameDelay = 50;
        this.crashState = 0;
        this.spawnDelay = 10;
        this.tickCounter = 0;
        this.speed = 2;
        // TOP | LEFT makes every drawImage position a top-left corner.
        this.anchor = Graphics.TOP | Graphics.LEFT;
        this.bonusCollected = 0;
        this.hitCount = 0;
        this.hitState = 0;
        this.distance = 20;
        this.coinCount = 0;
        this.crashCount = 0;
        this.score = 0;
        this.lifeCount = 3;
        this.deathTimerCount = 20;
        this.introY = -80;
        this.backgroundImages = new Image[5];
        this.signImages = new Image[3];
        this.bonusImages = new Image[3];
        this.playerImages = new Image[11];
        this.enemyImages = new Image[14];
        this.flashImages = new Image[2];
        this.pickupImages = new Image[6];
        this.splashImages = new Image[5];
        this.wheelImages = new Image[3];
        this.hudImages = new Image[12];
        // Glyph order of the digit strip; a glyph's index times 6 is its x offset in
        // hudImages[11].
        this.digitChars = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
        this.midlet = midlet;
        this.vibrateOn = vibrateOn;
        this.soundOn = soundOn;
        this.bestScore = bestScore;
        // Full-screen mode gives the canvas the whole display. Paint still draws only within a 130
        // by 130 area.
        setFullScreenMode(true);
        // One try covers all three files, so an exception stops loading at that point and is
        // ignored. Array slots not yet filled stay null.
        try {
            // Sprites are packed as consecutive PNG blobs in three resource files
            InputStream is = getClass().getResourceAsStream("/st/g_1.aga");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int value;
            // Reads the resource one byte at a time into memory until read returns -1, because
            // Image.createImage needs the whole array with an offset and a length.
            while ((value = is.read()) != -1) {
                baos.write(value);
            }
            byte[] data = baos.toByteArray();

            // Each blob starts where the previous one ends, for example 0 + 1564 = 1564 and 1564 +
            // 448 = 2012. Changing one length means shifting every later offset in the same file.
            this.backgroundImages[0] = Image.createImage(data, 0, 1564);
            this.backgroundImages[1] = Image.createImage(data, 1564, 448);
            this.backgroundImages[2] = Image.createImage(data, 2012, 136);
            this.backgroundImages[3] = Image.createImage(data, 2148, 212);
            this.backgroundImages[4] = Image.createImage(data, 2360, 104);
            this.signImages[0] = Image.createImage(data, 2464, 220);
            this.signImages[1] = Image.createImage(data, 2684, 256);
            this.signImages[2] = Image.createImage(data, 2940, 251);
            this.bonusImages[0] = Image.createImage(data, 3191, 140);
            this.bonusImages[1] = Image.createImage(data, 3331, 136);
            this.bonusImages[2] = Image.createImage(data, 3467, 132);
            this.wheelImages[0] = Image.createImage(data, 3599, 557);
            this.wheelImages[1] = Image.createImage(data, 4156, 559);
            this.wheelImages[2] = Image.createImage(data, 4715, 1218);
            // The array, stream and buffer are dropped and the collector is called before the next
            // file is read, so the next buffer does not have to fit in the heap beside this one.
            data = null;

            is.close();
            is = null;
            baos = null;
            System.gc();

            is = getClass().getResourceAsStream("/st/g_2.aga");
            baos = new ByteArrayOutputStream();
            while ((value = is.read()) != -1) {
                baos.write(value);
            }

            byte[] enemydata = baos.toByteArray();

            // The second file holds the eleven player poses and the first three enemy frames. The
            // third file continues the enemy frames from index 3.
            this.playerImages[0] = Image.createImage(enemydata, 0, 299);
            this.playerImages[1] = Image.createImage(enemydata, 299, 306);
            this.playerImages[2] = Image.createImage(enemydata, 605, 280);
            this.playerImages[3] = Image.createImage(enemydata, 885, 301);
            this.playerImages[4] = Image.createImage(enemydata, 1186, 302);
            this.playerImages[5] = Image.createImage(enemydata, 1488, 282);
            this.playerImages[6] = Image.createImage(enemydata, 1770, 274);
            this.playerImages[7] = Image.createImage(enemydata, 2044, 273);
            this.playerImages[8] = Image.createImage(enemydata, 2317, 304);
            this.playerImages[9] = Image.createImage(enemydata, 2621, 280);
            this.playerImages[10] = Image.createImage(enemydata, 2901, 281);
            this.enemyImages[0] = Image.createImage(enemydata, 3182, 288);
            this.enemyImages[1] = Image.createImage(enemydata, 3470, 290);
            this.enemyImages[2] = Image.createImage(enemydata, 3760, 265);
            enemydata = null;
            is.close();
            is = null;
            baos = null;
            System.gc();

            is = getClass().getResourceAsStream("/st/g_3.aga");
            baos = new ByteArrayOutputStream();
            while ((value = is.read()) != -1) {
                baos.write(value);
            }

            byte[] enemydata2 = baos.toByteArray();

            this.enemyImages[3] = Image.createImage(enemydata2, 0, 264);
            this.enemyImages[4] = Image.createImage(enemydata2, 264, 283);
            this.enemyImages[5] = Image.createImage(enemydata2, 547, 291);
            this.enemyImages[6] = Image.createImage(enemydata2, 838, 264);
            this.enemyImages[7] = Image.createImage(enemydata2, 1102, 262);
            this.enemyImages[8] = Image.createImage(enemydata2, 1364, 261);
            this.enemyImages[9] = Image.createImage(enemydata2, 1625, 285);
            this.enemyImages[10] = Image.createImage(enemydata2, 1910, 261);
            this.enemyImages[11] = Image.createImage(enemydata2, 2171, 264);
            this.enemyImages[12] = Image.createImage(enemydata2, 2435, 277);
            this.enemyImages[13] = Image.createImage(enemydata2, 2712, 278);
            this.pickupImages[0] = Image.createImage(enemydata2, 2990, 168);
            this.pickupImages[1] = Image.createImage(enemydata2, 3158, 148);
            this.pickupImages[2] = Image.createImage(enemydata2, 3306, 153);
            this.pickupImages[3] = Image.createImage(enemydata2, 3459, 153);
            this.pickupImages[4] = Image.createImage(enemydata2, 3612, 154);
            this.pickupImages[5] = Image.createImage(enemydata2, 3766, 152);
            this.splashImages[0] = Image.createImage(enemydata2, 3918, 137);
            this.splashImages[1] = Image.createImage(enemydata2, 4055, 144);
            this.splashImages[2] = Image.createImage(enemydata2, 4199, 143);
            this.splashImages[3] = Image.createImage(enemydata2, 4342, 144);
            this.splashImages[4] = Image.createImage(enemydata2, 4486, 196);
            this.flashImages[0] = Image.createImage(enemydata2, 4682, 158);
            this.flashImages[1] = Image.createImage(enemydata2, 4840, 156);

            // The HUD images come from the tail of the third file. Their roles follow only from
            // where paint draws them, as listed at the hudImages field.
            this.hudImages[0] = Image.createImage(enemydata2, 4996, 152);
            this.hudImages[1] = Image.createImage(enemydata2, 5148, 190);
            this.hudImages[2] = Image.createImage(enemydata2, 5338, 150);
            this.hudImages[3] = Image.createImage(enemydata2, 5488, 140);
            this.hudImages[4] = Image.createImage(enemydata2, 5628, 158);
            this.hudImages[5] = Image.createImage(enemydata2, 5786, 195);
            this.hudImages[6] = Image.createImage(enemydata2, 5981, 176);
            this.hudImages[7] = Image.createImage(enemydata2, 6157, 181);
            this.hudImages[8] = Image.createImage(enemydata2, 6338, 152);
            this.hudImages[9] = Image.createImage(enemydata2, 6490, 154);
            this.hudImages[10] = Image.createImage(enemydata2, 6644, 159);
            this.hudImages[11] = Image.createImage(enemydata2, 6803, 181);
            is.close();
            is = null;
            baos = null;
            enemydata2 = null;

        } catch (Exception ignored) {
        }
        try {
            // Each player is prefetched here so that start later plays at once. A failure leaves
            // the field null, and every later call on it sits inside try.
            this.endMusic = Manager.createPlayer(getClass().getResourceAsStream("/st/final.mid"), "audio/midi");
            this.endMusic.prefetch();
        } catch (Exception ignored) {
        }
        try {
            this.bonusMusic = Manager.createPlayer(getClass().getResourceAsStream("/st/bonus.mid"), "audio/midi");
            this.bonusMusic.prefetch();
        } catch (Exception ignored) {
        }
        // Frees the temporary arrays and streams before the game objects are allocated.
        System.gc();

        this.random = new Random();

        this.introMode = false;
        // Each actor gets this screen and its starting numbers. Their last arguments, 1 to 4,
        // follow the same order as the hitState cases that call updateFrame.
        this.jumperActor = new PlayerState(this, true, 164, 38, 2, 1);
        this.rollerActor = new PlayerState(this, false, -36, 38, 6, 2);
        this.sliderActor = new PlayerState(this, true, 194, 38, 2, 3);
        this.runnerActor = new PlayerState(this, false, -76, 38, 6, 4);
        System.gc();
        // resetLevel sets intro mode and the start position, so the first frames play the drop-in.
        resetLevel();
        startThread();
        System.gc();

    }

    /**
     * Releases every image, actor and player, then hands the results to the MIDlet. It runs from
     * paint after the loop thread has been joined. Afterwards this screen has no images and no
     * midlet, so nothing here can be drawn again.
     */
    private void finishGame() {
        this.scoreStr = null;
        this.distanceStr = null;
        this.digitChars = null;
        this.hudImages[11] = null;
        this.hudImages[10] = null;
        this.hudImages[9] = null;
        this.hudImages[8] = null;
        this.hudImages[7] = null;
        this.hudImages[6] = null;
        this.hudImages[5] = null;
        this.hudImages[4] = null;
        this.hudImages[3] = null;
        this.hudImages[2] = null;
        this.hudImages[1] = null;
        this.hudImages[0] = null;
        this.flashImages[1] = null;
        this.flashImages[0] = null;
        this.splashImages[4] = null;
        this.splashImages[3] = null;
        this.splashImages[2] = null;
        this.splashImages[1] = null;
        this.splashImages[0] = null;
        this.pickupImages[5] = null;
        this.pickupImages[4] = null;
        this.pickupImages[3] = null;
        this.pickupImages[2] = null;
        this.pickupImages[1] = null;
        this.pickupImages[0] = null;
        this.enemyImages[13] = null;
        this.enemyImages[12] = null;
        this.enemyImages[11] = null;
        this.enemyImages[10] = null;
        this.enemyImages[9] = null;
        this.enemyImages[8] = null;
        this.enemyImages[7] = null;
        this.enemyImages[6] = null;
        this.enemyImages[5] = null;
        this.enemyImages[4] = null;
        this.enemyImages[3] = null;
        this.enemyImages[2] = null;
        this.enemyImages[1] = null;
        this.enemyImages[0] = null;
        this.playerImages[10] = null;
        this.playerImages[9] = null;
        this.playerImages[8] = null;
        this.playerImages[7] = null;
        this.playerImages[6] = null;
        this.playerImages[5] = null;
        this.playerImages[4] = null;
        this.playerImages[3] = null;
        this.playerImages[2] = null;
        this.playerImages[1] = null;
        this.playerImages[0] = null;
        this.wheelImages[2] = null;
        this.wheelImages[1] = null;
        this.wheelImages[0] = null;
        this.bonusImages[2] = null;
        this.bonusImages[1] = null;
        this.bonusImages[0] = null;
        this.signImages[2] = null;
        this.signImages[1] = null;
        this.signImages[0] = null;
        this.backgroundImages[4] = null;
        this.backgroundImages[3] = null;
        this.backgroundImages[2] = null;
        this.backgroundImages[1] = null;
        this.backgroundImages[0] = null;
        this.backgroundImages = null;
        this.signImages = null;
        this.bonusImages = null;
        this.playerImages = null;
        this.enemyImages = null;
        this.flashImages = null;
        this.pickupImages = null;
        this.splashImages = null;
        this.wheelImages = null;
        this.hudImages = null;
        this.random = null;
        this.jumperActor = null;
        this.rollerActor = null;
        this.sliderActor = null;
        this.runnerActor = null;
        try {
            this.endMusic.close();
        } catch (Exception ignored) {
        }
        try {
            this.bonusMusic.close();
        } catch (Exception ignored) {
        }
        System.gc();
        // A win has already set newBest in paint, so this test only adds the case of beating
        // bestScore on the way to a death.
        if (this.score > this.bestScore) {
            this.newBest = true;
        }
        // Hands over the score, item counts, hazard hits and the win flag. After this call the
        // screen holds no images, so it must not be painted again.
        this.midlet.showGameCanvas(false, false, this.newBest, this.score, this.coinCount, this.bonusCollected, this.hitCount, this.levelWon);
        this.loopThread = null;
        this.midlet = null;
        System.gc();
    }

    public void hideNotify() {
        // During normal play, hiding the screen pauses it, with the same effect as key -1. During
        // the intro or a crash it only records resumeReady and the loop keeps running.
        if (!this.dead & !this.introMode & !this.crashed & !this.falling & !this.deathDone) {
            this.pauseRequested = true;
            this.running = false;
        } else if (this.introMode | (this.crashed & !this.deathDone)) {
            this.resumeReady = true;
        }
        // Stops the end music if the screen is hidden during the end hop. start is not called
        // again on showing, since showNotify is empty.
        if (this.falling && this.soundOn) {
            try {
                this.endMusic.stop();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Keys only set flags and poses, and motion happens on the next paint ticks.
     */
    public void keyPressed(int keyCode) {
        // The game action is read before the key code -1 check so that every later test on this
        // press can use it.
        this.lastGameAction = getGameAction(keyCode);
        // Raw key code -1 toggles pause. Resuming needs a new thread, because pausing let the old
        // one end when running turned false.
        if (keyCode == -1) {
            if (this.pauseRequested) {
                if (!this.finished && !this.dead) {
                    this.pauseRequested = false;
                    this.resumeReady = false;
                    this.running = true;
                    startThread();
                }
            } else if ((!this.finished) && (!this.dead)) {
                // Setting keyHeld makes the rest of this press do nothing. Since the loop is
                // stopping, this single repaint draws the pause images; it also advances the game
                // by one frame.
                this.keyHeld = true;
                this.running = false;
                this.pauseRequested = true;
                repaint();
            }
            // On the game-over image, key -1 starts a new game: fallingDone makes resetLevel
            // restore score, lives and distance, and a new loop thread starts because the old one
            // was joined when the game finished.
            if (this.deathDone) {
                this.fallingDone = true;
                this.resetLevel();
                this.running = true;
                this.startThread();
            }
        }
        // Everything below acts once per press. A second press before release is ignored because
        // keyHeld is still set.
        if (!this.keyHeld) {
            this.keyHeld = true;
            // Jump, DOWN and FIRE need play to be live: after the intro and outside a crash or
            // death.
            if (this.canPlay & !this.dead && (!this.introMode & !this.crashed)) {
                // UP or '2' starts a jump unless the player is already airborne.
                if (((this.lastGameAction == Canvas.UP) | (this.lastGameAction == Canvas.KEY_NUM2) | (keyCode == Canvas.KEY_NUM2)) && !this.airborne)
                    this.jumpPending = true;

                // DOWN or '8' starts pose 9 when facingRight, else 10, at y 48. After animTimer
                // counts 2 frames, paint switches to pose 6 or 7 at y 56. While leftPressed or
                // rightPressed is set, sign and slide hits are skipped. canAct false stops walking
                // and FIRE until release.
                if (((this.lastGameAction == Canvas.DOWN) | (this.lastGameAction == Canvas.KEY_NUM8) | (keyCode == Canvas.KEY_NUM8))) {
                    if (this.facingRight) {
                        this.playerAction = 9;
                        this.playerY = 48;
                        this.leftPressed = true;
                        this.animTimer = 2;
                    } else {
                        this.playerAction = 10;
                        this.playerY = 48;
                        this.rightPressed = true;
                        this.animTimer = 2;
                    }
                    this.canAct = false;
                    this.actionPending = false;
                }
                // Key 7 faces right and then does the same as DOWN; key 9 faces left and does the
                // same as the other DOWN branch.
                if (keyCode == Canvas.KEY_NUM7) {
                    this.facingRight = true;
                    this.playerAction = 9;
                    this.playerY = 48;
                    this.leftPressed = true;
                    this.animTimer = 2;
                    this.canAct = false;
                    this.actionPending = false;
                }
                if (keyCode == Canvas.KEY_NUM9) {
                    this.facingRight = false;
                    this.playerAction = 10;
                    this.playerY = 48;
                    this.rightPressed = true;
                    this.animTimer = 2;
                    this.canAct = false;
                    this.actionPending = false;
                }
                // FIRE needs canAct and the player on the ground. With the charge ready it throws
                // a projectile; facing right it starts at x 51 and moves 3 px left per frame,
                // vanishing below -20 after 24 frames. Facing left it starts at 79 and vanishes
                // above 130 after 17 frames. Without a charge, FIRE asks for a jump.
                if (((this.lastGameAction == Canvas.FIRE) | (this.lastGameAction == Canvas.KEY_NUM5) | (keyCode == Canvas.KEY_NUM5)) && this.canAct & !this.airborne) {
                    if (this.pickupReady) {
                        this.pickupLeft = this.facingRight;
                        if (this.facingRight) {
                            this.pickupX = 51;
                            this.playerAction = 0;
                        } else {
                            this.pickupX = 79;
                            this.playerAction = 3;
                        }
                        this.pickupReady = false;
                        this.pickupActive = true;
                    } else if (!this.jumpPending) this.jumpPending = true;
                }
            }
            // Turning and walking also work outside canPlay, but not while dead, crashed or in the
            // end hop.
            if ((!this.dead) && (!this.crashed) && (!this.falling)) {
                // Keys 1 and 3 turn and jump in one press, but not in the intro or mid-air.
                if ((keyCode == Canvas.KEY_NUM1) && ((!this.introMode) && (!this.airborne))) {
                    this.facingRight = true;
                    this.keyFacedRight = true;
                    this.keyFacedLeft = false;
                    this.jumpPending = true;
                }
                // LEFT or 4 sets facingRight and rightHeld, so paint walks with poses 2, 0, 2, 1
                // and scrolls segments toward larger x. During the intro it only turns the player
                // without changing pose.
                if ((this.lastGameAction == Canvas.LEFT) | (this.lastGameAction == Canvas.KEY_NUM4) | (keyCode == Canvas.KEY_NUM4)) {
                    if (!this.introMode) {
                        this.playerAction = 2;
                        this.playerY = this.baseY;
                        this.canAct = true;
                    }
                    this.actionStep = 0;
                    this.keyHeld = true;
                    this.facingRight = true;
                    this.rightHeld = true;
                    // Walking this way sets the roller and runner speed to 3, and the other
                    // direction sets the jumper and slider speed to 2; PlayerState reads these
                    // speeds.
                    this.rollerActor.speed = 3;
                    this.runnerActor.speed = 3;
                    this.keyFacedRight = true;
                    this.keyFacedLeft = false;
                }
                if ((keyCode == Canvas.KEY_NUM3) && (!this.introMode && !this.airborne)) {
                    this.facingRight = false;
                    this.keyFacedRight = false;
                    this.keyFacedLeft = true;
                    this.jumpPending = true;
                }
                // RIGHT or 6 is the mirror: facingRight false, leftHeld set, walk poses 5, 3, 5,
                // 4, and segments move toward smaller x. Unlike LEFT, it does nothing during the
                // intro.
                if (((this.lastGameAction == Canvas.RIGHT) | (this.lastGameAction == Canvas.KEY_NUM6) | (keyCode == Canvas.KEY_NUM6)) && !this.introMode) {
                    this.playerAction = 5;
                    this.actionStep = 0;
                    this.playerY = this.baseY;
                    this.canAct = true;
                    this.keyHeld = true;
                    this.facingRight = false;
                    this.leftHeld = true;
                    this.jumperActor.speed = 2;
                    this.sliderActor.speed = 2;
                    this.keyFacedRight = false;
                    this.keyFacedLeft = true;
                }
            }
        }
    }

    public void keyReleased(int keyCode) {
        // Releases do nothing before the intro ends, after a crash or after death, and then
        // keyHeld also stays set.
        if (this.canPlay & !this.dead) {
            this.lastGameAction = getGameAction(keyCode);
            // Any release stops walking and road scrolling, whatever key was held.
            this.rightHeld = false;
            this.leftHeld = false;
            this.actionPending = false;
            // Releasing while a jump is pending lands it at once at baseY. The jump lasts only as
            // long as the key is held, up to seven ticks.
            if (!this.crashed & this.jumpPending) resetAction();
            // Releasing after DOWN restarts pose 9 or 10 with animTimer 2 and clears the pressed
            // flag. paint then returns to standing pose 2 or 5 at y 40 two frames later.
            if (this.leftPressed | this.rightPressed) {
                this.canAct = false;
                if (this.facingRight) {
                    this.playerAction = 9;
                    this.playerY = 48;
                    this.leftPressed = false;
                    this.animTimer = 2;
                } else {
                    this.playerAction = 10;
                    this.playerY = 48;
                    this.rightPressed = false;
                    this.animTimer = 2;
                }
            }
            // After a walk or FIRE key, this picks the rest pose for the current facing at baseY
            // and restarts the walk cycle.
            if ((this.lastGameAction == Canvas.RIGHT) | (this.lastGameAction == Canvas.KEY_NUM6) | (keyCode == Canvas.KEY_NUM6) | (this.lastGameAction == Canvas.LEFT) | (this.lastGameAction == Canvas.KEY_NUM4) | (keyCode == Canvas.KEY_NUM4) | (this.lastGameAction == Canvas.FIRE) | (this.lastGameAction == Canvas.KEY_NUM5) | (keyCode == Canvas.KEY_NUM5))
                if (this.facingRight) {
                    this.playerAction = 2;
                    this.actionStep = 0;
                    this.playerY = this.baseY;
                } else {
                    this.playerAction = 5;
                    this.actionStep = 0;
                    this.playerY = this.baseY;
                }
            // keyHeld is cleared here only while canPlay and not dead. resetLevel and the end of
            // the intro clear it in the other cases.
            this.keyHeld = false;
        }
    }

    /**
     * Starts a crash. The player takes pose 8 at y 70, input is cut, and facingRight is set false
     * so the road scrolls toward smaller x. actionPending keeps that scroll going until paint
     * counts a parked segment. For example, starting with 3 lives, three crashes leave 0 and the
     * fourth sets dead.
     */
    public void loseLife() {
        resetAction();
        this.playerAction = 8;
        this.playerY = 70;
        this.leftPressed = false;
        this.rightPressed = false;
        this.crashed = true;
        this.canPlay = false;
        // Facing left here is what lets the crash scroll carry a segment to x -168, which is the
        // event that ends the crash slide.
        this.facingRight = false;
        this.rightHeld = false;
        this.leftHeld = false;
        // Keeps the road moving during the crash; paint renews this every frame until crashCount
        // reaches 1.
        this.actionPending = true;
        if (this.vibrateOn & this.crashed) try {
            this.midlet.getDisplay().vibrate(250);
        } catch (Exception exception) {
        }
        // The life count is lowered only while above 0, so it never goes negative; with none left
        // the crash is final.
        this.crashState = 1;
        if (this.lifeCount > 0)
            --this.lifeCount;
        else this.dead = true;
    }

    /**
     * Ends any jump: clears the tick count and flags, and puts the standing pose for the current
     * facing at baseY. airborne is left for the end of paint to clear.
     */
    public void resetAction() {
        this.jumpTicks = 0;
        if (this.facingRight)
            this.playerAction = 2;
        else this.playerAction = 5;
        this.actionStep = 0;
        this.playerY = this.baseY;
        this.jumpPending = false;
        this.actionPending = false;
    }

    /**
     * Every call advances the game by exactly one frame before drawing, so game speed follows the
     * repaint rate, and any extra repaint, such as the one from pausing, also moves the game.
     */
    public void paint(Graphics graphics) {
        // Lets the end of paint tell a frame that found the game already finished from one where
        // finished was set during this frame.
        boolean wasFinished = false;
        // In a finished frame no state changes; the loop is stopped and the final decision is made
        // at the end of paint.
        if (this.finished) {
            graphics.drawImage(this.hudImages[6], 56, 56, this.anchor);
            wasFinished = true;
            this.running = false;
            try {
                // paint runs on the display thread while run sleeps on loopThread. With running
                // false, run returns after its current sleep, so the join ends within about one
                // frameDelay.
                this.loopThread.join();
            } catch (Exception ignored) {
            }
        } else {
            // Scratch values for random picks in the spawn switch; offset also holds the per-frame
            // drift of the flash and the hazard.
            int choice;
            int offset;
            // During the intro the tick block does not run, so no timers advance, no walking
            // happens and nothing spawns.
            if (this.introMode) {
                // Player drops in from the top while the intro banner slides down
                this.playerY += 4;
                this.introY += 4;
                // introY reaches exactly 0 after 20 frames of 4 px, and playerY then equals -40 +
                // 80 = 40, which becomes baseY.
                if (this.introY == 0) {
                    this.introY = -80;
                    this.introMode = false;
                    this.playerAction = 2;
                    this.actionStep = 0;
                    this.baseY = this.playerY;
                    this.canPlay = true;
                    this.keyHeld = false;
                    this.startMessageShowing = true;
                }
            } else {
                // Animation state advances every second frame
                if (this.tickCounter == 0) {
                    // Walking, jumping and the end hop all need canAct, so a held DOWN pose pauses
                    // them.
                    if (this.canAct & !this.introMode) {
                        // rightHeld steps through poses 2, 0, 2, 1 and back, one pose per tick. A
                        // pose and step pair outside this cycle matches no branch and stays until
                        // something resets it.
                        if (this.rightHeld) {
                            if ((this.playerAction == 2) & (this.actionStep == 0)) {
                                this.playerAction = 0;
                                ++this.actionStep;
                            } else if ((this.playerAction == 0) & (this.actionStep == 1)) {
                                this.playerAction = 2;
                                ++this.actionStep;
                            } else if ((this.playerAction == 2) & (this.actionStep == 2)) {
                                this.playerAction = 1;
                                ++this.actionStep;
                            } else if ((this.playerAction == 1) & (this.actionStep == 3)) {
                                this.playerAction = 2;
                                this.actionStep = 0;
                            }
                            this.actionPending = true;
                        }
                        // Mirror walk cycle for leftHeld: 5, 3, 5, 4.
                        if (this.leftHeld) {
                            if ((this.playerAction == 5) & (this.actionStep == 0)) {
                                this.playerAction = 3;
                                ++this.actionStep;
                            } else if ((this.playerAction == 3) & (this.actionStep == 1)) {
                                this.playerAction = 5;
                                ++this.actionStep;
                            } else if ((this.playerAction == 5) & (this.actionStep == 2)) {
                                this.playerAction = 4;
                                ++this.actionStep;
                            } else if ((this.playerAction == 4) & (this.actionStep == 3)) {
                                this.playerAction = 5;
                                this.actionStep = 0;
                            }
                            this.actionPending = true;
                        }
                        // Jump: the first tick lifts the player 8 px and sets airborne, so later
                        // ticks do not lift again. After 7 ticks (14 frames, about 0.7 s at 50
                        // ms), resetAction lands it back at baseY. A key release lands it earlier.
                        if (this.jumpPending) {
                            // The lift happens only on the first tick, because airborne stays true
                            // until the end of a paint with no jump pending.
                            if (this.facingRight) {
                                if (!this.airborne) {
                                    this.playerAction = 0;
                                    this.playerY -= 8;
                                    this.airborne = true;
                                    this.actionPending = true;
                                }
                            } else if (!this.airborne) {
                                this.playerAction = 3;
                                this.playerY -= 8;
                                this.airborne = true;
                                this.actionPending = true;
                            }
                            this.actionPending = true;
                            // jumpTicks counts every tick of the jump, including the first, so the
                            // player is up for seven ticks unless a release lands it earlier.
                            ++this.jumpTicks;
                            if (this.jumpTicks == 7)
                                this.resetAction();
                        }
                        // End-of-level fall: poses alternate every tick. When animTimer counts up
                        // to exactly 25, the game is marked finished.
                        if (this.falling) {
                            // The hop repeats 2 to 0 (up 8 px), 0 to 5 (back to baseY), 5 to 3 (up
                            // 8 px) and 3 to 2 (back down), so the player hops in place while
                            // turning; any other pose is left unchanged.
                            switch (this.playerAction) {
                                case 0:
                                    this.playerAction = 5;
                                    this.playerY = this.baseY;
                                    break;

                                case 2:
                                    this.playerAction = 0;
                                    this.playerY -= 8;
                                    break;

                                case 3:
                                    this.playerAction = 2;
                                    this.playerY = this.baseY;
                                    break;

                                case 5:
                                    this.playerAction = 3;
                                    this.playerY -= 8;
                                    break;

                                default:
                                    break;
                            }
                            ++this.animTimer;
                            if (this.animTimer == 25) {
                                this.playerAction = 2;
                                this.playerY = this.baseY;
                                this.finished = true;
                            }
                        }
                    }
                    // shakeFrame picks between the two flash images and alternates once per tick.
                    if (this.shaking)
                        if (this.shakeFrame == 0)
                            this.shakeFrame = 1;
                        else this.shakeFrame = 0;
                    // The projectile cycles frames 2, 3, 4, 5 and back to 2. resetLevel sets 2; a
                    // value of 0 or 1 would not advance.
                    if (this.pickupActive)
                        switch (this.pickupFrame) {
                            case 2:
                                this.pickupFrame = 3;
                                break;

                            case 3:
                                this.pickupFrame = 4;
                                break;

                            case 4:
                                this.pickupFrame = 5;
                                break;

                            case 5:
                                this.pickupFrame = 2;
                                break;

                            default:
                                break;
                        }
                    // Bonus items cycle frames 0, 1, 2.
                    if (this.bonusActive) {
                        switch (this.bonusFrame) {
                            case 0:
                                this.bonusFrame = 1;
                                break;

                            case 1:
                                this.bonusFrame = 2;
                                break;

                            case 2:
                                this.bonusFrame = 0;
                                break;

                            default:
                                break;
                        }
                        // 70 ticks is 140 frames, about 7 s at 50 ms per frame, before the wave
                        // times out and the bonus music plays.
                        ++this.bonusTimer;
                        if (this.bonusTimer == 70) {
                            this.bonusActive = false;
                            this.bonusTimer = 0;
                            if (this.soundOn)
                                try {
                                    this.bonusMusic.start();
                                } catch (Exception ignored) {
                                }
                        }
                    }
                    // When the countdown hits 0 a sweep starts, unless a bonus wave is live, and
                    // the timer reloads. For example, the first sweep comes after 200 ticks, about
                    // 20 s, and later ones every 80 ticks, or 50 once distance 10 has been
                    // reached.
                    --this.ballTimer;
                    if (this.ballTimer == 0) {
                        if (!this.bonusActive)
                            this.spawnReady = true;
                        switch (this.ballPhase) {
                            case 1:
                                this.ballTimer = 80;
                                break;

                            case 2:
                                this.ballTimer = 80;
                                break;

                            case 3:
                                this.ballTimer = 50;
                                break;

                            default:
                                break;
                        }
                    }
                    // After death the countdown runs from 20 to -1 in 21 ticks (42 frames) and
                    // then marks the game finished. During the start message it drops by 2 from 20
                    // to -2 in 11 ticks, and then the message ends.
                    if (this.dead) {
                        --this.deathTimerCount;
                        if ((this.deathTimerCount < 0) & (!this.finished) & (!this.fallingDone))
                            this.finished = true;
                    } else if (this.startMessageShowing) {
                        this.deathTimerCount -= 2;
                        if (this.deathTimerCount < 0) {
                            this.startMessageShowing = false;
                            this.startMessageDone = true;
                            this.deathTimerCount = 20;
                        }
                    }
                    // Everything that blinks reads this flag, so all blinking images share the
                    // same phase.
                    if (!this.blinkPhase)
                        this.blinkPhase = true;
                    else this.blinkPhase = false;
                    // The counter runs only while a hazard case or case 0 has switched counting
                    // on. Both of those clear counting when they fire.
                    if (this.countingActive)
                        ++this.hazardCounter;
                    // Set to 2 and then decremented right below, so the tick block runs again two
                    // frames later.
                    this.tickCounter = 2;
                }
                --this.tickCounter;
                // The road and bonus items move only on frames with actionPending, so the player
                // walking or jumping is what moves along the road.
                if (this.actionPending) {
                    // Scroll the two road segments opposite to the walking direction
                    if (this.facingRight) {
                        // Two road segments leapfrog. When one reaches x 0, the other is placed at
                        // -168 and started. A segment reaching 128 is parked at -168 until it is
                        // restarted. With speed 2 a segment takes 64 frames to go from 0 to 128.
                        // No segment is brought in at distance 0.
                        if ((this.carLeftX == 0) && (this.distance > 0)) {
                            this.carRightX = -168;
                            this.carRightUp = true;
                        }
                        if (this.carRightX == 0) {
                            this.carLeftX = -168;
                            this.carLeftUp = true;
                        }
                        if (this.carLeftX == 128) {
                            this.carLeftX = -168;
                            this.carLeftUp = false;
                        }
                        if (this.carRightX == 128) {
                            this.carRightX = -168;
                            this.carRightUp = false;
                        }
                        if (this.carLeftUp)
                            this.carLeftX += this.speed;
                        if (this.carRightUp)
                            this.carRightX += this.speed;
                        // All the == tests on segment positions need even values. The starts 0,
                        // -168 and 128, the step 2 and the marks 70 and -40 are all even, so an
                        // odd speed or start would skip them. A crossing of x 70 lowers distance
                        // and adds the spare-life count to score, 3 points with full lives.
                        // lowestDistance keeps the lowest distance reached, and comboCount is
                        // zeroed at each new low.
                        if (((this.carLeftX == 70) | (this.carRightX == 70)) & (this.distance > 0)) {
                            if (this.lowestDistance >= this.distance) {
                                this.lowestDistance = this.distance;
                                this.comboCount = 0;
                            }
                            --this.distance;
                            this.score += this.lifeCount;
                        }
                    } else {
                        // Mirror for facing left: segments enter at 128 and move toward smaller x.
                        // At distance 20 no new segment enters.
                        if ((this.carLeftX == -40) & (this.distance < 20)) {
                            this.carRightX = 128;
                            this.carRightUp = true;
                        }
                        if (this.carRightX == -40) {
                            this.carLeftX = 128;
                            this.carLeftUp = true;
                        }
                        if (this.carLeftX == -168) {
                            this.carLeftX = 128;
                            this.carLeftUp = false;
                        }
                        if (this.carRightX == -168) {
                            this.carRightX = 128;
                            this.carRightUp = false;
                        }
                        if (this.carLeftUp)
                            this.carLeftX -= this.speed;
                        if (this.carRightUp)
                            this.carRightX -= this.speed;
                        // Facing left, each crossing adds one point and one to distance. The
                        // !crashed test keeps the crash scroll from changing distance or score.
                        if (((this.carLeftX == 70) | (this.carRightX == 70)) & (this.distance < 21) & (!this.crashed)) {
                            ++this.score;
                            ++this.distance;
                        }
                    }
                    // During a crash the road keeps scrolling toward smaller x. A segment reaching
                    // -168 raises crashCount, which ends the slide. For example, a segment at x 60
                    // gets there after 114 frames at speed 2.
                    if (this.crashed) {
                        if (this.carDirection & (this.carLeftX < 0))
                            this.carDirection = false;
                        if (((this.carLeftX == -168) | (this.carRightX == -168)) & !this.carDirection)
                            ++this.crashCount;
                    }
                }
                // The thrown projectile moves 3 px per frame every frame, not only when walking,
                // and is removed once it leaves the screen.
                if (this.pickupActive) {
                    if (this.pickupLeft) {
                        this.pickupX -= 3;
                        if (this.pickupX < -20)
                            this.pickupActive = false;
                    } else {
                        this.pickupX += 3;
                        if (this.pickupX > 130)
                            this.pickupActive = false;
                    }
                }
                // The object moves 4 px per frame. It hits when slideX lies strictly between
                // playerX and touchX, which with x 58 and touchX 67 is 59 to 66. A window 8 values
                // wide cannot be skipped by steps of 4, so only a DOWN pose gets past; being
                // airborne does not help.
                if (this.slidingLeft) {
                    this.slideX -= 4;
                    if (this.slideX < -14)
                        this.slidingLeft = false;
                    if (((this.slideX > this.playerX) & (this.slideX < this.touchX) & ((!this.rightPressed) & (!this.leftPressed)))) {
                        this.slidingLeft = false;
                        this.loseLife();
                    }
                }
                // Mirror of the test above for an object moving toward larger x, with the same
                // window and the same DOWN exemption.
                if (this.slidingRight) {
                    this.slideX += 4;
                    if (this.slideX > 140)
                        this.slidingRight = false;
                    if (((this.slideX > this.playerX) & (this.slideX < this.touchX) & ((!this.rightPressed) & (!this.leftPressed)))) {
                        this.slidingRight = false;
                        this.loseLife();
                    }
                }
                // This switch runs on every frame, not every tick, so each random pick below is
                // retried every frame while its conditions hold. The value of distance decides
                // which enemies, bonus waves and hazards may appear, and most cases do nothing
                // while a sweep runs.
                if (!this.crashed) {
                    // Spawn enemies, bonuses and hazards depending on the distance left
                    switch (this.distance) {
                        // At the road end, once counting reaches 10 ticks, the jumper enters a
                        // single time.
                        case 0:
                            this.countingActive = true;
                            // The hazardCounter > 10 wrap below means a counter that misses 10
                            // restarts from 0. The jumper can only enter on a frame where the
                            // count is exactly 10.
                            if (this.jumperWaiting & (this.hazardCounter == 10)) {
                                this.jumperWaiting = false;
                                this.jumperActive = true;
                                this.jumperActor.hitGround = true;
                                this.jumperActor.canAct = true;
                                this.countingActive = false;
                            }
                            break;

                        // With no actor active, about half the time the slider enters and may also
                        // get canAct; otherwise the roller enters, but only if the slider actor's
                        // canAct is false.
                        case 1:
                            if (!this.spawnReady) {
                                this.shaking = true;
                                // offset is used here only as a coin toss of 0 or 1.
                                offset = Math.abs(this.random.nextInt() % 2);
                                if (!this.jumperActive && !this.rollerActive && !this.sliderActive && !this.runnerActive)
                                    if (offset == 1) {
                                        if (!this.sliderActive) {
                                            this.sliderActive = true;
                                            this.sliderActor.hitGround = true;
                                            if (!this.sliderActor.canAct && Math.abs(this.random.nextInt() % 2) == 1)
                                                this.sliderActor.canAct = true;
                                        }
                                    } else if (!this.sliderActive && !this.sliderActor.canAct) {
                                        this.rollerActive = true;
                                        this.rollerActor.hitGround = true;
                                    }
                            }
                            break;

                        case 2:
                            if (!this.spawnReady) {
                                this.bombDropped = false;
                                // spawnBonus raises stageCount, so case 16 (stageCount 0), case 10
                                // (1) and case 2 (2) each start one bonus wave. They fire in that
                                // order while distance falls toward 0, and only once per game until
                                // a new game clears stageCount.
                                if (this.stageCount == 2)
                                    this.spawnBonus();
                                if (((this.stageCount > 2) & (!this.bonusActive))) {
                                    if (!this.jumperActive && !this.rollerActive && !this.sliderActive && !this.runnerActive && !this.bonusActive) {
                                        if (Math.abs(this.random.nextInt() % 2) == 1) {
                                            this.jumperActive = true;
                                            this.jumperActor.hitGround = true;
                                            if ((!this.slidingRight | !this.slidingLeft))
                                                this.jumperActor.canAct = true;
                                        } else if (!this.jumperActor.canAct) {
                                            this.rollerActive = true;
                                            this.rollerActor.hitGround = true;
                                        }
                                    }
                                }
                            }
                            break;

                        case 3:
                            if (!this.spawnReady) {
                                this.countingActive = true;
                                // The same hazard rule holds in cases 3, 6, 9, 12, 15 and 18.
                                // Counting starts, and the hazard drops only at exactly 10 ticks.
                                // It also needs pickupReady false and no hazard since bombDropped
                                // was last cleared. Cases 2, 10, 11 and 16 clear bombDropped again.
                                if ((!this.bombDropped & !this.pickupReady & (this.hazardCounter == 10))) {
                                    this.hazardActive = true;
                                    this.countingActive = false;
                                    this.bombDropped = true;
                                    this.hazardCounter = 0;
                                }
                                if (!this.jumperActive && !this.rollerActive && !this.sliderActive && !this.runnerActive && !this.hazardActive)
                                    if (Math.abs(this.random.nextInt() % 2) == 1) {
                                        this.sliderActive = true;
                                        this.sliderActor.hitGround = true;
                                        if (Math.abs(this.random.nextInt() % 2) == 1)
                                            this.sliderActor.canAct = true;
                                    } else if (!this.sliderActor.canAct) {
                                        this.runnerActive = true;
                                        this.runnerActor.hitGround = true;
                                    }
                            }
                            break;

                        // The slider is made active on every frame without a sweep at distance 4,
                        // even if it already is. The half chance to set its canAct is retried each
                        // frame.
                        case 4:
                            if (!this.spawnReady) {
                                this.shaking = true;
                                this.bonusActive = false;
                                this.sliderActive = true;
                                this.sliderActor.hitGround = true;
                                if (Math.abs(this.random.nextInt() % 2) == 1)
                                    this.sliderActor.canAct = true;
                            }
                            break;

                        // With no actor active, the jumper enters about half the time and may get
                        // canAct; otherwise the roller enters if the jumper actor's canAct is
                        // false.
                        case 5:
                            if (!this.spawnReady && (!this.jumperActive && !this.rollerActive && !this.sliderActive && !this.runnerActive))
                                if ((Math.abs(this.random.nextInt() % 2) == 1 & !this.runnerActive)) {
                                    this.jumperActive = true;
                                    this.jumperActor.hitGround = true;
                                    if (Math.abs(this.random.nextInt() % 2) == 1)
                                        this.jumperActor.canAct = true;
                                } else if (!this.jumperActor.canAct) {
                                    this.rollerActive = true;
                                    this.rollerActor.hitGround = true;
                                }
                            break;

                        // Same hazard rule as distance 3. Slider or runner enter only while no
                        // actor or hazard is active.
                        case 6:
                            if (!this.spawnReady) {
                                this.countingActive = true;
                                if ((!this.bombDropped & !this.pickupReady & (this.hazardCounter == 10))) {
                                    this.hazardActive = true;
                                    this.countingActive = false;
                                    this.bombDropped = true;
                                    this.hazardCounter = 0;
                                }
                                if (!this.jumperActive && !this.rollerActive && !this.sliderActive && !this.runnerActive && !this.hazardActive)
                                    if (Math.abs(this.random.nextInt() % 2) == 1) {
                                        this.sliderActive = true;
                                        this.sliderActor.hitGround = true;
                                        if (Math.abs(this.random.nextInt() % 2) == 1)
                                            this.sliderActor.canAct = true;
                                    } else if (!this.sliderActor.canAct) {
                                        this.runnerActive = true;
                                        this.runnerActor.hitGround = true;
                                    }
                            }
                            break;

                        // A coin toss each frame. With no actor active the jumper enters;
                        // otherwise the slider is set active if the jumper is not active and the
                        // slider actor's canAct is false.
                        case 7:
                            if (!this.spawnReady && Math.abs(this.random.nextInt() % 2) == 1) {
                                if (!this.jumperActive && !this.rollerActive && !this.sliderActive && !this.runnerActive) {
                                    this.jumperActive = true;
                                    this.jumperActor.hitGround = true;
                                    if (Math.abs(this.random.nextInt() % 2) == 1)
                                        this.jumperActor.canAct = true;
                                } else if (!this.jumperActive && !this.sliderActor.canAct) {
                                    this.sliderActive = true;
                                    this.sliderActor.hitGround = true;
                                }
                            }
                            break;

                        // Besides the flash, a coin toss each frame brings in the jumper when all
                        // actors are idle, or the runner if the jumper actor's canAct is false.
                        case 8:
                            if (!this.spawnReady) {
                                this.shaking = true;
                                if (Math.abs(this.random.nextInt() % 2) == 1)
                                    if (!this.jumperActive && !this.rollerActive && !this.sliderActive && !this.runnerActive) {
                                        this.jumperActive = true;
                                        this.jumperActor.hitGround = true;
                                        if (Math.abs(this.random.nextInt() % 2) == 1)
                                            this.jumperActor.canAct = true;
                                    } else if (!this.jumperActor.canAct) {
                                        this.runnerActive = true;
                                        this.runnerActor.hitGround = true;
                                    }
                            }
                            break;

                        // Same hazard rule and the same slider or runner choice as distance 6.
                        case 9:
                            if (!this.spawnReady) {
                                this.countingActive = true;
                                if ((!this.bombDropped & !this.pickupReady & (this.hazardCounter == 10))) {
                                    this.hazardActive = true;
                                    this.countingActive = false;
                                    this.bombDropped = true;
                                    this.hazardCounter = 0;
                                }
                                if ((!this.jumperActive & !this.rollerActive & !this.sliderActive & !this.runnerActive & !this.hazardActive))
                                    if (Math.abs(this.random.nextInt() % 2) == 1) {
                                        this.sliderActive = true;
                                        this.sliderActor.hitGround = true;
                                        if (Math.abs(this.random.nextInt() % 2) == 1)
                                            this.sliderActor.canAct = true;
                                    } else if (!this.sliderActor.canAct) {
                                        this.runnerActive = true;
                                        this.runnerActor.hitGround = true;
                                    }
                            }
                            break;

                        // At distance 11 the flash starts, any bonus wave ends and the roller is
                        // forced active on every frame without a sweep.
                        case 11:
                            if (!this.spawnReady) {
                                this.shaking = true;
                                this.bombDropped = false;
                                this.rollerActive = true;
                                this.rollerActor.hitGround = true;
                                this.bonusActive = false;
                                // The break sits inside the if, so while a sweep runs control
                                // falls into case 10. That case's own !spawnReady guard then makes
                                // it do nothing.
                                break;
                            }
                        // Distance 10 shortens later sweep intervals to 50 ticks and starts the
                        // second bonus wave. After that wave has ended, jumper or roller may
                        // enter.
                        case 10:
                            if (!this.spawnReady) {
                                this.ballPhase = 3;
                                this.bombDropped = false;
                                if (this.stageCount == 1)
                                    this.spawnBonus();
                                if ((this.stageCount > 1) & (!this.bonusActive)) {
                                    if (!this.jumperActive & !this.rollerActive & !this.bonusActive) {
                                        if (Math.abs(this.random.nextInt() % 2) == 1) {
                                            this.jumperActive = true;
                                            this.jumperActor.hitGround = true;
                                            this.jumperActor.canAct = true;
                                        } else if (!this.jumperActor.canAct) {
                                            this.rollerActive = true;
                                            this.rollerActor.hitGround = true;
                                        }
                                    }
                                }
                            }
                            break;

                        // Same hazard rule. Slider or runner may enter here while the jumper or
                        // roller is active.
                        case 12:
                            if (!this.spawnReady) {
                                this.countingActive = true;
                                if ((!this.bombDropped & !this.pickupReady & (this.hazardCounter == 10))) {
                                    this.hazardActive = true;
                                    this.countingActive = false;
                                    this.bombDropped = true;
                                    this.hazardCounter = 0;
                                }
                                if ((!this.sliderActive & !this.runnerActive & !this.hazardActive))
                                    if (Math.abs(this.random.nextInt() % 2) == 1) {
                                        this.sliderActive = true;
                                        this.sliderActor.hitGround = true;
                                    } else {
                                        this.runnerActive = true;
                                        this.runnerActor.hitGround = true;
                                    }
                            }
                            break;

                        // Slider or runner, about half each, whenever neither is active and no
                        // sweep runs.
                        case 13:
                            if (!this.spawnReady && (!this.sliderActive && !this.runnerActive))
                                if (Math.abs(this.random.nextInt() % 2) == 1) {
                                    this.sliderActive = true;
                                    this.sliderActor.hitGround = true;
                                } else {
                                    this.runnerActive = true;
                                    this.runnerActor.hitGround = true;
                                }
                            break;

                        // Distance 14 sets sweep intervals of 80 ticks, ends any bonus wave and
                        // starts the flash. choice is 0, 1 or 2 with about equal odds, and 0
                        // spawns nothing.
                        case 14:
                            if (!this.spawnReady) {
                                this.shaking = true;
                                this.bonusActive = false;
                                this.ballPhase = 2;
                                if (!this.sliderActive && !this.runnerActive) {
                                    choice = Math.abs(this.random.nextInt() % 3);
                                    if (choice == 1) {
                                        this.sliderActive = true;
                                        this.sliderActor.hitGround = true;
                                    } else if (choice == 2) {
                                        this.runnerActive = true;
                                        this.runnerActor.hitGround = true;
                                    }
                                }
                            }
                            break;

                        // Same hazard rule, but slider or runner are considered only on frames
                        // where the hazard did not drop.
                        case 15:
                            if (!this.spawnReady) {
                                this.countingActive = true;
                                if ((!this.bombDropped & !this.pickupReady & (this.hazardCounter == 10))) {
                                    this.hazardActive = true;
                                    this.countingActive = false;
                                    this.bombDropped = true;
                                    this.hazardCounter = 0;
                                } else if (!this.sliderActive && !this.runnerActive && !this.hazardActive) {
                                    choice = Math.abs(this.random.nextInt() % 3);
                                    if (choice == 1) {
                                        this.sliderActive = true;
                                        this.sliderActor.hitGround = true;
                                    } else if (choice == 2) {
                                        this.runnerActive = true;
                                        this.runnerActor.hitGround = true;
                                    }
                                }
                            }
                            break;

                        // Distance 16 starts the first bonus wave. Once it has ended, jumper or
                        // roller may enter, with no check on canAct.
                        case 16:
                            if (!this.spawnReady) {
                                this.bombDropped = false;
                                if (this.stageCount == 0)
                                    this.spawnBonus();
                                if ((this.stageCount > 0) & (!this.bonusActive)) {
                                    if (!this.jumperActive & !this.rollerActive & !this.bonusActive)
                                        if (Math.abs(this.random.nextInt() % 2) == 1) {
                                            this.jumperActive = true;
                                            this.jumperActor.hitGround = true;
                                        } else {
                                            this.rollerActive = true;
                                            this.rollerActor.hitGround = true;
                                        }
                                }
                            }
                            break;

                        // bonusActive is cleared here even during a sweep.
                        case 17:
                            if (!this.spawnReady && (!this.sliderActive & !this.runnerActive)) {
                                choice = Math.abs(this.random.nextInt() % 3);
                                if (choice == 1) {
                                    this.sliderActive = true;
                                    this.sliderActor.hitGround = true;
                                } else if (choice == 2) {
                                    this.runnerActive = true;
                                    this.runnerActor.hitGround = true;
                                }
                            }
                            this.bonusActive = false;
                            break;

                        // Same hazard rule, with the three-way slider, runner or nothing choice.
                        case 18:
                            if (!this.spawnReady) {
                                this.countingActive = true;
                                if ((!this.bombDropped & !this.pickupReady & (this.hazardCounter == 10))) {
                                    this.hazardActive = true;
                                    this.countingActive = false;
                                    this.bombDropped = true;
                                    this.hazardCounter = 0;
                                }
                                if ((!this.sliderActive & !this.runnerActive & !this.hazardActive)) {
                                    choice = Math.abs(this.random.nextInt() % 3);
                                    if (choice == 1) {
                                        this.sliderActive = true;
                                        this.sliderActor.hitGround = true;
                                    } else if (choice == 2) {
                                        this.runnerActive = true;
                                        this.runnerActor.hitGround = true;
                                    }
                                }
                            }
                            break;

                        // About half the frames without a sweep bring in the slider if it is idle.
                        case 19:
                            if (!this.spawnReady && !this.sliderActive && Math.abs(this.random.nextInt() % 2) == 1) {
                                this.sliderActive = true;
                                this.sliderActor.hitGround = true;
                            }
                            break;

                        // At the starting distance the flash runs. Math.abs of nextInt() % 10
                        // equals 1 for about one value in ten, so the runner has about a 10%
                        // chance per frame.
                        case 20:
                            if (!this.spawnReady) {
                                this.shaking = true;
                                if (!this.runnerActive && Math.abs(this.random.nextInt() % 10) == 1) {
                                    this.runnerActive = true;
                                    this.runnerActor.hitGround = true;
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    // Counters that passed 10 without being consumed start again, so the next
                    // chance comes 10 ticks later.
                    if (this.hazardCounter > 10)
                        this.hazardCounter = 0;
                }
            }
            // Both layers move 4 px right on every frame, walking or not, and wrap to -124. For
            // example, the layer starting at 0 reaches 128 after 32 frames and then jumps to -124.
            if (!this.scrollStopped) {
                if (this.bgScrollX < 128)
                    this.bgScrollX += this.scrollSpeed;
                else this.bgScrollX = -124;
                if (this.bgScrollX2 < 128)
                    this.bgScrollX2 += this.scrollSpeed;
                else this.bgScrollX2 = -124;
                // The sweep moves ballX 4 px per frame, so crossing from -100 to 180 takes 70
                // frames. On the frame after it reaches 180, spawnReady is cleared and ballX
                // returns to -100.
                if (this.spawnReady & !this.crashed) {
                    if (this.ballX >= 180)
                        this.spawnReady = false;
                    // The probe at ballX + 35 hits when it lies strictly between playerX and
                    // playerX + 10. At x 58 that is ballX 24, 28 or 32. There is no airborne
                    // check, so only a DOWN pose avoids it.
                    if (!this.leftPressed & !this.rightPressed) {
                        int hitProbe = this.ballX + 35;
                        if (((hitProbe > this.playerX) & (hitProbe < this.playerX + 10))) {
                            this.hitPending = true;
                            this.hitX = this.playerX;
                            this.hitY = this.playerY - 5;
                        }
                    }
                    if (this.ballX < 180) {
                        this.ballX += this.scrollSpeed;
                    } else {
                        this.ballX = -100;
                    }
                }
            }
            // The flash drifts vertically by -1, 0 or 1 per frame, moving only inward at its
            // limits, so y stays within about 0 to 55 while x grows by 2.
            if (this.shaking) {
                offset = Math.abs(this.random.nextInt() % 2);
                if (Math.abs(this.random.nextInt() % 2) == 1) {
                    offset *= -1;
                }
                if ((this.flashY > 0 && offset < 0) || (this.flashY < 55 && offset > 0)) {
                    this.flashY += offset;
                } else {
                    offset *= -1;
                }
                // Starting no further left than -44, the flash needs at most 87 frames to pass
                // 128. resetFlash then places it left again, ready for the next shake.
                this.flashX += 2;
                if (this.flashX > 128) {
                    this.shaking = false;
                    this.resetFlash();
                }
            }
            // While swinging, the hazard drifts by -1, 0 or 1 within about -30 to 30. After a
            // touch it only rises, 0 to 3 px per frame.
            if (this.hazardActive) {
                if (this.hazardSwinging) {
                    offset = Math.abs(this.random.nextInt() % 2);
                    if (Math.abs(this.random.nextInt() % 2) == 1) {
                        offset *= -1;
                    }
                } else {
                    offset = Math.abs(this.random.nextInt() % 4) * -1;
                }
                if ((this.hazardY > -30 && offset < 0) || (this.hazardY < 30 && offset > 0)) {
                    this.hazardY += offset;
                } else {
                    offset *= -1;
                }
                this.hazardX += 2;
                // Touch test: hazard x + 2 past playerX, player right edge playerX + 16 past
                // hazard x + 10, and hazard bottom y + 26 below playerY. A touch sets
                // pickupReady back to true. It counts in hitCount only if pickupReady had been
                // false.
                if (((this.playerX < this.hazardX + 2) & (this.playerX + 16 > this.hazardX + 10) & (this.hazardY + 26 > this.playerY))) {
                    this.hazardSwinging = false;
                    if (!this.pickupReady)
                        ++this.hitCount;
                    this.pickupReady = true;
                }
                // The hazard is removed off the right edge or above y -40. resetHazard then places
                // it for the next drop.
                if (((this.hazardX > 128) | (this.hazardY < -40))) {
                    this.hazardActive = false;
                    this.resetHazard();
                }
            }
            if (!this.airborne) {
                // Falling into the gap between the two road segments
                int carLeftMin = this.carLeftX + 2;
                int carLeftMax = this.carLeftX + 160;
                int carRightMin = this.carRightX + 2;
                int carRightMax = this.carRightX + 160;
                // Segments cover their x + 2 to x + 160. The leapfrog puts them 168 apart, leaving
                // a gap of 168 - 160 + 2 = 10 px. A fall happens when touchX is left of one
                // segment's start and right of the other's end. Since airborne skips this block,
                // a jump carries the player across.
                if (((this.touchX < carLeftMin) & (this.touchX > carRightMax)) | ((this.touchX < carRightMin) & (this.touchX > carLeftMax))) {
                    if (!this.crashed)
                        this.loseLife();
                    this.facingRight = false;
                }
                // Crash slide: the background and sweep stop, and the player moves 2 px down and 3
                // px right per frame until y reaches 128, which takes 29 frames from y 70.
                if (this.crashed) {
                    this.scrollStopped = true;
                    if (this.playerY < 128) {
                        this.playerY += 2;
                        this.playerX += 3;
                    }
                    // Once a segment has been counted, the level restarts from its checkpoint,
                    // unless the player is dead. In that case the scene stays and the death
                    // countdown finishes the game.
                    if (this.crashCount < 1) {
                        this.actionPending = true;
                    } else {
                        this.crashState = 0;
                        if (!this.dead)
                            this.resetLevel();
                    }
                }
            }
            // Each item bobs one pixel per frame between y 10 and 50, turning at the ends; the
            // second test reverses the direction in the same frame the first reaches a limit.
            if (this.bonusActive) {
                if (this.bonusY1 < 50 & this.bonusDir1) {
                    ++this.bonusY1;
                } else {
                    this.bonusDir1 = false;
                }
                if (((this.bonusY1 > 10) & (!this.bonusDir1))) {
                    --this.bonusY1;
                } else {
                    this.bonusDir1 = true;
                }
                if (this.bonusY2 < 50 & this.bonusDir2) {
                    ++this.bonusY2;
                } else {
                    this.bonusDir2 = false;
                }
                if (((this.bonusY2 > 10) & (!this.bonusDir2))) {
                    --this.bonusY2;
                } else {
                    this.bonusDir2 = true;
                }
                if (this.bonusY3 < 50 & this.bonusDir3) {
                    ++this.bonusY3;
                } else {
                    this.bonusDir3 = false;
                }
                if (((this.bonusY3 > 10) & (!this.bonusDir3))) {
                    --this.bonusY3;
                } else {
                    this.bonusDir3 = true;
                }
                if (this.bonusY4 < 50 & this.bonusDir4) {
                    ++this.bonusY4;
                } else {
                    this.bonusDir4 = false;
                }
                if (((this.bonusY4 > 10) & (!this.bonusDir4))) {
                    --this.bonusY4;
                } else {
                    this.bonusDir4 = true;
                }
                if (this.bonusY5 < 50 & this.bonusDir5) {
                    ++this.bonusY5;
                } else {
                    this.bonusDir5 = false;
                }
                if (((this.bonusY5 > 10) & (!this.bonusDir5))) {
                    --this.bonusY5;
                } else {
                    this.bonusDir5 = true;
                }
                if (this.bonusY6 < 50 & this.bonusDir6) {
                    ++this.bonusY6;
                } else {
                    this.bonusDir6 = false;
                }
                if (((this.bonusY6 > 10) & (!this.bonusDir6))) {
                    --this.bonusY6;
                } else {
                    this.bonusDir6 = true;
                }
                // Items move 2 px per scrolling frame, a fixed step that matches the road only
                // while speed stays 2.
                if (this.actionPending) {
                    if (this.facingRight) {
                        this.bonusX1 += 2;
                        this.bonusX2 += 2;
                        this.bonusX3 += 2;
                        this.bonusX4 += 2;
                        this.bonusX5 += 2;
                        this.bonusX6 += 2;
                    } else {
                        this.bonusX1 -= 2;
                        this.bonusX2 -= 2;
                        this.bonusX3 -= 2;
                        this.bonusX4 -= 2;
                        this.bonusX5 -= 2;
                        this.bonusX6 -= 2;
                    }
                }
                // An item is taken when touchX lies strictly inside its x to x + 8 and it is in
                // the lower part of its bob, y above 30. With touchX 67 that means item x from 60
                // to 66.
                if (this.touchX > this.bonusX1 & this.touchX < this.bonusX1 + 8 & this.bonusY1 > 30 & this.bonusAlive1) {
                    this.bonusAlive1 = false;
                    this.score += 10;
                    ++this.bonusCollected;
                }
                if (this.touchX > this.bonusX2 & this.touchX < this.bonusX2 + 8 & this.bonusY2 > 30 & this.bonusAlive2) {
                    this.bonusAlive2 = false;
                    this.score += 10;
                    ++this.bonusCollected;
                }
                if (this.touchX > this.bonusX3 & this.touchX < this.bonusX3 + 8 & this.bonusY3 > 30 & this.bonusAlive3) {
                    this.bonusAlive3 = false;
                    this.score += 10;
                    ++this.bonusCollected;
                }
                if (this.touchX > this.bonusX4 & this.touchX < this.bonusX4 + 8 & this.bonusY4 > 30 & this.bonusAlive4) {
                    this.bonusAlive4 = false;
                    this.score += 10;
                    ++this.bonusCollected;
                }
                if (this.touchX > this.bonusX5 & this.touchX < this.bonusX5 + 8 & this.bonusY5 > 30 & this.bonusAlive5) {
                    this.bonusAlive5 = false;
                    this.score += 10;
                    ++this.bonusCollected;
                }
                if (this.touchX > this.bonusX6 & this.touchX < this.bonusX6 + 8 & this.bonusY6 > 30 & this.bonusAlive6) {
                    this.bonusAlive6 = false;
                    this.score += 10;
                    ++this.bonusCollected;
                }
                // Taking all six ends the wave early and plays the bonus music, the same as a
                // timeout.
                if (((!this.bonusAlive1) & (!this.bonusAlive2) & (!this.bonusAlive3) & (!this.bonusAlive4) & (!this.bonusAlive5) & (!this.bonusAlive6))) {
                    if (this.soundOn) {
                        try {
                            this.bonusMusic.start();
                        } catch (Exception ignored) {
                        }
                    }
                    this.bonusActive = false;
                }
            }
            // Drawing order sets the layering: sky fill, backdrop, scrolling layers, rear sign,
            // road, end pieces, intro image, items, projectiles, hazard, player, enemies,
            // splashes, front signs, then the HUD on top.
            graphics.setColor(108, 166, 209);
            graphics.fillRect(1, 90, 128, 118);
            graphics.drawImage(this.backgroundImages[0], 1, 1, this.anchor);
            graphics.drawImage(this.backgroundImages[1], this.bgScrollX, 16, this.anchor);
            graphics.drawImage(this.backgroundImages[2], this.bgScrollX + 61, 58, this.anchor);
            graphics.drawImage(this.backgroundImages[1], this.bgScrollX2, 16, this.anchor);
            graphics.drawImage(this.backgroundImages[2], this.bgScrollX2 + 61, 58, this.anchor);
            // signImages[2] is drawn before the road at ballX + 53; the other two sign images are
            // drawn at ballX after the enemies, so they appear in front.
            graphics.drawImage(this.signImages[2], this.ballX + 53, 35, this.anchor);
            graphics.drawImage(this.backgroundImages[3], this.bgScrollX, 118, this.anchor);
            graphics.drawImage(this.backgroundImages[3], this.bgScrollX2, 118, this.anchor);
            // wheelImages[2] is the road segment drawn at each segment's x; the other two are the
            // end pieces below.
            graphics.drawImage(this.wheelImages[2], this.carLeftX, 71, this.anchor);
            graphics.drawImage(this.wheelImages[2], this.carRightX, 71, this.anchor);
            // End pieces are drawn only at distance 20 and 0, the two values where no new segment
            // enters.
            if (this.distance == 20)
                graphics.drawImage(this.wheelImages[1], this.carLeftX + 148, 70, this.anchor);
            if (this.distance == 0)
                graphics.drawImage(this.wheelImages[0], this.carLeftX - 20, 70, this.anchor);
            // Outside the intro introY is -80, the value the intro starts from.
            graphics.drawImage(this.backgroundImages[4], 61, this.introY, this.anchor);
            // Items are hidden during a crash, though the wave itself keeps running.
            if (this.bonusActive & !this.crashed) {
                if (this.bonusAlive1)
                    graphics.drawImage(this.bonusImages[this.bonusFrame], this.bonusX1, this.bonusY1, this.anchor);
                if (this.bonusAlive2)
                    graphics.drawImage(this.bonusImages[this.bonusFrame], this.bonusX2, this.bonusY2, this.anchor);
                if (this.bonusAlive3)
                    graphics.drawImage(this.bonusImages[this.bonusFrame], this.bonusX3, this.bonusY3, this.anchor);
                if (this.bonusAlive4)
                    graphics.drawImage(this.bonusImages[this.bonusFrame], this.bonusX4, this.bonusY4, this.anchor);
                if (this.bonusAlive5)
                    graphics.drawImage(this.bonusImages[this.bonusFrame], this.bonusX5, this.bonusY5, this.anchor);
                if (this.bonusAlive6)
                    graphics.drawImage(this.bonusImages[this.bonusFrame], this.bonusX6, this.bonusY6, this.anchor);
            }
            if (this.pickupActive)
                graphics.drawImage(this.pickupImages[this.pickupFrame], this.pickupX, 47, this.anchor);
            if (this.slidingLeft | this.slidingRight)
                graphics.drawImage(this.splashImages[this.jumpFrame], this.slideX, 49, this.anchor);
            if (this.hazardActive) {
                graphics.drawImage(this.pickupImages[0], this.hazardX, this.hazardY, this.anchor);
                if (this.hazardSwinging)
                    graphics.drawImage(this.pickupImages[1], this.hazardX + 2, this.hazardY + 19, this.anchor);
            }
            // The player is drawn before the DOWN timing updates below, so a pose change made
            // there shows on the next frame.
            graphics.drawImage(this.playerImages[this.playerAction], this.playerX, this.playerY, this.anchor);
            // DOWN pose timing: animTimer counts down 2 frames, then pose 9 or 10 becomes 6 or 7
            // and the player is pinned to x 58.
            if (this.leftPressed | this.rightPressed) {
                if (this.animTimer > 0)
                    --this.animTimer;
                if ((this.playerAction == 9) & (this.animTimer == 0)) {
                    this.playerAction = 6;
                    this.playerY = 56;
                    this.playerX = 58;
                }
                if ((this.playerAction == 10) & (this.animTimer == 0)) {
                    this.playerAction = 7;
                    this.playerY = 56;
                    this.playerX = 58;
                }
            }
            // After a release both flags are clear, so this counts down the two frames and then
            // restores the rest pose at y 40, which equals baseY after the standard intro. It also
            // gives back canAct.
            if (((!this.leftPressed) & (!this.rightPressed) & ((this.playerAction == 10) | (this.playerAction == 9)))) {
                if (this.animTimer > 0)
                    --this.animTimer;
                if ((this.playerAction == 9) & (this.animTimer == 0)) {
                    this.playerAction = 2;
                    this.actionStep = 0;
                    this.playerY = 40;
                }
                if ((this.playerAction == 10) & (this.animTimer == 0)) {
                    this.playerAction = 5;
                    this.actionStep = 0;
                    this.playerY = 40;
                }
                this.playerX = 58;
                this.canAct = true;
            }
            // The jumper and roller update before they are drawn, while the slider and runner are
            // drawn first and then updated, so those two show the previous frame's state.
            if (this.jumperActive) {
                this.jumperActor.updateState();
                graphics.drawImage(this.enemyImages[this.jumperActor.animState], this.jumperActor.posX, this.jumperActor.posY, this.anchor);
            }
            if (this.rollerActive) {
                this.rollerActor.updateState();
                graphics.drawImage(this.enemyImages[this.rollerActor.animState], this.rollerActor.posX, this.rollerActor.posY, this.anchor);
            }
            if (this.sliderActive) {
                graphics.drawImage(this.enemyImages[this.sliderActor.animState], this.sliderActor.posX, this.sliderActor.posY, this.anchor);
                this.sliderActor.updateState();
            }
            if (this.runnerActive) {
                graphics.drawImage(this.enemyImages[this.runnerActor.animState], this.runnerActor.posX, this.runnerActor.posY, this.anchor);
                this.runnerActor.updateState();
            }
            // Both splash images are drawn every frame at the actor's splash coordinates, whether
            // or not the actor is active.
            graphics.drawImage(this.splashImages[0], this.jumperActor.splashX, this.jumperActor.splashY, this.anchor);
            graphics.drawImage(this.splashImages[0], this.sliderActor.splashX, this.sliderActor.splashY, this.anchor);
            // A nonzero hitState draws the hit splash, applies any pending sign hit, and calls
            // updateFrame on one actor: 1 the jumper, 2 the roller, 3 the slider, 4 the runner. It
            // is then cleared, so each value acts once.
            if (this.hitState > 0) {
                graphics.drawImage(this.splashImages[4], this.splashX, this.splashY, this.anchor);
                if (this.hitPending) {
                    this.hitPending = false;
                    this.loseLife();
                }
                switch (this.hitState) {
                    case 1:
                        this.jumperActor.updateFrame();
                        break;

                    case 2:
                        this.rollerActor.updateFrame();
                        break;

                    case 3:
                        this.sliderActor.updateFrame();
                        break;

                    case 4:
                        this.runnerActor.updateFrame();
                        break;

                    default:
                        break;
                }
                this.hitState = 0;
            }
            graphics.drawImage(this.signImages[1], this.ballX, 28, this.anchor);
            graphics.drawImage(this.signImages[0], this.ballX, 49, this.anchor);
            // A sign hit is shown at the player and turns into a crash in the same frame that
            // found it.
            if (this.hitPending) {
                graphics.drawImage(this.splashImages[4], this.hitX, this.hitY, this.anchor);
                this.hitPending = false;
                this.loseLife();
            }
            // One icon per spare life, 15 px apart at x 2, 17 and 32; with 0 left none is drawn.
            if (this.lifeCount == 3) {
                graphics.drawImage(this.hudImages[5], 2, 2, this.anchor);
                graphics.drawImage(this.hudImages[5], 17, 2, this.anchor);
                graphics.drawImage(this.hudImages[5], 32, 2, this.anchor);
            }
            if (this.lifeCount == 2) {
                graphics.drawImage(this.hudImages[5], 2, 2, this.anchor);
                graphics.drawImage(this.hudImages[5], 17, 2, this.anchor);
            }
            if (this.lifeCount == 1) {
                graphics.drawImage(this.hudImages[5], 2, 2, this.anchor);
            }
            // Digits are not drawn during a crash or the intro, so the counters vanish while the
            // player falls.
            if ((!this.crashed & !this.introMode)) {
                // Distance is always two digits; 7 becomes "07".
                if (this.distance >= 10) {
                    this.distanceStr = "" + this.distance;
                } else {
                    this.distanceStr = "0" + this.distance;
                }
                // Digits are clipped out of a single strip image, 6 px per glyph
                int xPos = 112;
                int yPos = 4;
                for (int pos = 0; pos < this.distanceStr.length(); ++pos) {
                    char ch = this.distanceStr.charAt(pos);
                    // For each character the strip is shifted left by glyph index times 6 under a
                    // 6 by 7 clip, so only that glyph shows. For "14", '1' is glyph 0 at xPos and
                    // '4' is glyph 3 drawn from xPos - 18. Each glyph advances 5 px, so neighbours
                    // overlap by one column.
                    for (int digit = 0; digit < this.digitChars.length; ++digit)
                        if (ch == this.digitChars[digit]) {
                            graphics.setClip(xPos, yPos, 6, 7);
                            graphics.drawImage(this.hudImages[11], xPos - digit * 6, yPos, this.anchor);
                            xPos += 5;
                        }
                }
                // The clip is restored to the whole 130 by 130 area before anything else is drawn.
                graphics.setClip(0, 0, 130, 130);
                graphics.drawImage(this.hudImages[3], 93, 4, this.anchor);
                // Score is padded to four digits: 7 gives "0007", 42 gives "0042", 315 gives
                // "0315"; from 1000 up it is drawn as is.
                if (this.score < 10)
                    this.scoreStr = "000" + this.score;
                else if ((this.score < 100) & (this.score > 9))
                    this.scoreStr = "00" + this.score;
                else if ((this.score >= 100) & (this.score < 1000))
                    this.scoreStr = "0" + this.score;
                else if (this.score >= 1000)
                    this.scoreStr = "" + this.score;
                xPos = 53;
                yPos = 4;
                for (int pos = 0; pos < this.scoreStr.length(); ++pos) {
                    char ch = this.scoreStr.charAt(pos);
                    for (int digit = 0; digit < this.digitChars.length; ++digit) {
                        if (ch == this.digitChars[digit]) {
                            graphics.setClip(xPos, yPos, 6, 7);
                            graphics.drawImage(this.hudImages[11], xPos - digit * 6, yPos, this.anchor);
                            xPos += 5;
                        }
                    }
                }
                graphics.setClip(0, 0, 130, 130);
                // Marks an unspent throw charge.
                if (this.pickupReady)
                    graphics.drawImage(this.pickupImages[2], 82, 4, this.anchor);
                // Level end: at distance 0, on a blink frame, once the player is left of carLeftX +
                // 25, the road stops, input is cut and the fall runs. levelWon makes finishGame
                // run when the fall ends.
                if (this.blinkPhase && this.distance == 0 && !this.levelWon) {
                    if (this.showHint)
                        graphics.drawImage(this.splashImages[3], this.carLeftX + 15, 50, this.anchor);
                    // On the win frame the hop starts from pose 2. The tick block then advances
                    // it, and after the count reaches 25 the game finishes through finishGame.
                    if (this.playerX < this.carLeftX + 25) {
                        if (!this.levelWon) {
                            this.scrollStopped = true;
                            this.actionPending = false;
                            this.canPlay = false;
                            this.rightHeld = false;
                            this.leftHeld = false;
                            this.showHint = false;
                            this.falling = true;
                            this.playerAction = 2;
                            if (this.soundOn)
                                try {
                                    this.endMusic.start();
                                } catch (Exception ignored) {
                                }
                        }
                        this.levelWon = true;
                        this.newBest = true;
                    }
                }
            }
            // The flash is drawn every frame; between shakes resetFlash keeps it left of the
            // screen.
            graphics.drawImage(this.flashImages[this.shakeFrame], this.flashX, this.flashY, this.anchor);
            // The start message blinks only on the first life, with all 3 spare lives, while its
            // countdown runs.
            if (!this.startMessageDone && this.startMessageShowing && this.blinkPhase && this.lifeCount == 3 && !this.dead)
                graphics.drawImage(this.hudImages[7], 39, 30, this.anchor);
            // The centred image blinks while dead, until the death countdown finishes the game.
            if (this.dead & this.blinkPhase)
                graphics.drawImage(this.hudImages[6], 56, 56, this.anchor);
            if (!this.crashed) {
                // Warns while a sweep has started but the sign is still left of the screen, which
                // is the first 25 frames of each sweep.
                if (this.spawnReady && this.ballX < 0 && this.blinkPhase && !this.falling) {
                    graphics.drawImage(this.hudImages[8], 53, 30, this.anchor);
                }
                // Each hint stops after its 11th drawn frame. The counter is shared, so if both
                // hints blink together they count toward the same limit.
                if (this.hazardActive && this.hintShown && this.blinkPhase && !this.dead) {
                    graphics.drawImage(this.hudImages[10], 53, 30, this.anchor);
                    ++this.blinkCounter;
                    if (this.blinkCounter > 10) {
                        this.hintShown = false;
                        this.blinkCounter = 0;
                    }
                }
                if (this.bonusActive & this.blinkPhase & this.bonusHintVisible & !this.dead) {
                    graphics.drawImage(this.hudImages[9], 53, 30, this.anchor);
                    ++this.blinkCounter;
                    if (this.blinkCounter > 10) {
                        this.bonusHintVisible = false;
                        this.blinkCounter = 0;
                    }
                }
            }
            // A black border at 0 to 129 frames the 130 by 130 play area.
            graphics.setColor(0, 0, 0);
            graphics.drawRect(0, 0, 129, 129);
            // While paused the pause images are drawn over the frame; otherwise the normal corner
            // image shows until the game finishes or the player dies.
            if ((this.pauseRequested & !this.dead)) {
                graphics.drawImage(this.hudImages[0], 4, 121, this.anchor);
                graphics.drawImage(this.hudImages[1], 56, 56, this.anchor);
            } else if ((!this.finished) && (!this.dead)) {
                graphics.drawImage(this.hudImages[2], 4, 121, this.anchor);
            }
        }
        // Only a frame that found the game already finished gets here. A new best or a win ends
        // the screen through finishGame. Otherwise the game-over image is drawn once, the loop is
        // already stopped, and key -1 starts over.
        if ((this.finished & wasFinished))
            if (this.score > this.bestScore | this.levelWon) {
                this.finishGame();
            } else {
                graphics.drawImage(this.hudImages[4], 4, 121, this.anchor);
                this.deathDone = true;
            }
        // airborne is lifted only once no jump is pending, so a jump cannot restart mid-air.
        if (!this.jumpPending)
            this.airborne = false;
    }


    /**
     * Puts the hazard back to swinging at x from -29 to 0 and y from 10 to 24, hidden until a
     * hazard case drops it.
     */
    public void resetHazard() {
        this.hazardSwinging = true;
        this.hazardActive = false;
        this.hazardX = Math.abs(this.random.nextInt() % 30) * -1;
        this.hazardY = Math.abs(this.random.nextInt() % 15) + 10;
    }

    /**
     * Places the flash at x from -44 to -15 and y from 3 to 29, left of the screen, with the first
     * image selected.
     */
    public void resetFlash() {
        this.shakeFrame = 0;
        this.flashX = (Math.abs(this.random.nextInt() % 30) + 15) * -1;
        this.flashY = Math.abs(this.random.nextInt() % 27) + 3;
    }


    /**
     * repaint only queues a paint request, and the display thread runs paint. Any exception, such
     * as an interrupt during sleep, ends the loop silently.
     */
    public void run() {
        try {
            // running is checked only between sleeps, so clearing it takes effect within one
            // frameDelay.
            while (this.running) {
                this.repaint();
                Thread.sleep(this.frameDelay);
            }
        } catch (Exception ignored) {
        }
    }

    public void showNotify() {
    }

    /**
     * Starts a life: it clears every flag for input, crash, bonus and projectiles, puts the player
     * above the screen for the drop-in, sets the road to its starting layout, picks the checkpoint
     * distance and resets the actors, flash and hazard. With fallingDone it also restores a whole
     * new game.
     */
    public void resetLevel() {
        this.playerAction = 2;
        this.actionStep = 0;
        this.rightHeld = false;
        this.leftHeld = false;
        this.airborne = false;
        this.canAct = true;
        // The player starts at y -40 so the intro drop brings it down to y 40.
        this.playerY = this.startPlayerY;
        this.playerX = this.startPlayerX;
        this.playerAction = this.startAction;
        // touchX is fixed here for the whole life, at 58 + 9 = 67.
        this.touchX = this.playerX + 9;
        this.rightHeld = false;
        this.leftHeld = false;
        this.crashed = false;
        this.leftPressed = false;
        this.rightPressed = false;
        this.keyFacedRight = false;
        this.keyFacedLeft = false;
        this.bonusActive = false;
        this.levelWon = false;
        this.slidingLeft = false;
        this.slidingRight = false;
        this.finished = false;
        this.deathDone = false;
        this.bombDropped = false;
        this.facingRight = true;
        this.scrollStopped = false;
        // Every life begins with the intro, which turns canPlay back on when it ends.
        this.introMode = true;
        this.actionPending = false;
        this.carLeftUp = true;
        this.carRightUp = false;
        this.carDirection = false;
        this.spawnReady = false;
        this.hitPending = false;
        this.running = true;
        this.shaking = false;
        this.falling = false;
        this.keyHeld = false;
        this.dead = false;
        this.pickupActive = false;
        this.pickupX = -20;
        this.pickupFrame = 2;
        this.tickCounter = 0;
        this.deathTimerCount = 20;
        this.spawnDelay = 10;
        // The left segment starts at x 0 and moving, the right one parked at -168, so the first
        // facing-right scroll brings in the right segment at once.
        this.carLeftX = 0;
        this.carRightX = -168;
        this.comboCount = 0;
        this.hazardCounter = 0;
        this.blinkCounter = 0;
        // Checkpoint: a crash at distance 7 restarts at 10, and a crash at 14 restarts at 20 with
        // sign timing reset.
        if (this.distance <= 10) {
            this.distance = 10;
        } else {
            this.distance = 20;
            this.lowestDistance = 20;
            this.ballTimer = 200;
            this.ballPhase = 1;
        }
        this.crashCount = 0;
        // A new game after the game-over image resets score, lives, distance, sweep timing, bonus
        // waves and the throw charge, overriding the checkpoint chosen above.
        if (this.fallingDone) {
            this.fallingDone = false;
            this.score = 0;
            this.lifeCount = 3;
            this.distance = 20;
            this.lowestDistance = 20;
            this.ballTimer = 200;
            this.ballPhase = 1;
            this.stageCount = 0;
            this.pickupReady = true;
        }
        this.ballX = -100;
        this.jumpTicks = 0;
        // All four actors are reset, and the flash and hazard get new random places, so no enemy
        // carries over into the new life.
        this.jumperActor.reset();
        this.rollerActor.reset();
        this.sliderActor.reset();
        this.runnerActor.reset();
        this.resetFlash();
        this.resetHazard();
    }

    /**
     * Starts a bonus wave: all six items come alive at the road's left segment, with random
     * heights from 20 to 49, and every actor is reset so no enemy runs during the wave.
     */
    public void spawnBonus() {
        this.bonusAlive1 = true;
        this.bonusAlive2 = true;
        this.bonusAlive3 = true;
        this.bonusAlive4 = true;
        this.bonusAlive5 = true;
        this.bonusAlive6 = true;
        // Raising stageCount here stops cases 16, 10 and 2 from starting the same wave twice.
        ++this.stageCount;
        this.bonusY1 = Math.abs(this.random.nextInt() % 30) + 20;
        // Items are spread from carLeftX at offsets 0, 20, 50, 80, 110 and 140. For example, with
        // carLeftX 30 they start at x 30, 50, 80, 110, 140 and 170.
        this.bonusX1 = this.carLeftX;
        this.bonusY2 = Math.abs(this.random.nextInt() % 30) + 20;
        this.bonusX2 = this.bonusX1 + 20;
        this.bonusY3 = Math.abs(this.random.nextInt() % 30) + 20;
        this.bonusX3 = this.bonusX1 + 50;
        this.bonusY4 = Math.abs(this.random.nextInt() % 30) + 20;
        this.bonusX4 = this.bonusX1 + 80;
        this.bonusY5 = Math.abs(this.random.nextInt() % 30) + 20;
        this.bonusX5 = this.bonusX1 + 110;
        this.bonusY6 = Math.abs(this.random.nextInt() % 30) + 20;
        this.bonusX6 = this.bonusX1 + 140;
        this.bonusTimer = 0;
        this.bonusActive = true;
        this.jumperActor.reset();
        this.rollerActor.reset();
        this.sliderActor.reset();
        this.runnerActor.reset();
    }

    /**
     * Creates and starts a new loop thread and keeps it in loopThread, which paint joins when the
     * game finishes.
     */
    public void startThread() {
        this.loopThread = new Thread(this);
        this.loopThread.start();
    }
}
