/*
 * Evaluates script conditions by splitting at the first operator character, looking up the named
 * value from the scene, inventory or party, and comparing it with the number after the operator.
 * For example, "gold>50" reads scene.gold and is true when it is above 50.
 */
package unnamed;

// "<name><op><number>", op '=', '!', '<' or '>'.
public final class ConditionChecker {

	private Game game;

	public ConditionChecker(Game game) {
		this.game = game;
	}

	public boolean check(String condition) {
		int at = 0;
		while ("=!<>".indexOf(condition.charAt(at)) < 0) {
			at++;
		}
		String name = condition.substring(0, at);
		char op = condition.charAt(at);
		int number = Integer.parseInt(condition.substring(at + 1));
		int value = value(name);
		return op == '=' ? value == number : op == '!' ? value != number : op == '<' ? value < number : value > number;
	}

	private int value(String name) {
		ScriptScene scene = game.scene;
		if (name.equals("gold")) {
			return scene.gold;
		}
		if (name.equals("choice")) {
			return scene.messageBox.selected;
		}
		if (name.equals("mapX")) {
			return scene.mapX;
		}
		if (name.equals("mapY")) {
			return scene.mapY;
		}
		if (name.equals("mapZ")) {
			return scene.mapZ;
		}
		if (name.startsWith("item")) {
			return Registry.inventory[Integer.parseInt(name.substring(4))];
		}
		// "hero<id>": 1 when that hero is in the party.
		int id = Integer.parseInt(name.substring(4));
		for (int i = 0; i < scene.party.size(); i++) {
			if (((Hero) scene.party.elementAt(i)).id == id) {
				return 1;
			}
		}
		return 0;
	}
}
