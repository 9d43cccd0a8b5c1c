/*
 * Moves one sprite over a staggered grid of cells and keeps its animation frame in step with its
 * heading. move either picks a target cell or, when the sprite is not yet facing that way, only
 * turns it to that heading's first animation state. update then checks the target in the current
 * map's flag grid, commits it through setPosition and advances the walk cycle. setPosition clears
 * the old cell's flag and writes facing into the new one, so a later tileAt on that cell reads
 * nonzero. tick feeds random headings into the same move/update path, and paint draws the frame
 * chosen by moveTo, plain or mirrored.
 */
package calvovex;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Board {
   /**
    * Created by the first reset and reused by later resets through reconfigure.
    */
   private Animation renderer;
   private int facing;
   private int lastX;
   private int lastY;
   /**
    * Candidate cell set by move; it becomes the committed position (lastX, lastY) only when update
    * finds it free.
    */
   private int x;
   private int y;
   /**
    * Cell whose flag setPosition clears before marking the new one.
    */
   private int prevX;
   private int prevY;
   private int cellWidth;
   private int cellHeight;
   /**
    * With rightSide the walk states of the four headings are 0–2, 3–5, 6–8 and 9–11; otherwise
    * they come in pairs 0–1, 2–3, 4–5 and 6–7.
    */
   private int animState;
   public int pendingState;
   /**
    * Flag read at the last target cell, 0 when it was free or no move was tried; reset sets it to
    * 1 so the first tick picks a direction.
    */
   private int result;
   /**
    * moveTo treats any frame index at or above this length as a mirrored frame.
    */
   private int dataLength;
   private int randomTile;
   private int phase;
   private boolean rightSide;
   private boolean mirrored;
   /**
    * moved is set by move and consumed by update; applied marks that update committed a step, so
    * that call skips falling back to pendingState.
    */
   private boolean moved;
   private boolean applied;
   private Random random;

   public Board() {
      this.result = 1;
   }

   public Board(int imgID, int dir, int columnNum, int frameNum, boolean right) {
      this.result = 1;
      this.reset(imgID, dir, columnNum, frameNum, right);
   }

   public void reset(int imgID, int dir, int columnNum, int frameNum, boolean right) {
      this.facing = dir;
      this.rightSide = right;
      this.lastX = 0;
      this.lastY = 0;
      this.x = 0;
      this.y = 0;
      this.prevX = 0;
      this.prevY = 0;
      this.result = 1;
      this.mirrored = false;
      this.moved = false;
      this.applied = false;
      this.random = new Random();
      if (this.renderer == null) {
         try {
            this.renderer = new Animation(imgID, columnNum, frameNum);
         } catch (InterruptedException e) {
            System.err.println(e);
         }
      } else {
         try {
            this.renderer.reconfigure(imgID, columnNum, frameNum);
         } catch (InterruptedException e) {
            System.err.println(e);
         }
      }

   }

   public void setCellSize(int width, int height) {
      this.cellWidth = width;
      this.cellHeight = height;
   }

   public void setData(byte[] data) {
      this.dataLength = data.length;
      this.renderer.setFrames(data);
   }

   public void setPendingState(int state) {
      this.pendingState = state;
   }

   /**
    * With dataLength 6, index 8 selects frame 2 with mirrored set, so paint uses paintDirect;
    * index 4 selects frame 4 drawn normally.
    */
   public void moveTo(int frameIndex) {
      int index = 0;
      if (frameIndex >= this.dataLength) {
         index = frameIndex - this.dataLength;
         this.mirrored = true;
      } else {
         index = frameIndex;
         this.mirrored = false;
      }

      this.renderer.setFrameIndex(index);
   }

   public int getAnimState() {
      return this.animState;
   }

   /**
    * Places the renderer at the pixel origin of cell (centerX, centerY); rows are half a cell
    * high. With 20×16 cells, cell (3, 5) is on an odd row, so posX = -60 - 10 = -70 and posY = -5
    * * 8 + 16 = -24, and the renderer goes to (70, 24).
    */
   public void centerOn(int centerX, int centerY) {
      int posX = 0;
      int posY = 0;
      // odd rows are shifted by half a cell
      if (centerY % 2 != 0) {
         posX = -centerX * this.cellWidth - this.cellWidth / 2;
      } else {
         posX = -centerX * this.cellWidth;
      }

      posY = -centerY * (this.cellHeight / 2) + this.cellHeight;
      this.renderer.setPosition(-posX, -posY);
   }

   /**
    * Sets both the candidate and committed position and moves the occupancy flag in the grid
    * GameData returns for GameCanvas.stateArgs[1].
    */
   public void setPosition(int newX, int newY) {
      this.x = newX;
      this.y = newY;
      this.lastX = this.x;
      this.lastY = this.y;
      // Clearing before marking keeps the flag set when the new cell equals the old one.
      GameData.getMapGrid(GameCanvas.stateArgs[1]).setFlag(this.prevX, this.prevY, 0);
      GameData.getMapGrid(GameCanvas.stateArgs[1]).setFlag(this.x, this.y, this.facing);
      this.prevX = this.x;
      this.prevY = this.y;
   }

   public int getLastX() {
      return this.lastX;
   }

   public int getLastY() {
      return this.lastY;
   }

   public void setFacing(int dir) {
      this.facing = dir;
   }

   public int getFacing() {
      return this.facing;
   }

   // rows are staggered, so the column only changes on every other row
   public void move(int dir) {
      // Each case restarts from the committed cell, discarding a target left by a blocked step. If
      // animState is not one of that heading's walk states, the call only turns the sprite and
      // returns without setting moved. Example: -4 from (3, 4) reaches odd row 3 and keeps column
      // 3; from (3, 5) it reaches row 4 and column 4.
      switch (dir) {
         case -4:
            this.x = this.lastX;
            this.y = this.lastY;
            if (this.rightSide) {
               if (this.animState != 9 && this.animState != 10 && this.animState != 11) {
                  this.pendingState = 9;
                  this.animState = 9;
                  return;
               }
            } else if (this.animState != 6 && this.animState != 7) {
               this.pendingState = 6;
               this.animState = 6;
               return;
            }

            --this.y;
            if (this.y % 2 == 0) {
               ++this.x;
            }

            this.moved = true;
            break;
         case -3:
            this.x = this.lastX;
            this.y = this.lastY;
            if (this.rightSide) {
               if (this.animState != 0 && this.animState != 1 && this.animState != 2) {
                  this.pendingState = 0;
                  this.animState = 0;
                  return;
               }
            } else if (this.animState != 0 && this.animState != 1) {
               this.pendingState = 0;
               this.animState = 0;
               return;
            }

            ++this.y;
            if (this.y % 2 != 0) {
               --this.x;
            }

            this.moved = true;
            break;
         case -2:
            this.x = this.lastX;
            this.y = this.lastY;
            if (this.rightSide) {
               if (this.animState != 6 && this.animState != 7 && this.animState != 8) {
                  this.pendingState = 6;
                  this.animState = 6;
                  return;
               }
            } else if (this.animState != 4 && this.animState != 5) {
               this.pendingState = 4;
               this.animState = 4;
               return;
            }

            ++this.y;
            if (this.y % 2 == 0) {
               ++this.x;
            }

            this.moved = true;
            break;
         case -1:
            this.x = this.lastX;
            this.y = this.lastY;
            if (this.rightSide) {
               if (this.animState != 3 && this.animState != 4 && this.animState != 5) {
                  this.pendingState = 3;
                  this.animState = 3;
                  return;
               }
            } else if (this.animState != 2 && this.animState != 3) {
               this.pendingState = 2;
               this.animState = 2;
               return;
            }

            // From (3, 4) this targets (2, 3); from (3, 5) it targets (3, 4).
            --this.y;
            if (this.y % 2 != 0) {
               --this.x;
            }

            this.moved = true;
      }

   }

   /**
    * Right-side walk cycle: a heading's first state is left once and the other two then alternate,
    * e.g. 0 → 1 → 2 → 1. From 6 or 9 it jumps to the third state, giving 6 → 8 → 7 → 8. Any other
    * value leaves animState as it is.
    */
   public void advanceState(int prev) {
      switch (prev) {
         case 0:
            this.animState = 1;
            break;
         case 1:
            this.animState = 2;
            break;
         case 2:
            this.animState = 1;
            break;
         case 3:
            this.animState = 4;
            break;
         case 4:
            this.animState = 5;
            break;
         case 5:
            this.animState = 4;
            break;
         case 6:
            this.animState = 8;
            break;
         case 7:
            this.animState = 8;
            break;
         case 8:
            this.animState = 7;
            break;
         case 9:
            this.animState = 11;
            break;
         case 10:
            this.animState = 11;
            break;
         case 11:
            this.animState = 10;
      }

   }

   /**
    * Flips within a pair: even goes up one and odd down one, so 4 ↔ 5. Parity is read from prev
    * but the step is applied to animState; update passes animState itself.
    */
   public void toggleState(int prev) {
      this.animState = prev % 2 == 0 ? this.animState + 1 : this.animState - 1;
   }

   /**
    * Returns 0 when no move was pending or the step was taken, otherwise the nonzero flag of the
    * blocked target cell.
    */
   public int update() {
      this.result = 0;
      if (this.moved) {
         this.result = this.tileAt(this.x, this.y);
         if (this.result == 0) {
            this.setPosition(this.x, this.y);
            this.applied = true;
            if (this.rightSide) {
               this.advanceState(this.animState);
            } else {
               this.toggleState(this.animState);
            }

            this.moveTo(this.animState);
         }

         this.moved = false;
      }

      // After a blocked or absent move animState falls back to pendingState; applied keeps a
      // freshly advanced state from being overwritten in the same call.
      if (!this.applied) {
         this.animState = this.pendingState;
         this.moveTo(this.animState);
      } else {
         this.applied = false;
      }

      return this.result;
   }

   public void paint(Graphics g) {
      if (!this.mirrored) {
         this.renderer.paint(g);
      } else {
         this.renderer.paintDirect(g);
      }

   }

   /**
    * The flag grid is indexed row first, [y][x].
    */
   private int tileAt(int newX, int newY) {
      return GameData.getMapGrid(GameCanvas.stateArgs[1]).getFlags()[newY][newX];
   }

   // picks a new random direction while blocked and steps once every four ticks
   public void tick() {
      if (this.result != 0) {
         // The unsigned shift drops the sign bit so the remainder is 0..3. The chosen heading
         // stays in randomTile, so the sprite keeps going that way until update reports a blocked
         // cell.
         this.randomTile = (this.random.nextInt() >>> 1) % 4;
         switch (this.randomTile) {
            case 0:
               this.randomTile = -1;
               break;
            case 1:
               this.randomTile = -4;
               break;
            case 2:
               this.randomTile = -2;
               break;
            case 3:
               this.randomTile = -3;
         }
      }

      switch (this.phase) {
         case 0:
            this.move(this.randomTile);
            this.phase = 1;
            return;
         case 1:
            this.phase = 2;
            return;
         case 2:
            this.phase = 3;
            return;
         case 3:
            this.phase = 0;
            return;
         default:
      }
   }

   /**
    * Draws cells until one has a zero flag, is blank in the map and avoids the excluded rows and
    * columns, then occupies it. The value below 30 is passed as the row and the one below 20 as
    * the column, so board x is 0..19 and y is 0..29; columns 0 and 2 and rows 0, 4 and 5 are
    * skipped. At least one such cell must exist or the loop keeps drawing.
    */
   public void placeRandomTile() {
      int y = 0;
      int x = 0;

      for(boolean notFreed = true; notFreed; y = 0) {
         x = (this.random.nextInt() >>> 1) % 30;
         y = (this.random.nextInt() >>> 1) % 20;
         if (this.tileAt(y, x) == 0 && y != 0 && x != 0 && y != 2 && x != 4 && x != 5 && GameData.getMapGrid(GameCanvas.stateArgs[1]).isBlank(y, x)) {
            this.setPosition(y, x);
            notFreed = false;
         }
      }

   }
}
