/*
 * Holds a rectangle and an optional label, and paints them as a translucent green box with the
 * label drawn beneath it. A barcode string is stored alongside them but never drawn. Nothing is
 * painted until a rectangle is set.
 */
package com.ralvano.flexiclient.mlkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class BarcodeOverlay extends View {

    private String label;
    private Rect rect;
    private String barcodeData;

    /**
     * Constructor for the overlay view.
     *
     * @param context application context.
     */
    public BarcodeOverlay(Context context) {
        super(context);
    }

    /**
     * Only stores the values and does not invalidate the view, so the new box appears on the next
     * redraw.
     */
    public void setRectAndLabel(Rect rect, String label) {
        this.rect = rect;
        this.label = label;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public void setBarcodeData(String barcodeData) {
        this.barcodeData = barcodeData;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (rect != null) {

            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.FILL);
            // Runs after setColor, which gives green full opacity, so the box and the text come
            // out translucent.
            paint.setAlpha(100);
            paint.setStrokeWidth(4.5f);
            canvas.drawRect(rect, paint);

            if (label != null) {
                paint.setTextSize(40);
                canvas.drawText(label, rect.left, rect.bottom + 90, paint);
            }
        }
    }

    public Rect getRect() {
        return rect;
    }
}
