package unnamed;

// "still": moves nothing. The subclasses move one actor per update.
public class Controller {

	protected ScriptScene scene;

	public Controller(ScriptScene scene) {
		this.scene = scene;
	}

	public void update(Actor actor) {
	}

	// The next tile that way is on the map, free of tiles above layer 0 and of actors.
	protected boolean canStep(Actor actor, int direction) {
		int x = actor.tileX + Actor.DX[direction];
		int y = actor.tileY + Actor.DY[direction];
		return !actor.blocked(x, y) && scene.game.mapState.actorAt(x, y) == null;
	}
}
