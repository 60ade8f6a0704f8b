/*
 * Draws a comment icon tinted by a checked state, with a red rounded badge holding the comment
 * count in its top-right area when the count is not zero. The constructor decodes the bitmap and
 * prepares the paints once. setChecked swaps the tint filter on drawPaint, and setNumberOfComments
 * sets the count text and badge visibility that draw reads.
 */
package com.rendavia.androidapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.rendavia.androidapp.R;

public class CommentDrawable extends Drawable {

    private final Paint paint;
    private final Matrix matrix;
    private RectF rectF;
    private final Bitmap bitmap;
    private final int colorNotChecked;
    private final int colorChecked;
    private final Paint drawPaint;
    private Paint textPaint;

    private boolean noComments;
    private String numberOfComments;

    public CommentDrawable(Context context) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.baseline_comment_black_24);
        colorChecked = ContextCompat.getColor(context, R.color.colorAccent);
        colorNotChecked = ContextCompat.getColor(context, R.color.sub_text_color);
        matrix = new Matrix();
        rectF = new RectF();
        paint = new Paint();
        drawPaint = new Paint();
        drawPaint.setColorFilter(new PorterDuffColorFilter(colorNotChecked, PorterDuff.Mode.SRC_ATOP));
        paint.setColor(Color.RED);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.STROKE);
        noComments = true;
        numberOfComments = "";
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The scale comes from the bounds width only and is used for both axes, so the icon keeps
        // its aspect ratio; for example, a 24px bitmap in 48px-wide bounds is drawn at factor 2.
        float factor = (float) getBounds().width() / (float) bitmap.getWidth();
        matrix.setScale(factor, factor);
        canvas.drawBitmap(bitmap, matrix, drawPaint);

        if (noComments)
            return;

        // Badge example: for 48x48 clip bounds, the inset gives (12,12,36,36) and the offset moves
        // it to (24,0,48,24); the corner radius is then 6, the text size 16 and the text baseline
        // 18.
        rectF.set(canvas.getClipBounds());
        rectF.inset(rectF.width() / 4, rectF.height() / 4);
        rectF.offset(rectF.width() / 2, -rectF.height() / 2);
        canvas.drawRoundRect(rectF, rectF.width() / 4, rectF.width() / 4, paint);
        textPaint.setTextSize(rectF.height() / 1.5f);
        canvas.drawText(numberOfComments, rectF.centerX(), rectF.centerY() + (rectF.height() / 4), textPaint);
    }

    /**
     * Alpha and outside colour filters are ignored; the tint can change only through setChecked.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * This does not call invalidateSelf, so the new tint shows on the drawable's next redraw.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            drawPaint.setColorFilter(new PorterDuffColorFilter(colorChecked, PorterDuff.Mode.SRC_ATOP));
        } else {
            drawPaint.setColorFilter(new PorterDuffColorFilter(colorNotChecked, PorterDuff.Mode.SRC_ATOP));
        }
    }

    public void setNumberOfComments(int comments) {
        // Zero hides the badge but keeps the old text; any other value, negative ones included, is
        // shown as its decimal text.
        if (comments == 0) {
            noComments = true;
        } else {
            noComments = false;
            numberOfComments = String.valueOf(comments);
        }
        invalidateSelf();
    }
}
