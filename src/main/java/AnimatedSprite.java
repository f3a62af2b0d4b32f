/*
 * Draws one frame of a vertical strip image at a position: the constructor splits the image height
 * evenly into frames, setFrame picks one, and draw clips to it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {
	protected int posX;
	protected int posY;
	protected boolean visible = true;
	protected int frame;
	public int frameHeight;
	public int frameWidth;
	private int frameCount;
	Image image;

	AnimatedSprite(Image image, int frameCount) {
		this.frameCount = frameCount;
		// Integer division, so a 90-pixel image with 3 frames gives 30-pixel frames.
		frameHeight = image.getHeight() / frameCount;
		frameWidth = image.getWidth();
		this.image = image;
	}

	void setFrame(int frameIndex) {
		// Wraps the index, so index 5 with 3 frames shows frame 2.
		frame = frameIndex % frameCount;
	}

	void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	void draw(Graphics graphics) {
		if (visible) {
			// frames are stacked vertically; clip to one frame and shift the strip up
			graphics.setClip(posX, posY, frameWidth, frameHeight);
			graphics.drawImage(image, posX, posY - (frame * frameHeight), Graphics.TOP | Graphics.LEFT);
			// Restores a full-screen clip so later drawing is not confined to this sprite.
			graphics.setClip(0, 0, ISOShooter.screenWidth, ISOShooter.screenHeight);

		}
	}
}
