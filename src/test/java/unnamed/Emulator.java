package unnamed;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;

// Starts the emulator's device once per test JVM and makes a fresh game with a clean RMS.
public class Emulator extends MIDlet {

	private static MIDlet midlet;

	protected void startApp() {
		midlet = this;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	static Game game() {
		if (midlet == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad", "Program.jad",
					Emulator.class.getName() });
		}
		// the exit test's notifyDestroyed starts the emulator's launcher in its place
		MIDletBridge.setCurrentMIDlet(midlet);
		((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
		return new Game(midlet);
	}

	static Game started() {
		Game game = game();
		game.scene.update();
		return game;
	}

	// A new game, in the village.
	static Game inMap() {
		Game game = started();
		run(game, "trigger,0");
		return game;
	}

	static void run(Game game, String script) {
		game.scene.queueScript(Util.parseScript(script, '/', ','), false);
		updates(game, 20);
	}

	static void updates(Game game, int n) {
		for (int i = 0; i < n; i++) {
			game.scene.update();
		}
	}

	static void press(Game game, int keyCode) {
		game.scene.keyPressed(keyCode);
		game.scene.keyReleased(keyCode);
		game.scene.update();
	}
}
