package calvovex;

public class SkillInfo {

	private int id;

	private String name;
	private int power;
	private int range;
	private int damage;
	private int cost;

	/**
	 * Parameters run id, power, range, damage, cost, name; callers must pass them in exactly
	 * this order.
	 */
	public void setAll(int _id, int _power,
			int _range, int _damage, int _cost, String _name) {
		id = _id;
		power = _power;
		damage = _damage;
		range = _range;
		cost = _cost;
		name = _name;
	}

	public int getPower() {
		return power;
	}

	public int getRange() {
		return range;
	}

	public int getId() {
		return id;
	}

	public int getDamage() {
		return damage;
	}

	public int getCost() {
		return cost;
	}

	public String getName() {
		return name;
	}
}
