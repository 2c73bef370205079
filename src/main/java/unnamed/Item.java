package unnamed;

public final class Item {

	public int id;
	public String name;
	public int price;
	// The stat index that wearing raises, -1 none, and by how much.
	public int stat;
	public int amount;
	public int shopMode;

	public Item(int id, String name, int price, int stat, int amount) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.stat = stat;
		this.amount = amount;
	}
}
