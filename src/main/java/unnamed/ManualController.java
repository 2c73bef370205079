package unnamed;

// The player: held arrow keys walk a tile at a time while map input is enabled.
public class ManualController extends Controller {

	private static final int[] KEYS = { Keys.DOWN, Keys.LEFT, Keys.RIGHT, Keys.UP };

	public ManualController(ScriptScene scene) {
		super(scene);
	}

	public void update(Actor actor) {
		if (!scene.game.mapState.inputEnabled) {
			return;
		}
		for (int direction = 0; direction < 4; direction++) {
			// A held key walks on; a tap walks one tile.
			if (Keys.take(KEYS[direction]) | Keys.isDown(KEYS[direction])) {
				actor.direction = actor.face = (byte) direction;
				if (canStep(actor, direction)) {
					actor.step(direction);
				}
				return;
			}
		}
	}
}
