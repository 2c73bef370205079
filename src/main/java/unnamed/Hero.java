/*
 * Builds a party member or enemy from one row of the hero or enemy table: a name, eight base stats
 * and a gold value. Each stat keeps a base and an equipment bonus, and setStat always refreshes
 * the total in column 3, which the rest of the game reads. write and read use the same field order
 * for saved games.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Hero {

	public int id;
	public boolean enemy;
	public String name;
	// Stats 0 level, 1 exp, 2 max HP, 3 HP, 4 max MP, 5 MP, 6 attack, 7 defence; columns 0 base,
	// 1 equipment bonus, 3 total.
	private int[][] stats = new int[8][4];
	public boolean fainted;
	public short[] buffs = new short[4];
	public int battleSlot;
	public int gold;

	public Hero(int id, boolean enemy) {
		this.id = id;
		this.enemy = enemy;
		Object[] entry = (Object[]) (enemy ? Registry.enemyTable : Registry.heroTable).elementAt(id);
		name = (String) entry[0];
		int[] values = (int[]) entry[1];
		for (int i = 0; i < 8; i++) {
			setStat(i, 0, values[i], false);
		}
		gold = values[8];
	}

	public int getStat(int stat, int column) {
		return stats[stat][column];
	}

	// With limit set, HP and MP stay within 0 and their maximum.
	public void setStat(int stat, int column, int value, boolean limit) {
		if (limit && (stat == 3 || stat == 5)) {
			// The column value is capped so the total cannot pass the maximum. With max HP 30, HP
			// total 25 and base 20, the base may rise to at most 25, which makes the total 30. The
			// 0 floor applies to the column value.
			value = Math.max(0, Math.min(value, stats[stat - 1][3] - stats[stat][3] + stats[stat][column]));
		}
		stats[stat][column] = value;
		stats[stat][3] = stats[stat][0] + stats[stat][1];
	}

	// Moves one item between the inventory and the worn items; its stat follows.
	public void equip(Item item, boolean on) {
		int n = on ? 1 : -1;
		// Putting an item on takes one from the inventory and adds one to worn; taking it off does
		// the reverse.
		Registry.addItem(item.id, -n);
		Registry.worn[item.id] += n;
		if (item.stat >= 0) {
			setStat(item.stat, 1, stats[item.stat][1] + n * item.amount, false);
		}
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(name);
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 4; j++) {
				out.writeInt(stats[i][j]);
			}
		}
		out.writeBoolean(fainted);
		for (int i = 0; i < buffs.length; i++) {
			out.writeShort(buffs[i]);
		}
		out.writeInt(battleSlot);
		out.writeInt(gold);
	}

	public void read(DataInputStream in) throws IOException {
		name = in.readUTF();
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 4; j++) {
				stats[i][j] = in.readInt();
			}
		}
		fainted = in.readBoolean();
		for (int i = 0; i < buffs.length; i++) {
			buffs[i] = in.readShort();
		}
		battleSlot = in.readInt();
		gold = in.readInt();
	}
}
