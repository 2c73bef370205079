/*
 * A map character that moves one tile at a time. Each update advances a step by speed pixels,
 * walks toward a moveTo target, or asks its controller for a step when idle. Position is a tile
 * plus a progress offset, which pixelX and pixelY combine for painting. attachMap must come before
 * blocked is used, since blocked reads the map layers and size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Actor {

	// Directions: 0 down, 1 left, 2 right, 3 up.
	static final int[] DX = { 0, -1, 1, 0 };
	static final int[] DY = { 1, 0, 0, -1 };

	public int index;
	public String name;
	public int tileX;
	public int tileY;
	int spawnX;
	int spawnY;
	public byte direction;
	public byte face;
	private byte speed;
	private Animation animation;
	public String image;
	private Controller controller;
	FifoBuffer path;
	int pathSteps;
	int pathDirection;
	byte distance;
	public Object[] actions;
	byte size;
	boolean visible = true;
	private short[][] mapData;
	private int mapWidth;
	private int mapHeight;
	private boolean moving;
	private int moveDirection;
	private int progress;
	private boolean walkingTo;
	private int targetX;
	private int targetY;
	private int tick;

	public Actor(int index, String name, int x, int y, byte speed, byte vision, byte typeId, byte mood,
			Animation animation, String image, Controller controller, FifoBuffer path, byte distance,
			Object[] actions, byte size) {
		this.index = index;
		this.name = name;
		this.tileX = this.spawnX = x;
		this.tileY = this.spawnY = y;
		this.speed = speed;
		this.animation = animation;
		this.image = image;
		this.controller = controller;
		this.path = path;
		this.distance = distance;
		this.actions = actions;
		this.size = size;
	}

	public void attachMap(short[][] mapData, int width, int height) {
		this.mapData = mapData;
		this.mapWidth = width;
		this.mapHeight = height;
	}

	// Off the map, or a layer above 0 holds a tile.
	public boolean blocked(int x, int y) {
		if (x < 0 || y < 0 || x >= mapWidth || y >= mapHeight) {
			return true;
		}
		for (int layer = 1; layer < mapData.length; layer++) {
			// Tiles are stored row by row, so (x, y) sits at y times width plus x; layer 0 is
			// skipped and never blocks.
			if (mapData[layer][y * mapWidth + x] != 0) {
				return true;
			}
		}
		return false;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}

	public void setPath(FifoBuffer path) {
		this.path = path;
		pathSteps = 0;
	}

	// Mode 0 places the actor at once; other modes walk there.
	public void moveTo(int x, int y, byte mode) {
		targetX = x;
		targetY = y;
		walkingTo = mode != 0;
		if (!walkingTo) {
			tileX = x;
			tileY = y;
			moving = false;
		}
	}

	public void stepBack() {
		// Directions are numbered so that 3 minus a direction is its opposite: 0 down becomes 3
		// up, and 1 left becomes 2 right.
		step(3 - direction);
	}

	public void doAction(byte direction) {
		this.direction = face = direction;
		Util.game.scene.queueScript(actions, false);
	}

	// Map pixels of the tile's top left corner, part way through a step.
	public int pixelX() {
		return tileX * Util.tileSize + (moving ? DX[moveDirection] * progress : 0);
	}

	public int pixelY() {
		return tileY * Util.tileSize + (moving ? DY[moveDirection] * progress : 0);
	}

	void step(int direction) {
		moveDirection = direction;
		progress = 0;
		moving = true;
	}

	// Moves speed pixels; true when a step has just finished.
	public boolean update() {
		tick++;
		if (!moving && walkingTo) {
			if (tileX == targetX && tileY == targetY) {
				walkingTo = false;
			} else {
				// Horizontal distance is closed first, then vertical: from (2,5) to (4,3) the
				// actor goes right twice, then up twice.
				direction = face = (byte) (tileX < targetX ? 2 : tileX > targetX ? 1 : tileY < targetY ? 0 : 3);
				step(direction);
			}
		}
		if (!moving && controller != null) {
			controller.update(this);
		}
		// With speed 4 and a tile size of 16, a step ends on the fourth update. The tile
		// coordinates change only then, so checks made during a step still see the old tile.
		if (moving && (progress += speed) >= Util.tileSize) {
			tileX += DX[moveDirection];
			tileY += DY[moveDirection];
			moving = false;
			return true;
		}
		return false;
	}

	public void paint(Graphics g, int offsetX, int offsetY) {
		FrameImage frames = Registry.getImage(image);
		if (!visible || frames == null || animation == null) {
			return;
		}
		// The sprite's bottom lines up with the tile's bottom, so a sprite taller than a tile
		// reaches into the tile above.
		frames.drawFrame(g, animation.frame(face, tick), pixelX() + offsetX, pixelY() + Util.tileSize - size + offsetY);
	}
}
