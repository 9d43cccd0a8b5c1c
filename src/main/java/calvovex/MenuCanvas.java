/*
 * Runs the title sequence and main menu on a full-screen canvas, with screenState choosing what
 * paint draws. The constructor loads the images and calls startLoading(0), which holds the logo
 * for 1700 ms through a one-shot Timer task. returnToScreen then cancels the timer, shows the
 * opening picture and starts the blink thread. run alternates the picture with and without its
 * prompt until a key press clears animThread and opens the menu, where keyPressed moves the
 * selection and hands the chosen item to the CalvoVex instance.
 */
package calvovex;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas implements Runnable {
   /**
    * Shown one at a time at the bottom of the menu; selectedIndex indexes this array.
    */
   private static final String[] menuItems = new String[]{"新的故事", "旧的回忆", "系统设置", "游戏帮助", "关于游戏", "退出游戏"};
   /**
    * 0 logo, 1 opening picture, 2 picture with prompt, 3 menu, 4 story text, 5 loading text.
    */
   public int screenState;
   private int selectedIndex;
   /**
    * volatile so run sees the null written by keyPressed on the event thread.
    */
   private volatile Thread animThread;
   private Timer timer;
   private Image logoImage;
   private Image openImage;
   private Image anyKeyImage;
   private Image selectImage;

   public MenuCanvas() {
      // The screen size is shared through GameCanvas statics and read by every paint here and in
      // ShopDialog.
      GameCanvas.screenWidth = this.getWidth();
      GameCanvas.screenHeight = this.getHeight();

      // A failing load is ignored and leaves its field null; each load is followed by a collection
      // request.
      try {
         this.logoImage = Image.createImage("/logo.png");
         System.gc();
         this.openImage = Image.createImage("/open.png");
         System.gc();
         this.anyKeyImage = Image.createImage("/anykey.png");
         System.gc();
         this.selectImage = Image.createImage("/select.png");
         System.gc();
      } catch (Exception e) {
      }

      this.startLoading(0);
   }

   public void hideNotify() {
      // Hiding the canvas pauses the app, after setting its state to 1, only while shownScreen is
      // 1.
      if (CalvoVex.getInstance().shownScreen == 1) {
         CalvoVex.getInstance().state = 1;
         CalvoVex.getInstance().pauseApp();
      }

   }

   public void startLoading(int loadingState) {
      // The thread is only started in returnToScreen; a Thread can be started once, so
      // returnToScreen may run once per thread.
      if (this.animThread == null) {
         this.animThread = new Thread(this);
      }

      if (loadingState == 0) {
         this.timer = new Timer();
         this.timer.schedule(new DelayedAction(this, 1), 1700L);
      } else {
         this.returnToScreen(2, false);
      }

   }

   /**
    * Alternates states 1 and 2 every 500 ms. The loop ends once keyPressed sets animThread to
    * null; it does so under the same lock, so the menu's state 3 is never blinked away.
    */
   public void run() {
      while(this.animThread != null) {
         synchronized (this) {
            if (this.screenState == 1) {
               this.screenState = 2;
            } else if (this.screenState == 2) {
               this.screenState = 1;
            }
         }

         // serviceRepaints waits for the paint, so each state stays on screen for the whole 500 ms
         // sleep.
         this.repaint();
         this.serviceRepaints();

         try {
            Thread.sleep(500L);
         } catch (InterruptedException e) {
         }
      }

   }

   public void paint(Graphics g) {
      // Anchor 20 is TOP | LEFT, so image positions are top-left corners, centred by halving the
      // difference between screen and image size.
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.setFont(Font.getFont(0, 0, 8));
      switch (this.screenState) {
         case 0:
            g.drawImage(this.logoImage, (GameCanvas.screenWidth - this.logoImage.getWidth()) / 2, (GameCanvas.screenHeight - this.logoImage.getHeight()) / 2, 20);
            break;
         case 1:
            g.setColor(26, 2, 112);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.drawImage(this.openImage, (GameCanvas.screenWidth - this.openImage.getWidth()) / 2 - 2, (GameCanvas.screenHeight - this.openImage.getHeight()) / 2 - 12, 20);
            break;
         case 2:
            g.setColor(26, 2, 112);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.drawImage(this.openImage, (GameCanvas.screenWidth - this.openImage.getWidth()) / 2 - 2, (GameCanvas.screenHeight - this.openImage.getHeight()) / 2 - 12, 20);
            g.drawImage(this.anyKeyImage, (GameCanvas.screenWidth - 61) / 2, GameCanvas.screenHeight - 20, 20);
            break;
         case 3:
            g.setColor(26, 2, 112);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

            try {
               // The arrow image is loaded on each paint of the menu; a load failure only leaves
               // it out.
               g.drawImage(Image.createImage("/arrow.png"), 0, GameCanvas.screenHeight - 6, 20);
            } catch (IOException e) {
            }

            g.drawImage(this.openImage, (GameCanvas.screenWidth - this.openImage.getWidth()) / 2 - 2, (GameCanvas.screenHeight - this.openImage.getHeight()) / 2 - 12, 20);
            g.drawImage(this.selectImage, (GameCanvas.screenWidth - 98) / 2, GameCanvas.screenHeight - 20, 20);
            g.setColor(255, 255, 255);
            g.drawString(menuItems[this.selectedIndex], GameCanvas.screenWidth / 2 - 24, GameCanvas.screenHeight - 19, 20);
            break;
         case 4:
            g.setColor(119, 102, 85);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(0, 0, 0);
            g.drawString("江湖上流传着载有", GameCanvas.screenWidth / 2 - 45, GameCanvas.screenHeight / 2 - 80, 0);
            g.drawString("传世武功秘籍的——《", GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 - 60, 0);
            g.drawString("天剑豪侠》，有的人为", GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 - 40, 0);
            g.drawString("了它废寝忘食，潜心习", GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 - 20, 0);
            g.drawString("武。初出茅庐的慕天容", GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2, 0);
            g.drawString("也正在苦心钻研书中奥", GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 + 20, 0);
            g.drawString("秘，慢慢踏上了要成为", GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 + 40, 0);
            g.drawString("天下第一剑的江湖路…", GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 + 60, 0);
            break;
         case 5:
            g.setColor(146, 0, 0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("加载中", GameCanvas.screenWidth / 2 - 20, GameCanvas.screenHeight / 2 - 10, 0);
      }

      g.setColor(0, 0, 0);
   }

   /**
    * whatState is not read; updateScreenState only decides whether sound starts. timer must
    * already exist from startLoading(0).
    */
   public void returnToScreen(int whatState, boolean updateScreenState) {
      try {
         if (updateScreenState) {
            CalvoVex.getInstance().playSound();
         }
      } catch (Exception e) {
         System.out.println("P: " + e);
      }

      // The delayed action runs once, so its timer thread is ended here.
      this.timer.cancel();
      this.screenState = 1;
      this.repaint();
      this.serviceRepaints();
      this.animThread.start();
   }

   public void keyPressed(int keyCode) {
      // Keys do nothing on the logo, story and loading screens.
      if (this.screenState == 0 || this.screenState == 4 || this.screenState == 5) {
         return;
      }

      if (this.screenState == 3) {
         // Four key codes activate the current item; -4 and -3 step forward and back with
         // wrap-around, so -3 on item 0 selects item 5.
         switch (keyCode) {
            case -10:
            case -6:
            case -5:
            case 53:
               switch (this.selectedIndex) {
                  case 0:
                     // Shows the story text before startNewGame starts its work.
                     this.screenState = 4;
                     this.repaint();
                     this.serviceRepaints();
                     CalvoVex.getInstance().startNewGame();
                     if (CalvoVex.soundOn) {
                        CalvoVex.getInstance().playSound();
                     }
                     break;
                  case 1:
                     // When loadGame reports failure the warning is shown instead.
                     if (!CalvoVex.getInstance().loadGame()) {
                        CalvoVex.getInstance().showWarning();
                     }
                     break;
                  case 2:
                     CalvoVex.getInstance().showSettings();
                     break;
                  case 3:
                     CalvoVex.getInstance().showHelp();
                     break;
                  case 4:
                     CalvoVex.getInstance().showAbout();
                     break;
                  case 5:
                     CalvoVex.getInstance().showThanks();
               }
               break;
            case -4:
               ++this.selectedIndex;
               if (this.selectedIndex > menuItems.length - 1) {
                  this.selectedIndex = 0;
               }
               break;
            case -3:
               --this.selectedIndex;
               if (this.selectedIndex < 0) {
                  this.selectedIndex = menuItems.length - 1;
               }
         }
      } else {
         // Any key on either opening screen ends the blink loop and opens the menu at the current
         // item.
         synchronized (this) {
            this.animThread = null;
            this.screenState = 3;
         }
      }

      // Repaints after every handled key, so a menu move shows the new item at once.
      this.repaint();
      this.serviceRepaints();
   }
}
