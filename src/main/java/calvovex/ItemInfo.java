package calvovex;

/**
 * One item's values, filled in place by setAll. GameData keeps a single instance and refills it on
 * lookup, so keep values, not the reference.
 */
public class ItemInfo {

	private int power;
	private int speed;
	private int defense;
	private int cost;
	private int level;

	private String name;
	private String description;

	public void setAll(int _power, int _speed, int _defense,
			int _cost, int _level, String _name, String _description) {
		power = _power;
		speed = _speed;
		defense = _defense;
		cost = _cost;
		level = _level;

		name = _name;
		description = _description;
	}

	public int getPower() {
		return power;
	}

	public int getSpeed() {
		return speed;
	}

	public int getDefense() {
		return defense;
	}

	public int getCost() {
		return cost;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
