package lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Look of the pattern lock: how a node is drawn and the color of the line between nodes. The lock
 * view draws each node with {@link #drawNode} and the line with {@link #getLineColor()}.
 */
public class LockStyle {

    protected final Context context;
    /** Node images of image skins; null draws the node as a circle. */
    protected Drawable normalDrawable;
    protected Drawable selectedDrawable;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String wallpaperColorDepth = "dark";
    private int keyTextColor = Color.WHITE;

    public LockStyle(Context context) {
        this.context = context;
    }

    public void setWallpaperColorDepth(String wallpaperColorDepth) {
        this.wallpaperColorDepth = wallpaperColorDepth;
    }

    public String getWallpaperColorDepth() {
        return wallpaperColorDepth;
    }

    public void setKeyTextColor(int keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public int getKeyTextColor() {
        return keyTextColor;
    }

    /** Color of a node. */
    public int getKeyColor() {
        return 0x80FFFFFF;
    }

    /** Color of the line through the selected nodes. */
    public int getLineColor() {
        return Color.WHITE;
    }

    public Drawable getNormalDrawable() {
        return normalDrawable;
    }

    public Drawable getSelectedDrawable() {
        return selectedDrawable;
    }

    /** Draws one node of the pattern grid centred on (cx, cy). */
    public void drawNode(Canvas canvas, float cx, float cy, float radius, boolean selected) {
        Drawable image = selected ? selectedDrawable : normalDrawable;
        if (image != null) {
            image.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
            image.draw(canvas);
            return;
        }
        drawCircleNode(canvas, cx, cy, radius, selected);
    }

    /** Circle node: a small dot, grown and in the line color when selected. */
    protected void drawCircleNode(Canvas canvas, float cx, float cy, float radius, boolean selected) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selected ? getLineColor() : getKeyColor());
        canvas.drawCircle(cx, cy, selected ? radius / 2f : radius / 4f, paint);
    }
}
