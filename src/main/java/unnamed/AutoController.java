package unnamed;

// A random step now and then, within the actor's distance of its spawn tile.
public class AutoController extends Controller {

	public AutoController(ScriptScene scene) {
		super(scene);
	}

	public void update(Actor actor) {
		if (Util.random(16) != 0) {
			return;
		}
		int direction = Util.random(4);
		if (Math.abs(actor.tileX + Actor.DX[direction] - actor.spawnX) <= actor.distance
				&& Math.abs(actor.tileY + Actor.DY[direction] - actor.spawnY) <= actor.distance
				&& canStep(actor, direction)) {
			actor.direction = actor.face = (byte) direction;
			actor.step(direction);
		}
	}
}
