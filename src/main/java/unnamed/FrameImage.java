/*
 * Holds one image with its frame size and draws a single frame, chosen by number, at a screen
 * point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// An image cut into equal frames, numbered row by row.
public final class FrameImage {

	private Image image;
	private int frameWidth;
	private int frameHeight;

	public FrameImage(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	public void drawFrame(Graphics g, int frame, int x, int y) {
		int columns = image.getWidth() / frameWidth;
		// Frame numbers wrap round the total frame count: with 4 columns and 2 rows, frame 9
		// becomes 1, drawn from column 1 of row 0.
		frame %= columns * (image.getHeight() / frameHeight);
		g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight,
				Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeight;
	}
}
