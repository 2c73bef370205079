package unnamed;

public final class Keys {

	// 1 left soft key, 2 right soft key, 3 clear: the rows of Util.keyTable.
	public static final int UP = 4;
	public static final int DOWN = 5;
	public static final int LEFT = 6;
	public static final int RIGHT = 7;
	public static final int FIRE = 8;
	private static boolean[] down = new boolean[9];
	// A press stays here until it is taken, even when the key is released first.
	private static boolean[] pressed = new boolean[9];

	public static void setKey(boolean isDown, int key) {
		down[key] = isDown;
		pressed[key] |= isDown;
	}

	public static void reset() {
		down = new boolean[9];
		pressed = new boolean[9];
	}

	public static boolean isDown(int key) {
		return down[key];
	}

	// True once per press.
	public static boolean take(int key) {
		boolean was = pressed[key];
		pressed[key] = false;
		return was;
	}
}
