/*
 * Holds one eagerly built, shared instance of each game data and screen object and hands them out
 * through static getters. Most getters take an id and refill the held object only when it
 * currently holds a different id, so every caller receives the same object. A later request for
 * another id therefore overwrites what earlier callers still reference. Map grids alternate
 * between two objects by level parity, so an odd and an even level can stay loaded at once.
 */
package calvovex;

public class GameData {

	/**
	 * Built during class initialization, so every static getter works without any set-up call.
	 */
	private static final GameData instance = new GameData();

	private MapGrid oddGrid;
	private MapGrid evenGrid;
	private PlayerData player;
	private ItemInfo itemInfos;
	private SkillInfo skillInfos;
	private BattleScreen2 battle;

	private LookupTable chapterTable;
	private ItemData npc;
	private BattleScreen mapScreen;
	private MenuScreen pauseMenu;
	private PlayerStats monster;
	private ShopMenu buyShop;
	private ShopDialog sellShop;
	private DataLoader loader;

	/**
	 * Allocates each held object empty, with a System.gc() request after almost every allocation;
	 * loaded content arrives later through the getters.
	 */
	public GameData() {
		loader = new DataLoader();
		oddGrid = new MapGrid();
		System.gc();
		evenGrid = new MapGrid();
		player = new PlayerData();
		System.gc();
		skillInfos = new SkillInfo();
		System.gc();
		itemInfos = new ItemInfo();
		System.gc();
		npc = new ItemData();
		System.gc();
		chapterTable = new LookupTable();
		System.gc();
		monster = new PlayerStats();
		System.gc();
		buyShop = new ShopMenu();
		System.gc();
		mapScreen = new BattleScreen();
		System.gc();
		pauseMenu = new MenuScreen();
		System.gc();
		battle = new BattleScreen2();
		System.gc();
		sellShop = new ShopDialog();
		System.gc();
	}

	public static ShopDialog getSellShop() {
		return instance.sellShop;
	}

	// Odd levels share the first grid, even levels the second; a grid is reloaded when another level is requested.
	public static MapGrid getMapGrid(int level) {
		switch (level) {
		case 1:
		case 3:
		case 5:
			if (instance.oddGrid.getLevel() != level) {
				new DataLoader().load(level, instance.oddGrid);
			}
			return instance.oddGrid;

		case 2:
		case 4:
		case 6:
			if (instance.evenGrid.getLevel() != level) {
				new DataLoader().load(level, instance.evenGrid);
			}
			return instance.evenGrid;

		// Levels outside 1 to 6 give null, so callers must check before use.
		default:
			return null;
		}
	}

	/**
	 * Reloads through the shared loader only when a different skill is asked for; repeated calls
	 * with the same id return the cached object unchanged.
	 */
	public static SkillInfo getSkill(int id) {
		if (instance.skillInfos.getId() != id) {
			instance.loader.load(id, instance.skillInfos);
		}
		return instance.skillInfos;
	}

	public static ShopMenu getBuyShop(int index) {
		if (instance.buyShop.getNpcId() != index) {
			instance.loader.load(index, instance.buyShop);
		}
		return instance.buyShop;
	}

	public static PlayerData getPlayer() {
		return instance.player;
	}

	public static ItemInfo getItemInfo(int index) {
		// An ItemInfo that was never loaded keeps id 0, so asking for 0 returns it without any
		// load.
		if (instance.itemInfos.getId() != index) {
			instance.loader.load(index, instance.itemInfos);
		}
		return instance.itemInfos;
	}

	public static ItemData getNpc(int index) {
		if (instance.npc.getId() != index) {
			instance.loader.load(index, instance.npc);
		}
		return instance.npc;
	}

	public static BattleScreen getMapScreen(int index) {
		// Unlike the other getters, this changes level through the screen's own enterLevel instead
		// of the loader.
		if (instance.mapScreen.getLevel() != index) {
			instance.mapScreen.enterLevel(index);
		}
		return instance.mapScreen;
	}

	public static LookupTable getChapterTable(int index) {
		if (instance.chapterTable.getKey() != index) {
			instance.loader.load(index, instance.chapterTable);
		}
		return instance.chapterTable;
	}

	public static PlayerStats getMonster(int index) {
		if (instance.monster.getHp() != index) {
			instance.loader.load(index, instance.monster);
		}
		return instance.monster;
	}

	public static MenuScreen getPauseMenu() {
		return instance.pauseMenu;
	}

	public static BattleScreen2 getBattle() {
		return instance.battle;
	}

}
