package unnamed;

import javax.microedition.lcdui.Graphics;

// Screen effects, each a plain shape drawn for a fixed number of updates.
public final class EffectLayer {

	private static final int LENGTH = 8;
	int id = -1;
	private int x;
	private int y;
	private int tick;
	// Effect 5: black bars this high at top and bottom until "setwide,0".
	int wide;

	public EffectLayer(Game game) {
	}

	public void start(int id, int x, int y) {
		if (id == 5) {
			wide = x;
			return;
		}
		this.id = id;
		this.x = x;
		this.y = y;
		tick = 0;
	}

	public void update() {
		if (id >= 0 && ++tick > LENGTH) {
			id = -1;
		}
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 176, wide);
		g.fillRect(0, 208 - wide, 176, wide);
		switch (id) {
		case 0:
		case 1:
			// A box closing on (x, y), or opening from it.
			int r = (id == 0 ? LENGTH - tick : tick) * 176 / LENGTH;
			g.fillRect(0, 0, 176, y - r);
			g.fillRect(0, y + r, 176, 208);
			g.fillRect(0, y - r, x - r, 2 * r);
			g.fillRect(x + r, y - r, 176, 2 * r);
			break;
		case 2:
			if (tick % 2 == 0) {
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, 176, 208);
			}
			break;
		case 3:
		case 4:
			g.fillRect(0, 0, tick * 176 / LENGTH, 208);
			break;
		case 6:
			g.fillRect(0, 0, 176, 208);
			break;
		}
	}
}
