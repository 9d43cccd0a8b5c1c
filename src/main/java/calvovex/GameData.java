package calvovex;

/**
 * Singleton holding one cached object per data kind. Each lookup refills its cached object in
 * place when the key differs, so a reference kept from an earlier call shows the newly loaded
 * data.
 */
public class GameData {

	private static final GameData instance = new GameData();

	private MapGrid primaryItems;
	private MapGrid secondaryItems;
	private PlayerData player;
	private ItemInfo itemInfos;
	private SkillInfo skillInfos;
	private BattleScreen2 labels;

	private LookupTable statusPages;
	private ItemData mapData;
	private BattleScreen commands;
	private MenuScreen soundBank;
	private PlayerStats equipSlots;
	private ShopMenu quests;
	private ShopDialog settings;
	private DataLoader pool;

	/**
	 * Runs once, from the static field. System.gc is requested after each allocation; it is only a
	 * hint to the VM.
	 */
	public GameData() {
		pool = new DataLoader();
		primaryItems = new MapGrid();
		System.gc();
		secondaryItems = new MapGrid();
		player = new PlayerData();
		System.gc();
		skillInfos = new SkillInfo();
		System.gc();
		itemInfos = new ItemInfo();
		System.gc();
		mapData = new ItemData();
		System.gc();
		statusPages = new LookupTable();
		System.gc();
		equipSlots = new PlayerStats();
		System.gc();
		quests = new ShopMenu();
		System.gc();
		commands = new BattleScreen();
		System.gc();
		soundBank = new MenuScreen();
		System.gc();
		labels = new BattleScreen2();
		System.gc();
		settings = new ShopDialog();
		System.gc();
	}

	public static ShopDialog getSettings() {
		return instance.settings;
	}

	// Odd levels share the first grid, even levels the second; a grid is reloaded when another level is requested.
	public static MapGrid getItemList(int level) {
		switch (level) {
		case 1:
		case 3:
		case 5:
			if (instance.primaryItems.getLevel() != level) {
				new DataLoader().load(level, instance.primaryItems);
			}
			return instance.primaryItems;

		case 2:
		case 4:
		case 6:
			if (instance.secondaryItems.getLevel() != level) {
				new DataLoader().load(level, instance.secondaryItems);
			}
			return instance.secondaryItems;

		// Levels outside 1 to 6 return null.
		default:
			return null;
		}
	}

	/**
	 * Reloads through the shared pool only when a different level is asked for; repeated calls
	 * with the same level return the cached object unchanged.
	 */
	public static SkillInfo getSkill(int level) {
		if (instance.skillInfos.getLevel() != level) {
			instance.pool.load(level, instance.skillInfos);
		}
		return instance.skillInfos;
	}

	public static ShopMenu getQuest(int index) {
		if (instance.quests.getNpcId() != index) {
			instance.pool.load(index, instance.quests);
		}
		return instance.quests;
	}

	public static PlayerData getPlayer() {
		return instance.player;
	}

	public static ItemInfo getItemInfo(int index) {
		if (instance.itemInfos.getPower() != index) {
			instance.pool.load(index, instance.itemInfos);
		}
		return instance.itemInfos;
	}

	public static ItemData getMapData(int index) {
		if (instance.mapData.getId() != index) {
			instance.pool.load(index, instance.mapData);
		}
		return instance.mapData;
	}

	/**
	 * Switches levels through enterLevel on the object itself rather than through the loader.
	 */
	public static BattleScreen getCommand(int index) {
		if (instance.commands.getLevel() != index) {
			instance.commands.enterLevel(index);
		}
		return instance.commands;
	}

	public static LookupTable getStatusPage(int index) {
		if (instance.statusPages.getKey() != index) {
			instance.pool.load(index, instance.statusPages);
		}
		return instance.statusPages;
	}

	public static PlayerStats getEquipSlot(int index) {
		if (instance.equipSlots.getHp() != index) {
			instance.pool.load(index, instance.equipSlots);
		}
		return instance.equipSlots;
	}

	public static MenuScreen getSoundBank() {
		return instance.soundBank;
	}

	public static BattleScreen2 getLabels() {
		return instance.labels;
	}

}
