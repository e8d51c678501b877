/*
 * Draws each circle node as one filled dot with a third of the node radius, in the line color when
 * selected, else the key color; its size stays the same either way.
 */
package lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Pattern nodes drawn as filled circles.
 */
public class BaseSolidKeyView extends LockStyle {

    public BaseSolidKeyView(Context context) {
        super(context);
    }

    @Override
    protected void drawCircleNode(Canvas canvas, float cx, float cy, float radius, boolean selected) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selected ? getLineColor() : getKeyColor());
        canvas.drawCircle(cx, cy, radius / 3f, paint);
    }
}
