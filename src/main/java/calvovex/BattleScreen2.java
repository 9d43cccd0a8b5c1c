/*
 * Runs one turn-based fight against a monster taken from GameData. startBattle loads the enemy,
 * handleKey and activate drive the command menus, advance steps through the exchange of attacks,
 * and paint draws the state those methods leave behind. The fields stage and phase form the turn
 * state machine that all of these share. A command moves the fight from stage 1 (waiting) to stage
 * 2 (player attack) or straight to stage 3 (enemy attack), and advance then walks stage 2 phase 1,
 * stage 2 phase 2, stage 3 phase 1 and stage 3 phase 3 back to stage 1. startBattle must run
 * before advance or paint, because both read enemyIndex, enemyHp and enemyMaxHp. The caller polls
 * advance until it returns a non-zero code: 10 for a confirmed victory, -2 for a confirmed defeat,
 * or -3 for an escape.
 */
package calvovex;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance can serve several fights, because the constructor only builds the art and
 * startBattle resets the menu, the flags, the turn state and the enemy HP.
 */
public class BattleScreen2 {
    
    /**
     * Shared by the backdrops of all three chapters; it stays null if /ground.png fails to load,
     * because the IOException is only printed.
     */
    private Image backgroundImage;
    
    
    /**
     * Index i is command i + 1 as handled by activate: attack, skill, item, escape.
     */
    private static final String[] menuItems = { "武术", "仙术", "物品", "逃跑" };        //战斗菜单的字符串
    
    /**
     * Player sprite with frames 6 and 16; paint uses index 0 for the resting pose and index 1
     * during the player's attack.
     */
    private Animation playerSprite;
    /**
     * Enemy sprite; startBattle gives it a single frame, so paint always selects index 0.
     */
    private Animation enemySprite;
    private Animation reserveSprite;
    
    /**
     * 1-based: it runs from 1 to 4 on the main menu and from 1 to the slot count in the item and
     * skill lists, and slot arrays are read at menuCursor - 1.
     */
    private byte menuCursor;   //菜单光标当前位置
    /**
     * Key passed to GameData.getMonster for every enemy stat, name and reward; it is stored as a
     * byte, so startBattle narrows its int argument.
     */
    private byte enemyIndex;
    /**
     * The step within a stage that paint draws: 1 shows both sprites at rest, 2 shows the player's
     * attack with the damage, and 3 shows the enemy's strike with the damage.
     */
    private byte phase;    //当前战局
    /**
     * Whose turn it is: 1 waits for a command, 2 is the player attacking and 3 is the enemy
     * attacking; advance acts only on stage 2 and stage 3 pairs.
     */
    private byte stage;
    /**
     * Code that advance hands out once the fight is over: 0 while unresolved, 10 for a confirmed
     * victory, -2 for a confirmed defeat and -3 for an escape.
     */
    private byte result;
    /**
     * Never below 0, because advance clamps each hit; advance treats exactly 0 as the victory
     * condition.
     */
    private short enemyHp;
    /**
     * HP at the start of the fight; it is used only to scale the enemy's bar.
     */
    private short enemyMaxHp;
    /**
     * While true, paint draws the menu named by currentMenu, and the confirm key is routed to that
     * menu instead of to the end-of-fight handling.
     */
    private boolean menuOpen;
    /**
     * Set by advance once enemyHp reaches 0; from then on advance returns result, and either soft
     * key sets result to 10.
     */
    private boolean victoryShown;
    /**
     * Set when the player's energy is 0 after an enemy attack; confirming then sets result to -2.
     */
    private boolean dreamShown;   //做梦
    /**
     * Set together with result -3, so the next advance call ends the fight.
     */
    private boolean escaped;   //逃跑成功
    /**
     * Set by activate: false for a plain attack, true when a skill was chosen, which makes advance
     * add the skill's damage and charge its cost.
     */
    private boolean kongFuMode;
    /**
     * Holds Menu, Goods, Use, KongFu or escape and is compared with equals; any other string
     * leaves paint without a menu and gives the confirm key no action.
     */
    private String currentMenu = "Menu";   //现在的菜单
    /**
     * 1-based slot confirmed in the Goods or KongFu list; the Use menu reads the item at
     * selectedItem - 1 after menuCursor has been reset to 1.
     */
    private byte selectedItem;   //选择的对象
    /**
     * Stored as a negative number, so paint shows a hit of 45 as -45 above the target.
     */
    private short lastDamage;
    
    /**
     * Loads the shared background and builds both sprites once. A missing image is reported and
     * leaves backgroundImage null; any other exception is printed and skips the rest of the setup.
     */
    public BattleScreen2() {
        try {
            try{
                this.backgroundImage = Image.createImage("/ground.png");
            }catch(IOException ioe){
                System.out.println("Fight err:" + ioe);
            }
            // Both sprites are built with the same Animation arguments; the player's frames 6 and
            // 16 become indexes 0 and 1 for paint.
            this.playerSprite = new Animation(1, 22, 30);  //控制人物的动画
            byte[] frames = {(byte)6, (byte)16};
            this.playerSprite.setFrames(frames); //不同的帧
            this.enemySprite = new Animation(1, 22, 30);   //怪物出现
        }
        catch (Exception ex) {
            System.err.println("in fight: " + ex);
        }
    }
    
    /**
     * Prepares a fight against GameData.getMonster(index). It sets the enemy's frame, opens the
     * main menu with the first command highlighted, clears the end flags and the result, and
     * starts at stage 1 phase 1 with full enemy HP. kongFuMode, selectedItem and lastDamage keep
     * their old values until the next command sets them.
     */
    public void startBattle(final int index) {
        byte[] frames3 = {(byte) GameData.getMonster(index).getBattleFrame()};
        // The enemy's single frame comes from the entry's battle frame.
        this.enemySprite.setFrames(frames3);
        this.menuOpen = true;    //菜单状态
        this.currentMenu = "Menu";   //菜单列表
        this.victoryShown = false;
        this.dreamShown = false;
        this.escaped = false;
        this.result = 0;
        this.menuCursor = 1;
        this.phase = 1;    //当前状态
        this.stage = 1;
        this.enemyIndex =(byte) index;   //敌人的编号
        // The starting HP is also kept as the maximum, so the bar begins full.
        this.enemyHp =(short) GameData.getMonster(this.enemyIndex).getHp();  //敌人的血量
        this.enemyMaxHp = this.enemyHp;
    }
    
    /**
     * Runs one step of the exchange per call and returns 0, or returns result once victory, defeat
     * or escape has been flagged. Each call handles exactly one stage and phase pair, so a full
     * round needs four calls (player hit, victory check, enemy hit, energy check), and paint can
     * show each hit between calls. In stage 1, or in any pair not listed, nothing changes, which
     * keeps the fight paused while a menu is open.
     */
    public int advance() {
        int i = 0;
        if (!this.victoryShown && !this.dreamShown && !this.escaped) {
            if (this.stage == 2 && this.phase == 1) {
                // Base damage is 30 plus the player's attack minus the enemy's defense. For
                // example, attack 20 against defense 5 gives 45, and attack 10 against defense 50
                // gives -10, which drops to the 2-point minimum below.
                i =(short)
                       (30 + (GameData.getPlayer().getAttack() - GameData.getMonster(enemyIndex).getDefense()));
               
                   
                // A skill adds the skill's damage and subtracts the amount of the item
                // in equip slot 0 when that slot is non-zero, then spends MP.
                if (this.kongFuMode) {
                    // The skill is looked up at menuCursor - 1, the same row whose cost activate
                    // checked; for example, 45 plus a skill damage of 12 gives 57.
                    i = (short) i + 
                            GameData.getSkill(GameData.getPlayer().getSkillSlots()[this.menuCursor -
                                                                                   1]).getDamage();
                    // A slot value of 0 means nothing is equipped; otherwise the item's amount
                    // lowers skill damage, so 57 with an amount of 7 becomes 50.
                    if (GameData.getPlayer().getEquipSlots()[0] != 0) {
                        i -= GameData.getItemInfo(GameData.getPlayer().getEquipSlots()[0]).getAmount();
                        
                    }
                    // The cost goes through useFood, the same quantity that activate compared with
                    // getFood() before allowing the skill.
                    GameData.getPlayer().useFood(GameData.getSkill(GameData.getPlayer().getSkillSlots()[this.menuCursor
                                                                                                      -
                                                                                                      1]).getCost());
                    
                }
                // A hit of 1 or more lands in full and anything at or below 0 becomes 2, so every
                // attack does some damage. HP is clamped at 0, so 30 HP minus 45 leaves 0, which
                // the next call reads as a victory.
                if (i > 0) {
                    this.lastDamage = (short)- i;
                    this.enemyHp =(short)((this.enemyHp - i < 0) ? 0 : (this.enemyHp - i));
                } else {
                    this.lastDamage = (short)- 2;
                    this.enemyHp =(short)((this.enemyHp - 2 < 0) ? 0 : (this.enemyHp - 2));
                }
                // Phase 2 makes paint draw the attack pose and the damage; the following call
                // checks whether the enemy is down.
                this.phase = 2;
            } else if (this.stage == 2 && this.phase == 2) {
                // Rewards are granted here only once, because victoryShown stops advance from
                // reaching this branch again.
                if (this.enemyHp == 0) {
                    this.victoryShown = true;
                    GameData.getPlayer().addExp(GameData.getMonster(enemyIndex).getExp());
                    GameData.getPlayer().addMoney(GameData.getMonster(enemyIndex).getGold());
                }
                // Stage moves to 3 even after a win, but the victory flag makes the next call
                // return result instead of running the enemy's turn.
                this.phase =(byte) 1;
                this.stage =(byte) 3;
            } else if (this.stage == 3 && this.phase == 1) {
                // Phase 3 is set at the same step as the damage, so the next paint shows the
                // enemy's strike with this hit's number.
                phase = 3;
                // Enemy damage mirrors the player's: 30 plus the enemy's attack minus the player's
                // defense, with the same 2-point floor. For example, attack 15 against defense 25
                // gives 20.
                i =(short) (30 + 
                        (GameData.getMonster(enemyIndex).getAtk() - GameData.getPlayer().getDefense()));
                if (i > 0) {
                    lastDamage =(short)- i;
                    GameData.getPlayer().useEnergy(i); /*伤害*/
                } else {
                    lastDamage =(short)- 2;
                    GameData.getPlayer().useEnergy(2);
                }
            } else if (this.stage == 3 && this.phase == 3) {
                // Defeat is tested as the player's energy being exactly 0 after useEnergy; any
                // other value hands the turn back to the player with the main menu open.
                if (GameData.getPlayer().getEnergy() == 0) {
                    this.dreamShown = true;
                } else {
                    this.phase = 1;
                    this.stage = 1;
                    this.menuOpen = true;
                    this.currentMenu = "Menu";
                }
            }
            // Returned for every step taken, including the step that has just set victoryShown or
            // dreamShown.
            return 0;
        }
        // Reached once a victory, defeat or escape has been flagged. After a victory or defeat,
        // result stays 0 until handleKey records the confirmation, so callers must keep polling
        // until the value is non-zero.
        return this.result;
    }
    
    /**
     * Draws the whole battle screen from back to front: the chapter backdrop, the enemy's name and
     * HP bar, both sprites posed for the current phase, the player's name with energy and food
     * bars, the open menu, and finally the victory or defeat box on top. It changes no fight
     * state, so it can run every frame between advance and handleKey calls.
     */
    public void paint(final Graphics graphics) {
        // Only chapters 1 to 3 have a backdrop; for any other chapter neither the image nor the
        // band is drawn.
        switch (GameData.getPlayer().getChapter()) {  //人物当前的地图的选择
        case 1: {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), which most images and text in
            // this method use.
            graphics.drawImage(backgroundImage, 0, 0, 20); //土地背景
            graphics.setColor(112, 90, 52);
            // Thirteen strips, 116 wide and 4 high, step from 24 px above to 24 px below the
            // vertical centre and shift 1 px left on each row, forming a slanted band that gets
            // lighter toward the bottom. On a 176-px-wide screen, the top strip starts at x = 36
            // and the bottom strip at x = 24.
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 6,
                    GameCanvas.screenHeight / 2 - 24, 116, 4);
            graphics.setColor(117, 94, 54);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 5,
                    GameCanvas.screenHeight / 2 - 20, 116, 4);
            graphics.setColor(123, 99, 57);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 4,
                    GameCanvas.screenHeight / 2 - 16, 116, 4);
            graphics.setColor(129, 104, 60);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 3,
                    GameCanvas.screenHeight / 2 - 12, 116, 4);
            graphics.setColor(135, 109, 62);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 2,
                    GameCanvas.screenHeight / 2 - 8, 116, 4);
            graphics.setColor(141, 114, 65);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 1,
                    GameCanvas.screenHeight / 2 - 4, 116, 4);
            graphics.setColor(147, 119, 67);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2,
                    GameCanvas.screenHeight / 2, 116, 4);
            graphics.setColor(153, 123, 70);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 1,
                    GameCanvas.screenHeight / 2 + 4, 116, 4);
            graphics.setColor(159, 128, 72);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 2,
                    GameCanvas.screenHeight / 2 + 8, 116, 4);
            graphics.setColor(165, 137, 74);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 3,
                    GameCanvas.screenHeight / 2 + 12, 116, 4);
            graphics.setColor(170, 136, 76);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 4,
                    GameCanvas.screenHeight / 2 + 16, 116, 4);
            graphics.setColor(176, 141, 78);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 5,
                    GameCanvas.screenHeight / 2 + 20, 116, 4);
            graphics.setColor(182, 145, 80);
            graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 6,
                    GameCanvas.screenHeight / 2 + 24, 116, 4);
            
            break;
        }
            case 2: {
                graphics.drawImage(this.backgroundImage, 0, 0, 20);
                // Same strip layout as chapter 1, in blue tones.
                graphics.setColor(9, 56, 100);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 6,
                        GameCanvas.screenHeight / 2 - 24, 116, 4);
                graphics.setColor(10, 59, 106);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 5,
                        GameCanvas.screenHeight / 2 - 20, 116, 4);
                graphics.setColor(11, 63, 112);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 4,
                        GameCanvas.screenHeight / 2 - 16, 116, 4);
                graphics.setColor(11, 70, 125);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 3,
                        GameCanvas.screenHeight / 2 - 12, 116, 4);
                graphics.setColor(12, 74, 132);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 2,
                        GameCanvas.screenHeight / 2 - 8, 116, 4);
                graphics.setColor(13, 82, 146);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 1,
                        GameCanvas.screenHeight / 2 - 4, 116, 4);
                graphics.setColor(14, 89, 159);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2,
                        GameCanvas.screenHeight / 2, 116, 4);
                graphics.setColor(14, 89, 159);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 1,
                        GameCanvas.screenHeight / 2 + 4, 116, 4);
                graphics.setColor(16, 97, 173);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 2,
                        GameCanvas.screenHeight / 2 + 8, 116, 4);
                graphics.setColor(17, 102, 185);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 3,
                        GameCanvas.screenHeight / 2 + 12, 116, 4);
                graphics.setColor(19, 130, 203);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 4,
                        GameCanvas.screenHeight / 2 + 16, 116, 4);
                graphics.setColor(21, 161, 223);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 5,
                        GameCanvas.screenHeight / 2 + 20, 116, 4);
                graphics.setColor(23, 192, 248);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 6,
                        GameCanvas.screenHeight / 2 + 24, 116, 4);
                break;
            }
            case 3: {
                graphics.drawImage(this.backgroundImage, 0, 0, 20);
                // Same strip layout as chapter 1, in slate tones.
                graphics.setColor(41, 61, 76);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 6,
                        GameCanvas.screenHeight / 2 - 24, 116, 4);
                graphics.setColor(45, 67, 83);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 5,
                        GameCanvas.screenHeight / 2 - 20, 116, 4);
                graphics.setColor(49, 73, 93);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 4,
                        GameCanvas.screenHeight / 2 - 16, 116, 4);
                graphics.setColor(54, 80, 99);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 3,
                        GameCanvas.screenHeight / 2 - 12, 116, 4);
                graphics.setColor(58, 86, 107);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 2,
                        GameCanvas.screenHeight / 2 - 8, 116, 4);
                graphics.setColor(62, 92, 114);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 + 1,
                        GameCanvas.screenHeight / 2 - 4, 116, 4);
                graphics.setColor(66, 98, 122);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2,
                        GameCanvas.screenHeight / 2, 116, 4);
                graphics.setColor(70, 104, 129);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 1,
                        GameCanvas.screenHeight / 2 + 4, 116, 4);
                graphics.setColor(74, 110, 137);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 2,
                        GameCanvas.screenHeight / 2 + 8, 116, 4);
                graphics.setColor(78, 116, 144);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 3,
                        GameCanvas.screenHeight / 2 + 12, 116, 4);
                graphics.setColor(82, 121, 151);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 4,
                        GameCanvas.screenHeight / 2 + 16, 116, 4);
                graphics.setColor(86, 129, 161);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 5,
                        GameCanvas.screenHeight / 2 + 20, 116, 4);
                graphics.setColor(91, 135, 169);
                graphics.fillRect((GameCanvas.screenWidth - 116) / 2 - 6,
                        GameCanvas.screenHeight / 2 + 24, 116, 4);
                break;
            }
        }
        
        graphics.setColor(255, 255, 255);
        // Enemy name and HP bar sit at the top left; the bar is a white 45x3 frame around a black
        // track and a red line.
        graphics.drawString(GameData.getMonster(this.enemyIndex).getName(), 3, 2, 20);
        graphics.setColor(255, 255, 255);
        graphics.drawRect(2, 16, 45, 3);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(3, 17, 43, 1);
        graphics.setColor(255, 0, 0);
        // The red width is enemyHp * 43 / enemyMaxHp in integer maths, so 55 of 100 HP gives 23 px
        // and 0 HP gives zero width.
        graphics.drawRect(3, 17, this.enemyHp * 43 / this.enemyMaxHp, 1);
        // Poses follow phase. In phase 1 both sprites rest apart; in phase 2 the player moves to
        // (50, 70) in attack frame 1; in phase 3 the player is back at rest while the enemy's
        // strike name is shown.
        switch (this.phase) {
            case 1: {
                this.enemySprite.setFrameIndex(0);
                this.enemySprite.setPosition(40, 60);
                this.enemySprite.paintDirect(graphics);
                this.playerSprite.setFrameIndex(0);
                this.playerSprite.setPosition(110, 80);
                this.playerSprite.paint(graphics);
                break;
            }
            case 2: {
                this.enemySprite.setFrameIndex(0);
                // The enemy is drawn 1 px left of its phase 1 spot while it is being hit.
                this.enemySprite.setPosition(39, 60);
                this.enemySprite.paintDirect(graphics);
                this.playerSprite.setFrameIndex(1);
                this.playerSprite.setPosition(50, 70);
                this.playerSprite.paint(graphics);
                // Each label is drawn twice, first in red offset by 1 px and then in white on top,
                // which gives a shadowed caption; the number shown is the negative lastDamage.
                graphics.setColor(255, 0, 0);
                graphics.drawString("御剑术", 50, 30,20);

                graphics.setColor(255, 255, 255);
                graphics.drawString("御剑术", 49, 29, 20);
                graphics.setColor(255, 0, 0);
                graphics.drawString(String.valueOf(this.lastDamage), 52, 50, 20);
                break;
            }
            case 3: {
                this.enemySprite.setFrameIndex(0);
                this.enemySprite.setPosition(40, 60);
                this.enemySprite.paintDirect(graphics);
                this.playerSprite.setFrameIndex(0);
                this.playerSprite.setPosition(110, 80);
                this.playerSprite.paint(graphics);
                graphics.setColor(255, 0, 0);
                final String skillName = GameData.getMonster(enemyIndex).getStrikeName();
                // MIDP treats anchor 0 on text as TOP | LEFT, so this label lines up the same way
                // as the text anchored with 20.
                graphics.drawString(skillName, 85, 46, 0);
                graphics.setColor(255, 255, 255);
                graphics.drawString(skillName, 84, 45, 0);
                graphics.setColor(255, 0, 0);
                graphics.drawString(String.valueOf(this.lastDamage), 86, 33, 20);
                break;
            }
        }
        graphics.setClip(0, 0, 250, 250);
        graphics.setColor(255, 255, 255);
        graphics.drawString(GameData.getPlayer().getName(), GameCanvas.screenWidth - 50, 2, 20);
        graphics.setColor(255, 255, 255);
        // The energy bar first draws the whole track red, then paints the missing share black from
        // the left; 30 of 60 energy gives 43 - 21 = 22 black px.
        graphics.drawRect(GameCanvas.screenWidth - 50, 19, 45, 3);
        graphics.setColor(255, 0, 0);
        graphics.drawRect(GameCanvas.screenWidth - 49, 20, 43, 1);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(GameCanvas.screenWidth - 49, 20, 43 - GameData.getPlayer().getEnergy() * 43 /
                          GameData.getPlayer().getMaxEnergy(), 1);
        graphics.setColor(255, 255, 255);
        // The food bar is built the same way with a light blue track.
        graphics.drawRect(GameCanvas.screenWidth - 50, 24, 45, 3);
        graphics.setColor(182, 219, 255);
        graphics.drawRect(GameCanvas.screenWidth - 49, 25, 43, 1);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(GameCanvas.screenWidth - 49, 25, 43 - GameData.getPlayer().getFood() * 43 / GameData.getPlayer().getMaxFood(), 1);
        
        // Only the menu named by currentMenu is drawn; the victory and defeat boxes below are
        // drawn whether or not a menu is open.
        if (this.menuOpen) {
            if (this.currentMenu.equals("Menu")) {
                graphics.setColor(0, 0, 0);
                // Each of the four command buttons has a black shadow 2 px down and to the right,
                // a white outline and a brown fill, and the buttons sit 40 px apart around the
                // screen centre.
                graphics.fillRoundRect(GameCanvas.screenWidth / 2 - 73, GameCanvas.screenHeight - 18, 31, 17, 8, 8);
                graphics.fillRoundRect(GameCanvas.screenWidth / 2 - 33, GameCanvas.screenHeight - 18, 31, 17, 8, 8);
                graphics.fillRoundRect(GameCanvas.screenWidth / 2 + 7, GameCanvas.screenHeight - 18, 31, 17, 8, 8);
                graphics.fillRoundRect(GameCanvas.screenWidth / 2 + 47, GameCanvas.screenHeight - 18, 31, 17, 8, 8);
                graphics.setColor(255, 255, 255);
                graphics.drawRoundRect(GameCanvas.screenWidth / 2 - 75, GameCanvas.screenHeight - 20, 30, 16, 8, 8);
                graphics.drawRoundRect(GameCanvas.screenWidth / 2 - 35, GameCanvas.screenHeight - 20, 30, 16, 8, 8);
                graphics.drawRoundRect(GameCanvas.screenWidth / 2 + 5, GameCanvas.screenHeight - 20, 30, 16, 8, 8);
                graphics.drawRoundRect(GameCanvas.screenWidth / 2 + 45, GameCanvas.screenHeight - 20, 30, 16, 8, 8);
                graphics.setColor(119, 102, 85);
                graphics.fillRoundRect(GameCanvas.screenWidth / 2 - 74, GameCanvas.screenHeight - 19, 29, 15, 8, 8);
                graphics.fillRoundRect(GameCanvas.screenWidth / 2 - 34, GameCanvas.screenHeight - 19, 29, 15, 8, 8);
                graphics.fillRoundRect(GameCanvas.screenWidth / 2 + 6, GameCanvas.screenHeight - 19, 29, 15, 8, 8);
                graphics.fillRoundRect(GameCanvas.screenWidth / 2 + 46, GameCanvas.screenHeight - 19, 29, 15, 8, 8);
                graphics.setColor(0, 0, 0);
                // Labels are placed at x = i * 40 + 17 from the left edge rather than from the
                // centre like the buttons; the label at menuCursor - 1 is black and the others are
                // white.
                for (int i = 0; i < BattleScreen2.menuItems.length; ++i) {
                    if (i == this.menuCursor - 1) {
                        graphics.setColor(0, 0, 0);
                    } else {
                        graphics.setColor(255, 255, 255);
                    }
                    graphics.drawString(BattleScreen2.menuItems[i], i * 40 + 17, GameCanvas.screenHeight -
                                        18, 20);
                }
            } else if (this.currentMenu.equals("Goods")) {   //使用物品
                graphics.setColor(0, 0, 0);
                graphics.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 3,
                        (GameCanvas.screenHeight - 115) / 2 + 3, 100, 115, 15, 15);
                graphics.setColor(255, 255, 255);
                graphics.drawRoundRect((GameCanvas.screenWidth - 100) / 2,
                        (GameCanvas.screenHeight - 115) / 2, 100, 115, 15, 15);
                graphics.setColor(119, 102, 85);
                graphics.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 1,
                        (GameCanvas.screenHeight - 115) / 2 + 1, 99, 114, 14, 14);
                // One 20-px row per bag slot; a slot value of 0 shows as ---, and the row at
                // menuCursor - 1 is drawn in black.
                for (int i = 0; i < GameData.getPlayer().getItemSlots().length; ++i) {   //背包的每一格
                    if (i == this.menuCursor - 1) {
                        graphics.setColor(0, 0, 0);
                    } else {
                        graphics.setColor(255, 255, 255);
                    }
                    if (GameData.getPlayer().getItemSlots()[i] != 0) {
                        graphics.drawString(GameData.getItemInfo(GameData.getPlayer().getItemSlots()[i]).getName(),
                                        (GameCanvas.screenWidth - 100) / 2 + 30, i * 20 +
                                        (GameCanvas.screenHeight - 115) / 2 + 10, 20);
                    } else {
                        graphics.drawString("---", (GameCanvas.screenWidth - 100) / 2 + 40, i * 20 +
                                        (GameCanvas.screenHeight - 115) / 2 + 10, 20);
                    }
                }
                graphics.setColor(255, 255, 255);
                // Soft-key hints show back on the right and confirm on the left; each is drawn in
                // white with a black copy 1 px up and to the left on top.
                graphics.drawString("返回", GameCanvas.screenWidth - 27, GameCanvas.screenHeight -
                                    16, 20);
                graphics.drawString("确定", 3, GameCanvas.screenHeight - 16, 20);
                graphics.setColor(0, 0, 0);
                graphics.drawString("返回", GameCanvas.screenWidth - 28, GameCanvas.screenHeight -
                                    17, 20);
                graphics.drawString("确定", 4, GameCanvas.screenHeight - 17, 20);
            } else if (this.currentMenu.equals("Use")) {   //物品的使用
                graphics.setColor(0, 0, 0);
                graphics.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 3,
                        (GameCanvas.screenHeight - 115) / 2 + 3, 100, 115, 15, 15);
                graphics.setColor(255, 255, 255);
                graphics.drawRoundRect((GameCanvas.screenWidth - 100) / 2,
                        (GameCanvas.screenHeight - 115) / 2, 100, 115, 15, 15);
                graphics.setColor(119, 102, 85);
                graphics.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 1,
                        (GameCanvas.screenHeight - 115) / 2 + 1, 99, 114, 14, 14);
                graphics.setColor(255, 255, 255);
                // Shows the description of the item at selectedItem - 1, the slot confirmed in
                // Goods, above the single Use option.
                graphics.drawString(GameData.getItemInfo(GameData.getPlayer().getItemSlots()[this.selectedItem
                                                                                        - 1]).getDescription(),
                                    (GameCanvas.screenWidth - 100) / 2 + 25,
                                    (GameCanvas.screenHeight - 115) / 2 + 10, 20);
                graphics.setColor(255, 255, 255);
                graphics.drawString("使用", (GameCanvas.screenWidth - 100) / 2 + 30,
                                    (GameCanvas.screenHeight - 115) / 2 + 40, 20);
                graphics.setColor(255, 255, 255);
                graphics.drawString("返回", GameCanvas.screenWidth - 27, GameCanvas.screenHeight -
                                    16, 20);
                graphics.drawString("确定", 3, GameCanvas.screenHeight - 16, 20);
                graphics.setColor(0, 0, 0);
                graphics.drawString("返回", GameCanvas.screenWidth - 28, GameCanvas.screenHeight -
                                    17, 20);
                graphics.drawString("确定", 4, GameCanvas.screenHeight - 17, 20);
            } else if (this.currentMenu.equals("KongFu")) {   //使用功夫
                graphics.setColor(0, 0, 0);
                graphics.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 3,
                        (GameCanvas.screenHeight - 115) / 2 + 3, 100, 115, 15, 15);
                graphics.setColor(255, 255, 255);
                graphics.drawRoundRect((GameCanvas.screenWidth - 100) / 2,
                        (GameCanvas.screenHeight - 115) / 2, 100, 115, 15, 15);
                graphics.setColor(119, 102, 85);
                graphics.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 1,
                        (GameCanvas.screenHeight - 115) / 2 + 1, 99, 114, 14, 14);
                // A selected skill turns black only when getFood() covers its cost. Otherwise it
                // keeps the colour left from the previous row (white, or the panel's brown on the
                // first row), so an unaffordable skill does not stand out.
                for (int i = 0; i < GameData.getPlayer().getSkillSlots().length; ++i) {
                    if (i == this.menuCursor - 1) {
                        if (GameData.getPlayer().getFood() >= GameData.getSkill(GameData.getPlayer().getSkillSlots()[this.menuCursor
                                                                                                                 -
                                                                                                                 1])
                                    .getCost()) {
                            graphics.setColor(0, 0, 0);
                        }
                    } else {
                        graphics.setColor(255, 255, 255);
                    }
                    if (GameData.getPlayer().getSkillSlots()[i] != 0) {
                        graphics.drawString(GameData.getSkill(GameData.getPlayer().getSkillSlots()[i]).getName(),
                                        (GameCanvas.screenWidth - 100) / 2 + 33, i * 20 +
                                        (GameCanvas.screenHeight - 115) / 2 + 10, 20);
                    } else {
                        graphics.drawString("---", (GameCanvas.screenWidth - 100) / 2 + 40, i * 20 +
                                        (GameCanvas.screenHeight - 115) / 2 + 10, 20);
                    }
                }
                graphics.setColor(255, 255, 255);
                graphics.drawString("返回", GameCanvas.screenWidth - 27, GameCanvas.screenHeight -
                                    16, 20);
                graphics.drawString("确定", 3, GameCanvas.screenHeight - 16, 20);
                graphics.setColor(0, 0, 0);
                graphics.drawString("返回", GameCanvas.screenWidth - 28, GameCanvas.screenHeight -
                                    17, 20);
                graphics.drawString("确定", 4, GameCanvas.screenHeight - 17, 20);
            } else if (this.currentMenu.equals("escape")) {  //逃跑
                // Shown after a failed escape roll; only the confirm key dismisses it, and doing
                // so hands the turn to the enemy.
                graphics.setColor(0, 0, 0);
                graphics.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 3,
                        (GameCanvas.screenHeight - 50) / 2 + 3, 100, 50, 15, 15);
                graphics.setColor(255, 255, 255);
                graphics.drawRoundRect((GameCanvas.screenWidth - 100) / 2,
                        (GameCanvas.screenHeight - 50) / 2, 100, 50, 15, 15);
                graphics.setColor(119, 102, 85);
                graphics.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 1,
                        (GameCanvas.screenHeight - 50) / 2 + 1, 99, 49, 14, 14);
                graphics.setColor(0, 0, 0);
                graphics.drawString("逃跑不成功！", (GameCanvas.screenWidth - 100) / 2 + 10,
                        GameCanvas.screenHeight / 2 - 7, 20);
                graphics.setColor(255, 255, 255);
                graphics.drawString("确定", 3, GameCanvas.screenHeight - 16, 20);
                graphics.setColor(0, 0, 0);
                graphics.drawString("确定", 4, GameCanvas.screenHeight - 17, 20);
            }
        }
        // Victory box; enemy index 15 gets a three-line closing message instead of the level, gold
        // and experience lines.
        if (this.victoryShown) {   //战斗胜利
            graphics.setColor(0, 0, 0);
            graphics.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 3,
                    (GameCanvas.screenHeight - 55) / 2 + 3, 100, 55, 15, 15);
            graphics.setColor(255, 255, 255);
            graphics.drawRoundRect((GameCanvas.screenWidth - 100) / 2,
                    (GameCanvas.screenHeight - 55) / 2, 100, 55, 15, 15);
            graphics.setColor(119, 102, 85);
            graphics.fillRoundRect((GameCanvas.screenWidth - 100) / 2 + 1,
                    (GameCanvas.screenHeight - 55) / 2 + 1, 99, 54, 14, 14);
            graphics.setColor(255, 255, 255);
            if (this.enemyIndex == 15) {
                graphics.drawString("恭喜您通关，请", (GameCanvas.screenWidth - 100) / 2 + 8,
                                    (GameCanvas.screenHeight - 55) / 2 + 7, 20);
                graphics.drawString("继续关注星海的", (GameCanvas.screenWidth - 100) / 2 + 8,
                                    (GameCanvas.screenHeight - 55) / 2 + 22, 20);
                graphics.drawString("“天剑豪侠2”！", (GameCanvas.screenWidth - 100) / 2 + 30,
                                    (GameCanvas.screenHeight - 55) / 2 + 37, 20);
            } else {
                graphics.drawString("级别 " + GameData.getPlayer().getLevel(), (GameCanvas.screenWidth - 100) / 2 + 10,
                                    (GameCanvas.screenHeight - 55) / 2 + 6, 20);
                // Gold and experience are the enemy's reward values, the same amounts that advance
                // added to the player.
                graphics.drawString("获得金钱: " + GameData.getMonster(enemyIndex).getGold(),
                                    (GameCanvas.screenWidth - 100) / 2 + 10,
                                    (GameCanvas.screenHeight - 55) / 2 + 21, 20);
                graphics.drawString("获得经验: " + GameData.getMonster(enemyIndex).getExp(),(GameCanvas.screenWidth - 100) / 2 + 10,
                                    (GameCanvas.screenHeight - 55) / 2 + 36, 20);
            }
            graphics.setColor(255, 255, 255);
            graphics.drawString("确定", 3, GameCanvas.screenHeight - 12, 20);
            graphics.setColor(0, 0, 0);
            graphics.drawString("确定", 4, GameCanvas.screenHeight - 13, 20);
        } else if (this.dreamShown) {   //失败时的梦
            graphics.setColor(0, 0, 0);
            graphics.fillRoundRect((GameCanvas.screenWidth - 110) / 2 + 3,
                    (GameCanvas.screenHeight - 50) / 2 + 3, 110, 50, 15, 15);
            graphics.setColor(255, 255, 255);
            graphics.drawRoundRect((GameCanvas.screenWidth - 110) / 2,
                    (GameCanvas.screenHeight - 50) / 2, 110, 50, 15, 15);
            graphics.setColor(119, 102, 85);
            graphics.fillRoundRect((GameCanvas.screenWidth - 110) / 2 + 1,
                    (GameCanvas.screenHeight - 50) / 2 + 1, 109, 49, 14, 14);
            // Font.getFont(0, 0, 8) is the system face in plain style and small size; it stays set
            // on graphics after this method returns.
            final Font font = Font.getFont(0, 0, 8);
            graphics.setFont(font);
            graphics.setColor(255, 255, 255);
            graphics.drawString("慕天容一觉醒来.", (GameCanvas.screenWidth - 110) / 2 + 11,
                    (GameCanvas.screenHeight - 50) / 2 + 13, 20);
            graphics.drawString("发现原来是场梦!", (GameCanvas.screenWidth - 110) / 2 + 11,
                    (GameCanvas.screenHeight - 50) / 2 + 29, 20);
            graphics.setColor(255, 255, 255);
            graphics.drawString("确定", 3, GameCanvas.screenHeight - 16, 20);
            graphics.setColor(0, 0, 0);
            graphics.drawString("确定", 4, GameCanvas.screenHeight - 17, 20);
        }
    }  
    
    /**
     * Maps one key code onto the cursor and the menus. The first if-else chain handles back and
     * cursor moves, and a separate check afterwards handles confirm, so key 53 can be rewritten to
     * -6 and still reach it. Cursor moves stop at 1 and at the current list's length instead of
     * wrapping.
     */
    public void handleKey(int key) {
        // After a victory, back sets result 10 just like confirm; otherwise activate moves up one
        // menu level.
        if (key == -7) { //按了右软键，返回
            if (this.victoryShown) {
                this.result = 10;
                return;
            }
            this.activate("Back");
        }else if(key == 53){      //按了数字5
            // Rewritten to the confirm code so that the check after this chain treats key 5
            // exactly like -6.
            key = -6;
        }else if (key == -3) {   //上下左右键
            byte b;
            if (this.menuCursor != 1) {
                b = (byte)(this.menuCursor - 1);
            } else {
                b = this.menuCursor;
            }
            this.menuCursor = b;
        } else if (key == -4) {
            if (this.currentMenu.equals("Menu")) {
                byte b;
                if (this.menuCursor != BattleScreen2.menuItems.length) {
                    b = (byte)(this.menuCursor + 1);
                } else {
                    b = this.menuCursor;
                }
                this.menuCursor = b;
            }
        }else if(key == -1){             //上键
            byte b;
            if (this.menuCursor != 1) {
                b = (byte)(this.menuCursor - 1);
            } else {
                b = this.menuCursor;
            }
            this.menuCursor = b;
        }
        else if (key == -2) {
            if (this.currentMenu.equals("KongFu")) {
                byte b;
                if (this.menuCursor != GameData.getPlayer().getSkillSlots().length) {
                    b = (byte)(this.menuCursor + 1);
                } else {
                    b = this.menuCursor;
                }
                this.menuCursor = b;
            } else if (this.currentMenu.equals("Goods")) {
                byte b;
                if (this.menuCursor != GameData.getPlayer().getItemSlots().length) {
                    b = (byte)(this.menuCursor + 1);
                } else {
                    b = this.menuCursor;
                }
                this.menuCursor = b;
            } else if (this.currentMenu.equals("Use")) {
                this.menuCursor = 1;
            }
        }
        // Confirm is resolved in this order: victory first, then the open menu, then defeat, then
        // reopening the menu while stage 1 phase 1 waits. During any attack step it does nothing.
        if (key == -6) {   //确定键
            if (this.victoryShown) {
                this.result = 10;
                return;
            }
            if (this.menuOpen) {
                if (this.currentMenu.equals("Menu")) {
                    this.activate("Menu");
                } else if (this.currentMenu.equals("Goods")) {
                    // Empty item or skill slots (value 0) are ignored, so the cursor stays in the
                    // list.
                    if (GameData.getPlayer().getItemSlots()[this.menuCursor - 1] != 0) {
                        this.selectedItem = this.menuCursor;
                        this.activate("Goods");
                    }
                } else if (this.currentMenu.equals("KongFu")) {
                    if (GameData.getPlayer().getSkillSlots()[this.menuCursor - 1] != 0) {
                        this.selectedItem = this.menuCursor;
                        this.activate("KongFu");
                    }
                }else if(this.currentMenu.equals("Use")) {
                    this.activate("Use");
                } else if (this.currentMenu.equals("escape")) {
                    // Dismissing the failed-escape box costs the turn, so the enemy attacks on the
                    // next advance call.
                    this.stage = 3;
                    this.phase = 1;
                    this.menuOpen = false;
                }
            }else if (this.dreamShown) {
                this.result = -2;
            } else if (this.stage == 1 && this.phase == 1) {
                // Reopens the main menu if it is closed while the fight waits for a command.
                this.menuOpen = true;   //按了5键就是弹出菜单
                this.currentMenu = "Menu";
            }
        }
    }
    
    /**
     * Carries out the choice confirmed in the menu named by s, or moves up one level for Back.
     * Most choices either open a submenu with the cursor reset to 1, or close the menu and set
     * stage 2 or 3 so that the next advance call starts the player's or the enemy's attack.
     */
    public void activate(final String s) {
        if (s.equals("Menu")) {
            switch (this.menuCursor) {  //由菜单光标而定
                case 1: {          //普通攻击
                    if (this.menuCursor == 1) {
                        // A plain attack clears kongFuMode, so advance does not add skill damage
                        // or charge a cost left over from an earlier skill.
                        kongFuMode = false;
                        stage = 2;
                        menuOpen = false;
                        
                    }
                    break;
                }
                case 2: {                    //功夫技能
                    this.currentMenu = "KongFu";
                    this.menuCursor = 1;
                    this.menuOpen = true;
                    break;
                }
                case 3: {                  //物品列表
                    this.currentMenu = "Goods";
                    this.menuCursor = 1;
                    this.menuOpen = true;
                    break;
                }
                case 4: {                 //逃跑
                    // The unsigned shift clears the sign bit, so the remainder is 0, 1 or 2 and
                    // the roll succeeds one time in three. Enemies whose index is a multiple of 5
                    // (0, 5, 10, 15) can never be escaped.
                    if ((new Random().nextInt() >>> 1) % 3 == 0 && this.enemyIndex % 5 != 0) {
                        this.escaped = true;            //逃跑成功
                        // The result is set at once, so advance ends the fight on its next call
                        // without waiting for a confirmation.
                        this.result = -3;
                        break;
                    }
                    this.currentMenu = "escape";
                    this.menuOpen = true;
                    break;
                }
            }
        } else if (s.equals("Goods")) {
            // An item whose name is --- counts as empty, on top of the zero-slot check in
            // handleKey.
            if (!GameData.getItemInfo(GameData.getPlayer().getItemSlots()[this.menuCursor - 1]).getName().equals("---")) {//查看物品的信息
                this.currentMenu = "Use";
                this.menuCursor = 1;
                this.menuOpen = true;
            }
        } else if (s.equals("Use")) {
            // Only option 1 uses the item, passing both its id and its 0-based slot; the enemy's
            // turn follows in either case.
            if (this.menuCursor == 1) {
                GameData.getPlayer().applyEffect(GameData.getPlayer().getItemSlots()[this.selectedItem - 1], this.selectedItem - 1);
            }
            this.stage = 3;
            this.phase = 1;
            this.menuOpen = false;
        } else if (s.equals("KongFu")) {
            // If getFood() is below the skill's cost, nothing happens and the skill list stays
            // open.
            if (GameData.getPlayer().getFood() >= GameData.getSkill(GameData.getPlayer().getSkillSlots()[this.menuCursor - 1]).getCost()) {
                this.kongFuMode = true;
                this.stage = 2;
                this.menuOpen = false;
            }
        } else if (s.equals("Back")) {
            // Back from Goods or KongFu returns to the main menu, and back from Use returns to the
            // item list; in Menu or escape it does nothing.
            if (this.currentMenu.equals("Goods") || this.currentMenu.equals("KongFu")) {
                this.currentMenu = "Menu";
                this.menuCursor = 1;
            } else if (this.currentMenu.equals("Use")) {
                this.currentMenu = "Goods";
                this.menuCursor = 1;
            }
        }
    }
}
