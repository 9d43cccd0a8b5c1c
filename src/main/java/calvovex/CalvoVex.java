/*
 * MIDlet entry point that keeps the single instance other classes reach through getInstance, plus
 * the Display, the menu and game canvases, the info forms and one sound. Each show method records
 * shownScreen and sets the current Displayable. pauseApp shows the pause form, stops the game
 * thread when state is 2 and remembers whether sound was on. startApp then shows the title on a
 * first start, or after a pause returns to the menu or game by state and restarts the sound. Saves
 * are record 1 of the "save" record store.
 */
package calvovex;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class CalvoVex extends MIDlet {
	//单例实例
	private static CalvoVex instance;
	/** 构造函数 */
	public CalvoVex() {
		// Assigned first so getInstance works for any code run after construction.
		instance = this;
		// 获得Display对象
		display = Display.getDisplay(this);
		// 创建各子画面
		settingsList = new SettingsList();
		helpForm = new InfoForm("帮助");
		thanksForm = new InfoForm("感谢使用");
		pauseForm = new InfoForm("游戏暂停中");
		warningForm = new InfoForm("警告");
		aboutForm = new InfoForm("关于");
		
        try{
            byte[] mid = loadResource("/new.wav");

            // If the resource cannot be read, sound stays null and construction still completes.
            if(mid != null){
                sound = new Sound(mid, Sound.FORMAT_WAV);
            }
        }catch(Exception e){
        	System.out.println("Sound: "+e);
        }
	}
	/** 获得唯一的SHtale实例 */
	public static CalvoVex getInstance() {
		return instance;
	}
	
	/** 启动应用程序 */
	public void startApp() {
		// paused is only set by pauseApp, so the title shows on a first start.
		if (paused==false) {
			showTitle();
		}else if(paused==true){
			if(state == 1){
			    showMenu();
			}else if(state == 2){
				// The game thread stopped in pauseApp is restarted before the game is shown again.
				gameScreen.startThread();
				showGame();
			}
			// Set only when sound was playing at pause.
			if(pendingResume){
                playSound();
                pendingResume = false;
            }
			paused = false;
			// After resuming, state goes back to 0.
			state = 0;
		}
	}

	public void destroyApp(boolean arg0) {
	}
	//显示菜单画面
	public void showMenu() {
		// shownScreen records what is shown: 1 is the menu, 2 the game, 3 any form.
		shownScreen = 1;
		display.setCurrent(menuScreen);
	}
	//显示游戏画面
	public void showGame() {
		shownScreen = 2;
		display.setCurrent(gameScreen);
	}
	//显示设置画面
	public void showSettings() {
		shownScreen = 3;
		settingsList.refreshSoundLabel();
		display.setCurrent(settingsList);
	}
    //显示警告画面
	public void showWarning() {
		shownScreen = 3;
		warningForm.showNoSave();
		display.setCurrent(warningForm);
	}
   //显示帮助画面
	public void showHelp() {
		shownScreen = 3;
		helpForm.showIntro();
		display.setCurrent(helpForm);
	}
    //显示感谢画面
	public void showThanks() {
		shownScreen = 3;
		thanksForm.showThanks();
		display.setCurrent(thanksForm);
	}
    //显示继续画面
	public void showPauseForm() {
		shownScreen = 3;
		pauseForm.showContinuePrompt();
		display.setCurrent(pauseForm);
	}
   //显示关于画面
	public void showAbout() {
		shownScreen = 3;
		aboutForm.showAbout();
		display.setCurrent(aboutForm);
	}
	//游戏程序的暂停
	public void pauseApp() {
		showPauseForm();
		if (state==2) {
			gameScreen.stopThread();
		}
		if(soundOn){
			stopSound();
			pendingResume = true;
		}
		paused = true;
	}
    // 装入指定的资源文件
	public byte[] loadResource(String path) {
		// Reads one byte at a time until -1. Any exception, including from a missing resource,
		// returns null.
		byte[] bs = null;
		try {
			//读取指定路径上的资源并返回
		    InputStream is = this.getClass().getResourceAsStream(path);
		    
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
		    
		    int buf = is.read();
		    while(buf >= 0){
		    	out.write(buf);
		        buf = is.read();
		    }
		    is.close();
		    
		    bs = out.toByteArray();
		}
		catch (Exception e) {
		}

		return bs;
	}
	//游戏音乐的播放
	public void playSound(){
		// The soundOn guard keeps repeated calls from restarting playback.
		if(!soundOn){
		    sound.play(0);
		    soundOn = true;
		}
	}
    //游戏音乐的停止
	public void stopSound(){ 
		if(soundOn){
		    sound.stop();
		    soundOn = false; 
		} 
	} 
     //游戏程序的退出
	public void exitGame() {
		destroyApp(true);
		notifyDestroyed();
	}
	 //游戏数据的保存
	// Returns false when the store cannot be written, so the menu does not report a save.
	public boolean saveGame() {
		byte[] data = GameData.getPlayer().serialize();
		
		try {
			recordStore = RecordStore.openRecordStore("save", true);
			try {
				// A new store's first record gets id 1, so later saves overwrite that same record;
				// finally closes the store even if the write fails.
				if(recordStore.getNumRecords() == 0){
					recordStore.addRecord(data, 0, data.length);
				}else{
					recordStore.setRecord(1, data, 0, data.length);
				}
			} finally {
				recordStore.closeRecordStore();
			}
		} 
		catch (RecordStoreException rse) {
			return false;
		}
		return true;
	}
    //游戏数据的读取
	public boolean loadGame(){
		try {
			// With create set to false, a missing store throws and is caught below, returning
			// false.
			recordStore = RecordStore.openRecordStore("save", false);
			//列表若存在,则显示
			if(recordStore == null)return false;
		    // The menu switches to state 5, and serviceRepaints forces it to be drawn before the
		    // load runs.
		    menuScreen.screenState = 5;
			menuScreen.repaint();
			menuScreen.serviceRepaints();
			// The game canvas is built once and reused by startNewGame.
			if(gameScreen == null)gameScreen = new GameCanvas();
			try {
				gameScreen.loadGame(recordStore.getRecord(1));
			} finally {
				recordStore.closeRecordStore();
			}
		} 
		catch (Exception re) {
			// A save that cannot be read leaves the menu, not the loading screen, behind the warning.
			menuScreen.screenState = 3;
			return false;
		}
		//继续游戏画面的显示及游戏的继续
		showGame();
		return true;
	}
	//显示标题画面
	public void showTitle() {
		//构造标题画面
		if(menuScreen == null)menuScreen = new MenuCanvas();
		else menuScreen.startLoading(1);
		//显示标题画面
		showMenu();
	}
    //返回到菜单
	public void returnToMenu() {
		// Only the reference is cleared here; the canvas is kept for reuse.
		gameScreen.gameThread = null;
		showTitle();
	}
	//开始新游戏
	public void startNewGame() {
		if(gameScreen == null)gameScreen = new GameCanvas();
		//开始当前游戏
		gameScreen.startGame();
		//进入游戏
		showGame();
	}
	//将十六进制字符串转换为字节数组
	private static byte[] hexToBytes(String hex) throws Exception {
		// Two characters make one byte. An odd length or a pair starting with '-' throws, a
		// non-hex pair becomes 0, and "0aff" yields {10, -1}.
		if (hex.length() % 2 != 0) {
			throw new Exception("Must error"); 
		}
		byte[] digits = new byte[hex.length() / 2];
		for (int i = 0; i < digits.length; i++) {
			String byteString = hex.substring(2 * i, 2 * i + 2);
			if (byteString.charAt(0) == '-') {
				throw new Exception("Invalid hex digit: " + byteString.charAt(0));
			}
			int byteValue = 0;
			try{
				byteValue = Integer.parseInt(byteString, 16);
			}
			catch (NumberFormatException ne)
			{
				byteValue = 0;
			}
			digits[i] = (byte) byteValue;
		}

		return digits;
	}
	   // 菜单画面
	   private MenuCanvas menuScreen; 
	   // 游戏画面
	   private GameCanvas gameScreen;
	   // 暂停标志
	   private boolean paused;
	   // 声音开关标志
	   public static boolean soundOn;
	   //恢复后重新播放声音的标志
	   public boolean pendingResume;
	   //状态
	   public byte state;
	   //显示标志
	   public byte shownScreen;
	   // 声明一个声音对象
	   private static Sound sound;
	   // 设置画面
	   public SettingsList settingsList;
	   // 帮助子画面
	   public InfoForm helpForm;
	   // 暂停子画面
	   public InfoForm pauseForm;
	   // 结束子画面
	   public InfoForm thanksForm;
	   // 警告子画面
	   public InfoForm warningForm;
	   // 关于子画面
	   public InfoForm aboutForm;
	   // 存档的记录列表
	   public RecordStore recordStore;
	   // Display对象，可以用来切换Displayable
	   public  Display display;	  
}
