/*
 * Holds process-wide statics shared by the game: the Game reference, the one resource stream every
 * loader reads, the font, a random source, the settings-resource values and the persisted
 * settings. Helpers open whole or indexed resources and turn separator text into the same Object[]
 * of String[] shape that Registry.readScript builds. Others load images, save or restore the
 * "setting" record store, and send a text message. setup reads textStyle when it is called, so the
 * settings must be read before it for the style to take effect.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class Util {

	public static Game game;
	public static DataInputStream input;
	public static Font font;
	/**
	 * Unseeded until setup replaces it.
	 */
	private static Random random = new Random();

	// Values of /set.prm, read by ScriptScene.loadData.
	public static int[][] keyTable = new int[4][2];
	public static int startMode;
	public static int textStyle;
	public static String[] titles = new String[5];
	public static String playerAnimation;
	public static int[] colors = new int[3];
	public static int borderColor;
	public static int fillColor;
	public static int textColor;
	public static String gameName;
	public static int encounterRate;
	public static int encounterSteps;
	public static int startScene;
	public static short layoutLeft;
	public static short layoutTop;
	public static short layoutWidth;
	public static short layoutHeight;
	public static short layoutSpacing;
	public static int messageDelay;
	public static byte tileHeight;
	public static boolean soundOn;
	public static byte loadingFrames;
	public static byte system19Frames;
	public static byte menuFrames;
	public static int[] baseStats = new int[8];
	public static int levelCap;
	public static int[] growthRates = new int[8];
	public static int limitHp;
	public static int limitMp;
	public static int limitMoney;
	public static int tileSize;
	public static int tileWidth;
	public static int mapLayers;
	public static Vector monsterTable = new Vector();
	public static String[] labels;
	public static int battleSpeed;
	public static boolean smsEnabled;
	/**
	 * These limits are defaults; the started sample game reports maxItemStack 9, so loading can
	 * replace them.
	 */
	public static int maxLevel = 99;
	public static int maxItemCount = 99;
	public static int maxPartySize = 4;
	public static int maxItemStack = 99;
	public static int expRate = 100;
	public static int goldRate = 100;

	public static FrameImage loadingAnim;
	public static FrameImage system19Anim;
	public static boolean fullTextMode;
	/**
	 * Restored by loadGame along with a save.
	 */
	public static int playTime;

	// Settings store values.
	public static int volumeLevel = 5;
	/**
	 * Stored and read as exactly eight bytes by syncSettings; one flag per billing index.
	 */
	public static byte[] paidFlags = new byte[8];
	public static byte smsIndex;
	public static String smsNumber;
	public static String smsText;

	public static void setup(boolean flag, Game game, int seed) {
		Util.game = game;
		// A negative seed seeds from the clock; any other seed repeats the same sequence.
		random = new Random(seed < 0 ? System.currentTimeMillis() : seed);
		font = Font.getFont(Font.FACE_SYSTEM, textStyle, Font.SIZE_SMALL);
	}

	public static void openResource(String name) {
		// Every loader reads from this one field, so opening another resource redirects all later
		// reads.
		input = new DataInputStream(Util.class.getResourceAsStream(name));
	}

	// Each record of a packed resource starts with its int byte length.
	public static void openIndexed(String name, int index) {
		openResource(name);
		try {
			// Skips index whole records using each length prefix, then consumes the wanted
			// record's own prefix, so input is left at its first data byte. For index 2, two
			// records are skipped. Any error is swallowed and leaves input wherever reading
			// stopped.
			for (int i = 0; i < index; i++) {
				input.skipBytes(input.readInt());
			}
			input.readInt();
		} catch (Exception e) {
		}
	}

	public static Object[] parseScript(String text, char commandSep, char fieldSep) {
		// With '/' and ',' the text "a,1/b" becomes { {"a","1"}, {"b"} }.
		Vector commands = split(text, commandSep);
		Object[] script = new Object[commands.size()];
		for (int i = 0; i < script.length; i++) {
			Vector fields = split((String) commands.elementAt(i), fieldSep);
			String[] command = new String[fields.size()];
			fields.copyInto(command);
			script[i] = command;
		}
		return script;
	}

	private static Vector split(String text, char sep) {
		Vector parts = new Vector();
		int start = 0;
		// Empty parts are kept: "a,,b" gives "a", "", "b", a trailing separator adds a final "",
		// and empty text yields one "".
		for (int i = text.indexOf(sep); i >= 0; i = text.indexOf(sep, start)) {
			parts.addElement(text.substring(start, i));
			start = i + 1;
		}
		parts.addElement(text.substring(start));
		return parts;
	}

	public static int random(int n) {
		// n must be positive, as Random.nextInt requires.
		return random.nextInt(n);
	}

	public static int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public static Image createImage(String path) {
		try {
			// A missing or unreadable image comes back as null rather than an exception.
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	// The "setting" store holds the volume, the sound switch and the paid flags.
	public static void syncSettings(boolean save) {
		try {
			// The store is created only when saving, so loading with no store throws, the
			// exception is swallowed, and the current values stay as they are.
			RecordStore rs = RecordStore.openRecordStore("setting", save);
			if (save) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(buffer);
				// The record is one volume byte, one boolean and eight flag bytes (ten bytes), and
				// loading reads them in the same order.
				out.writeByte(volumeLevel);
				out.writeBoolean(soundOn);
				out.write(paidFlags);
				byte[] data = buffer.toByteArray();
				// Record IDs in a new store start at 1, so after the first add, later saves
				// overwrite that record.
				if (rs.getNumRecords() == 0) {
					rs.addRecord(data, 0, data.length);
				} else {
					rs.setRecord(1, data, 0, data.length);
				}
			} else {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				volumeLevel = in.readByte();
				soundOn = in.readBoolean();
				in.readFully(paidFlags);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	// A billing code is "<number>,<text>".
	public static void setSmsCode(String code) {
		// The code must contain a comma; only the first one splits, so "123,ab,c" gives number
		// "123" and text "ab,c".
		int comma = code.indexOf(',');
		smsNumber = code.substring(0, comma);
		smsText = code.substring(comma + 1);
	}

	public static boolean sendSms(String number, String text) {
		try {
			// Any failure while opening, building or sending returns false.
			MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			connection.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
