package lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Pattern nodes drawn as dots; a selected node gets a translucent halo in the line color.
 */
public class BaseOverlayKeyView extends LockStyle {

    public BaseOverlayKeyView(Context context) {
        super(context);
    }

    @Override
    protected void drawCircleNode(Canvas canvas, float cx, float cy, float radius, boolean selected) {
        paint.setStyle(Paint.Style.FILL);
        if (selected) {
            paint.setColor((getLineColor() & 0x00FFFFFF) | 0x40000000);
            canvas.drawCircle(cx, cy, radius * 0.8f, paint);
            paint.setColor(getLineColor());
        } else {
            paint.setColor(getKeyColor());
        }
        canvas.drawCircle(cx, cy, radius / 4f, paint);
    }
}
