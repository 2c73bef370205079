package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class GameState {

	public Game game;

	public void onEnter() {
	}

	public void onLeave() {
	}

	public void onExit() {
	}

	public void update() {
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void paintScene(Graphics g) {
	}

	// Soft keys come from the key table, arrows and fire from the canvas game action.
	public int mapKey(int keyCode) {
		for (int r = 1; r < 4; r++) {
			for (int c = 0; c < 2; c++) {
				if (keyCode == -Util.keyTable[r][c]) {
					return r;
				}
			}
		}
		switch (game.getGameAction(keyCode)) {
		case Canvas.UP:
			return Keys.UP;
		case Canvas.DOWN:
			return Keys.DOWN;
		case Canvas.LEFT:
			return Keys.LEFT;
		case Canvas.RIGHT:
			return Keys.RIGHT;
		case Canvas.FIRE:
			return Keys.FIRE;
		}
		return 0;
	}

	// A press that the menus act on once; ignored while a message box is open.
	protected boolean pressed(int key) {
		return game.scene.inputLock == 0 && Keys.take(key);
	}
}
