/*
 * Mutable record of one item, filled by a single setAll call and read through getters; before that
 * call every number is 0 and both strings are null. GameData refills one shared instance per
 * requested id, so readers should copy any values they need to keep.
 */
package calvovex;

public class ItemInfo {

	private int id;
	private int kind;
	private int defense;
	private int amount;
	private int price;

	private String name;
	private String description;

	public void setAll(int _id, int _kind, int _defense,
			int _amount, int _price, String _name, String _description) {
		id = _id;
		kind = _kind;
		defense = _defense;
		amount = _amount;
		price = _price;

		name = _name;
		description = _description;
	}

	public int getId() {
		return id;
	}

	public int getKind() {
		return kind;
	}

	public int getDefense() {
		return defense;
	}

	public int getAmount() {
		return amount;
	}

	public int getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
