/*
 * Tests the game by launching it in MicroEmulator with no window. The first step ends the title
 * screen. The tests then check movement and clamping, pausing on hide, sound states through the
 * stub Sound, and sprite frame drawing. All tests share one static game instance, and each test
 * resets it with setState. Play tests stop the canvas loop so that only the test calls tick, which
 * keeps the positions exact.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.nokia.mid.sound.Sound;

public class ISOShooterTest {
	static ISOShooter game;

	@BeforeClass
	public static void startGame() throws InterruptedException {
		// The MIDlet is launched by class name, and the test reads ISOShooter's static fields
		// directly.
		Headless.main(new String[] { "--usesystemclassloader", "ISOShooter" });
		game = (ISOShooter) MIDletBridge.getCurrentMIDlet();
		assertEquals(ISOShooter.TITLE, ISOShooter.state);
		// a key ends the title the game starts with, so that its delay runs out in no test
		GameCanvas title = game.canvas;
		title.keyReleased(0);
		waitForPlay(title);
	}

	static void waitForPlay(GameCanvas title) throws InterruptedException {
		// This polls up to 100 times at 50 ms, about 5 s, until a new canvas has replaced the
		// title and is running.
		for (int i = 0; i < 100 && (game.canvas == title || !game.canvas.running); i++) {
			Thread.sleep(50);
		}
		assertEquals(ISOShooter.PLAYING, ISOShooter.state & ISOShooter.PLAYING);
		assertFalse(ISOShooter.pauseRequested);
	}

	@Test
	public void titleEndsAfterItsDelay() throws InterruptedException {
		game.setState(ISOShooter.TITLE, true);
		GameCanvas title = game.canvas;
		// The sleep is 2500 ms, half a second short of the delay, so the title must still be the
		// current canvas.
		Thread.sleep(ISOShooter.TITLE_DELAY - 500);
		assertSame(title, game.canvas);
		waitForPlay(title);
	}

	static GameCanvas stoppedPlay() throws InterruptedException {
		game.setState(ISOShooter.PLAYING, false);
		// Clearing running and then sleeping lets the loop stop, so only the test's tick calls
		// move the sprite.
		game.canvas.running = false;
		Thread.sleep(300);
		return game.canvas;
	}

	@Test
	public void playerWalksWhileAKeyIsHeldAndStaysOnScreen() throws InterruptedException {
		GameCanvas play = stoppedPlay();
		AnimatedSprite player = ISOShooter.player;
		int x = player.posX;
		play.keyPressed(play.getKeyCode(Canvas.RIGHT));
		game.tick();
		game.tick();
		// Two ticks at a step of 4 move the sprite 8 pixels to the right.
		assertEquals(x + 2 * ISOShooter.STEP, player.posX);
		assertEquals(2, player.frame);
		// 100 ticks cover 400 pixels, which reaches the right edge, where the clamp holds the
		// sprite.
		for (int i = 0; i < 100; i++) {
			game.tick();
		}
		assertEquals(ISOShooter.screenWidth - player.frameWidth, player.posX);
		// Key code 0 still stops movement, because the release handler ignores the code.
		play.keyReleased(0);
		game.tick();
		assertEquals(ISOShooter.screenWidth - player.frameWidth, player.posX);
	}

	@Test
	public void hidingPausesUntilAKeyIsPressed() throws InterruptedException {
		GameCanvas play = stoppedPlay();
		int y = ISOShooter.player.posY;
		play.keyPressed(play.getKeyCode(Canvas.DOWN));
		play.hideNotify();
		play.showNotify();
		game.tick();
		assertEquals(y, ISOShooter.player.posY);
		// The first press only ends the pause, and the second sets the downward step, so one tick
		// moves the sprite down by STEP.
		play.keyPressed(play.getKeyCode(Canvas.DOWN));
		play.keyPressed(play.getKeyCode(Canvas.DOWN));
		game.tick();
		assertEquals(y + ISOShooter.STEP, ISOShooter.player.posY);
	}

	@Test
	public void soundPlaysOnlyWithSoundOn() {
		SoundPlayer sounds = new SoundPlayer();
		Sound tune = (Sound) sounds.sounds[0];
		ISOShooter.options[0] = false;
		sounds.playSound(0);
		// With sound off, playSound leaves the tune in the stub's stopped state, 1.
		assertEquals(1, tune.getState());
		ISOShooter.options[0] = true;
		sounds.playSound(0);
		assertEquals(0, tune.getState());
		assertNull(sounds.sounds[0]);
		// a preloaded sound that is gone is loaded again to be played; once released, it is kept
		sounds = new SoundPlayer();
		// After a release, the next play loads the sound again, and the test expects it in the
		// playing state, 0.
		sounds.releaseSound(0);
		sounds.playSound(0);
		assertEquals(0, ((Sound) sounds.sounds[0]).getState());
	}

	@Test
	public void spriteDrawsOnlyItsFrame() {
		Image strip = Image.createImage(1, 3);
		Graphics graphics = strip.getGraphics();
		for (int y = 0; y < 3; y++) {
			// Shifting by 0, 8 and 16 bits colours the rows red, green and blue.
			graphics.setColor(0xFF0000 >> (8 * y));
			graphics.fillRect(0, y, 1, 1);
		}
		AnimatedSprite sprite = new AnimatedSprite(strip, 3);
		sprite.setPosition(0, 1);
		// The strip holds three 1x1 frames, and frame 4 is expected to show the middle, green row.
		sprite.setFrame(4);
		// A new mutable image starts white, so rows the sprite does not cover read 0xFFFFFF.
		assertEquals(0xFFFFFF, drawn(sprite, 0));
		assertEquals(0x00FF00, drawn(sprite, 1));
		assertEquals(0xFFFFFF, drawn(sprite, 2));
		sprite.setVisible(false);
		assertEquals(0xFFFFFF, drawn(sprite, 1));
	}

	static int drawn(AnimatedSprite sprite, int y) {
		Image screen = Image.createImage(1, 3);
		sprite.draw(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 0, y, 1, 1);
		// The mask drops the alpha byte so that only the colour is compared.
		return pixel[0] & 0xFFFFFF;
	}
}
