/*
 * Draws each circle node as a ring plus a centre dot, using the line color for a selected node and
 * the key color otherwise.
 */
package lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Pattern nodes drawn as rings around a dot.
 */
public class BaseRoundKeyView extends LockStyle {

    public BaseRoundKeyView(Context context) {
        super(context);
    }

    @Override
    protected void drawCircleNode(Canvas canvas, float cx, float cy, float radius, boolean selected) {
        int color = selected ? getLineColor() : getKeyColor();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Radius/16 with a 2 px floor: radius 24 gives 2, radius 48 gives 3.
        paint.setStrokeWidth(Math.max(2f, radius / 16f));
        canvas.drawCircle(cx, cy, radius * 0.8f, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius / 4f, paint);
    }
}
