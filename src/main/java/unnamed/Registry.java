/*
 * Keeps the game's shared lookup data in static tables: images as FrameImage values under
 * "folder_file" names, animations and controllers by name, event scripts by index, hero and enemy
 * stat rows, and the item table with per-item held and worn counts. The loaders read from a
 * DataInputStream the caller has already opened. loadItems must run before addItem or the
 * inventory and state read/write methods, since it sizes inventory and worn. Those counts are
 * saved as bare ints in item order, so a save only reads back against an item table of the same
 * length.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Registry {

	/**
	 * Each value is a FrameImage; putting a name that is already present replaces the earlier
	 * image.
	 */
	private static Hashtable images = new Hashtable();
	private static Hashtable animations = new Hashtable();
	private static Hashtable controllers = new Hashtable();
	/**
	 * Slot i holds event i's script, an Object[] of String[] commands as readScript builds it.
	 */
	private static Object[][] events;
	// Per entry of /property.bin: name and nine ints, the eight base stats and the gold.
	static Vector heroTable = new Vector();
	/**
	 * Same row layout as heroTable, read straight after it from the same stream.
	 */
	static Vector enemyTable = new Vector();
	private static Item[] items;
	// How many of each item are held and how many are worn.
	public static int[] inventory;
	public static int[] worn;

	// Name "a_b" is the resource "/a/b.png".
	private static Image image(String name) {
		// The name must contain '_', or substring(0, -1) throws; only the first underscore splits,
		// so "say_head_x" becomes "/say/head_x.png".
		int cut = name.indexOf('_');
		return Util.createImage("/" + name.substring(0, cut) + "/" + name.substring(cut + 1) + ".png");
	}

	public static void loadImage(String name) {
		putImage(image(name), name);
	}

	public static void loadStrip(String name, int frames) {
		Image image = image(name);
		// Frame width is the strip width divided by frames, so a 96-pixel strip of 4 gives
		// 24-pixel frames; any remainder is dropped, and frames must be positive.
		images.put(name, new FrameImage(image, image.getWidth() / frames, image.getHeight()));
	}

	public static void loadFrames(String name, int width, int height) {
		images.put(name, new FrameImage(image(name), width, height));
	}

	public static FrameImage getImage(String name) {
		// Returns null for a name never put or since removed, which the callers check after
		// releasing sprites.
		return (FrameImage) images.get(name);
	}

	public static void putImage(Image image, String name) {
		// A plain image becomes a single frame covering the whole image.
		images.put(name, new FrameImage(image, image.getWidth(), image.getHeight()));
	}

	public static void removeImage(String name) {
		images.remove(name);
	}

	public static void putAnimation(String name, Animation animation) {
		animations.put(name, animation);
	}

	public static Animation getAnimation(String name) {
		return (Animation) animations.get(name);
	}

	public static void putController(String name, Controller controller) {
		controllers.put(name, controller);
	}

	public static Controller getController(String name) {
		return (Controller) controllers.get(name);
	}

	// A script: short command count; per command a byte field count and that many UTF fields.
	public static Object[] readScript(DataInputStream in) throws IOException {
		// Each element is a String[] command, so callers cast per command; the counts are signed,
		// and a zero count gives an empty script.
		Object[] script = new Object[in.readShort()];
		for (int i = 0; i < script.length; i++) {
			String[] command = new String[in.readByte()];
			for (int j = 0; j < command.length; j++) {
				command[j] = in.readUTF();
			}
			script[i] = command;
		}
		return script;
	}

	public static void loadEvents(DataInputStream in) {
		try {
			// The event count comes first, then each script back to back in readScript's format; a
			// read error ends loading quietly and leaves the later slots null.
			events = new Object[in.readShort()][];
			for (int i = 0; i < events.length; i++) {
				events[i] = readScript(in);
			}
		} catch (IOException e) {
		}
	}

	public static Object[] getEvent(int id) {
		return events[id];
	}

	public static void loadProperties(DataInputStream in) {
		try {
			// Heroes must be read before enemies, because both tables come one after the other
			// from the same stream.
			readTable(in, heroTable);
			readTable(in, enemyTable);
		} catch (IOException e) {
		}
	}

	private static void readTable(DataInputStream in, Vector table) throws IOException {
		// Clearing first makes a reload replace the rows instead of appending to them.
		table.removeAllElements();
		// A zero or negative row count leaves the table empty.
		for (int i = in.readShort(); i > 0; i--) {
			int[] values = new int[9];
			String name = in.readUTF();
			for (int j = 0; j < values.length; j++) {
				values[j] = in.readInt();
			}
			// Each row is stored as Object[] { String name, int[9] values }.
			table.addElement(new Object[] { name, values });
		}
	}

	// A new item table also starts an empty inventory.
	public static void loadItems(DataInputStream in) {
		try {
			items = new Item[in.readShort()];
			for (int i = 0; i < items.length; i++) {
				// The arguments are read in stream order (UTF, int, byte, int), and the array
				// index is passed first.
				items[i] = new Item(i, in.readUTF(), in.readInt(), in.readByte(), in.readInt());
			}
		} catch (IOException e) {
		}
		// Fresh zeroed arrays sized to the item table, so loading items again wipes every held and
		// worn count.
		inventory = new int[items.length];
		worn = new int[items.length];
	}

	public static Item getItem(int id) {
		return items[id];
	}

	public static void addItem(int id, int n) {
		// Clamps to 0..maxItemStack; with the sample data's stack limit of 9, 5 + 50 gives 9 and 5
		// - 9 gives 0.
		inventory[id] = Math.max(0, Math.min(Util.maxItemStack, inventory[id] + n));
	}

	public static void writeInventory(DataOutputStream out) throws IOException {
		write(out, inventory);
	}

	public static void readInventory(DataInputStream in) throws IOException {
		read(in, inventory);
	}

	public static void writeStates(DataOutputStream out) throws IOException {
		write(out, worn);
	}

	public static void readStates(DataInputStream in) throws IOException {
		read(in, worn);
	}

	private static void write(DataOutputStream out, int[] counts) throws IOException {
		for (int i = 0; i < counts.length; i++) {
			out.writeInt(counts[i]);
		}
	}

	private static void read(DataInputStream in, int[] counts) throws IOException {
		// Fills the existing array in place, one int per item, so the stream must hold exactly
		// items.length ints.
		for (int i = 0; i < counts.length; i++) {
			counts[i] = in.readInt();
		}
	}
}
