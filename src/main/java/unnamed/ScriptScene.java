/*
 * Runs the game as a script interpreter and host for its screens. Commands are String arrays held
 * in a queue. runScript works through them from update: commands that take effect at once let the
 * loop go on, and commands that start something visible return so a later frame resumes. onEnter
 * builds five GameStates into the states Vector, whose index is the id switchState takes, then
 * queues init to load assets and enter state 0. update, key events and painting reach the active
 * state only when lastState is set, no switch is running and a state exists. saveGame and loadGame
 * write and read party, inventory, gold and position in one fixed field order.
 */
package unnamed;

import Engine.Midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class ScriptScene extends GameState {
	
	/**
	 * Heroes in the active party, in order; enterBattle adds them to a fight in this order and
	 * saveGame writes them in this order.
	 */
	public Vector party;
	/**
	 * Heroes held outside the active party; aplayer takes a hero from here before it creates a new
	 * one.
	 */
	public Vector reserveParty;
	public String spriteName;
	/**
	 * Starts at 2; in this class it is only written and read back by saveGame and loadGame.
	 */
	public byte sceneFlags;
	/**
	 * update clamps this to 0..999999 each frame, so a money command can leave it out of range
	 * until the next update.
	 */
	public int gold;
	public int stepCount;
	/**
	 * mapX and mapZ take the first two arguments of a fight command. sendmsg uses mapY as its
	 * result: it sets 3 on entry, 1 when the message went out, and 0 when there is no code or
	 * sending fails. mapY stays 3 when the index was already paid.
	 */
	public int mapX;
	public int mapY;
	public int mapZ;
	/**
	 * Ten slots indexed by script arguments: cevent stores a parsed command list and cserial
	 * stores a FifoBuffer path; csprite and sserial read them back by the same index.
	 */
	private Object[] eventSlots;
	/**
	 * Commands waiting to run, built with capacity 120 and drained by runScript one entry at a
	 * time.
	 */
	private FifoBuffer scriptQueue;
	private FifoBuffer pendingQueue;
	/**
	 * Set by runScript as soon as it reaches a command other than if or end; handleTouch clears it
	 * before running and returns it.
	 */
	private boolean scriptAdvanced;
	/**
	 * One-element wrapper, reused on every call, that lets queueScript treat a single command as a
	 * list; its content is replaced each time.
	 */
	private Object[] singleArgBuffer;
	public MessageBox messageBox;
	public EffectLayer effectLayer;
	private int frameCounter = 0;
	public int dataVersion;
	/**
	 * Both stay -1 until the first switchState; while lastState is -1 nothing is forwarded to a
	 * state.
	 */
	public int currentState ;
	public int lastState ;
	/**
	 * Redrawn from Util.random(4) on every update while shakeEnabled; paintScene offsets the
	 * state's drawing by them, and key events are dropped during shaking.
	 */
	public int shakeX;
	public int shakeY;
	public boolean shakeEnabled;
	/**
	 * Set by ftextwait; runScript then stops running commands until a blocking message box reports
	 * finished.
	 */
	public boolean waitingForMessage;
    /**
     * True for the whole of switchState, so update, key handling and painting skip the state while
     * it is being swapped.
     */
    private boolean transitioning;
	/**
	 * Read by every update: above zero it sets textActive and holds the script back for that
	 * frame.
	 */
	public int textAnimCount;
	private boolean textActive;
	/**
	 * Frames left before the script may run again; set by delay and by enterBattle, and counted
	 * down in update.
	 */
	public int waitTicks;
	private boolean actionBusy;
	/**
	 * Compared with zero in update; inputLocked tracks whether map input has already been turned
	 * off for it.
	 */
	public int inputLock;
	private boolean inputLocked;
	/**
	 * Evaluates the condition string of each if command.
	 */
	private ConditionChecker conditionChecker;
	public Vector states;
	public GameState activeState;
	
	/**
	 * Only allocates queues and sets defaults; anything that needs game is built in onEnter.
	 */
	public ScriptScene() {
        dataVersion = 0;
        party = new Vector();
        reserveParty = new Vector();
        sceneFlags = 2;
        eventSlots = new Object[10];
        scriptQueue = new FifoBuffer(120);
        pendingQueue = new FifoBuffer(120);
        singleArgBuffer = new Object[1];
        currentState = -1;
        lastState = -1;
        shakeX = 0;
        shakeY = 0;
        shakeEnabled = false;
        waitingForMessage = false;
	}
	
	/**
	 * Must run before update: it creates the helpers and states that the other methods use without
	 * null checks, then queues init rather than running it, so the first runScript call loads the
	 * assets and enters state 0.
	 */
	public void onEnter() {
        game.setLoading(true);
        conditionChecker = new ConditionChecker(game);
        effectLayer = new EffectLayer(game);
        messageBox = new MessageBox(this);
        states = new Vector();
        
        game.menuState = new MenuState();
        game.battleState = new BattleState();
        game.shopState = new ShopState();
        game.mapState = new MapState();
        game.startState = new StartState();
        
        // Each state gets game before it is stored, because switchState calls onEnter on it later
        // without setting anything.
        game.menuState.game = game;
        game.battleState.game = game;
        game.shopState.game = game;
        game.mapState.game = game;
        game.startState.game = game;
        
        // the index in this list is the state id used by switchState
        states.addElement(game.startState);
        states.addElement(game.menuState);
        states.addElement(game.shopState);
        states.addElement(game.battleState);
        states.addElement(game.mapState);
        
        activeState = null;
        scriptQueue.clear();
        pendingQueue.clear();
        // The queue is cleared first, so init is the only command and runs first.
        scriptQueue.push(new String[] { "init" });
        Util.setup(false, game, -1);
        // Volume is ten times the stored level; a level of 5 gives 50.
        game.sound.setVolume(Util.volumeLevel * 10);
        game.setLoading(false);
	}
	
	/**
	 * Stops the sound before the midlet quits.
	 */
	public void onExit() {
		game.sound.stop();
		Midlet.quit();
	}

	/**
	 * Reads set.prm in a fixed field order, so a change to the file layout needs the same change
	 * here. Fields that are skipped are still read, to keep later reads aligned. Any exception
	 * ends the parse without notice and leaves later settings at their previous values. The
	 * property and item tables then load either way.
	 */
	public void loadData() {
		try {
			Util.openResource("/set.prm");
			// The table fills column by column, rows 1 to 3 only: [1][0], [2][0], [3][0], then
			// [1][1], [2][1], [3][1]. Row 0 is never written here.
			for(int i = 0; i < 2; i++){
				for(int i1 = 1; i1 < 4; i1++){
					Util.keyTable[i1][i] = Util.input.readUnsignedByte();
				}
			}
			Util.input.readUnsignedByte();
			Util.startMode = Util.input.readUnsignedByte();
			dataVersion = Util.input.readInt();
			Util.textStyle = Util.input.readUnsignedByte();
			// Five strings are always read; if titles holds three, the first three are kept and
			// the last two dropped.
			for(int i = 0; i < 5; i++)
				if(i < Util.titles.length){
					Util.titles[i] = Util.input.readUTF();
				}else{
					Util.input.readUTF();
				}
			Util.playerAnimation = Util.input.readUTF();
			Util.colors[0] = Util.input.readInt();
			Util.colors[1] = Util.input.readInt();
			Util.colors[2] = Util.input.readInt();
			Util.borderColor = Util.input.readInt();
			Util.fillColor = Util.input.readInt();
			Util.textColor = Util.input.readInt();
			Util.input.readUnsignedByte();
			Util.gameName = Util.input.readUTF();
			Util.input.readUTF();
			Util.input.readUTF();
			Util.encounterRate = Util.input.readUnsignedByte();
			Util.encounterSteps = Util.input.readUnsignedByte();
			Util.startScene = Util.input.readUnsignedByte();
			Util.layoutLeft = Util.input.readShort();
			Util.layoutTop = Util.input.readShort();
			Util.layoutWidth = Util.input.readShort();
			Util.layoutHeight = Util.input.readShort();
			Util.layoutSpacing = Util.input.readShort();
			Util.messageDelay = Util.input.readUnsignedByte();
			Util.tileHeight = (byte) Util.input.readUnsignedByte();
			Util.soundOn = Util.input.readUnsignedByte() == 1;
			Util.loadingFrames = (byte) Util.input.readUnsignedByte();
			Util.system19Frames = (byte) Util.input.readUnsignedByte();
			Util.menuFrames = (byte) Util.input.readUnsignedByte();
			for (int i1 = 0; i1 < Util.baseStats.length; i1++) {
				Util.baseStats[i1] = Util.input.readInt();
			}
			Util.levelCap = Util.input.readInt();
			for (int i1 = 0; i1 < Util.growthRates.length; i1++) {
				Util.growthRates[i1] = Util.input.readUnsignedByte();
			}

			Util.limitHp = Util.input.readInt();
			Util.limitMp = Util.input.readInt();
			Util.limitMoney = Util.input.readInt();
			Util.tileSize = Util.input.readUnsignedByte();
			// tileWidth always equals tileSize after loading, while tileHeight comes from its own
			// byte read earlier.
			Util.tileWidth = Util.tileSize;
			Util.mapLayers = Util.input.readUnsignedByte();
			int monsterCount = Util.input.readUnsignedByte();
			// Groups go into an empty table, so a random pick always finds one.
			Util.monsterTable.removeAllElements();
			for (int i = 0; i < monsterCount; i++) {
				int type = Util.input.readUnsignedByte();
				// This byte is read signed, unlike the other three fields of the group.
				int param = Util.input.readByte();
				int count = Util.input.readUnsignedByte();
				int bonus = Util.input.readUnsignedByte();
				// The group is stored as count, param, type, bonus, which is not the order the
				// fields are read in.
				int[] group = new int[4];
				group[0] = count;
				group[1] = param;
				group[2] = type;
				group[3] = bonus;
				Util.monsterTable.addElement(group);
			}

			// Exactly 18 labels are read, whatever size the table had before.
			Util.labels = new String[18];
			for (int i1 = 0; i1 < Util.labels.length; i1++) {
				Util.labels[i1] = Util.input.readUTF();
			}

			Util.battleSpeed = Util.input.readUnsignedByte();
			Util.smsEnabled = Util.input.readBoolean();

			// non-positive values keep the defaults
			short level = Util.input.readShort();
			Util.maxLevel = level > 0 ? level : Util.maxLevel;
			short itemCount = Util.input.readShort();
			Util.maxItemCount = itemCount > 0 ? itemCount : Util.maxItemCount;
			short partySize = Util.input.readShort();
			Util.maxPartySize = partySize > 0 ? partySize : Util.maxPartySize;
			short stack = Util.input.readShort();
			Util.maxItemStack = stack > 0 ? stack : Util.maxItemStack;
			// These two rates are taken as read, with no fallback for non-positive values.
			Util.expRate = Util.input.readShort();
			Util.goldRate = Util.input.readShort();
		} catch (Exception e) {
		}
		
		Util.openResource("/property.bin");
		Registry.loadProperties(Util.input);
		// The stream reference is dropped after each table so the data can be collected before the
		// next one opens.
		Util.input = null;
		System.gc();
		Util.openResource("/item.bin");
		Registry.loadItems(Util.input);
		Util.input = null;
		System.gc();
		Util.syncSettings(false);
	}

	/**
	 * Runs only for the init command. It registers six fixed animations and four controllers by
	 * the names that csprite and control look up. It loads the two optional strips only when their
	 * frame counts are positive, reads the event table and system images, then enters state 0. An
	 * exception ends the sequence without notice.
	 */
	private void initScripts() {
		game.setLoading(true);

		try {
			Registry.putAnimation("1*1*1", new Animation("1*1*1"));
			Registry.putAnimation("1*2*2", new Animation("1*2*2"));
			Registry.putAnimation("4*1*1", new Animation("4*1*1"));
			Registry.putAnimation("4*2*2", new Animation("4*2*2"));
			Registry.putAnimation("4*2*3", new Animation("4*2*3"));
			Registry.putAnimation("4*2*4", new Animation("4*2*4"));
			Registry.putController("still", new Controller(this));
			Registry.putController("manual", new ManualController(this));
			Registry.putController("auto", new AutoController(this));
			Registry.putController("serial", new SerialController(this));
			// Without these frames loadingAnim keeps its old value; while it is null, paintLoading
			// draws nothing.
			if (Util.loadingFrames > 0) {
				Registry.loadStrip("system_18", Util.loadingFrames);
				Util.loadingAnim = Registry.getImage("system_18");
			}

			if (Util.system19Frames > 0) {
				Registry.loadStrip("system_19", Util.system19Frames);
				Util.system19Anim = Registry.getImage("system_19");
			}

			Util.openResource("/event.bin");
			Registry.loadEvents(Util.input);
			Util.input = null;
			System.gc();
			Registry.loadFrames("system_10", 12, 12);
			Registry.loadFrames("system_11", 7, 11);
			Registry.loadStrip("system_12", 4);
			Registry.loadImage("system_14");
			Registry.loadImage("system_15");
			Registry.loadStrip("system_16", 3);
			Registry.loadImage("system_1");
			Registry.loadImage("system_8");
			Registry.loadImage("system_9");
			Registry.loadStrip("system_5", 11);
			game.setLoading(false);
			switchState(0);
		} catch (Exception e) {
		}
	}
	
	// Queues script commands; with prepend set they run before the commands already waiting.
	public final boolean queueScript(Object[] commands, boolean prepend) {
		// A null or empty argument leaves the queue unchanged and returns false.
		if (commands == null || commands.length < 1) {
			return false;
		}
		
		// A single command is wrapped so the loop below sees a list; {"say","0","hi"} becomes
		// {{"say","0","hi"}}.
		if (commands instanceof String[]) {
			this.singleArgBuffer[0] = commands;
			commands = this.singleArgBuffer;
		}
		
		Object[] waiting = null;
		int i;
		// To prepend, the queue is emptied into waiting, the new commands are pushed, and the
		// waiting ones are pushed back behind them. A queue [A,B] with prepended [C] becomes
		// [C,A,B].
		if (prepend && this.scriptQueue.count > 0) {
			waiting = new Object[this.scriptQueue.count];
			
			for(i = 0; i < waiting.length; ++i) {
				waiting[i] = this.scriptQueue.next();
			}
		}
		
		for(i = 0; i < commands.length; ++i) {
			String[] command;
			// A scene is preceded by effect 0 and a fight by effect 2. Because effect makes
			// runScript return, the transition starts a frame before the scene loads or the battle
			// opens.
			if (!(command = (String[]) commands[i])[0].equals("scene")) {
				if (command[0].equals("fight")) {
					this.scriptQueue.push(new String[]{"effect", "2"});
				}
			} else {
				this.scriptQueue.push(new String[]{"effect", "0"});
			}
			
			this.scriptQueue.push(command);
		}
		
		if (waiting != null) {
			for(i = 0; i < waiting.length; ++i) {
				this.scriptQueue.push(waiting[i]);
			}
		}
		
		return true;
	}

	/**
	 * Pulls commands until one needs time, then returns so update resumes on a later frame.
	 * Commands that act at once continue the loop; delay sets waitTicks and ends it. A command
	 * that matches nothing is dropped, and so is any SMS command while smsEnabled is off.
	 */
	private void runScript() {
		// While a blocking box is unfinished nothing runs; once it finishes, the flag clears and
		// this call still returns, so the next command runs on a later call.
		if (this.waitingForMessage) {
			if (this.messageBox.blocking && !this.messageBox.isFinished()) {
				return;
			}
			this.waitingForMessage = false;
			return;
		}
		String[] command;
		while (true) {
			if (this.scriptQueue.count < 1) {
				return;
			}
			command = (String[]) this.scriptQueue.next();
			// A true condition drops the if itself and goes on with the block; the block's end is
			// later dropped by the end check below.
			if (command[0].equals("if")) {
				// Tracing if A, if B, end, end with A false: depth goes 1, then 2 at the inner if,
				// 1 at the inner end and 0 at the outer end, so running resumes after the outer
				// end.
				int depth = 1;
				if (!this.conditionChecker.check(command[1])) {
					// skip up to the matching "end", counting nested blocks
					String[] skipped;
					do {
						if ((skipped = (String[]) this.scriptQueue.next())[0].equals("if")) {
							depth++;
						}
						if (skipped[0].equals("end")) {
							depth--;
						}
					} while (skipped != null && depth != 0);
					continue;
				}
			}
			if (command[0].equals("end")) {
				continue;
			}
			// Set before dispatch, so if and end alone never mark the script as having advanced.
			this.scriptAdvanced = true;
			if (command[0].equals("say")) {
				this.showMessage(Integer.parseInt(command[1]), command[2], null, false);
				return;
			}
			if (command[0].equals("choose")) {
				this.showMessage(Integer.parseInt(command[1]), command[2], command[3], false);
				return;
			}
			if (command[0].equals("info")) {
				if (command.length <= 2) {
					this.showMessage(-1, command[1], null, true);
				} else if (command.length <= 3) {
					this.showMessage(-2, command[1], null, true, Integer.parseInt(command[2]));
				} else if (command.length <= 4) {
					this.showMessage(-2, command[1], null, Integer.parseInt(command[3]) == 1, Integer.parseInt(command[2]));
				}
				return;
			}
			if (command[0].equals("fight")) {
				this.enterBattle(command);
				return;
			}
			// Event 0 also empties both party lists. The event's commands are prepended, so they
			// run before whatever was already waiting.
			if (command[0].equals("trigger")) {
				int eventId = Integer.parseInt(command[1]);
				if (eventId == 0) {
					this.party.removeAllElements();
					this.reserveParty.removeAllElements();
				}
				this.queueScript(Registry.getEvent(eventId), true);
				continue;
			}
			if (command[0].equals("cevent")) {
				this.eventSlots[Integer.parseInt(command[1])] = Util.parseScript(command[2], '/', ',');
				continue;
			}
			if (command[0].equals("halt")) {
				this.scriptQueue.clear();
				return;
			}
			if (command[0].equals("setbefall") || command[0].equals("setBefall")) {
				Util.encounterRate = Integer.parseInt(command[1]);
				Util.encounterSteps = Integer.parseInt(command[2]);
				continue;
			}
			if (command[0].equals("setAnimation") || command[0].equals("sanimation")) {
				Util.playerAnimation = command[1];
				Animation animation;
				if ((animation = Registry.getAnimation(Util.playerAnimation)) != null) {
					this.game.mapState.getActor(0).setAnimation(animation);
				}
				continue;
			}
			if (command[0].equals("item")) {
				Registry.addItem(Integer.parseInt(command[1]), Integer.parseInt(command[2]));
				continue;
			}
			if (command[0].equals("money")) {
				this.gold += Integer.parseInt(command[1]);
				continue;
			}
			// Returns so the step back is under way before the next command runs.
			if (command[0].equals("backward")) {
				this.game.mapState.getActor(Integer.parseInt(command[1])).stepBack();
				return;
			}
			if (command[0].equals("map")) {
				this.game.mapState.setTile(Integer.parseInt(command[1]), Integer.parseInt(command[2]), Integer.parseInt(command[3]), Integer.parseInt(command[4]));
				continue;
			}
			if (command[0].equals("cserial")) {
				this.eventSlots[Integer.parseInt(command[1])] = new FifoBuffer(Util.parseScript(command[2], '/', ','));
				continue;
			}
			if (command[0].equals("sserial")) {
				this.game.mapState.getActor(Integer.parseInt(command[1])).setPath((FifoBuffer) this.eventSlots[Integer.parseInt(command[2])]);
				return;
			}
			if (command[0].equals("scenter")) {
				this.game.mapState.focus = this.game.mapState.getActor(Integer.parseInt(command[1]));
				continue;
			}
			if (command[0].equals("pcenter")) {
				int tileX = Integer.parseInt(command[1]);
				int tileY = Integer.parseInt(command[2]);
				int speed = Integer.parseInt(command[3]);
				// Converts a tile to its pixel centre: with tileSize 16, tileWidth 16 and tileX 3,
				// x is 48 + 8 = 56.
				this.game.mapState.centerOn(tileX * Util.tileSize + Util.tileWidth / 2, tileY * Util.tileSize + Util.tileHeight / 2, speed);
				return;
			}
			if (command[0].equals("csprite")) {
				this.addSprite(command);
				continue;
			}
			if (command[0].equals("dsprite")) {
				this.game.mapState.removeActor(Integer.parseInt(command[1]));
				continue;
			}
			if (command[0].equals("control")) {
				this.game.mapState.getActor(Integer.parseInt(command[1])).setController(Registry.getController(command[2]));
				continue;
			}
			// The fifth argument is narrowed to a byte before it is passed as the move mode.
			if (command[0].equals("msprite")) {
				int actorId = Integer.parseInt(command[1]);
				int targetX = Integer.parseInt(command[2]);
				int targetY = Integer.parseInt(command[3]);
				byte moveMode = (byte) Integer.parseInt(command[4]);
				this.game.mapState.getActor(actorId).moveTo(targetX, targetY, moveMode);
				continue;
			}
			// A reserve hero with the id moves into the party; only when none exists is a new Hero
			// created.
			if (command[0].equals("aplayer")) {
				boolean found = false;
				int heroId = Integer.parseInt(command[1]);
				for (int i = 0; i < this.reserveParty.size(); i++) {
					if (((Hero) this.reserveParty.elementAt(i)).id == heroId) {
						this.party.addElement(this.reserveParty.elementAt(i));
						this.reserveParty.removeElementAt(i);
						found = true;
						break;
					}
				}
				if (!found) {
					this.party.addElement(new Hero(heroId, false));
				}
				continue;
			}
			// A value of -1 only clears the portrait; any other value replaces an existing one
			// with the image /system/4_<value>.png, stored under say_head.
			if (command[0].equals("sethead")) {
				if (command[1] != null) {
					if (Registry.getImage("say_head") != null || Integer.parseInt(command[1]) == -1) {
						Registry.removeImage("say_head");
					}
					if (Integer.parseInt(command[1]) != -1) {
						Registry.putImage(Util.createImage("/system/4_" + command[1] + ".png"), "say_head");
					}
				}
				continue;
			}
			if (command[0].equals("baplayer")) {
				int heroId = Integer.parseInt(command[1]);
				for (int i = 0; i < this.party.size(); i++) {
					if (((Hero) this.party.elementAt(i)).id == heroId) {
						this.reserveParty.addElement(this.party.elementAt(i));
						break;
					}
				}
				continue;
			}
			// Only the first party hero with the id is removed; dplayer and bdplayer act on one
			// list each.
			if (command[0].equals("dplayer")) {
				int heroId = Integer.parseInt(command[1]);
				for (int i = 0; i < this.party.size(); i++) {
					if (((Hero) this.party.elementAt(i)).id == heroId) {
						this.party.removeElementAt(i);
						break;
					}
				}
				continue;
			}
			if (command[0].equals("bdplayer")) {
				int heroId = Integer.parseInt(command[1]);
				for (int i = 0; i < this.reserveParty.size(); i++) {
					if (((Hero) this.reserveParty.elementAt(i)).id == heroId) {
						this.reserveParty.removeElementAt(i);
						break;
					}
				}
				continue;
			}
			// Stores the prefixed name as well, so saveGame writes it.
			if (command[0].equals("splayer")) {
				this.spriteName = "sprite_" + command[1];
				this.game.mapState.setPlayerSprite(this.spriteName);
				continue;
			}
			if (command[0].equals("state")) {
				this.setPlayerState(Integer.parseInt(command[1]), Integer.parseInt(command[2]));
				continue;
			}
			if (command[0].equals("init")) {
				this.initScripts();
				return;
			}
			if (command[0].equals("stage")) {
				this.game.sound.stop();
				int stage = Integer.parseInt(command[1]);
				Integer.parseInt(command[2]);
				this.switchState(stage);
				continue;
			}
			if (command[0].equals("scene")) {
				this.game.sound.stop();
				this.loadScene(Integer.parseInt(command[1]), Integer.parseInt(command[2]), Integer.parseInt(command[3]), Integer.parseInt(command[4]));
				continue;
			}
			if (command[0].equals("effect")) {
				this.playEffect(Integer.parseInt(command[1]));
				return;
			}
			// save and load always use record slot 1; save passes true, which skips the map's
			// saveAllowed check.
			if (command[0].equals("save")) {
				this.saveGame(1, true);
				continue;
			}
			if (command[0].equals("load")) {
				this.loadGame(1);
				continue;
			}
			if (command[0].equals("reset")) {
				this.game.reset();
				return;
			}
			if (command[0].equals("shop")) {
				this.openShop(command);
				return;
			}
			if (command[0].equals("magic")) {
				this.setPlayerBuff(Integer.parseInt(command[1]), Integer.parseInt(command[2]));
				continue;
			}
			if (command[0].equals("equip")) {
				Hero target = null;
				int heroId = Integer.parseInt(command[2]);
				for (int i = 0; i < this.party.size(); i++) {
					if (((Hero) this.party.elementAt(i)).id == heroId) {
						target = (Hero) this.party.elementAt(i);
						break;
					}
				}
				if (target != null) {
					Registry.addItem(Integer.parseInt(command[1]), 1);
					target.equip(Registry.getItem(Integer.parseInt(command[1])), true);
				}
				continue;
			}
			if (command[0].equals("playsound")) {
				this.game.sound.play(Integer.parseInt(command[1]), Integer.parseInt(command[2]));
				continue;
			}
			if (command[0].equals("stopsound")) {
				this.game.sound.stop();
				continue;
			}
			if (command[0].equals("setwide")) {
				if (command[1] != null) {
					this.effectLayer.start(5, Integer.parseInt(command[1]), 0);
				}
				return;
			}
			if (command[0].equals("setSprite")) {
				this.game.mapState.setActorVisible(Integer.parseInt(command[1]), Integer.parseInt(command[2]) != 0);
				continue;
			}
			// The three channels are packed as red<<16 | green<<8 | blue; 255, 128, 0 gives
			// 0xFF8000.
			if (command[0].equals("setcolor")) {
				Util.colors[Integer.parseInt(command[1])] = Integer.parseInt(command[2]) << 16 | Integer.parseInt(command[3]) << 8
						| Integer.parseInt(command[4]);
				continue;
			}
			if (command[0].equals("uface")) {
				Actor actor;
				if ((actor = this.game.mapState.getActor(Integer.parseInt(command[1]))) != null) {
					actor.face = (byte) Integer.parseInt(command[2]);
				}
				continue;
			}
			if (command[0].equals("vibra")) {
				this.shakeEnabled = Integer.parseInt(command[1]) != 0;
				continue;
			}
			// Returning here lets runScript's first branch wait for a blocking message from the
			// next call on.
			if (command[0].equals("ftextwait")) {
				this.waitingForMessage = true;
				return;
			}
			if (command[0].equals("ftextposx")) {
				this.messageBox.posX = Integer.parseInt(command[1]);
				continue;
			}
			if (command[0].equals("ftextposy")) {
				this.messageBox.posY = Integer.parseInt(command[1]);
				continue;
			}
			if (command[0].equals("ftextmaxline")) {
				this.messageBox.maxLines = Integer.parseInt(command[1]);
				continue;
			}
			if (command[0].equals("ftextmaxwidth")) {
				this.messageBox.maxWidth = Integer.parseInt(command[1]);
				continue;
			}
			// Takes up to three flags: fullText, fullTextMode and blocking. Blocking also gives
			// the player actor the still controller. With fewer than three items, mode and
			// blocking are reset to false.
			if (command[0].equals("ftext")) {
				this.messageBox.fullText = Integer.parseInt(command[1]) != 0;
				if (command.length >= 3 && command[2] != null) {
					Util.fullTextMode = Integer.parseInt(command[2]) != 0;
				}
				if (command.length >= 4 && command[3] != null) {
					this.messageBox.blocking = Integer.parseInt(command[3]) != 0;
					if (this.messageBox.blocking) {
						this.game.mapState.getActor(0).setController(Registry.getController("still"));
					}
				}
				if (command.length < 3) {
					Util.fullTextMode = false;
					this.messageBox.blocking = false;
				}
				return;
			}
			if (Util.smsEnabled && command[0].equals("setvar")) {
				Util.smsIndex = (byte) Integer.parseInt(command[1]);
				continue;
			}
			// %var% selects the index stored by setvar. A third argument of 1 skips the intro once
			// that index is paid. Otherwise the application property SMS-Intro<index>, when
			// present, is prepended as a say with no speaker.
			if (Util.smsEnabled && command[0].equals("msginfo")) {
				int index;
				if (command[1].equals("%var%")) {
					index = Util.smsIndex;
				} else {
					index = Integer.parseInt(command[1]);
				}
				if (command.length > 2 && Integer.parseInt(command[2]) == 1 && Util.paidFlags[index] == 1) {
					continue;
				}
				String intro = null;
				try {
					String property;
					if ((property = ((MIDlet) this.game.midlet).getAppProperty("SMS-Intro" + index)) != null) {
						intro = property;
					}
				} catch (Exception e) {
				}
				if (intro != null) {
					this.queueScript(new String[]{"say", "-1", intro}, true);
				}
				continue;
			}
			// A paid index is not sent again. On failure with a third argument of 0, reset is
			// prepended and then the failure text is prepended in front of it, so the queue reads
			// say then reset and the text shows before the game resets.
			if (Util.smsEnabled && command[0].equals("sendmsg")) {
				this.mapY = 3;
				int index;
				if (command[1].equals("%var%")) {
					index = Util.smsIndex;
				} else {
					index = Integer.parseInt(command[1]);
				}
				if (Util.paidFlags[index] == 0) {
					String code = null;
					String property = ((MIDlet) this.game.midlet).getAppProperty("SMS-Billing-Code" + index);
					try {
						if (property != null) {
							code = property;
						}
					} catch (Exception e) {
					}
					if (code != null) {
						Util.setSmsCode(code);
						if (Util.sendSms(Util.smsNumber, Util.smsText)) {
							Util.paidFlags[index] = 1;
							Util.syncSettings(true);
							this.mapY = 1;
						} else {
							this.mapY = 0;
						}
					} else {
						this.mapY = 0;
					}
				}
				if (this.mapY == 0 && Integer.parseInt(command[2]) == 0) {
					this.queueScript(new String[]{"reset"}, true);
					String failText;
					if ((failText = ((MIDlet) this.game.midlet).getAppProperty("SMS-Faile")) == null) {
						this.queueScript(new String[]{"say", "-1", "发送短信失败,无法继续游戏，游戏将退出。"}, true);
						continue;
					}
					this.queueScript(new String[]{"say", "-1", failText}, true);
				}
				continue;
			}
			// Breaking out leaves command pointing at the delay, whose argument becomes waitTicks
			// below.
			if (command[0].equals("delay")) {
				break;
			}
		}
		this.waitTicks = Integer.parseInt(command[1]);
	}

	/**
	 * Puts the buff into the first empty (zero) slot of the first party hero with the id. If every
	 * slot is taken, or no hero matches, nothing changes.
	 */
	public final void setPlayerBuff(int heroId, int buff) {
		for(int i = 0; i < this.party.size(); ++i) {
			Hero hero;
			if ((hero = (Hero)this.party.elementAt(i)).id == heroId) {
				for(int slot = 0; slot < hero.buffs.length; ++slot) {
					if (hero.buffs[slot] == 0) {
						hero.buffs[slot] = (short)buff;
						return;
					}
				}

				return;
			}
		}

	}

	/**
	 * Arguments are mapX, mapZ, battle map index, enemy count, then that many enemy ids. For fight
	 * 0 0 -2 2 7 9, entry 2 of /mapdata is opened, mapIndex keeps -2, and enemies 7 and 9 join
	 * after the party.
	 */
	private void enterBattle(String[] command) {
		this.mapX = Integer.parseInt(command[1]);
		this.mapZ = Integer.parseInt(command[2]);
		Util.openIndexed("/mapdata", Math.abs(Integer.parseInt(command[3])));
		this.game.battleState.mapIndex = Integer.parseInt(command[3]);
		this.game.battleState.terrain = this.game.mapState.terrain;
		this.game.battleState.load(Util.input);
		Util.input = null;
		int i;
		Hero hero;
		// Each party hero's battleSlot is reset to 0 before it is added, and all of them are added
		// before any enemy.
		for(i = 0; i < this.party.size(); ++i) {
			(hero = (Hero)this.party.elementAt(i)).battleSlot = 0;
			this.game.battleState.addFighter(hero);
		}

		int enemyCount = Integer.parseInt(command[4]);

		for(i = 0; i < enemyCount; ++i) {
			int enemyId = Integer.parseInt(command[i + 5]);
			this.game.battleState.addFighter(new Hero(enemyId, true));
		}

		// Twelve frames pass before the script may run again after the battle state is entered.
		this.waitTicks = 12;
		this.switchState(3);
	}

	/**
	 * A first argument of 0 opens buying with the item ids that follow, each marked shopMode 2.
	 * Any other value opens selling and leaves the previous goods list as it was.
	 */
	private void openShop(String[] command) {
		if (Integer.parseInt(command[1]) == 0) {
			ShopState.buyMode = true;
			this.game.shopState.goods.removeAllElements();

			for(int i = 2; i < command.length; ++i) {
				Item item;
				(item = Registry.getItem(Integer.parseInt(command[i]))).shopMode = 2;
				this.game.shopState.goods.addElement(item);
			}
		} else {
			ShopState.buyMode = false;
		}

		this.switchState(2);
	}

	/**
	 * For each party hero, a value of 0 or more is set directly, -1 restores the current value
	 * from the stat its code reads, and other negatives change nothing. For state -1 5, hp becomes
	 * getStat(2, 3) and the hero is no longer fainted, while mp becomes 5.
	 */
	private void setPlayerState(int hp, int mp) {
		for(int i = 0; i < this.party.size(); ++i) {
			Hero hero = (Hero)this.party.elementAt(i);
			if (hp >= 0) {
				hero.setStat(3, 0, hp, true);
                hero.fainted = hp < 0;
			}

			int value;
			if (hp == -1) {
				value = hero.getStat(2, 3);
				hero.setStat(3, 0, value, true);
				hero.fainted = false;
			}

			if (mp >= 0) {
				hero.setStat(5, 0, mp, true);
			}

			if (mp == -1) {
				value = hero.getStat(4, 3);
				hero.setStat(5, 0, value, true);
			}
		}

	}

	/**
	 * Effects 0 and 1 centre on the player's tile on screen: tile 4, size 16 and offset -10 give
	 * 64 - 10 + 8 = 62. Effects 2, 3 and 6 start at the origin, 4 at (24, 0), and any other id
	 * starts nothing here.
	 */
	private void playEffect(int id) {
		if (id == 0 || id == 1) {
			Actor player = null;
			if (this.game.mapState != null) {
				player = this.game.mapState.getActor(0);
			}

			if (player != null) {
				int size = Util.tileSize;
				this.effectLayer.start(id, player.tileX * size + this.game.mapState.offsetX + size / 2, player.tileY * size + this.game.mapState.offsetY + size / 2);
			}
		}

		if (id == 2 || id == 3) {
			this.effectLayer.start(id, 0, 0);
		}

		if (id == 4) {
			this.effectLayer.start(id, 24, 0);
		}

		if (id == 6) {
			this.effectLayer.start(id, 0, 0);
		}

	}

	/**
	 * Loads the scene entry into the map state and prepends the map's entry script so it runs
	 * before the rest of the queue. Clearing inputLocked makes the next update disable input again
	 * if inputLock is still above zero. An exception ends the load without notice.
	 */
	private void loadScene(int sceneId, int spawnX, int spawnY, int direction) {
		try {
			this.game.setLoading(true);
			Util.openIndexed("scene", sceneId);
			this.game.mapState.load(Util.input, sceneId, spawnX, spawnY, direction);
			this.inputLocked = false;
			if (this.game.mapState.entryScript != null) {
				this.queueScript(this.game.mapState.entryScript, true);
			}

			Util.input = null;
			Keys.reset();
			System.gc();
			Thread.yield();
			this.game.setLoading(false);
		} catch (Exception e) {
		}

	}

	/**
	 * The loading screen is shown unless the menu (1) or shop (2) is the target or the previous
	 * state. The old state gets onLeave before the new one gets onEnter. The finally block clears
	 * transitioning and loading on every path, even when the switch fails.
	 */
	public final void switchState(int state) {
		this.transitioning = true;

		try {
			currentState = state;
			if (currentState != 1 && currentState != 2
					&& lastState != 1 && lastState != 2) {
				game.setLoading(true);
			}

			Thread.sleep(30L);
			if (this.lastState != -1 && this.activeState != null) {
				this.activeState.onLeave();
			}

			// Tested before lastState is replaced: the map giving way to a battle plays effect 3.
			if (this.lastState == 4 && state == 3) {
				this.playEffect(3);
			}

			this.lastState = state;
			this.activeState = (GameState)this.states.elementAt(state);
			if (this.activeState != null) {
				this.activeState.onEnter();
			}
		} catch (Exception e) {
		} finally {
			transitioning = false;
			game.setLoading(false);
		}

	}

	/**
	 * Item layout: index, name, x, y, speed, vision, type, mood, animation name, image suffix,
	 * controller name, path slot, distance, actions slot, and an optional size. A slot of -1 or an
	 * empty slot gives null. Size defaults to 24 and is read only when the array has exactly 16
	 * items.
	 */
	private void addSprite(String[] data) {
		try {
			int index = Integer.parseInt(data[1]);
			String name = data[2];
			int spawnX = Integer.parseInt(data[3]);
			int spawnY = Integer.parseInt(data[4]);
			byte speed = (byte) Integer.parseInt(data[5]);
			byte vision = (byte) Integer.parseInt(data[6]);
			byte typeId = (byte) Integer.parseInt(data[7]);
			byte mood = (byte) Integer.parseInt(data[8]);
			Animation animation = Registry.getAnimation(data[9]);
			String image = "sprite_" + data[10];
			Controller controller = Registry.getController(data[11]);
			FifoBuffer path;
			if (Integer.parseInt(data[12]) != -1
					&& this.eventSlots[Integer.parseInt(data[12])] != null) {
				path = (FifoBuffer) this.eventSlots[Integer
						.parseInt(data[12])];
			} else {
				path = null;
			}

			byte distance = (byte) Integer.parseInt(data[13]);
			Object[] actions;
			if (Integer.parseInt(data[14]) != -1
					&& this.eventSlots[Integer.parseInt(data[14])] != null) {
				actions = (Object[]) this.eventSlots[Integer
						.parseInt(data[14])];
			} else {
				actions = null;
			}

			byte size = 24;
			if (data.length == 16 && data[15] != null) {
				size = (byte) Integer.parseInt(data[15]);
			}

			// The image name is recorded in the map's list before its frames are loaded at
			// tileWidth by size.
			this.game.mapState.spriteNames.addElement(image);
			Registry.loadFrames(image, Util.tileWidth, size);
			Actor sprite;
			(sprite = new Actor(index, name, spawnX, spawnY, speed, vision,
					typeId, mood, animation, image, controller, path,
					distance, actions, size))
					.attachMap(this.game.mapState.mapData, this.game.mapState.mapWidth,
							this.game.mapState.mapHeight);
			this.game.mapState.addActor(sprite);
		} catch (Exception e) {
			// On a parse or load failure the trace is printed and no actor is added.
			e.printStackTrace();
		}
	}

	/**
	 * Uses the configured messageDelay as the delay.
	 */
	public final void showMessage(int id, String text, String choice, boolean autoClose){
		showMessage(id, text, choice, autoClose, Util.messageDelay);
	}

	private void showMessage(int id, String text, String choice,
			boolean autoClose, int delay) {
		String name;

		// Negative ids are looked up too, but any negative id or a missing actor gives a box with
		// no speaker name.
		Actor actor = this.game.mapState.getActor(id);

		if(id < 0 || actor == null){
			name = null;
		}else{
			name = actor.name;
		}

		// Only id -2, used by the timed info forms, passes false as the sixth argument.
		this.messageBox.show(name, id, text, choice, autoClose, id != -2, delay);
		this.textActive = true;
	}



	/**
	 * With mustExist false, a map that disallows saving refuses. Either way, standing on a tile
	 * listed in noSaveTiles refuses. The record fields are written in the order loadGame reads
	 * them.
	 */
	public final boolean saveGame(int slot, boolean mustExist) {
		Actor player = this.game.mapState.getActor(0);
		if (!this.game.mapState.saveAllowed && !mustExist) {
			return false;
		}
		
		// noSaveTiles holds flat x,y pairs; {3,4,7,1} blocks tiles (3,4) and (7,1).
		for(int i = 0; i < this.game.mapState.noSaveTiles.length / 2; ++i) {
			if (player.tileX == this.game.mapState.noSaveTiles[i * 2] && player.tileY == this.game.mapState.noSaveTiles[i * 2 + 1]) {
				return false;
			}
		}
		
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);
		
		RecordStore rs = null;
		try {
			int i;
			rs = RecordStore.openRecordStore("record", true);
			for(i = 0; i < Util.colors.length; ++i) {
				out.writeInt(Util.colors[i]);
			}
			
			out.writeInt(this.party.size());
			
			Hero hero;
			for(i = 0; i < this.party.size(); ++i) {
				hero = (Hero)this.party.elementAt(i);
				out.writeInt(hero.id);
				hero.write(out);
			}
			
			out.writeInt(this.reserveParty.size());
			
			for(i = 0; i < this.reserveParty.size(); ++i) {
				hero = (Hero)this.reserveParty.elementAt(i);
				out.writeInt(hero.id);
				hero.write(out);
			}
			
			Registry.writeInventory(out);
			Registry.writeStates(out);
			out.writeInt(this.gold);
			out.writeUTF(Util.playerAnimation);
			out.writeUTF(this.spriteName);
			out.writeByte(this.sceneFlags);
			out.writeInt(this.game.mapState.sceneId);
			out.writeInt(player.tileX);
			out.writeInt(player.tileY);
			out.writeInt(player.direction);
			out.writeInt(this.game.mapState.stepCounter);
			out.writeInt(Util.playTime);
			out.writeByte(Util.encounterRate);
			out.writeByte(Util.encounterSteps);
			out.writeByte(this.game.sound.currentTrack);
			out.writeByte(this.game.sound.loopMode);
			// A store with three or more records has the slot overwritten. Otherwise three records
			// are added, with the data at the position equal to slot.
			if (rs.getNumRecords() > 2) {
				rs.setRecord(slot, buffer.toByteArray(), 0, buffer.toByteArray().length);
			} else {
				// a new store gets all three slots, empty ones hold four zero bytes
				for(i = 1; i < 4; ++i) {
					if (i == slot) {
						rs.addRecord(buffer.toByteArray(), 0, buffer.toByteArray().length);
					} else {
						rs.addRecord(new byte[]{0, 0, 0, 0}, 0, 4);
					}
				}
			}
			buffer.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			// Nothing was saved: the store is closed again and the caller told so.
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e2) {
				}
			}
			return false;
		}
		
		return true;
	}

	/**
	 * Reads the record in the order saveGame wrote it. A party count of zero leaves the current
	 * list untouched rather than emptying it. The scene is then loaded and the map state entered,
	 * and the step counter is set only afterwards. Any failure resets the step counter to 0 and
	 * returns false.
	 */
	public final boolean loadGame(int slot) {
		RecordStore rs = null;
		try {
			int i;
			rs = RecordStore.openRecordStore("record", false);
			ByteArrayInputStream buffer = new ByteArrayInputStream(rs.getRecord(slot));
			DataInputStream in = new DataInputStream(buffer);

			for(i = 0; i < Util.colors.length; ++i) {
				Util.colors[i] = in.readInt();
			}

			int count;
			Hero hero;
			if ((count = in.readInt()) > 0) {
				System.gc();
				this.party.removeAllElements();

				for(i = 0; i < count; ++i) {
					(hero = new Hero(in.readInt(), false)).read(in);
					this.party.addElement(hero);
				}
			}

			if ((count = in.readInt()) > 0) {
				System.gc();
				this.reserveParty.removeAllElements();

				for(i = 0; i < count; ++i) {
					(hero = new Hero(in.readInt(), false)).read(in);
					this.reserveParty.addElement(hero);
				}
			}

			Registry.readInventory(in);
			Registry.readStates(in);
			this.gold = in.readInt();
			Util.playerAnimation = in.readUTF();
			this.spriteName = in.readUTF();
			this.sceneFlags = in.readByte();

			int sceneId = in.readInt();
			int tileX = in.readInt();
			int tileY = in.readInt();
			int direction = in.readInt();
			int stepCounter = in.readInt();
			Util.playTime = in.readInt();
			// Written with writeByte and read unsigned, so values from 0 to 255 come back
			// unchanged.
			Util.encounterRate = in.readUnsignedByte();
			Util.encounterSteps = in.readUnsignedByte();
			buffer.close();
			rs.closeRecordStore();
			System.gc();
			this.loadScene(sceneId, tileX, tileY, direction);
			System.gc();
			switchState(4);
			this.game.mapState.stepCounter = stepCounter;
			return true;
		} catch (Exception e) {
			this.game.mapState.stepCounter = 0;
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e2) {
				}
			}
			return false;
		}
	}

	public final void doAction(int actorId, int direction) {
		// Only one action runs until update next runs the script, which clears actionBusy. An
		// actor without actions releases the flag at once.
		if (!this.actionBusy) {
			this.actionBusy = true;
			Actor actor;
			if ((actor = this.game.mapState.getActor(actorId)) != null && actor.actions != null && actor.actions.length > 0) {
				actor.doAction((byte) direction);
			} else {
				this.actionBusy = false;
			}
		}

	}

	public final void releaseMapSprites() {
		this.game.mapState.onExit();
	}

	/**
	 * Touch events are queued behind any waiting commands and the script runs at once. The result
	 * says whether any command other than if or end ran; a spot with no events returns false
	 * unless queued commands advance.
	 */
	public final boolean handleTouch(int x, int y) {
		Object[] targets = game.mapState.eventAt(x, y);
		queueScript(targets, false);
		scriptAdvanced = false;
		runScript();
		return scriptAdvanced;
	}

	public final void reloadMapSprites() {
        game.mapState.reloadSprites();
	}

	/**
	 * Runs once per frame, in order: clamp gold, decide text activity, count down the wait, maybe
	 * run the script, apply the input lock, shake, then update the state, effects and message box.
	 */
	public final void update() {

		if (gold > 999999) {
			gold = 999999;
		}

		if (this.gold < 0) {
			gold = 0;
		}

		textActive = textAnimCount > 0;

		// After delay 3 sets waitTicks to 3, the script runs again on the third update that
		// follows, when the count reaches 0.
		if (waitTicks > 0) {
			--waitTicks;
		}

		// Starting a script run frees doAction for the next action.
		if (!textActive && waitTicks == 0 && scriptQueue.count > 0) {
			actionBusy = false;
			runScript();
		}

		// inputLock above zero disables map input, and back at zero input is enabled again; the
		// flag makes each change happen once.
		if (inputLock > 0 && !inputLocked) {
			game.mapState.setInputEnabled(false);
			inputLocked = true;
		}

		if (inputLock == 0 && inputLocked) {
			game.mapState.setInputEnabled(true);
			inputLocked = false;
		}

		if (shakeEnabled) {
			shakeX = Util.random(4);
			shakeY = Util.random(4);
		}

		if (lastState != -1 && !transitioning && activeState != null) {
			activeState.update();
		}

		// Effects and the message box update even while no state is active or a switch is running.
		effectLayer.update();
		messageBox.update();
	}

	public final void keyPressed(final int keyCode) {

		// While shaking, presses are dropped before they reach the Keys table or the state.
		if (shakeEnabled) {
			return;
		}

		Keys.setKey(true, mapKey(keyCode));
		
		if (lastState != -1 && !transitioning && activeState != null) {
			activeState.keyPressed(keyCode);
		}

	}

	public final void keyReleased(final int keyCode) {
		
		if (shakeEnabled) {
			return;
		}

		Keys.setKey(false, mapKey(keyCode));

		if (lastState != -1 && !transitioning && activeState != null) {
			activeState.keyReleased(keyCode);
		}

	}

	public final void clearKeys() {
		Keys.reset();
	}

	public final void refreshScreen() {
		if (this.game.mapState != null) {
			this.game.mapState.needsRepaint = true;
		}
		Keys.reset();
	}

	public final void paintScene(Graphics g) {
		// Drawing is clipped to a 176 by 208 area.
		g.setClip(0, 0, 176, 208);
		if (this.shakeEnabled) {
			g.translate(this.shakeX, this.shakeY);
		}

		if (this.lastState != -1 && !this.transitioning && this.activeState != null) {
            this.activeState.paintScene(g);
		}

		// Translating back by the current offset returns the origin to zero, so effects and the
		// message box are drawn without shake.
		if (this.shakeEnabled) {
			g.translate(-g.getTranslateX(), -g.getTranslateY());
		}

		this.effectLayer.paint(g);
		this.messageBox.paint(g);
	}
	
	/**
	 * Returns false and draws nothing when there is no loading animation. Otherwise it draws the
	 * text centred on a black screen with the animation frame to its left.
	 */
	public final boolean paintLoading(Graphics g) {
		g.setClip(0, 0, 176, 208);
		if (Util.loadingAnim != null) {
			int x = (176 - Util.stringWidth("读取中")) / 2;
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 176, 208);
			g.setColor(255, 255, 255);
			g.drawString("读取中", x + 4, 101, 20);
			// The frame is the counter modulo the frame count; with 4 frames and a counter of 6,
			// frame 2 is drawn.
			Util.loadingAnim.drawFrame(g, this.frameCounter % Util.loadingFrames, x - Util.loadingAnim.getFrameWidth(), 108 - Util.loadingAnim.getFrameHeight() / 2);
			++this.frameCounter;
			// The counter wraps from 128 back to 0, so it stays small while frames keep cycling.
			if (this.frameCounter > 127) {
				this.frameCounter = 0;
			}

			return true;
		}
		return false;
	}
}
