/*
 * Keeps stickers as two parallel lists, bitmaps and their on-screen rectangles, which addSticker
 * appends to together and onDraw paints in order, so later stickers cover earlier ones.
 * onTouchEvent takes the topmost rectangle under a DOWN, moves that same RectF by each MOVE's
 * distance from the previous event, and lets go on any other action.
 */
package com.talmeren.makemeold2020.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Lies over the photo and draws every added sticker; a finger drags the sticker under it.
 */
public class StickerView extends View {
    private ArrayList<Bitmap> stickers = new ArrayList<Bitmap>();
    private ArrayList<RectF> places = new ArrayList<RectF>();
    /**
     * Points at the RectF held in places, so offsetting it moves the drawn sticker with no lookup.
     */
    private RectF dragged;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the sticker at the centre of this view, above those added before.
     */
    public void addSticker(Bitmap bitmap) {
        // Example: a 60x40 bitmap in a 200x150 view gets left 70, top 55, right 130, bottom 95.
        // Before layout the view's size is 0, so the rectangle starts at negative coordinates.
        float left = (getWidth() - bitmap.getWidth()) / 2f;
        float top = (getHeight() - bitmap.getHeight()) / 2f;
        stickers.add(bitmap);
        places.add(new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            canvas.drawBitmap(stickers.get(i), null, places.get(i), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The topmost sticker under the finger is taken.
                dragged = null;
                // Walking from the end finds the last added sticker, which is the one drawn on
                // top.
                for (int i = places.size() - 1; i >= 0 && dragged == null; i--) {
                    if (places.get(i).contains(event.getX(), event.getY())) {
                        dragged = places.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // DOWN at (100,75) then MOVE at (140,95) shifts the rectangle 40 right and 20
                    // down.
                    dragged.offset(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            default:
                dragged = null;
        }
        // Saved after every action, so the next MOVE measures from here.
        lastX = event.getX();
        lastY = event.getY();
        // Returning false from a DOWN that missed every sticker means Android sends this view no
        // more events of that gesture.
        return dragged != null;
    }
}
