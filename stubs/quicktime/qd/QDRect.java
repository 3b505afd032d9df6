// Stand-in for QuickTime for Java (not served by any registry): a QuickDraw rectangle.
package quicktime.qd;

public final class QDRect {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public QDRect(int width, int height) {
        this(0, 0, width, height);
    }

    public QDRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "QDRect[" + x + "," + y + "," + width + "x" + height + "]";
    }
}
