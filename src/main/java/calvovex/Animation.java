/*
 * Draws one frame of a sprite sheet at a position, either as is or mirrored left to right.
 * configure or reconfigure must run first to fix the frame size and grid, and setFrames must
 * supply the frame sequence that nextFrame steps through and paint reads. Frame numbers count
 * across the sheet left to right, then top to bottom.
 */
package calvovex;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Animation {

    private int x;
    private int y;
    private int width;
    private int height;
    private int cols;
    private int rows;
    private boolean visible;
    private byte[] frames;
    private int frameNo = 0;
    private int imgNo;

    public Animation(int imgNo, int width, int height) throws InterruptedException {
        configure(imgNo, width, height);
    }

    /**
     * Splits the sheet GameCanvas.getImage(imgNo) into a cols by rows grid, so a 96x64 sheet with
     * 32x32 frames gives 3 columns and 2 rows. If either side does not divide evenly,
     * InterruptedException is thrown after the fields have already been overwritten.
     */
    public void configure(int imgNo, int width, int height) throws InterruptedException {
        setVisible(true);
        setFrameIndex(0);
        // Width and height pass through a byte cast, so sizes must stay within 127.
        this.width = (byte) width;
        this.height = (byte) height;
        this.imgNo = imgNo;
        cols = (byte) (GameCanvas.getImage(this.imgNo).getWidth() / width);
        rows = (byte) (GameCanvas.getImage(this.imgNo).getHeight() / height);
        if (cols * width != GameCanvas.getImage(this.imgNo).getWidth()
                || rows * height != GameCanvas.getImage(this.imgNo).getHeight()) {
            throw new InterruptedException();
        }
    }

    /**
     * Works like configure but leaves visibility as it was.
     */
    public void reconfigure(int imgNo, int width, int height) throws InterruptedException {
        setFrameIndex(0);
        this.width = (byte) width;
        this.height = (byte) height;
        this.imgNo = imgNo;
        cols = (byte) (GameCanvas.getImage(this.imgNo).getWidth() / width);
        rows = (byte) (GameCanvas.getImage(this.imgNo).getHeight() / height);
        if (cols * width != GameCanvas.getImage(this.imgNo).getWidth()
                || rows * height != GameCanvas.getImage(this.imgNo).getHeight()) {
            throw new InterruptedException();
        }
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    public void setFrames(byte[] frames) {
        frameNo = 0;
        this.frames = frames;
    }

    public void setFrameIndex(int frameNo) {
        this.frameNo = frameNo;
    }

    public int getFrameIndex() {
        return frameNo;
    }

    /**
     * Wraps back to 0 after the last entry; an empty frames array makes the remainder throw
     * ArithmeticException.
     */
    public void nextFrame() {
        frameNo++;
        frameNo %= frames.length;
    }

    /**
     * Clips to the frame box and shifts the whole sheet so the wanted frame lands in it. Frame 4
     * in a 3-column grid of 32x32 frames is column 1, row 1, so the sheet is drawn at (x-32,
     * y-32). The clip is reset even when hidden.
     */
    public void paint(Graphics g) {
        if (visible) {
            g.setClip(x, y, width, height);
            byte frame = frames[frameNo];
            g.drawImage(GameCanvas.getImage(imgNo), x - (frame % cols) * width, y - (frame / cols) * height, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(0, 0, 250, 250);
    }

    public void paintDirect(Graphics g) {
        if (visible) {
            byte frame = frames[frameNo];
            int xx = x - (frame % cols) * width;
            int yy = y - (frame / cols) * height;
            g.setClip(x, y, width, height);
            DirectGraphics directG = DirectUtils.getDirectGraphics(g);
            // Mirrored, column c starts at sheetWidth-(c+1)*width, so the sheet goes at
            // x+width+c*width-sheetWidth; a 96-wide sheet with c=1 and 32-wide frames is drawn at
            // x-32.
            directG.drawImage(GameCanvas.getImage(imgNo), x + width + (x - xx)-GameCanvas.getImage(imgNo).getWidth(), yy, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
        }
        g.setClip(0, 0, 250, 250);
    }
}
