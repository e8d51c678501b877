/*
 * Draws the image view into an offscreen bitmap, then erases a wedge outside a quarter-ellipse
 * from each corner whose rounded flag is set, giving selectively rounded corners. The constructor
 * calls initAttributes, which reads the corner sizes and flags and builds the two paints. draw
 * renders the parent class into the bitmap, runs the corner helpers for the enabled corners with
 * the erasing paint, and copies the result onto the real canvas. The corner helpers read
 * cornerWidth, cornerHeight and the current view size, so they give sensible shapes only once the
 * view has been laid out.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import res.AttrIds;

import com.prisario.music.view.square.SquareImageView;

public class CornerImageView extends SquareImageView {
    private Paint cornerPaint;

    /**
     * Corner radii in pixels. The default of 10 is scaled by display density only when no
     * attribute set is given; when attributes exist but omit these values, it is used as 10 raw
     * pixels.
     */
    private int cornerWidth = 10;
    private int cornerHeight = 10;

    private boolean topLeftRounded;
    private boolean bottomLeftRounded;
    private boolean topRightRounded;
    private boolean bottomRightRounded;
    private Paint bitmapPaint;

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Each corner helper builds a closed region bounded by two view edges and a quarter of the
     * ellipse whose bounding box is twice the corner size. Here the arc starts at 90 degrees, the
     * bottom point (cornerWidth, height), and sweeps 90 degrees to the left point (0, height -
     * cornerHeight), so filling with cornerPaint removes only the wedge outside the curve.
     */
    private void drawBottomLeft(Canvas canvas) {
        Path arcPath = new Path();
        arcPath.moveTo(0, getHeight() - cornerHeight);
        arcPath.lineTo(0, getHeight());
        arcPath.lineTo(cornerWidth, getHeight());
        arcPath.arcTo(new RectF(0, getHeight() - cornerHeight * 2, 0 + cornerWidth * 2, getHeight()), 90, 90);
        arcPath.close();
        canvas.drawPath(arcPath, cornerPaint);
    }

    private void drawTopLeft(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth, 0);
        // A negative sweep runs counter-clockwise from the ellipse's top point at -90 degrees to
        // its left point at -180 degrees. It ends where moveTo started, so close() seals the
        // wedge.
        path.arcTo(new RectF(0, 0, 0 + cornerWidth * 2, 0 + cornerHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);

    }

    private void drawBottomRight(Canvas canvas) {
        Path sign = new Path();
        sign.moveTo(getWidth() - cornerWidth, getHeight());
        sign.lineTo(getWidth(), getHeight());
        sign.lineTo(getWidth(), getHeight() - cornerHeight);
        // Starts at 0 degrees, the right point (width, height - cornerHeight), and sweeps
        // clockwise to the bottom point (width - cornerWidth, height).
        sign.arcTo(new RectF(getWidth() - cornerWidth * 2, getHeight() - cornerHeight * 2, getWidth(), getHeight()), 0, 90);
        sign.close();
        canvas.drawPath(sign, cornerPaint);
    }

    private void drawTopRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerWidth, 0);
        // Sweeps clockwise from the top point (width - cornerWidth, 0) to the right point (width,
        // cornerHeight).
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(), 0 + cornerHeight * 2), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Sizes and flags come from two separate styleable arrays, each recycled once read.
            // Every corner flag defaults to false, so no corner is rounded unless the layout
            // enables it.
            TypedArray styledAttributes0 = context.obtainStyledAttributes(attrs, AttrIds.cornerAttrs);

            cornerWidth = styledAttributes0.getDimensionPixelSize(AttrIds.cornerWidthAttr, cornerWidth);
            cornerHeight = styledAttributes0.getDimensionPixelSize(AttrIds.cornerHeightAttr, cornerHeight);
            styledAttributes0.recycle();

            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AttrIds.roundedAttrs);
            topLeftRounded = styledAttributes.getBoolean(AttrIds.topLeftAttr, false);
            bottomLeftRounded = styledAttributes.getBoolean(AttrIds.bottomLeftAttr, false);
            topRightRounded = styledAttributes.getBoolean(AttrIds.topRightAttr, false);
            bottomRightRounded = styledAttributes.getBoolean(AttrIds.bottomRightAttr, false);
            styledAttributes.recycle();

        } else {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float densityScale = displayMetrics.density;
            // The compound assignment truncates back to int; for example, 10 at density 2.625
            // gives 26 pixels.
            cornerWidth *= densityScale;
            cornerHeight *= densityScale;
        }

        // Erases the corner areas from the offscreen bitmap
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // A null xfermode draws the finished bitmap normally over the real canvas.
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // Erasing inside a private ARGB_8888 bitmap keeps DST_OUT limited to this view's own
            // pixels. A zero width or height makes createBitmap throw; the catch below swallows
            // that, so nothing is drawn in that case.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            super.draw(bitmapCanvas);
            if (topLeftRounded)
                drawTopLeft(bitmapCanvas);
            if (topRightRounded)
                drawTopRight(bitmapCanvas);
            if (bottomLeftRounded)
                drawBottomLeft(bitmapCanvas);
            if (bottomRightRounded)
                drawBottomRight(bitmapCanvas);
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            // A bitmap is allocated for every frame and freed right after it is copied.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
