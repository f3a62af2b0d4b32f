/*
 * Runs a game on a phone profile: it loads a four-frame player sprite, shows a timed title screen
 * with a tune, then switches to a play screen where arrow keys move the sprite. The game state,
 * the pause flag and the redraw flags are static and shared with paintScreen, which reads them on
 * every frame. startApp must run before setState, because setState uses the sprite and the sound
 * player that startApp creates. During play, the key handlers set a step and tick applies it once
 * per call, keeping the sprite inside the screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ISOShooter extends MIDlet {
	/**
	 * State bits: paintScreen tests state & PLAYING, and TITLE leaves that bit clear, so the title
	 * text is drawn.
	 */
	static final int TITLE = 1;
	static final int PLAYING = 0x400;
	static final int TITLE_DELAY = 3000;
	static final int STEP = 4;

	public static int screenWidth;
	public static int screenHeight;
	public static boolean pauseRequested;
	public static boolean fullRedraw;
	public static boolean repaintNeeded;
	// [0] sound on
	public static boolean[] options = { true };

	static int state;
	static AnimatedSprite player;
	SoundPlayer soundPlayer;
	GameCanvas canvas;
	private int stepX;
	private int stepY;

	protected void startApp() throws MIDletStateChangeException {
		// startApp runs again when the app comes back from pauseApp, and a sound player already
		// present means the game has been set up, so nothing is reloaded.
		if (soundPlayer != null) {
			return;
		}
		try {
			player = new AnimatedSprite(Image.createImage("/player.png"), 4);
		} catch (IOException e) {
			throw new MIDletStateChangeException(e.getMessage());
		}
		soundPlayer = new SoundPlayer();
		setState(TITLE, true);
	}

	protected void pauseApp() {
		pauseRequested = true;
		fullRedraw = true;
		soundPlayer.stopAll();
	}

	protected void destroyApp(boolean unconditional) {
		canvas.running = false;
		soundPlayer.stopAll();
		soundPlayer.releaseSound(0);
	}

	// timed: the new state waits on a timed screen (the title); otherwise play begins
	void setState(int newState, boolean timed) {
		state = newState;
		// The old canvas is kept so that play can wait until it is no longer visible.
		GameCanvas shown = canvas;
		canvas = timed ? new GameCanvas(this, TITLE_DELAY, newState) : new GameCanvas(this, 0, 0x1000);
		Display.getDisplay(this).setCurrent(canvas);
		if (timed) {
			soundPlayer.playSound(0);
		} else {
			soundPlayer.stopAll();
			// This centres the sprite; for example, a 176-pixel screen and a 16-pixel frame give x
			// = 80.
			player.setPosition((screenWidth - player.frameWidth) / 2, (screenHeight - player.frameHeight) / 2);
			// the title's hideNotify asks for a pause: wait for it, as play must not begin paused
			while (shown.visible || !pauseRequested) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
			resume();
		}
		canvas.startLoop(true, true);
	}

	private static void resume() {
		pauseRequested = false;
		fullRedraw = true;
	}

	void tick() {
		// A zero step means no direction key is held, so neither the position nor the animation
		// frame advances.
		if (pauseRequested || (stepX == 0 && stepY == 0)) {
			return;
		}
		// Each axis is clamped; for example, posX 158 plus 4 with a limit of 160 stays at 160.
		player.setPosition(keepOnScreen(player.posX + stepX, screenWidth - player.frameWidth),
				keepOnScreen(player.posY + stepY, screenHeight - player.frameHeight));
		player.setFrame(player.frame + 1);
	}

	private static int keepOnScreen(int position, int max) {
		// If the sprite is larger than the screen, max is negative and the result is 0.
		return Math.max(0, Math.min(position, max));
	}

	void handleKeyPressed(int keyCode) {
		// The first key after a pause only resumes, so it sets no direction.
		if (pauseRequested) {
			resume();
			return;
		}
		// Game actions other than the four directions leave the current step unchanged.
		switch (canvas.getGameAction(keyCode)) {
		case Canvas.UP:
			stepX = 0;
			stepY = -STEP;
			break;
		case Canvas.DOWN:
			stepX = 0;
			stepY = STEP;
			break;
		case Canvas.LEFT:
			stepX = -STEP;
			stepY = 0;
			break;
		case Canvas.RIGHT:
			stepX = STEP;
			stepY = 0;
			break;
		}
	}

	void handleKeyReleased(int keyCode) {
		// Releasing any key stops movement, even if another direction key is still down.
		stepX = 0;
		stepY = 0;
	}

	static void paintScreen(Graphics graphics) {
		graphics.setColor(0x000000);
		// The screen is fully cleared when a flag asks for it or when the title is showing; both
		// flags are reset here.
		if (fullRedraw || repaintNeeded || (state & PLAYING) == 0) {
			fullRedraw = false;
			repaintNeeded = false;
			graphics.fillRect(0, 0, screenWidth, screenHeight);
		} else {
			// only the player moves between frames: clear the area it may have left
			graphics.fillRect(player.posX - STEP, player.posY - STEP, player.frameWidth + 2 * STEP,
					player.frameHeight + 2 * STEP);
		}
		graphics.setColor(0xFFFFFF);
		if ((state & PLAYING) == 0) {
			graphics.drawString("ISOShooter", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		player.draw(graphics);
		if (pauseRequested) {
			graphics.drawString("Paused - press a key", screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
