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
}
