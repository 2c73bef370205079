// Writes the sample game's data under src/main/resources: run from the project root with
// "java tools/MakeData.java". Images are placeholders, each frame a plain colour block.
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds the sample game's binary data, PNG images and a MIDI tune, and writes them under DIR.
 * Each data writer hands file or pack a Body lambda; bytes runs that lambda against a big-endian
 * DataOutputStream over a memory buffer. pack adds a length prefix to every record, and script
 * encodes command text in the count-prefixed form that events and scenes both reuse. The image
 * writers skip Body and write through ImageIO.
 */
public class MakeData {

	static final String DIR = "src/main/resources";
	/**
	 * Map sizes in tiles: layers, scene and the index arithmetic in scenes depend on them, so the
	 * fixed tile offsets must stay in bounds after a change, e.g. 7*W+2 = 86 < 120.
	 */
	static final int W = 12, H = 10, CAVE_W = 10, CAVE_H = 8;

	public static void main(String[] args) throws IOException {
		// No writer reads another's output, so the order only decides which files were written
		// when one of them throws.
		setPrm();
		properties();
		items();
		events();
		scenes();
		mapdata();
		images();
		midi();
	}

	interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	static byte[] bytes(Body body) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The whole body runs into the buffer before anything is returned, so pack can measure a
		// record before writing it.
		body.write(new DataOutputStream(buffer));
		return buffer.toByteArray();
	}

	static void file(String name, Body body) throws IOException {
		File file = new File(DIR, name);
		// Needed for nested names such as "unnamed/scene" and "sound/0.mid"; the boolean result is
		// ignored, so a failure only shows up when FileOutputStream throws.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes(body));
		}
	}

	// Records each start with their int byte length.
	static void pack(String name, Body... records) throws IOException {
		file(name, out -> {
			for (Body record : records) {
				byte[] data = bytes(record);
				// Example: the one mapdata record holds a short count and eight shorts, 18 bytes,
				// so it is preceded by the int 18.
				out.writeInt(data.length);
				out.write(data);
			}
		});
	}

	// Commands one a line, fields separated by ';'.
	static void script(DataOutputStream out, String text) throws IOException {
		// Without the isEmpty check "" would split into one empty command. Example: "a;1\nb" gives
		// count 2, then 2 fields "a","1", then 1 field "b". split also drops trailing empty
		// strings, so "x;" has one field and a trailing newline adds no command.
		String[] commands = text.isEmpty() ? new String[0] : text.split("\n");
		out.writeShort(commands.length);
		for (String command : commands) {
			String[] fields = command.split(";");
			// writeByte keeps only the low 8 bits, so a command with more than 255 fields would
			// get a wrong count.
			out.writeByte(fields.length);
			for (String field : fields) {
				out.writeUTF(field);
			}
		}
	}

	static void setPrm() throws IOException {
		file("set.prm", out -> {
			// key table: left soft, right soft, clear; two columns of phones' codes, negated
			for (int code : new int[] { 6, 7, 8, 21, 22, 8 }) {
				out.writeByte(code);
			}
			out.writeByte(0);
			out.writeByte(0); // startMode
			out.writeInt(1); // dataVersion
			out.writeByte(0); // textStyle
			for (String title : new String[] { "New Game", "Continue", "Sound", "", "Exit" }) {
				out.writeUTF(title);
			}
			out.writeUTF("4*2*3"); // player animation
			for (int colour : new int[] { 0xFFFF00, 0xFF8000, 0xFFFFFF, 0xFFFFFF, 0x000080, 0xFFFFFF }) {
				out.writeInt(colour); // colors[0..2], border, fill, text
			}
			out.writeByte(0);
			out.writeUTF("Sample Quest");
			out.writeUTF("");
			out.writeUTF("");
			out.writeByte(0); // encounter rate
			out.writeByte(0); // encounter steps
			out.writeByte(0); // start scene
			for (int value : new int[] { 4, 124, 168, 3, 2 }) {
				out.writeShort(value); // message box left, top, width, lines, line spacing
			}
			for (int value : new int[] { 20, 16, 1, 4, 2, 3 }) {
				out.writeByte(value); // message delay, tile height, sound on, frames of system_18, 19, menu
			}
			for (int i = 0; i < 8; i++) {
				out.writeInt(10); // base stats
			}
			out.writeInt(99); // level cap
			for (int i = 0; i < 8; i++) {
				out.writeByte(2); // growth rates
			}
			out.writeInt(9999);
			out.writeInt(999);
			out.writeInt(999999);
			out.writeByte(16); // tile size
			out.writeByte(2); // map layers
			// The eight bytes that follow are two groups of four values in this order.
			out.writeByte(2); // monster groups: type, mapdata record, count, bonus
			for (int value : new int[] { 0, 0, 1, 0, 1, 0, 2, 0 }) {
				out.writeByte(value);
			}
			for (String label : new String[] { "HP", "MP", "Gold", "Buy", "Sell", "Save: fire", "Saved.",
					"You cannot save here.", "Victory", "Lv", "Exp", "on", "off", "Party", "Items", "Attack",
					"Defence", "Back" }) {
				out.writeUTF(label);
			}
			out.writeByte(1); // battle speed
			out.writeBoolean(true); // SMS enabled
			for (int value : new int[] { 50, 20, 4, 9, 100, 100 }) {
				out.writeShort(value); // max level, item count, party size, item stack, exp and gold rates
			}
		});
	}

	static void properties() throws IOException {
		file("property.bin", out -> {
			table(out, new Object[] { "Aren", new int[] { 1, 0, 30, 30, 10, 10, 8, 3, 0 }, "Mira",
					new int[] { 1, 0, 20, 20, 20, 20, 5, 2, 0 } });
			table(out, new Object[] { "Slime", new int[] { 1, 5, 12, 12, 0, 0, 5, 1, 8 }, "Bat",
					new int[] { 1, 8, 8, 8, 0, 0, 7, 0, 5 }, "Ogre", new int[] { 5, 60, 300, 300, 0, 0, 60, 20, 100 } });
		});
	}

	// Name, 8 base stats and the gold.
	static void table(DataOutputStream out, Object[] entries) throws IOException {
		// Entries alternate name and int array, so the count is half the length. Array lengths are
		// not written, so every array here has nine values.
		out.writeShort(entries.length / 2);
		for (int i = 0; i < entries.length; i += 2) {
			out.writeUTF((String) entries[i]);
			for (int value : (int[]) entries[i + 1]) {
				out.writeInt(value);
			}
		}
	}

	static void items() throws IOException {
		file("item.bin", out -> {
			// Groups of four: name, int, byte, int. The -1 is stored by writeByte as 0xFF.
			Object[] items = { "Potion", 10, -1, 0, "Sword", 50, 6, 5, "Shield", 40, 7, 3 };
			out.writeShort(items.length / 4);
			for (int i = 0; i < items.length; i += 4) {
				out.writeUTF((String) items[i]);
				out.writeInt((Integer) items[i + 1]);
				out.writeByte((Integer) items[i + 2]);
				out.writeInt((Integer) items[i + 3]);
			}
		});
	}

	static void events() throws IOException {
		file("event.bin", out -> {
			out.writeShort(1);
			// the new game
			script(out, "aplayer;0\nsplayer;0\nitem;0;2\nmoney;60\nscene;0;5;5;0\nstage;4;0");
		});
	}

	// Layer 0 ground, layer 1 walls; tiles 1 grass, 2 wall, 3 sign, 4 door, 5 save point, 6 rock floor.
	static short[][] layers(int w, int h, int ground) {
		// Example with w = 12: index 13 is x 1, y 1, inside, so layer 1 stays 0; index 11 is x 11
		// = w-1, so it gets wall 2.
		short[][] map = new short[2][w * h];
		for (int i = 0; i < w * h; i++) {
			map[0][i] = (short) ground;
			int x = i % w, y = i / w;
			map[1][i] = (short) (x == 0 || y == 0 || x == w - 1 || y == h - 1 ? 2 : 0);
		}
		return map;
	}

	static Body scene(int w, int h, short[][] map, boolean saveAllowed, int[] noSave, String[] events, String entry) {
		return out -> {
			out.writeShort(w);
			out.writeShort(h);
			out.writeUTF("tile_0");
			for (short[] layer : map) {
				for (short tile : layer) {
					out.writeShort(tile);
				}
			}
			out.writeUTF("bg_0");
			out.writeBoolean(saveAllowed);
			// noSave holds x,y pairs, so the count is half the length; {5,5} is one pair.
			out.writeShort(noSave.length / 2);
			for (int value : noSave) {
				out.writeShort(value);
			}
			// Events come in triples of x, y and script text; parseInt throws on a non-numeric
			// coordinate.
			out.writeShort(events.length / 3);
			for (int i = 0; i < events.length; i += 3) {
				out.writeShort(Integer.parseInt(events[i]));
				out.writeShort(Integer.parseInt(events[i + 1]));
				script(out, events[i + 2]);
			}
			// The scene's entry script is written after all the positioned events.
			script(out, entry);
		};
	}

	static void scenes() throws IOException {
		short[][] village = layers(W, H, 1);
		// 2*W+5 = 29 is x 5, y 2, the same cell as the first village event.
		village[1][2 * W + 5] = 3; // sign
		// Index 6 is x 6 on the top wall row; clearing the wall there leaves the door cell open
		// for the "6","0" event that moves to scene 1.
		village[1][6] = 0;
		village[0][6] = 4; // door to the cave
		// 7*W+2 = 86 is x 2, y 7, the cell of the save event.
		village[0][7 * W + 2] = 5; // save point
		short[][] cave = layers(CAVE_W, CAVE_H, 6);
		// (CAVE_H-1)*CAVE_W+4 = 74 is x 4, y 7 in the bottom wall row, matching the cave's "4","7"
		// event that leads back to scene 0.
		cave[1][(CAVE_H - 1) * CAVE_W + 4] = 0;
		cave[0][(CAVE_H - 1) * CAVE_W + 4] = 4; // door back
		// Two records in order: the village, written with saving off and one noSave pair, then the
		// cave, written with saving on and no pairs.
		pack("unnamed/scene", scene(W, H, village, false, new int[] { 5, 5 }, new String[] {
				"5", "2", "say;-1;North: the cave. The shop is east.",
				"6", "0", "scene;1;4;6;3",
				"2", "7", "choose;-1;A save point. Save your journey?;Yes|No\nif;choice=0\nsave\ninfo;Saved.\nend",
				"9", "8", "info;Something stirs in the grass!;10;1\nfight;-1;-1;0;1;0" },
				"playsound;0;1\nsetbefall;0;0\n"
				+ "cevent;0;sethead,1/say,1,Hello traveller! The cave north is dangerous./choose,1,Do you need a potion?,Yes|No/if,choice=0/item,0,1/info,You got a potion./end/sethead,-1\n"
				+ "csprite;1;Villager;3;3;2;0;0;0;4*2*3;1;still;-1;0;0\n"
				+ "cevent;1;say,2,Welcome! Have a look at my goods./shop,0,0,1,2\n"
				+ "csprite;2;Merchant;8;3;2;0;0;0;4*1*1;2;still;-1;0;1\n"
				+ "csprite;3;Cat;4;7;2;0;0;0;4*2*2;3;auto;-1;2;-1\n"
				+ "cserial;2;2,3/3,2/1,3/0,2\n"
				+ "cevent;3;say,4,Take this sword for the cave./equip,1,0/info,The sword is worn.\n"
				+ "csprite;4;Guard;7;6;1;0;0;0;4*2*4;4;serial;2;0;3\n"
				+ "cevent;4;setvar,1/msginfo,%var%,1/sendmsg,%var%,0/if,mapY!0/say,5,Thank you! You may pass./end\n"
				+ "csprite;5;Gatekeeper;10;8;2;0;0;0;4*1*1;5;still;-1;0;4;24"),
				scene(CAVE_W, CAVE_H, cave, true, new int[0], new String[] { "4", "7", "scene;0;6;1;0" },
						"setbefall;30;3\nftextposx;8\nftextposy;24\nftextmaxline;4\nftextmaxwidth;160\nftext;1;1;1\n"
						+ "say;-1;The cave is cold and dark. Something moves in the shadows...\nftextwait\nftext;0\n"
						+ "control;0;manual\nftextposx;4\nftextposy;124\nftextmaxline;3\nftextmaxwidth;168"));
	}

	static void mapdata() throws IOException {
		// the party of one first, then the enemies
		pack("mapdata", out -> {
			// Four x,y pairs, so the count written is 4.
			short[] places = { 130, 90, 30, 60, 30, 120, 70, 90 };
			out.writeShort(places.length / 2);
			for (short value : places) {
				out.writeShort(value);
			}
		});
	}

	// Frames across, frames down, frame size and one colour.
	static void png(String name, int across, int down, int w, int h, int colour) throws IOException {
		// TYPE_INT_RGB has no alpha channel, so every frame is a fully opaque block; the sheet is
		// across*w by down*h pixels.
		BufferedImage image = new BufferedImage(across * w, down * h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(colour));
		g.fillRect(0, 0, across * w, down * h);
		File file = new File(DIR, name + ".png");
		file.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(image, "png", file);
	}

	static void images() throws IOException {
		png("system/18", 4, 1, 16, 16, 0xFFFFFF);
		png("system/19", 2, 1, 16, 16, 0xC0C0C0);
		png("system/10", 4, 1, 12, 12, 0xA0A0A0);
		png("system/11", 10, 1, 7, 11, 0xFFFFFF);
		png("system/12", 4, 1, 16, 16, 0x808080);
		png("system/14", 1, 1, 16, 16, 0x808080);
		png("system/15", 1, 1, 16, 16, 0x808080);
		png("system/16", 3, 1, 16, 16, 0x808080);
		png("system/1", 1, 1, 16, 16, 0x808080);
		png("system/8", 1, 1, 16, 16, 0x808080);
		png("system/9", 1, 1, 16, 16, 0x808080);
		png("system/5", 11, 1, 8, 8, 0xFFFFFF);
		png("system/4_1", 1, 1, 32, 32, 0xE0B080);
		png("bg/0", 1, 1, 176, 150, 0x304060);
		int[] tiles = { 0x40A040, 0x606060, 0x906030, 0x201008, 0x4080FF, 0x706050 };
		// One row of 16-pixel tiles, each filled with its colour at x = i*16.
		BufferedImage tileset = new BufferedImage(16 * tiles.length, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < tiles.length; i++) {
			Graphics2D g = tileset.createGraphics();
			g.setColor(new Color(tiles[i]));
			g.fillRect(i * 16, 0, 16, 16);
		}
		// The tileset is written without png(), so its folder has to be made here.
		new File(DIR, "tile").mkdirs();
		javax.imageio.ImageIO.write(tileset, "png", new File(DIR, "tile/0.png"));
		int[] sprites = { 0x2040FF, 0xFFD040, 0xC040C0, 0xFFFFFF, 0xC02020, 0x00C0C0 };
		for (int i = 0; i < sprites.length; i++) {
			// Each sprite sheet is 2 frames across and 4 down, each frame 16x24.
			png("sprite/" + i, 2, 4, 16, 24, sprites[i]);
		}
	}

	// A short tune: one track of a few notes.
	static void midi() throws IOException {
		file("sound/0.mid", out -> {
			byte[] track = bytes(t -> {
				for (int note : new int[] { 60, 64, 67, 72 }) {
					// Standard MIDI events: delta 0, note on (0x90, channel 1) with velocity 100,
					// then after delta 0x60 = 96 ticks a note off (0x80). At 96 ticks per quarter
					// each note lasts one beat.
					t.write(new byte[] { 0, (byte) 0x90, (byte) note, 100, 0x60, (byte) 0x80, (byte) note, 0 });
				}
				// Delta 0 then the end-of-track meta event FF 2F 00, which a track chunk needs.
				t.write(new byte[] { 0, (byte) 0xFF, 0x2F, 0 });
			});
			out.writeBytes("MThd");
			out.writeInt(6);
			// Header fields: format 0, one track, 96 ticks per quarter note.
			out.writeShort(0);
			out.writeShort(1);
			out.writeShort(96);
			out.writeBytes("MTrk");
			// The chunk length comes from the bytes actually built, so it stays correct if notes
			// are added.
			out.writeInt(track.length);
			out.write(track);
		});
	}
}
