/*
 * Draws a vertical stack of text items as equal-height rounded rows over a rounded background, and
 * turns touches into item selections. onDraw lays out each row and calls updateShape, which
 * rebuilds that item's path and hit region, so handleTouch can only hit items after at least one
 * draw. handleTouch takes coordinates from its caller, finds the item under them, paints it in its
 * pressed colour while the finger is down or moving, and on release restores colours and calls
 * that item's listener. Items are only appended, and their order sets their top-to-bottom
 * position.
 */
package com.ixlavio.qallam.Keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectorView extends View {

    Paint backgroundPaint;
    List<SelectorItem> items;
    Paint itemPaint,textPaint;
    /**
     * Reused for the current row's rectangle in each onDraw pass, so no new RectF is made per
     * item.
     */
    RectF bounds;
    /**
     * Horizontal inset applied to both the left and right edge of every item row.
     */
    int borderPadding = 0;

    public ItemSelectorView(Context context)
    {
        super(context);
        items = new ArrayList<>();
        backgroundPaint = new Paint();
        itemPaint = new Paint();
        textPaint = new Paint();
        initPaints(context);
    }

    /**
     * Returns the first item whose region, as set by the last onDraw, contains the point, or -1.
     * Before the first draw all regions are empty, so the result is -1.
     */
    private int indexAt(int x,int y)
    {
        int res = -1;
        for(int i =0;i<items.size();i++){
            if(items.get(i).getRegion().contains(x,y))
            {
                res = i;
                break;
            }
        }
        return res;
    }

    private void initPaints(Context context)
    {
        bounds = new RectF();
        backgroundPaint.setAntiAlias(true);
        itemPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The typeface is loaded from the app's assets once for each view instance and used for
        // all item labels.
        Typeface font = Typeface.createFromAsset(context.getAssets(),"font/KFont.ttf");
        textPaint.setTypeface(font);
    }

    /**
     * Restores the default colour on every item except the one at excludingIndex. Passing -1
     * resets all items, since no index matches it.
     */
    private void resetOthers(int excludingIndex)
    {
        for(int i =0;i<items.size();i++){
            if(i  != excludingIndex)
                items.get(i).setColor(items.get(i).getDefaultColor());
        }
    }
    public void addItem(SelectorItem item)
    {
        items.add(item);
    }

    /**
     * Always invalidates and returns true. The caller supplies x and y, which are tested against
     * item regions in this view's own drawing coordinates.
     */
    public boolean handleTouch(MotionEvent event,int x,int y)
    {
        int pressedIndex = indexAt(x,y);
        // While moving, the highlight follows the finger. Moving off every item leaves the last
        // highlighted item unchanged until the gesture ends.
        if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
            //Just toggle the colors
            if(pressedIndex != -1) {
                items.get(pressedIndex).setColor(items.get(pressedIndex).getPressedColor());
                resetOthers(pressedIndex);
                invalidate();
            }
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // On down, only the touched item is coloured and the other items are not reset here.
            if(pressedIndex != -1) {
                items.get(pressedIndex).setColor(items.get(pressedIndex).getPressedColor());
                invalidate();
            }
        }
        // A gesture that ends away from every item, or is cancelled, leaves no item pressed.
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            resetOthers(-1);
        if(event.getAction() == MotionEvent.ACTION_UP)
        {

            // The listener is called only when the finger lifts over an item. Its colour was
            // already reset by resetOthers(-1) above.
            if(pressedIndex != -1) {
                items.get(pressedIndex).setColor(items.get(pressedIndex).getDefaultColor());
                invalidate();
                items.get(pressedIndex).getListener().onSelected();
            }

        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF bg = new RectF(0,0,this.getWidth(),this.getHeight());
        canvas.drawRoundRect(bg,7,7,backgroundPaint);

        // Integer division: a height of 301 with 3 items gives rows of 100 pixels, so the last
        // pixel row is left uncovered.
        int itemHeight = getHeight()/items.size();
        bounds.set(borderPadding,0,this.getWidth() - borderPadding ,itemHeight);
        int padding = 0;
        for(int i=0;i<items.size();i++)
        {
            itemPaint.setColor(items.get(i).getColor());
            // Row i spans i*itemHeight to (i+1)*itemHeight. With itemHeight 100, the second row
            // runs from 100 to 200.
            bounds.set(borderPadding,padding,this.getWidth() - borderPadding,itemHeight+padding);
            padding += itemHeight;
            // Rebuilding the shape on every draw keeps the hit regions in step with the view's
            // current size and padding.
            items.get(i).updateShape(bounds,7);
            canvas.drawPath(items.get(i).getPath(),itemPaint);
            // A separator is drawn along the bottom of each row except the last, inset by a sixth
            // of the width on each side. It uses textPaint and therefore the text colour, and the
            // stroke width goes back to 0 before the label is drawn.
            if(i < items.size() -1 )
            {
                textPaint.setStrokeWidth(3);
                canvas.drawLine(getWidth()/6,bounds.bottom ,
                        bounds.right - getWidth()/6,bounds.bottom,textPaint);
                textPaint.setStrokeWidth(0);
            }
            Rect textRect = new Rect();
            textPaint.getTextBounds(items.get(i).getText(),0,items.get(i).getText().length(),textRect);
            // The baseline sits half the text height below the row centre so the glyphs look
            // vertically centred. With top 100, height 100 and text height 20, the baseline is
            // 160.
            canvas.drawText(items.get(i).getText(),
                    bounds.centerX() ,
                    bounds.top + (bounds.height()/2.0f) + textRect.height()/2,
                    textPaint);
        }

    }

    /**
     * Only backgroundPaint changes, which fills the rounded background in onDraw. The View's own
     * background is not set.
     */
    @Override
    public void setBackgroundColor(int color)
    {
        backgroundPaint.setColor(color);
    }

    public void setBorderPadding(int borderPadding) {
        this.borderPadding = borderPadding;
    }

    public void setItemColor(int color)
    {
        itemPaint.setColor(color);
    }

    public void setItemTextColor(int color)
    {
        textPaint.setColor(color);
    }

    public void setItemTextSize(int size)
    {
        textPaint.setTextSize(size);
    }

    /**
     * Holds one row's label, its current, default and pressed colours, and its listener. It also
     * holds the path and region that updateShape recomputes for drawing and hit testing.
     */
    public static class SelectorItem
    {
        public interface ItemListener
        {
            void onSelected();
        }
        /**
         * Starts at 0, a fully transparent colour, so the row fill is invisible until a touch sets
         * a colour.
         */
        int color;
        int pressedColor = Color.WHITE;
        int defaultColor = Color.BLACK;
        private String text;
        private Region region;
        private Path path;
        private ItemListener listener;

        public SelectorItem(String text)
        {

            this.text = text;
            color = 0;
            region = new Region();
            path = new Path();
        }

        public Region getRegion()
        {
            return region;
        }

        public ItemListener getListener() {
            return listener;
        }

        public int getColor() {
            return color;
        }

        public int getDefaultColor() {
            return defaultColor;
        }

        public int getPressedColor() {
            return pressedColor;
        }

        public String getText() {
            return text;
        }

        public Path getPath() {
            return path;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setDefaultColor(int defaultColor) {
            this.defaultColor = defaultColor;
        }

        public void setPressedColor(int pressedColor) {
            this.pressedColor = pressedColor;
        }
        public void updateShape(RectF rectF, int radius)
        {
            path.reset();
            path.addRoundRect(rectF,radius,radius, Path.Direction.CCW);
            path.close();
            // The region is the rounded path clipped to the rectangle's bounds, with coordinates
            // truncated to ints.
            region.setPath(path,new Region((int)rectF.left,(int)rectF.top,(int)rectF.right,(int)rectF.bottom));
        }

        public void setListener(ItemListener listener) {
            this.listener = listener;
        }
    }
}
