/*
 * Moves the actor one tile per update along its path, taking the next pair when the current run
 * reaches zero; a blocked step is tried again next update without using up a tile.
 */
package unnamed;

// Walks the actor's path, {direction, tiles} pairs; an empty path ends.
public class SerialController extends Controller {

	public SerialController(ScriptScene scene) {
		super(scene);
	}

	public void update(Actor actor) {
		if (actor.path == null) {
			return;
		}
		if (actor.pathSteps == 0) {
			String[] next = (String[]) actor.path.next();
			if (next == null) {
				actor.path = null;
				return;
			}
			actor.pathDirection = Integer.parseInt(next[0]);
			actor.pathSteps = Integer.parseInt(next[1]);
		}
		if (canStep(actor, actor.pathDirection)) {
			actor.direction = actor.face = (byte) actor.pathDirection;
			actor.step(actor.pathDirection);
			actor.pathSteps--;
		}
	}
}
