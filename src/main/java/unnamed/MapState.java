/*
 * Loads a map scene from a stream and holds its tile layers, event tiles and actors, then updates
 * and paints them each tick. load reads the map, frees the previous sprite images and builds a new
 * player at index 0 from the first party member. update moves every actor, turns each finished
 * player step into a tile event or a random fight, handles the fire and menu keys, then moves the
 * camera. The layers are drawn once into an off-screen image and redrawn only after needsRepaint
 * is set.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapState extends GameState {

	public int sceneId;
	public short[][] mapData;
	public int mapWidth;
	public int mapHeight;
	private String tileset;
	public String terrain;
	public Object[] entryScript;
	public boolean saveAllowed;
	public short[] noSaveTiles = new short[0];
	private short[] eventTiles = new short[0];
	private Object[][] eventScripts;
	public int stepCounter;
	// Camera: screen = map pixel + offset.
	public int offsetX;
	public int offsetY;
	private int cameraX;
	private int cameraY;
	private int cameraSpeed;
	public Actor focus;
	public Vector spriteNames = new Vector();
	private Vector actors = new Vector();
	public boolean needsRepaint;
	boolean inputEnabled = true;
	private Image buffer;

	/**
	 * The stream holds, in order: width, height, tileset name, the tiles of Util.mapLayers layers,
	 * terrain, save flag, no-save tile pairs, event tile pairs each followed by its script, and
	 * the entry script.
	 */
	public void load(DataInputStream in, int sceneId, int x, int y, int dir) throws IOException {
		this.sceneId = sceneId;
		mapWidth = in.readShort();
		mapHeight = in.readShort();
		tileset = in.readUTF();
		Registry.loadFrames(tileset, Util.tileSize, Util.tileSize);
		mapData = new short[Util.mapLayers][mapWidth * mapHeight];
		for (int layer = 0; layer < mapData.length; layer++) {
			for (int i = 0; i < mapData[layer].length; i++) {
				mapData[layer][i] = in.readShort();
			}
		}
		terrain = in.readUTF();
		saveAllowed = in.readBoolean();
		noSaveTiles = new short[in.readShort() * 2];
		for (int i = 0; i < noSaveTiles.length; i++) {
			noSaveTiles[i] = in.readShort();
		}
		eventTiles = new short[in.readShort() * 2];
		eventScripts = new Object[eventTiles.length / 2][];
		for (int i = 0; i < eventScripts.length; i++) {
			eventTiles[i * 2] = in.readShort();
			eventTiles[i * 2 + 1] = in.readShort();
			eventScripts[i] = Registry.readScript(in);
		}
		entryScript = Registry.readScript(in);
		if (entryScript.length == 0) {
			entryScript = null;
		}
		// The images listed in spriteNames still belong to the previous map; they are freed here
		// before the list is cleared.
		onExit();
		spriteNames.removeAllElements();
		actors.removeAllElements();
		ScriptScene scene = game.scene;
		// Index 0 marks the player, which update and setPlayerSprite find through getActor(0).
		Actor player = new Actor(0, ((Hero) scene.party.elementAt(0)).name, x, y, (byte) 4, (byte) 0, (byte) 0,
				(byte) 0, Registry.getAnimation(Util.playerAnimation), scene.spriteName,
				Registry.getController("manual"), null, (byte) 0, null, (byte) 24);
		player.direction = player.face = (byte) dir;
		player.attachMap(mapData, mapWidth, mapHeight);
		addActor(player);
		focus = player;
		setPlayerSprite(scene.spriteName);
		needsRepaint = true;
	}

	public Actor getActor(int index) {
		// A negative index never matches, so the result is null without any search.
		for (int i = 0; index >= 0 && i < actors.size(); i++) {
			Actor actor = (Actor) actors.elementAt(i);
			if (actor.index == index) {
				return actor;
			}
		}
		return null;
	}

	public Actor actorAt(int x, int y) {
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = (Actor) actors.elementAt(i);
			if (actor.tileX == x && actor.tileY == y) {
				return actor;
			}
		}
		return null;
	}

	public void addActor(Actor actor) {
		actors.addElement(actor);
	}

	public void removeActor(int index) {
		actors.removeElement(getActor(index));
	}

	public void setTile(int layer, int x, int y, int tile) {
		mapData[layer][y * mapWidth + x] = (short) tile;
		needsRepaint = true;
	}

	// The camera glides to centre this map pixel.
	public void centerOn(int px, int py, int speed) {
		focus = null;
		// 88 and 104 are half of the 176 by 208 screen used throughout, so this map pixel ends up
		// mid-screen.
		cameraX = 88 - px;
		cameraY = 104 - py;
		cameraSpeed = speed;
	}

	public void setPlayerSprite(String name) {
		Registry.loadFrames(name, Util.tileWidth, 24);
		spriteNames.addElement(name);
		Actor player = getActor(0);
		if (player != null) {
			player.image = name;
		}
	}

	public void setActorVisible(int index, boolean visible) {
		getActor(index).visible = visible;
	}

	public Object[] eventAt(int x, int y) {
		for (int i = 0; i < eventScripts.length; i++) {
			if (eventTiles[i * 2] == x && eventTiles[i * 2 + 1] == y) {
				return eventScripts[i];
			}
		}
		return null;
	}

	public void setInputEnabled(boolean enabled) {
		inputEnabled = enabled;
	}

	// Releases the scene's sprite images.
	public void onExit() {
		for (int i = 0; i < spriteNames.size(); i++) {
			Registry.removeImage((String) spriteNames.elementAt(i));
		}
	}

	public void reloadSprites() {
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = (Actor) actors.elementAt(i);
			Registry.loadFrames(actor.image, Util.tileWidth, actor.size);
		}
	}

	public void update() {
		ScriptScene scene = game.scene;
		Actor player = getActor(0);
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = (Actor) actors.elementAt(i);
			if (actor.update() && actor == player) {
				stepped(player);
			}
		}
		if (inputEnabled && player != null && Keys.take(Keys.FIRE)) {
			int x = player.tileX + Actor.DX[player.direction];
			int y = player.tileY + Actor.DY[player.direction];
			Actor faced = actorAt(x, y);
			if (faced != null) {
				// 3 minus the player's direction is the opposite way, so the faced actor turns
				// toward the player.
				scene.doAction(faced.index, 3 - player.direction);
			} else {
				scene.handleTouch(x, y);
			}
		}
		// Key 2 is the right soft key, which switches the scene to state 1.
		if (inputEnabled && Keys.take(2)) {
			scene.switchState(1);
		}
		if (focus != null) {
			// The middle of the focused actor's tile is centred: with a tile size of 16 and the
			// actor at pixel x 40, offsetX is 88 - 40 - 8 = 40.
			offsetX = 88 - focus.pixelX() - Util.tileSize / 2;
			offsetY = 104 - focus.pixelY() - Util.tileSize / 2;
		} else {
			// Without focus, each offset moves at most cameraSpeed pixels per update: from 0
			// toward 10 at speed 4, it goes 4, 8, then 10.
			offsetX += Math.max(-cameraSpeed, Math.min(cameraSpeed, cameraX - offsetX));
			offsetY += Math.max(-cameraSpeed, Math.min(cameraSpeed, cameraY - offsetY));
		}
	}

	// After a finished step: the tile's events, else now and then a fight.
	private void stepped(Actor player) {
		stepCounter++;
		// An event on the tile takes the place of a fight. Otherwise every encounterSteps-th step
		// has an encounterRate percent chance of one. An encounterSteps of 0 turns fights off and
		// keeps the modulo from dividing by zero.
		if (!game.scene.handleTouch(player.tileX, player.tileY) && Util.encounterSteps > 0
				&& stepCounter % Util.encounterSteps == 0 && Util.random(100) < Util.encounterRate) {
			int[] group = (int[]) Util.monsterTable.elementAt(Util.random(Util.monsterTable.size()));
			// Group {2, 7, 5} gives "fight,-1,-1,7,2,5,5": entry 1, then the count from entry 0,
			// then entry 2 repeated that many times.
			StringBuffer fight = new StringBuffer("fight,-1,-1,").append(group[1]).append(',').append(group[0]);
			for (int i = 0; i < group[0]; i++) {
				fight.append(',').append(group[2]);
			}
			game.scene.queueScript(Util.parseScript(fight.toString(), '/', ','), false);
		}
	}

	public void paintScene(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		if (needsRepaint || buffer == null) {
			// The buffer covers the whole map, so scrolling only changes where it is drawn.
			buffer = Image.createImage(mapWidth * Util.tileSize, mapHeight * Util.tileSize);
			Graphics bg = buffer.getGraphics();
			FrameImage tiles = Registry.getImage(tileset);
			for (int layer = 0; layer < mapData.length; layer++) {
				for (int i = 0; i < mapData[layer].length; i++) {
					if (mapData[layer][i] > 0) {
						// Tile value 0 is empty, and tile n is frame n minus 1 of the tileset.
						tiles.drawFrame(bg, mapData[layer][i] - 1, i % mapWidth * Util.tileSize, i / mapWidth * Util.tileSize);
					}
				}
			}
			needsRepaint = false;
		}
		g.drawImage(buffer, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
		// Actors are drawn after the map in list order, so later-added actors appear over earlier
		// ones.
		for (int i = 0; i < actors.size(); i++) {
			((Actor) actors.elementAt(i)).paint(g, offsetX, offsetY);
		}
	}
}
