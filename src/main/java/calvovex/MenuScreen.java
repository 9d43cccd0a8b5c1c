/*
 * Runs the in-game pause menu as a string-keyed state machine: menuState names the open panel,
 * handleKey turns key codes into cursor or page moves or into selectMenu calls, and paint draws
 * the panel for the current state. paint also sets itemCount and inPage, so the bounds used by the
 * next key press come from the last paint of that state. reset must run before the first paint,
 * because it sets menuState and, through refreshValues, copies player, item and skill names into
 * string arrays. exitCode becomes 10 once the menu should close.
 */
package calvovex;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {

	/**
	 * 1-based row of the highlighted entry; handleKey keeps it between 1 and itemCount, and the
	 * draw loops highlight index cursor - 1.
	 */
	private byte cursor;
	private byte itemCount;
	/**
	 * 1-based item slot chosen in 物品; the 使用 panel and its actions read slot selectedItem - 1.
	 */
	private byte selectedItem;
	private byte page;// 页码
	/**
	 * Rows per page on the paged 状态 panel; 9 fields at 5 rows give 2 pages.
	 */
	private byte pageSize;

	/**
	 * 0 after reset and 10 once the menu asks to close, either from 返回 on the main menu or from
	 * confirm on the save notice.
	 */
	private byte exitCode;
	private byte spare;
	/**
	 * Index into soundLabels, where 0 picks [开] and 1 picks [关]; reset derives it from
	 * CalvoVex.soundOn, and the 系统 toggle flips it.
	 */
	private byte soundState;

	/**
	 * True when the up and down keys turn pages instead of moving the cursor; each paint branch
	 * sets it for its own panel.
	 */
	private boolean inPage;

	/**
	 * Whether the last 存盘 wrote the save; the notice says 存盘成功 or 存盘失败.
	 */
	private boolean saved;

	/**
	 * When true, the next main-menu paint first renders the map screen to cover the larger
	 * sub-panel, then clears the flag; returning to the main menu sets it, but reset does not.
	 */
	public boolean needsRedraw;

	/**
	 * Holds 菜单 for the main list or the label of the open panel. Main-menu states are taken
	 * straight from mainMenuItems, so renaming a label there also renames the state that paint and
	 * selectMenu compare against.
	 */
	private String menuState;
	/**
	 * Set only when leaving the main menu, so 返回 from any panel opened there leads back to 菜单.
	 */
	private String previousMenu;

	private String[] mainMenuItems;// 主菜单项目

	private String[] statusFields;// 状态字段名

	private String[] soundLabels;// 声音开关

	private String[] systemLabels;// 系统菜单项

	private String[] skillNames;// 技能名称

	private String[] itemActions;// 物品操作(使用/丢弃)

	/**
	 * The eight stat strings sit at indices 0 to 7, followed by the three equipment names at 8 to
	 * 10, all filled by refreshValues.
	 */
	private String[] statusValues;// 状态字段数值

	private String[] itemEntries;// 物品条目标签

	/**
	 * Only the fixed labels are set here; skillNames, statusValues and itemEntries hold nulls
	 * until refreshValues fills them.
	 */
	public MenuScreen() {
		soundLabels = new String[2];
		soundLabels[0] = "[开]";
		soundLabels[1] = "[关]";

		mainMenuItems = new String[4];
		mainMenuItems[0] = "状态";
		mainMenuItems[1] = "仙术";
		mainMenuItems[2] = "物品";
		mainMenuItems[3] = "系统";

		statusFields = new String[9];
		statusFields[0] = "名字";
		statusFields[1] = "修行";
		statusFields[2] = "经历";
		statusFields[3] = "体力";
		statusFields[4] = "真气";
		statusFields[5] = "武术";
		statusFields[6] = "防御";
		statusFields[7] = "金钱";
		statusFields[8] = "武器";

		systemLabels = new String[3];
		systemLabels[0] = "音乐";
		systemLabels[1] = "存盘";
		systemLabels[2] = "退出";

		skillNames = new String[5];

		itemActions = new String[2];
		itemActions[0] = "使用";
		itemActions[1] = "丢弃";

		statusValues = new String[11];
		itemEntries = new String[5];
	}

	/**
	 * Opens on the main menu with cursor and page at 1 and refreshes the shown values, so each
	 * opening reflects current player data.
	 */
	public void reset() {
		menuState = "菜单";
		inPage = false;
		itemCount = (byte) mainMenuItems.length;
		exitCode = 0;
		page = 1;
		cursor = 1;
		pageSize = 5;
		if (CalvoVex.soundOn) {
			soundState = 0;
		} else {
			soundState = 1;
		}
		refreshValues();
	}

	/**
	 * Copies names out of GameData's shared ItemInfo and SkillInfo objects into strings, because
	 * those objects are refilled whenever another id is looked up. An id of 0 marks an empty slot
	 * and is shown as ---.
	 */
	public void refreshValues() {
		statusValues[0] = (GameData.getPlayer().getName());
		statusValues[1] = (GameData.getPlayer().getLevel() + "");
		statusValues[2] = (GameData.getPlayer().getExp() + "/" + GameData
				.getPlayer().getNextExp());
		statusValues[3] = (GameData.getPlayer().getEnergy() + "/" + GameData
				.getPlayer().getMaxEnergy());
		statusValues[4] = (GameData.getPlayer().getFood() + "/" + GameData
				.getPlayer().getMaxFood());
		statusValues[5] = (GameData.getPlayer().getAttack() + "");
		statusValues[6] = (GameData.getPlayer().getDefense() + "");
		statusValues[7] = (GameData.getPlayer().getMoney() + "");
		int slot = 0;
		// Equipment slot n goes to statusValues[8 + n], so the player must expose at least three
		// equip slots.
		while (slot < 3) {
			byte id = GameData.getPlayer().getEquipSlots()[slot];
			if (id != 0) {
				statusValues[8 + slot] = ((GameData.getItemInfo(id).getName()) + "");
			} else {
				statusValues[8 + slot] = ("---");
			}
			slot++;
		}
		slot = 0;
		// The array lengths (5) set how many item and skill slots are read, so the player's arrays
		// need at least five entries.
		while (slot < itemEntries.length) {
			byte itemId = GameData.getPlayer().getItemSlots()[slot];
			if (itemId != 0) {
				itemEntries[slot] = (GameData.getItemInfo(itemId).getName());
			} else {
				itemEntries[slot] = ("---");
			}
			slot++;
		}
		slot = 0;
		while (slot < skillNames.length) {
			byte skillId = GameData.getPlayer().getSkillSlots()[slot];
			if (skillId != 0) {
				skillNames[slot] = (GameData.getSkill(skillId).getName());
			} else {
				skillNames[slot] = ("---");
			}
			slot++;
		}
	}

	/**
	 * -7 always means back; -6, 53 and -5 confirm the current state through selectMenu; -1 and -2
	 * move up and down, by page when inPage is set and by cursor otherwise.
	 */
	public void handleKey(int keyCode) {
		if (keyCode == -7) {
			selectMenu("返回");
		} else if (keyCode != -6 && keyCode != 53) {
			if (keyCode == -5) {
				this.selectMenu(this.menuState);
			} else if (keyCode == -1) {
				// Moving up stops at row 1 and at page 1, with no wrap-around.
				byte step = 1;
				if (this.inPage) {
					if (this.page > 1) {
						--this.page;
					}
				} else if (this.cursor != step) {
					this.cursor -= step;
				}
			} else if (keyCode == -2) {
				if (this.inPage) {
					// Ceiling division: 9 fields at 5 per page give 9 % 5 = 4, which is nonzero,
					// so 9 / 5 + 1 = 2 pages, and paging down stops on page 2.
					byte pageCount = (byte) (this.itemCount % this.pageSize != 0 ? this.itemCount
							/ this.pageSize + 1
							: this.itemCount / this.pageSize);
					if (this.page < pageCount) {
						++this.page;
					}
				} else if (this.cursor != this.itemCount) {
					++this.cursor;
				}
			} else if (keyCode == -6) {
				if (this.inPage) {
					this.cursor = 1;
					this.page = 1;
					this.menuState = "菜单";
				} else {
					this.selectMenu(this.menuState);
				}
			}
		} else {
			this.selectMenu(this.menuState);
		}
	}

	public int getExitCode() {
		return this.exitCode;
	}

	/**
	 * Draws only the panel for menuState. The itemCount and inPage values set here feed the next
	 * handleKey, and the 仙术 and 存盘 branches leave itemCount as it was.
	 */
	public void paint(Graphics graphics) {
		// After each portrait the clip is reset to a 250 by 250 square at the origin, so anything
		// drawn beyond that square is cut off.
		int clipSize = 250;
		// Besides serving as the 2-pixel frame inset, margin is the divisor that centres panels,
		// as in (screenWidth - 120) / 2.
		int margin = 2;
		int offset = 3;
		if (menuState.equals("菜单")) {
			// The map is redrawn once per needsRedraw, covering whatever sub-panel was on screen
			// before.
			if (needsRedraw) {
				GameData.getMapScreen(GameCanvas.stateArgs[1]).render(graphics);
				needsRedraw = false;
			}

			// Each box has three layers: a black shadow shifted down and right, a white outline,
			// and a brown fill one pixel inside it.
			graphics.setColor(0, 0, 0);
			graphics.fillRoundRect(margin + 2, margin + 2, 0x1c, 0x45, 15, 15);
			graphics.setColor(255, 255, 255);
			graphics.drawRoundRect(margin, margin, 0x1b, 0x44, 15, 15);
			graphics.setColor(119, 102, 85);
			graphics.fillRoundRect(offset, offset, 0x1a, 0x43, 15, 15);
			// The main menu always has four rows, so the count is restored here after a sub-panel
			// changed it.
			itemCount = (byte) mainMenuItems.length;
			int i = 0;
			while (i < mainMenuItems.length) {
				if (i == cursor - 1) {
					graphics.setColor(255, 255, 255);
				} else {
					graphics.setColor(0, 0, 0);
				}
				graphics.drawString(mainMenuItems[i], offset + 1, i * 15 + 8, 0);
				++i;
			}
			inPage = false;
			// Each soft label is drawn in white, then in black one pixel up and to the left, which
			// gives the text a light edge; 返回 sits bottom right and 确定 bottom left.
			graphics.setColor(255, 255, 255);
			graphics.drawString("返回", GameCanvas.screenWidth - 27,
					GameCanvas.screenHeight - 12, 20);
			graphics.drawString("确定", offset, GameCanvas.screenHeight - 12, 20);
			graphics.setColor(0, 0, 0);
			graphics.drawString("返回", GameCanvas.screenWidth - 28,
					GameCanvas.screenHeight - 13, 20);
			graphics.drawString("确定", offset + 1, GameCanvas.screenHeight - 13, 20);
		} else {
			int index = 0;
			if (this.menuState.equals("状态")) {
				this.itemCount = ((byte) this.statusFields.length);
				graphics.setColor(0, 0, 0);
				graphics.fillRoundRect(
						(GameCanvas.screenWidth - 120) / margin + offset,
						(GameCanvas.screenHeight - 115) / margin + offset,
						120,
						115,
						15,
						15);
				graphics.setColor(255, 255, 255);
				graphics.drawRoundRect((GameCanvas.screenWidth - 120) / margin,
						(GameCanvas.screenHeight - 115) / margin, 120, 115, 15, 15);
				graphics.setColor(119, 102, 85);
				graphics.fillRoundRect((GameCanvas.screenWidth - 120) / margin + 1,
						(GameCanvas.screenHeight - 115) / margin + 1, 119, 114, 14,
						14);
				// The portrait is decoded from /head.png on every paint inside a 30 by 30 clip at
				// the bottom left; a failed load is ignored and the panel is drawn without it.
				graphics.setClip(0, GameCanvas.screenHeight - 45, 30, 30);
				try {
					graphics.drawImage(Image.createImage("/head.png"), 0,
							GameCanvas.screenHeight - 42, 20);
				} catch (IOException ignored) {
				}
				graphics.setClip(0, 0, clipSize, clipSize);
				// Index of the first field on the current page: page 2 at 5 per page starts at 5.
				index = this.page * this.pageSize - this.pageSize;
				// Stops at the page end or at the last field, whichever comes first; page 2 covers
				// indices 5 to 8.
				while (index < (this.page * this.pageSize > this.statusFields.length ? this.statusFields.length
						: this.page * this.pageSize)) {
					graphics.setColor(0, 0, 0);
					// The row within the page is index mod pageSize written out. Index 7 gives 7 -
					// 5 × 1 = 2, which is drawn on row 3 at y = 3 × ((screenHeight - 115) / 2 -
					// 26) + 30.
					graphics.drawString(
							this.statusFields[index],
							(GameCanvas.screenWidth - 100) / 2 + 13,
							((index >= this.pageSize ? index - this.pageSize
									* (index / this.pageSize) : index) + 1)
									* ((GameCanvas.screenHeight - 115) / 2 - 26)
									+ 30, 20);
					graphics.setColor(255, 255, 255);
					graphics.drawString(
							this.statusValues[index],
							(GameCanvas.screenWidth - 100) / 2 + 55,
							((index >= this.pageSize ? index - this.pageSize
									* (index / this.pageSize) : index) + 1)
									* ((GameCanvas.screenHeight - 115) / 2 - 26)
									+ 30, 20);
					// A V marker appears while further pages follow, using the same ceiling
					// division as handleKey.
					if (this.page < (this.itemCount % this.pageSize != 0 ? this.itemCount
							/ this.pageSize + 1
							: this.itemCount / this.pageSize)) {
						graphics.setColor(182, 219, 255);
						graphics.drawString(
								"V",
								(GameCanvas.screenWidth - 100) / 2 + 80,
								(GameCanvas.screenHeight - 115) / 2 + 99, 20);
					}
					++index;
				}
				// Only 状态 and 仙术 turn pages instead of moving a cursor.
				this.inPage = true;
				graphics.setColor(255, 255, 255);
				graphics.setFont(Font.getFont(0, 0, 8));
				graphics.drawString("返回", GameCanvas.screenWidth - 27,
						GameCanvas.screenHeight - 12, 20);
				graphics.drawString("确定", offset, GameCanvas.screenHeight - 12, 20);
				graphics.setColor(0, 0, 0);
				graphics.drawString("返回", GameCanvas.screenWidth - 28,
						GameCanvas.screenHeight - 13, 20);
				graphics.drawString("确定", offset + 1, GameCanvas.screenHeight - 13, 20);
			} else if (this.menuState.equals("仙术")) {
				graphics.setColor(0, 0, 0);
				graphics.fillRoundRect(
						offset + (GameCanvas.screenWidth - 120) / margin,
						offset + (GameCanvas.screenHeight - 115) / margin,
						120,
						115,
						0xf,
						0xf);
				graphics.setColor(255, 255, 255);
				graphics.drawRoundRect((GameCanvas.screenWidth - 120) / margin,
						(GameCanvas.screenHeight - 115) / margin, 120, 115, 0xf,
						0xf);
				graphics.setColor(119, 102, 85);
				graphics.fillRoundRect((GameCanvas.screenWidth - 120) / margin + 1,
						(GameCanvas.screenHeight - 115) / margin + 1, 119, 114,
						0xe, 0xe);
				graphics.setClip(0, GameCanvas.screenHeight - 45, 0x1e, 0x1e);
				try {
					graphics.drawImage(Image.createImage("/head.png"), 0,
							GameCanvas.screenHeight - 42, 0x14);
				} catch (IOException ignored) {
				}
				graphics.setClip(0, 0, clipSize, clipSize);
				graphics.setColor(255, 255, 255);
				// All five skill names are drawn in white with no cursor highlight, and confirm on
				// this panel matches no branch of selectMenu.
				while (index < this.skillNames.length) {
					graphics.drawString(
							this.skillNames[index],
							(GameCanvas.screenWidth - 100) / 2 + 0x1a, (index + 1)
									* ((GameCanvas.screenHeight - 115) / 2 - 26)
									+ 30, 20);
					++index;
				}
				this.inPage = true;
				graphics.setColor(255, 255, 255);
				graphics.drawString("返回", GameCanvas.screenWidth - 27,
						GameCanvas.screenHeight - 12, 20);
				graphics.drawString("确定", offset, GameCanvas.screenHeight - 12, 20);
				graphics.setColor(0, 0, 0);
				graphics.drawString("返回", GameCanvas.screenWidth - 28,
						GameCanvas.screenHeight - 13, 20);
				graphics.drawString("确定", offset + 1, GameCanvas.screenHeight - 13, 20);
			} else if (this.menuState.equals("物品")) {
				// All five item slots are listed, empty ones as ---, so the cursor can rest on an
				// empty slot; selectMenu refuses to open it.
				this.itemCount = ((byte) this.itemEntries.length);
				graphics.setColor(0, 0, 0);
				graphics.fillRoundRect(
						(GameCanvas.screenWidth - 120) / margin + offset,
						(GameCanvas.screenHeight - 115) / margin + offset,
						120,
						115,
						15,
						15);
				graphics.setColor(255, 255, 255);
				graphics.drawRoundRect((GameCanvas.screenWidth - 120) / margin,
						(GameCanvas.screenHeight - 115) / margin, 120, 115, 15, 15);
				graphics.setColor(119, 102, 85);
				graphics.fillRoundRect((GameCanvas.screenWidth - 120) / margin + 1,
						(GameCanvas.screenHeight - 115) / margin + 1, 119, 114, 14,
						14);
				graphics.setClip(0, GameCanvas.screenHeight - 45, 30, 30);
				try {
					graphics.drawImage(Image.createImage("/head.png"), 0,
							GameCanvas.screenHeight - 42, 20);
				} catch (IOException ignored) {
				}
				graphics.setClip(0, 0, clipSize, clipSize);
				graphics.setColor(255, 255, 255);
				while (index < this.itemEntries.length) {
					if (index == this.cursor - 1) {
						graphics.setColor(255, 255, 255);
					} else {
						graphics.setColor(0, 0, 0);
					}
					graphics.drawString(
							this.itemEntries[index],
							(GameCanvas.screenWidth - 100) / 2 + 0x1a, (index + 1)
									* ((GameCanvas.screenHeight - 115) / 2 - 26)
									+ 30, 20);
					++index;
				}
				// The item and system lists move the cursor rather than pages, so inPage is
				// cleared.
				this.inPage = false;
				graphics.setColor(255, 255, 255);
				graphics.drawString("返回", GameCanvas.screenWidth - 27,
						GameCanvas.screenHeight - 12, 20);
				graphics.drawString("确定", offset, GameCanvas.screenHeight - 12, 20);
				graphics.setColor(0, 0, 0);
				graphics.drawString("返回", GameCanvas.screenWidth - 28,
						GameCanvas.screenHeight - 13, 20);
				graphics.drawString("确定", offset + 1, GameCanvas.screenHeight - 13, 20);
			} else if (this.menuState.equals("系统")) {
				this.itemCount = ((byte) this.systemLabels.length);
				graphics.setColor(0, 0, 0);
				graphics.fillRoundRect(
						(GameCanvas.screenWidth - 120) / margin + offset,
						(GameCanvas.screenHeight - 115) / margin + offset,
						120,
						115,
						0xf,
						0xf);
				graphics.setColor(255, 255, 255);
				graphics.drawRoundRect((GameCanvas.screenWidth - 120) / margin,
						(GameCanvas.screenHeight - 115) / margin, 120, 115, 0xf,
						0xf);
				graphics.setColor(119, 102, 85);
				graphics.fillRoundRect((GameCanvas.screenWidth - 120) / margin + 1,
						(GameCanvas.screenHeight - 115) / margin + 1, 119, 114,
						0xe, 0xe);
				graphics.setClip(0, GameCanvas.screenHeight - 45, 0x1e, 0x1e);
				try {
					graphics.drawImage(Image.createImage("/head.png"), 0,
							GameCanvas.screenHeight - 42, 0x14);
				} catch (IOException ignored) {
				}
				graphics.setClip(0, 0, clipSize, clipSize);
				graphics.setColor(255, 255, 255);
				while (index < this.systemLabels.length) {
					if (index == this.cursor - 1) {
						graphics.setColor(255, 255, 255);
					} else {
						graphics.setColor(0, 0, 0);
					}
					// Row 0 appends the current sound label, so the music entry reads 音乐[开] or
					// 音乐[关].
					if (index == 0) {
						graphics.drawString(
								this.systemLabels[index].concat(this.soundLabels[this.soundState]),
								(GameCanvas.screenWidth - 100) / 2 + 0x24, (index + 1)
										* ((GameCanvas.screenHeight - 115) / 2 - 26)
										+ 30, 20);
					} else {
						graphics.drawString(
								this.systemLabels[index],
								(GameCanvas.screenWidth - 100) / 2 + 0x24, (index + 1)
										* ((GameCanvas.screenHeight - 115) / 2 - 26)
										+ 30, 20);
					}
					++index;
				}
				this.inPage = false;
				graphics.setColor(255, 255, 255);
				graphics.drawString("返回", GameCanvas.screenWidth - 27,
						GameCanvas.screenHeight - 12, 20);
				graphics.drawString("确定", offset, GameCanvas.screenHeight - 12, 20);
				graphics.setColor(0, 0, 0);
				graphics.drawString("返回", GameCanvas.screenWidth - 28,
						GameCanvas.screenHeight - 13, 20);
				graphics.drawString("确定", offset + 1, GameCanvas.screenHeight - 13, 20);
			} else if (this.menuState.equals("存盘")) {
				graphics.setColor(0, 0, 0);
				graphics.fillRoundRect(
						offset + (GameCanvas.screenWidth - 70) / margin,
						offset + (GameCanvas.screenHeight - 40) / margin,
						70,
						40,
						0xf,
						0xf);
				graphics.setColor(255, 255, 255);
				graphics.drawRoundRect((GameCanvas.screenWidth - 70) / margin,
						(GameCanvas.screenHeight - 40) / margin, 70, 40, 0xf, 0xf);
				graphics.setColor(119, 102, 85);
				graphics.fillRoundRect((GameCanvas.screenWidth - 70) / margin + 1,
						(GameCanvas.screenHeight - 40) / margin + 1, 69, 39, 0xe,
						0xe);
				graphics.setClip(0, GameCanvas.screenHeight - 45, 0x1e, 0x1e);
				try {
					graphics.drawImage(Image.createImage("/head.png"), 0,
							GameCanvas.screenHeight - 42, 0x14);
				} catch (IOException ignored) {
				}
				graphics.setClip(0, 0, clipSize, clipSize);
				graphics.setColor(255, 255, 255);
				graphics.drawString(this.saved ? "存盘成功" : "存盘失败", (GameCanvas.screenWidth - 100) / 2 + 0x1a,
						(GameCanvas.screenHeight - 115) / 2 + 52, 20);
				this.inPage = false;
				graphics.setColor(255, 255, 255);
				graphics.drawString("返回", GameCanvas.screenWidth - 27,
						GameCanvas.screenHeight - 12, 20);
				graphics.drawString("确定", offset, GameCanvas.screenHeight - 12, 20);
				graphics.setColor(0, 0, 0);
				graphics.drawString("返回", GameCanvas.screenWidth - 28,
						GameCanvas.screenHeight - 13, 20);
				graphics.drawString("确定", offset + 1, GameCanvas.screenHeight - 13, 20);
			} else if (this.menuState.equals("使用")) {
				this.itemCount = ((byte) this.itemActions.length);
				graphics.setColor(0, 0, 0);
				graphics.fillRoundRect(
						(GameCanvas.screenWidth - 100) / margin + offset,
						(GameCanvas.screenHeight - 115) / margin + offset,
						100,
						115,
						0xf,
						0xf);
				graphics.setColor(255, 255, 255);
				graphics.drawRoundRect((GameCanvas.screenWidth - 100) / margin,
						(GameCanvas.screenHeight - 115) / margin, 100, 115, 0xf,
						0xf);
				graphics.setColor(119, 102, 85);
				graphics.fillRoundRect((GameCanvas.screenWidth - 100) / margin + 1,
						(GameCanvas.screenHeight - 115) / margin + 1, 99, 114,
						0xe, 0xe);
				graphics.setClip(0, GameCanvas.screenHeight - 45, 0x1e, 0x1e);
				try {
					graphics.drawImage(Image.createImage("/head.png"), 0,
							GameCanvas.screenHeight - 42, 0x14);
				} catch (IOException ignored) {
				}
				graphics.setClip(0, 0, clipSize, clipSize);
				graphics.setColor(255, 255, 255);
				// Shows the description of the item in slot selectedItem - 1. The lookup goes
				// through GameData on every paint, which refills the shared ItemInfo.
				graphics.drawString(
						GameData
								.getItemInfo(
										GameData.getPlayer().getItemSlots()[this.selectedItem - 1])
								.getDescription(),
						(GameCanvas.screenWidth - 100) / 2 + 0x1a,
						(GameCanvas.screenHeight - 115) / 2 + 10, 20);
				while (index < this.itemActions.length) {
					if (index == this.cursor - 1) {
						graphics.setColor(255, 255, 255);
					} else {
						graphics.setColor(0, 0, 0);
					}
					// Action rows sit 26 pixels lower than list rows, leaving room for the
					// description line above them.
					graphics.drawString(
							this.itemActions[index],
							(GameCanvas.screenWidth - 100) / 2 + 0x22, (index + 1)
									* ((GameCanvas.screenHeight - 115) / 2 - 26)
									+ 56, 20);
					++index;
				}
				this.inPage = false;
				graphics.setColor(255, 255, 255);
				graphics.drawString("返回", GameCanvas.screenWidth - 27,
						GameCanvas.screenHeight - 12, 20);
				graphics.drawString("确定", offset, GameCanvas.screenHeight - 12, 20);
				graphics.setColor(0, 0, 0);
				graphics.drawString("返回", GameCanvas.screenWidth - 28,
						GameCanvas.screenHeight - 13, 20);
				graphics.drawString("确定", offset + 1, GameCanvas.screenHeight - 13, 20);
			}
		}
	}

	/**
	 * Acts on confirm for the state named by tool, or on back when tool is 返回; states with no
	 * branch here, such as 状态 and 仙术, ignore confirm.
	 */
	public void selectMenu(String tool) {
		if (tool.equals("菜单")) {
			// The main-menu label under the cursor becomes the new state, so the order of
			// mainMenuItems fixes which panel each row opens.
			this.previousMenu = this.menuState;
			this.menuState = this.mainMenuItems[this.cursor - 1];
			this.cursor = 1;
			if (this.menuState.equals("返回")) {
				this.selectMenu(this.menuState);
			}
		} else if (tool.equals("物品")) {
			// Empty slots show --- and are not opened; selectedItem keeps the 1-based slot number
			// for the action panel.
			if (!this.itemEntries[this.cursor - 1].equals("---")) {
				this.selectedItem = (byte) this.cursor;
				this.menuState = "使用";
				this.cursor = 1;
			}
		} else if (tool.equals("使用")) {
			// Row 1 applies the item, passing both its id and its 0-based slot; row 2 empties the
			// slot.
			if (this.cursor == 1) {
				GameData
						.getPlayer()
						.applyEffect(
								GameData.getPlayer().getItemSlots()[this.selectedItem - 1],
								this.selectedItem - 1);
			} else if (this.cursor == 2) {
				GameData.getPlayer().clearItemSlot(this.selectedItem - 1);
			}
			// Goes back to 物品 first and then refreshes, so the list shows the slot as the action
			// left it.
			this.selectMenu("返回");
			this.refreshValues();
		} else if (tool.equals("系统")) {
			switch (this.cursor) {
			case 1: {
				// The sound state and the audio are flipped together, which keeps the [开]/[关]
				// label in step with playback.
				if (this.soundState == 0) {
					GameCanvas.stopSound();
					this.soundState = 1;
				} else {
					GameCanvas.playSound();
					this.soundState = 0;
				}
				break;
			}
			// Shows the save notice after the save, with its result.
			case 2: {
				this.saved = GameCanvas.saveGame();
				this.menuState = "存盘";
				break;
			}
			case 3: {
				GameCanvas.returnToMenu();
				break;
			}
			}
		} else if (tool.equals("存盘")) {
			// Confirm on the save notice closes the whole menu, while 返回 from it returns to the
			// main menu.
			this.exitCode = ((byte) 10);
		} else if (tool.equals("返回")) {
			if (this.menuState.equals("菜单") ||
					this.menuState.equals("返回")) {
				this.exitCode = ((byte) 10);
			} else if (this.menuState.equals("使用")) {
				this.cursor = 1;
				this.menuState = "物品";
			} else if (this.menuState.equals("存盘")) {
				this.menuState = "菜单";
				this.cursor = 1;
				this.page = 1;
				this.needsRedraw = true;
			} else {
				// Other panels return to previousMenu; cursor and page are reset, and needsRedraw
				// makes the next paint redraw the map behind the smaller main box.
				this.menuState = this.previousMenu;
				this.cursor = 1;
				this.page = 1;
				this.needsRedraw = true;
			}
		}
	}
}
