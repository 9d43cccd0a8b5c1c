/*
 * Runs the map-walking scene: one player board and a pool of ten boards for monsters and NPCs,
 * drawn over a tile map. enterLevel must run before update and render: it places the player, fills
 * the pool from the chapter tables and loads the level grid into the map. Each frame, update moves
 * the player and the roaming boards and returns a code to the caller. render then recomputes
 * screen cells from the map's hero position and draws the map, boards, three status bars and any
 * dialogue box. A pool slot's facing value tells what it holds: 0 for empty, value+60 for a
 * monster, value+90 for an NPC.
 */
package calvovex;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen {
	private TileMap map = new TileMap();
	private Board player;
	/**
	 * Both loaders use the table index as the slot index, so a chapter table longer than ten
	 * entries would run past this array.
	 */
	private Board[] enemies = new Board[10];
	private boolean sideMenu;
	private int level;
	/**
	 * Facing value (91 to 126) of the NPC in dialogue, or 0 when none; render subtracts 90 from it
	 * to look up the NPC.
	 */
	private int talkingNpc;
	/**
	 * Dialogue page, only ever 0 or 1; onKey advances and resets it.
	 */
	private int talkPage;
	private int turnCount;
	
	public BattleScreen() {
		//敌我的相关数据的初始化
		player = new Board(1,90,22,30,true);
		player.setCellSize(32, 16);
		player.centerOn(1,4);
		byte[] heroFrames={0,1,2,6,7,8};
		player.setData(heroFrames);
		// Pool boards get the same 32x16 cell size as the player; enterLevel later resets only the
		// slots its tables fill.
		for (int i=0; i<enemies.length; i++) {
			enemies[i] = new Board();
			enemies[i].setCellSize(32,16);
		}
	}
	//进入战斗场景本身的相关数据的初始化定义
	public void enterLevel(int level){
	    player.setPendingState(GameData.getPlayer().facing);
		// Facing 0 marks a slot empty, so clearing every slot stops entries from the previous
		// level being updated or drawn.
		for(int i=0; i<enemies.length; i++)enemies[i].setFacing(0);
		GameData.getMapGrid(level).reset();
		// The current cell is read before moving, so that returning to the previous map swaps
		// positions: at (5,7) with a return point of (2,3), the player lands on (2,3) and (5,7)
		// becomes the new return point.
		int lastX = player.getLastX();
        int lastY = player.getLastY();
		if(GameData.getPlayer().previousMapId == level){
			player.setPosition(GameData.getPlayer().returnX, GameData.getPlayer().returnY);
            GameData.getPlayer().returnX = lastX;
            GameData.getPlayer().returnY = lastY;
		}else{
			player.setPosition(GameData.getPlayer().getCellX(), GameData.getPlayer().getCellY());
		}
		// previousMapId comes from stateArgs[2], not from the level argument.
		GameData.getPlayer().previousMapId = GameCanvas.stateArgs[2];
		this.level = level;
		
		loadMonsters(GameData.getChapterTable(GameData.getPlayer()
				.getChapter()).lookupPrimary(
				level));
		// NPCs are loaded after monsters, so an NPC entry at index i replaces a monster at the
		// same index.
		spawnNpcs(GameData.getChapterTable(GameData.getPlayer()
				.getChapter()).lookupSecondary(level));
		map.setMap(0, GameData.getMapGrid(level).getGrid(), GameData.getMapGrid(level).getBackgroundTile());
		// Uses the same (1,4) offset the player is centered on in the constructor, so the map
		// scrolls to keep the player at that screen cell.
		map.setHeroPosition(player.getLastX()-1, player.getLastY()-4);
	}
    //获得当前X坐标地图的位置
	public int getPlayerX(){
		return player.getLastX();
	}
	//获得当前Y坐标地图的位置
	public int getPlayerY(){
		return player.getLastY();
	}
    //玩家在地图上所作的动作
	public void onPlayerAction(int state){
		// Every matching slot is handled, not only the first.
		for (int i=0; i<enemies.length; i++) {
			// A loadMonsters entry with value v gets facing v+60, so this finds entries equal to
			// state. State 20 parks them at (0,0) and marks monster 20 beaten; others get a new random
			// tile.
			if (state+60 == enemies[i].getFacing()) {
				if (state == 20) {
					enemies[i].setPosition(0, 0);
					GameData.getPlayer().setMonster20Alive(false);
				}else{
				    enemies[i].placeRandomTile();
				}
			}
		}
	}
	//获取当前地图
	public int getLevel(){
		return level;
	}

	//游戏敌人的初始化
	public void spawnNpcs(byte[] enemTable){
		for (int i=0; i<enemTable.length; i++) {
			// Zero entries leave their slot as enterLevel cleared it.
			if(enemTable[i]!=0){
				// Spawned NPCs use value+90, while loadMonsters uses value+60.
				enemies[i].reset(1, enemTable[i]+90, 22, 30, false);
				enemies[i].setData(GameData.getNpc(enemTable[i]).getIconData());
				enemies[i].advanceState(GameData.getNpc(enemTable[i]).getWalkState());
				enemies[i].placeRandomTile();
			}
		}
	}
	//地图上其他角色的初始化
	public void loadMonsters(byte[] enemTable){
		for(int i=0;i<enemTable.length;i++){
			if(enemTable[i]!=0){
				// Once monster 20 is beaten, reaching its entry ends the loop, so entries after it
				// in the table are not loaded.
				if(enemTable[i] == 20 && !GameData.getPlayer().isMonster20Alive())return;
				enemies[i].reset(1, enemTable[i]+60, 22, 30, false);
				enemies[i].setData(GameData.getMonster(enemTable[i]).getData());
				enemies[i].advanceState(GameData.getMonster(enemTable[i]).getWalkState());
				// Monsters whose value is a multiple of 5 take a fixed cell from the monster data;
				// every other monster gets a random tile.
				if(enemTable[i]%5 == 0)enemies[i].setPosition(GameData.getMonster(enemTable[i]).getColumn(), GameData.getMonster(enemTable[i]).getRow());
				else enemies[i].placeRandomTile();
			}
		}
	}
	//进入菜单页面
	public void setSideMenu(boolean sideMenu){
		this.sideMenu = sideMenu;
	}
	//更新各角色位置
	public int update(){
	    // Codes 91 to 126 from the player start a dialogue with that NPC, a slot update returning
	    // 90 makes that slot's facing the result, and an open side menu forces 127.
	    int returnValue = 0;
		returnValue = player.update();
		GameData.getPlayer().facing = player.getAnimState();
		if (returnValue > 90 && returnValue < 127) {
			talkingNpc = returnValue;
		}

	    //更新敌人的状态
		for (int i=0; i<enemies.length; i++) {
			if(enemies[i].getFacing()==0)continue;
			// Slots with (facing-60) divisible by 5 never move: monster value 20 gives facing 80
			// and (80-60)%5 == 0. NPC value 10 gives facing 100 and 40%5 == 0, so it never moves
			// either.
			if((enemies[i].getFacing()-60)%5 == 0)continue;
			if(talkingNpc != enemies[i].getFacing()){
			    enemies[i].tick();
				if (enemies[i].update()==90) {
				    returnValue=enemies[i].getFacing();
				}
			}else{
				// 正在对话的角色转向玩家
				switch (player.getAnimState()) {
				case 0:
					enemies[i].moveTo(6);
					break;
				case 3:
					enemies[i].moveTo(4);
					break;
				case 6:
					enemies[i].moveTo(2);
					break;
				case 9:
					enemies[i].moveTo(0);
					break;
				}
				continue;
			}
		}
		// The player's cell is written back so that the next enterLevel, when it is not returning
		// to the previous map, starts from here.
		GameData.getPlayer().setCellX(player.getLastX());
		GameData.getPlayer().setCellY(player.getLastY());
		map.setHeroPosition(player.getLastX()-1, player.getLastY()-4);
		if (sideMenu) {
			returnValue = 127;
		}
		return returnValue;
	}
	//根据地图位置计算其他角色在画面上的位置
	private void moveEnemies(){
		for (int i=0; i<enemies.length; i++) {
			if(enemies[i].getFacing()==0)continue;
			int y, x;
			x = enemies[i].getLastX()-map.getHeroX();
			y = enemies[i].getLastY()-map.getHeroY();
			if (map.getHeroY()%2 != 0) {
				x--;
			}
			if (enemies[i].getLastY()%2 != 0) {
				x = enemies[i].getLastX()-map.getHeroX();
			}
			enemies[i].centerOn(x,y);
		}
	}
    //按钮的处理
	public void onKey(int keyCode) {
        // A direction key ends any dialogue before moving the player.
        switch (keyCode) {
        // 方向键
        case -1:
        case -2:
        case -3:
        case -4:
		    if (talkingNpc!=0) {
				talkPage = 0;
				talkingNpc=0;
			}
        	player.move(keyCode);
        	break;
        default:
    		// Outside a dialogue, keys other than the menu keys do nothing.
    		if (talkingNpc!=0) {
    			// During a dialogue, the first other key shows text page 1 (talkPage 1), and the
    			// next key closes the dialogue.
    			if (talkPage < 1) {
    				talkPage++;
    				return;
    			}else if(talkPage == 1){
    				talkPage = 0;
    				talkingNpc = 0;
    			}
    		}
    		// 数字键5、左软键或确认键打开菜单
    		else if(keyCode=='5' || keyCode == -6 || keyCode==-5){
        		sideMenu = true;
        	}
        	break;
        }
	}
	//当前游戏画面的绘图
	public void render(Graphics g) {
		// Positions are recomputed first so that boards match the hero position update just set.
		// The player is drawn last so it sits on top.
		moveEnemies();
		map.render(g);
		for(int i=0 ; i<enemies.length ; i++){
			if(enemies[i].getFacing()==0)continue;
			enemies[i].paint(g);
		}
		player.paint(g);

		g.setColor(255, 255, 255);
		g.drawRect(2, 2, 45, 3);
		g.setColor(255, 0, 0);
		// Bar width scales the value to 43 pixels: energy 30 of a maximum 120 gives 30*43/120 =
		// 10.
		g.drawRect(3, 3, (GameData.getPlayer().getEnergy()*43)/GameData.getPlayer().getMaxEnergy(), 1);
		g.setColor(255, 255, 255);
		g.drawRect(2, 7, 45, 3);
		g.setColor(182, 219, 255);
		g.drawRect(3, 8, (GameData.getPlayer().getFood()*43)/GameData.getPlayer().getMaxFood(), 1);
		g.setColor(255, 255, 255);
		g.drawRect(2, 12, 45, 3);
		g.setColor(255, 255, 0);
		g.drawRect(3, 13, (GameData.getPlayer().getExp()*43)/GameData.getPlayer().getNextExp(), 1);
		if (talkingNpc > 0) {
			String text = GameData.getNpc(talkingNpc-90).getLine(talkPage);
			// The first character marks the speaker: "1" shows the left 30 pixels of head.png.
			// Otherwise the NPC's portrait 1 or 2 shifts the image left by 30 or 60 under a 30x30
			// clip, and any other portrait draws no head.
			if(text.startsWith("1")){
		        g.setClip(0, GameCanvas.screenHeight-31, 30, 30);
		        try{
		        	g.drawImage(Image.createImage("/head.png"), 0, GameCanvas.screenHeight-31, Graphics.TOP|Graphics.LEFT);
		        }catch(IOException ioe){}
		        g.setClip(0, 0, 250, 250);
			}else{
		        g.setClip(0, GameCanvas.screenHeight-31, 30, 30);
		        switch(GameData.getNpc(talkingNpc-90).getPortrait()){
		        case 1:
		        	try{
		        		g.drawImage(Image.createImage("/head.png"), -30, GameCanvas.screenHeight-31, 0);
		        	}catch(IOException ioe){}
		        	break;
		        case 2:
		        	try{
		        		g.drawImage(Image.createImage("/head.png"), -60, GameCanvas.screenHeight-31, 0);
		        	}catch(IOException ioe){}
		        	break;
		        }
		        g.setClip(0, 0, 250, 250);
			}
			Image combatText = null;
			String text1 = null;
			String text2 = null;
			g.setColor(0,0,0);
			g.drawRoundRect(30, GameCanvas.screenHeight-31, 120, 30, 5, 5);
			g.setColor(255,255,255);
			g.fillRoundRect(31, GameCanvas.screenHeight-30, 119, 29, 5, 5);

			// The marker character is dropped. Texts shorter than 10 characters take one line;
			// longer ones split at index 9, so a 15-character text shows characters 1-8, then
			// 9-14.
			if(text.length()<10){
				text1 = text.substring(1, text.length());
			}else{
				text1 = text.substring(1,9);
				text2 = text.substring(9);
			}
			if(text2 != null){
				g.setColor(0,0,0);
				g.drawString(text1, 32, GameCanvas.screenHeight-28, 0);
				g.drawString(text2, 32, GameCanvas.screenHeight-14, 0);
			}else{
				g.setColor(0,0,0);
				g.drawString(text1, 30, GameCanvas.screenHeight-28, 0);
			}
		}else{
			// The menu label is drawn twice, white then black, one pixel apart, for a shadow; it
			// is hidden while the side menu is open.
			g.setColor(255,255,255);
			if(!sideMenu){
				g.drawString("菜单", 3, GameCanvas.screenHeight-12, Graphics.TOP|Graphics.LEFT);
				g.setColor(0,0,0);
				g.drawString("菜单", 4, GameCanvas.screenHeight-13, Graphics.TOP|Graphics.LEFT);
			}
		}
	}
}
