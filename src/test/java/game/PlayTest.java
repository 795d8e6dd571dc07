package game;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 8 to 17: play, from the menu into the GameScreen the MIDlet builds. The screen's own loop is
 * stopped once it shows, so that each frame is one paint the test asks of the host.
 */
public class PlayTest {
  private static StopMIDlet midlet;
  private static final List<Object> vibrations = new ArrayList<>();

  /** The game's dice, held at one value. */
  private static final class Dice extends Random {
    int value;

    public int nextInt() {
      return value;
    }
  }

  private GameScreen screen;
  private final Dice dice = new Dice();

  @BeforeClass
  public static void startHost() throws Exception {
    midlet = Host.start();
    // the phone's vibrator, recorded
    Field field = DeviceFactory.class.getDeclaredField("device");
    field.setAccessible(true);
    Device device = (Device) field.get(null);
    field.set(null, Proxy.newProxyInstance(Device.class.getClassLoader(),
        new Class[] {Device.class}, (proxy, method, args) -> {
          if (method.getName().equals("vibrate")) {
            vibrations.add(args[0]);
          }
          return method.invoke(device, args);
        }));
  }

  /** Menu "play" on a new canvas with the given options; the player has dropped in. */
  private void play(boolean vibra) throws Exception {
    GameCanvas canvas = Host.menu();
    if (Host.flag(canvas, "vibraOn") != vibra) {
      Host.openOptions(canvas);
      Host.key(-26);
      Host.key(-4);
      Host.key(-59);
      Host.key(-59);
    }
    Host.key(-26);
    Host.waitFor(() -> Host.current() instanceof GameScreen);
    screen = (GameScreen) Host.current();
    Field random = GameScreen.class.getDeclaredField("random");
    random.setAccessible(true);
    random.set(screen, dice);
    screen.running = false;
    ((Thread) Host.field(screen, "loopThread")).join();
    Host.sync();
    dropIn();
  }

  private void dropIn() throws Exception {
    while (!screen.canPlay) {
      frame();
    }
  }

  private void frame() throws Exception {
    screen.repaint();
    Host.sync();
  }

  /** One frame in which every roll of the game's dice comes up value. */
  private void frameWithDice(int value) throws Exception {
    dice.value = value;
    frame();
    dice.value = 0;
  }

  /** UP held through a whole jump. */
  private void jump() throws Exception {
    Host.press(-59);
    frames(16);
    Host.release(-59);
  }

  private void frames(int count) throws Exception {
    for (int i = 0; i < count; i++) {
      frame();
    }
  }

  @Test
  public void playFromTheMenuDropsThePlayerIn() throws Exception {
    best(42);
    play(true);
    assertFalse(screen.introMode);
    assertEquals(40, screen.baseY);
    assertEquals(40, screen.playerY);
    assertEquals(20, screen.distance);
    assertEquals(3, screen.lifeCount);
    // the top of the table is handed on as the best score
    assertEquals(42, Host.field(screen, "bestScore"));
  }

  /** Walks forward (LEFT) until the near segment is at x, then lets go. */
  private void walkTo(int x) throws Exception {
    Host.press(-61);
    while (screen.carLeftX < x) {
      frame();
    }
    Host.release(-61);
  }

  @Test
  public void walkingRunsTheDistanceDownAndBackUpAcrossJumpedGaps() throws Exception {
    play(true);
    walkTo(56);
    assertEquals(20, screen.distance);
    jump();
    assertFalse(screen.crashed);
    assertEquals(19, screen.distance);
    assertEquals(3, screen.score);
    assertTrue(screen.carLeftX > 74);

    // walking back (RIGHT) turns round; the jump back over the same gap counts 1 up again
    Host.press(-62);
    frames(2);
    Host.release(-62);
    jump();
    assertFalse(screen.crashed);
    assertEquals(20, screen.distance);
    assertEquals(4, screen.score);
  }

  /** Walks forward into the gap, then lets the crash run until the level restarts. */
  private void fallIntoTheGap() throws Exception {
    Host.press(-61);
    while (!screen.crashed) {
      frame();
    }
    Host.release(-61);
  }

  private void restart() throws Exception {
    while (screen.crashed) {
      frame();
    }
  }

  @Test
  public void missingAGapCrashesVibratesAndRestartsAtTheCheckpoint() throws Exception {
    play(true);
    vibrations.clear();
    fallIntoTheGap();
    int crashedAt = screen.carLeftX;
    assertTrue(crashedAt >= 66 && crashedAt <= 74);
    assertEquals(2, screen.lifeCount);
    assertEquals(Collections.singletonList(250), vibrations);
    restart();
    assertEquals(20, screen.distance);
    assertTrue(screen.introMode);
    assertEquals(0, screen.carLeftX);

    // from distance 10 down the checkpoint is 10; above it, 20
    screen.distance = 7;
    dropIn();
    fallIntoTheGap();
    restart();
    assertEquals(10, screen.distance);
    screen.distance = 14;
    dropIn();
    fallIntoTheGap();
    restart();
    assertEquals(20, screen.distance);
    assertEquals(0, screen.lifeCount);

    play(false);
    vibrations.clear();
    fallIntoTheGap();
    assertTrue(vibrations.isEmpty());
  }

  @Test
  public void duckingPassesUnderTheSignSweepThatOtherwiseCrashes() throws Exception {
    play(true);
    while (!screen.spawnReady) {
      frame();
    }
    Host.press(-60);
    while (screen.spawnReady) {
      frame();
    }
    Host.release(-60);
    assertFalse(screen.crashed);
    assertEquals(3, screen.lifeCount);

    // the next sweep, standing
    while (!screen.spawnReady) {
      frame();
    }
    while (!screen.crashed && screen.spawnReady) {
      frame();
    }
    assertTrue(screen.crashed);
    assertEquals(2, screen.lifeCount);
  }

  private PlayerState actor(String name) throws Exception {
    return (PlayerState) Host.field(screen, name);
  }

  @Test
  public void kickTheRightWayKnocksAnActorDownAndTouchingOneOtherwiseCrashes() throws Exception {
    play(true);
    // at distance 20 the runner comes from behind (the left)
    frameWithDice(1);
    assertTrue(screen.runnerActive);
    PlayerState runner = actor("runnerActor");
    while (runner.posX < 35) {
      frame();
    }
    Host.press(49);
    while (!runner.dead && !screen.crashed) {
      frame();
    }
    Host.release(49);
    assertTrue(runner.dead);
    assertFalse(screen.crashed);
    assertEquals(5, screen.score);
    assertEquals(1, screen.coinCount);
    assertEquals(0, screen.hitState);

    // at 19 a slider comes from ahead (the right): kicking it with 1 is the wrong way
    screen.distance = 19;
    frameWithDice(1);
    assertTrue(screen.sliderActive);
    PlayerState slider = actor("sliderActor");
    while (slider.posX > 80) {
      frame();
    }
    Host.press(49);
    while (!slider.dead && !screen.crashed) {
      frame();
    }
    Host.release(49);
    assertTrue(screen.crashed);
    assertFalse(slider.dead);
  }

  @Test
  public void pickupIsThrownOnceThenFireJumpsAndAHazardTouchGivesItBack() throws Exception {
    play(true);
    frameWithDice(1);
    PlayerState runner = actor("runnerActor");
    Host.press(GameCanvas.KEY_NUM5);
    Host.release(GameCanvas.KEY_NUM5);
    assertTrue(screen.pickupActive);
    while (!runner.dead && !screen.crashed) {
      frame();
    }
    assertTrue(runner.dead);
    assertFalse(screen.crashed);

    // with the pickup gone, 5 jumps
    Host.press(GameCanvas.KEY_NUM5);
    assertTrue(screen.jumpPending);
    frames(2);
    assertEquals(32, screen.playerY);
    Host.release(GameCanvas.KEY_NUM5);

    // at 18 the hazard drops; jumping into it gives the pickup back
    screen.distance = 18;
    int hazardX;
    do {
      frame();
      hazardX = (Integer) Host.field(screen, "hazardX");
    } while (!Host.flag(screen, "hazardActive") || hazardX < 50);
    assertEquals(0, Host.field(screen, "hitCount"));
    Host.press(-59);
    frames(14);
    Host.release(-59);
    assertTrue(Host.flag(screen, "pickupReady"));
    assertEquals(1, Host.field(screen, "hitCount"));
    Host.key(GameCanvas.KEY_NUM5);
    assertTrue(screen.pickupActive);
  }

  @Test
  public void bonusWaveAtSixteenScoresTenABonus() throws Exception {
    play(true);
    screen.distance = 16;
    frame();
    assertTrue(Host.flag(screen, "bonusActive"));
    assertEquals(1, Host.field(screen, "stageCount"));
    // the first bonus rides the road under the player's feet, low enough to take
    walkTo(64);
    assertEquals(1, Host.field(screen, "bonusCollected"));
    assertEquals(10, screen.score);
    assertFalse(Host.flag(screen, "bonusAlive1"));
    assertTrue(Host.flag(screen, "bonusAlive2"));
  }

  @Test
  public void leftSoftKeyPausesAndResumesAndLeavingTheScreenPauses() throws Exception {
    play(true);
    Host.key(-1);
    assertTrue(Host.flag(screen, "pauseRequested"));
    assertFalse(screen.running);
    Host.key(-1);
    assertFalse(Host.flag(screen, "pauseRequested"));
    // resumed, the screen's own loop runs the game again
    Thread loop = (Thread) Host.field(screen, "loopThread");
    int scroll = (Integer) Host.field(screen, "bgScrollX");
    Host.waitFor(() -> (Integer) Host.field(screen, "bgScrollX") != scroll);

    Display.getDisplay(midlet).setCurrent(new Form("elsewhere"));
    Host.waitFor(() -> Host.flag(screen, "pauseRequested"));
    loop.join(5000);
    assertFalse(loop.isAlive());
  }

  /** Puts score at the top of the table, which the next game takes as the best. */
  private static void best(int score) throws Exception {
    Host.nameEntry(score, false);
    Host.key(-4);
  }

  private void crashFourTimes() throws Exception {
    for (int i = 0; i < 3; i++) {
      fallIntoTheGap();
      restart();
      dropIn();
    }
    fallIntoTheGap();
    assertTrue(screen.dead);
  }

  @Test
  public void fourthCrashEndsTheGameAndLeftSoftKeyStartsANewOne() throws Exception {
    best(0);
    play(true);
    crashFourTimes();
    while (!Host.flag(screen, "deathDone")) {
      frame();
    }
    assertSame(screen, Host.current());
    Host.key(-1);
    assertFalse(screen.dead);
    assertEquals(3, screen.lifeCount);
    assertEquals(20, screen.distance);
    assertTrue(screen.introMode);
    assertTrue(screen.running);
  }

  @Test
  public void gameOverAboveTheBestGoesToNameEntry() throws Exception {
    best(0);
    play(true);
    walkTo(56);
    jump();
    assertEquals(3, screen.score);
    crashFourTimes();
    while (Host.current() == screen) {
      frame();
    }
    GameCanvas canvas = (GameCanvas) Host.current();
    assertTrue(Host.flag(canvas, "enteringName"));
    assertFalse(Host.flag(canvas, "won"));
    assertEquals(3, Host.field(canvas, "playerScore"));
  }

  @Test
  public void reachingTheRoadsEndPlaysTheEndAndGoesToNameEntryWithCongratulations() throws Exception {
    play(true);
    // as if walked to distance 0
    screen.distance = 0;
    Host.press(-61);
    while (!Host.flag(screen, "falling")) {
      frame();
    }
    Host.release(-61);
    while (Host.current() == screen) {
      frame();
    }
    GameCanvas canvas = (GameCanvas) Host.current();
    assertTrue(Host.flag(canvas, "enteringName"));
    assertTrue(Host.flag(canvas, "won"));
  }

  /** At distance 4 a slider comes that throws a slide. */
  private void slideComes() throws Exception {
    play(true);
    screen.distance = 4;
    frameWithDice(1);
    while (!screen.slidingLeft) {
      frame();
    }
  }

  @Test
  public void duckingWithSevenPassesUnderASlideThatOtherwiseCrashes() throws Exception {
    slideComes();
    Host.press(GameCanvas.KEY_NUM7);
    while (screen.slideX > screen.playerX) {
      frame();
    }
    Host.release(GameCanvas.KEY_NUM7);
    assertFalse(screen.crashed);

    slideComes();
    while (!screen.crashed && screen.slideX > screen.playerX) {
      frame();
    }
    // the slide that hits is taken off
    assertTrue(screen.crashed);
    assertFalse(screen.slidingLeft);
  }
}
