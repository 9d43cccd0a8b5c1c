/*
 * Draws a staggered-row tile map over a background of one repeated tile, with all tiles cut from
 * /map.png. setMap must run first to set the grid, the tile sizes and how many rows and columns to
 * draw. setHeroPosition and moveHero place the hero in map cells, and render draws the part of the
 * grid around that cell. Odd grid rows are shifted half a tile to the right, and moveHero follows
 * the same scheme.
 */
package calvovex;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {

    private int cellWidth;
    private int cellHeight;
    private int imgWidth;
    private int imgHeight;
    private int playerX;
    private int playerY;
    private int rowWidth;
    private int tileRows;
    private int tileCols;
    private int  p;
    private int tileCount;
    private int rowHeight;
    private int cols;
    private int rows;
    public Image image;
    private int backgroundTile;
    private int yy;
    private byte[][] grid;
    public int level;

    /**
     * If loading fails, the exception is dropped and image stays null.
     */
    public TileMap() {
        try {
            image = Image.createImage("/map.png");
        } catch (IOException ex) {
        }
    }

    public void setMap(int level, byte[][] grid, int backgroundTile) {
        this.level = level;
        this.backgroundTile = backgroundTile;
        this.grid = grid;
        imgWidth = image.getWidth();
        imgHeight = image.getHeight();

        cellWidth = 32;
        cellHeight = 15;
        rowWidth = 32;
        rowHeight = 16;

        // For a 176 by 208 screen this gives 14 background rows and 6 columns. tileRows is 208/7+4
        // = 33, since cellHeight/2 is 7 in integer division, and tileCols is 9.
        rows = GameCanvas.screenHeight / (cellHeight) + 1;
        cols = GameCanvas.screenWidth / cellWidth + 1;
        tileRows = GameCanvas.screenHeight / (cellHeight / 2) + 4;
        tileCols = GameCanvas.screenWidth / cellWidth + 4;
        // p is the number of tiles in one atlas row; TILE_INDEX and TILE_ROW use it to locate a
        // tile.
        p = imgWidth / cellWidth;
        tileCount = p * (imgHeight / cellHeight);
    }

    public void render(Graphics g) {
        //绘制背景地图
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                g.setClip(j * cellWidth, i * cellHeight, cellWidth, cellHeight);
                // Every screen cell gets the single atlas tile backgroundTile - 1 (it is 1-based).
                g.drawImage(image, j * cellWidth - TILE_INDEX(backgroundTile - 1), i * cellHeight - TILE_ROW(backgroundTile - 1), 0);
            }
        }
        int x = 0;
        int y = 0;
        // 先要计算玩家位置 决定到底要绘制地图中的那个块
        if (playerY % 2 == 0) {
            x = -playerX * rowWidth;
        } else {
            x = -playerX * rowWidth - rowWidth / 2;
        }
        // 0,0  在地图中的位置
        y = -playerY * (rowHeight / 2);
        // Drawing starts one row and one column before the hero, clamped at 0, and runs tileRows
        // and tileCols further, clamped to the grid size.
        int i = playerX;
        int j = playerY;
        j = j - 1;
        if (j < 0) {
            j = 0;
        }
        i = i - 1;
        if (i < 0) {
            i = 0;
        }
        int j1 = j + tileRows;
        if (j1 > grid.length) {
            j1 = grid.length;
        }
        int i1 = i + tileCols;
        if (i1 > grid[0].length) {
            i1 = grid[0].length;
        }
        for (int k = j; k < j1; k++) {
            for (int i2 = i; i2 < i1; i2++) {
                // Value 0 draws nothing, and value v draws atlas tile v - 1. Rows are 8 pixels
                // apart ((15/2)+1) while tiles are 15 high, so tiles in neighbouring rows overlap.
                if (grid[k][i2] != 0) {
                    if (k % 2 == 0) {
                        drawX = cellWidth * i2 + x;
                    } else {
                        drawX = cellWidth * i2 + cellWidth / 2 + x;
                    }
                    drawY = (cellHeight / 2 + 1) * k + y;
                    g.setClip(drawX, drawY, cellWidth, cellHeight);
                    g.drawImage(image, drawX - TILE_INDEX(grid[k][i2] - 1), drawY - TILE_ROW(grid[k][i2] - 1), 0);
                }
                g.setClip(0, 0, 0, 0);
            }
        }

        g.setClip(0, 0, 200, 200);
    }
    private int drawX;
    private int drawY;

    // 图块在图片中的x偏移
    private int TILE_INDEX(int i) {
        // Takes the remainder of i by p, times the tile width. With p = 8, tile 10 is at x 64, and
        // TILE_ROW puts it at y 15.
        return (i - (i / p) * (p)) * cellWidth;
    }

    // 图块在图片中的y偏移
    private int TILE_ROW(int i) {
        return (i / p) * cellHeight;
    }

    public void setHeroPosition(int playerX, int playerY) {
        this.playerX = playerX;
        this.playerY = playerY;
    }

    public int getHeroX() {
        return playerX;
    }

    public int getHeroY() {
        return playerY;
    }

    /**
     * Upward moves go to row y - 1 and downward moves to y + 1, and x changes only when the new
     * row's parity calls for it. From (3,4), up-left reaches (2,3), and up-right from there
     * reaches (3,2). Any other dir leaves the hero in place.
     */
    public void moveHero(int dir) {
        switch (dir) {
            case 2: // 左上
                playerY--;
                if (playerY % 2 != 0) {
                    playerX--;
                }
                break;
            case 5: // 右下
                playerY++;
                if (playerY % 2 == 0) {
                    playerX++;
                }
                break;
            case 6: // 左下
                playerY++;
                if (playerY % 2 != 0) {
                    playerX--;
                }
                break;
            case 1: // 右上
                playerY--;
                if (playerY % 2 == 0) {
                    playerX++;
                }
                break;
        }
    }
}
