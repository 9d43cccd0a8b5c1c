package calvovex;

public class SkillInfo {

	private int level;

	private String name;
	private int power;
	private int range;
	private int cooldown;
	private int id;

	/**
	 * Parameters run level, power, range, cooldown, id, name; callers must pass them in exactly
	 * this order.
	 */
	public void setAll(int _level, int _power,
			int _range, int _cooldown, int _id, String _name) {
		level = _level;
		power = _power;
		cooldown = _cooldown;
		range = _range;
		id = _id;
		name = _name;
	}

	public int getPower() {
		return power;
	}

	public int getRange() {
		return range;
	}

	public int getLevel() {
		return level;
	}

	public int getCooldown() {
		return cooldown;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
