/*
 * Draws a semicircular menu on a transparent SurfaceView: a toggle circle at the bottom, two side
 * buttons while collapsed, and a fan of MenuItem2 wedges while expanded. Touch events change
 * colors, fire button or item listeners, and start ValueAnimators that change sweepAngle,
 * startAngle, alpha and icon size; each animation frame redraws through drawMenu. The view is
 * radius tall when collapsed and half its width tall when expanded, with onMeasure reading
 * menuHeight. Items must be added before expandMenu, collapseMenu or setStartAngle, since these
 * divide by the item count.
 */
package com.ixlavio.qallam.Menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.res.ResourceIds;
import common.base.app.util.ColorPicker;
import app.base.core.util.TextHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.HashMap;

public class MenuView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private MenuItem2 activeItem;
    private MenuItem2 hoveredItem;
    private ButtonListener buttonListener;

    /**
     * Set to width/7 in onSizeChanged; it sizes the toggle circle, the button strips and the
     * collapsed height.
     */
    private int radius = 0;
    private int menuHeight = 0;
    /**
     * Shared by the left and right labels, so each button recomputes it for its own text before
     * drawing.
     */
    private int labelTextSize = 0;
    Paint strokePaint = new Paint();

    private int top;
    private int margin;
    private int right;

    RectF menuRect;
    RectF circleRect;


    Paint clearPaint;
    Paint itemPaint;
    Paint fillPaint;
    Paint circlePaint;
    private int sweepAngle = 0;
    RectF arcRect = new RectF();
    /**
     * Angle of the highlighted arc; -180 is where the first item starts.
     */
    int startAngle = -180;
    private boolean expanded = false;
    private boolean showIcons = true;
    private int menuColor = Color.parseColor("#ff39b892");
    private String label = "لیست";
    /**
     * Opacity of the side buttons and their labels; animateAlpha raises it to 230 after each
     * collapse.
     */
    private int alpha = 200;


    /**
     * Animates alpha brightness
     */
    private void animateAlpha()
    {
        // Fades the side buttons in from transparent over 500 ms, redrawing on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(0, 230);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                alpha = (int) valueAnimator.getAnimatedValue();
                drawMenu();
            }
        });
        animator.start();
    }

    /**
     * Draw all the stuff to the canvas
     */
    private void drawMenu() {

        // Replaces the margin of 20 set in onSizeChanged, so every draw uses width/20. Example:
        // width 700 gives 35.
        margin = getWidth()/20;
        Canvas c = null;
        try {
            // lockCanvas can return null, for example before the surface exists, and then nothing
            // is drawn.
            c = holder.lockCanvas();
            if (c != null) {
                synchronized(holder) {
                    // Erase canvas content
                    c.drawPaint(clearPaint);
                    itemPaint.setColor(Color.TRANSPARENT);
                    // The bottom edge lies below the view's height, so only the upper half of the
                    // oval fits on screen and forms the semicircle.
                    menuRect.set(margin, (top + margin), (right - margin), (height+(right-(margin*2))/2));
                    circleRect.set(menuRect.centerX() - radius, menuRect.centerY()-radius, menuRect.centerX() + radius, menuRect.centerY() + radius);

                    // Three translucent circles shrinking by stroke steps give the toggle button
                    // its layered look.
                    int strokeWidth = radius/8;
                    // draw toggle button
                    circlePaint.setColor(menuColor);
                    circlePaint.setAlpha(200);
                    c.drawCircle(menuRect.centerX(), menuRect.centerY(), radius-(strokeWidth/4), circlePaint);
                    circlePaint.setAlpha(150);
                    c.drawCircle(menuRect.centerX(), menuRect.centerY(), radius-(strokeWidth), circlePaint);
                    circlePaint.setAlpha(150);
                    c.drawCircle(menuRect.centerX(), menuRect.centerY(), radius-(strokeWidth*2), circlePaint);
                    circlePaint.setColor(Color.BLACK);
                    circlePaint.setTextAlign(Paint.Align.CENTER);
                    circlePaint.setTextSize(50);
                    circlePaint.setAlpha(150);
                    // The label size is measured only once, to fit the fixed label in the inner
                    // circle, and drawArcs also derives its stroke width from it.
                    if(textSize <= 0)
                    {
                        textSize = measureTextSize("لیست", radius-(strokeWidth*2));
                    }
                    circlePaint.setTextSize(textSize);
                    circlePaint.setTypeface(fontTypeface);
                    c.drawText(TextHelper.toDisplayText(label), menuRect.centerX(), getHeight() - 20, circlePaint);

                    // Draw expand button texts

                    circlePaint.setAlpha(250);
                    // The side buttons are hidden while the fan is open because the wedges cover
                    // the same area.
                    if(!expanded) {


                        drawLeftButton(c);
                        drawRightButton(c);
                    }
                    float start = -180;

                    // draw each arc
                    if(items.size() > 0)
                    {
                        for(MenuItem2 item : items.values())
                        {
                            itemPaint.setColor(item.getFillColor());
                            // Every item shares the current sweepAngle, so during an expand or
                            // collapse animation all wedges grow or shrink together.
                            item.updateGeometry(circleRect, menuRect, start, sweepAngle, (menuRect.width() - menuRect.left)/2f, new Point(getWidth()/2, getHeight()));
                            c.drawPath(item.getPath(), itemPaint);
                            // Each wedge starts 180/n + 1 degrees after the previous one. With 3
                            // items the starts are -180, -119 and -58 and the sweep is 60, leaving
                            // a 1-degree gap between wedges.
                            start += (180/items.size() + 1);

                            // expandMenu sets showIcons to false, so icons are drawn only while
                            // the menu is expanded.
                            if(!showIcons)
                            {
                                item.getIcon().draw(c);
                            }
                            drawArcs(c);
                        }

                    }
                }
            }
        } finally {
            if (c != null) {
                holder.unlockCanvasAndPost(c);
            }
        }
    }

    String leftLabel;
    String rightLabel;

    Path leftPath = new Path();
    Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Region leftRegion = new Region();
    Paint leftTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Draw left button
     * @param c
     */
    private void drawLeftButton(Canvas c)
    {
        // Corner radii for the round rect: the top-left corner gets x 20 and y 50, and the other
        // corners stay square.
        float[] radius = {20, 50, 0, 0, 0, 0, 0, 0};
        leftPaint.setAlpha(alpha);
        int r = this.radius;
        leftPath.reset();
        leftPath.addRoundRect(
                new RectF(0, getHeight()-r,circleRect.centerX(), getHeight()),
                radius,
                Path.Direction.CCW);
        // Adds the upper-left quarter of the toggle circle so the strip joins the circle's
        // outline.
        leftPath.addArc(circleRect, -180, 90);
        leftPath.lineTo(circleRect.centerX(), getHeight()-r);
        leftPath.lineTo(circleRect.centerX(), getHeight());
        leftPath.close();
        c.drawPath(leftPath, leftPaint);

        leftTextPaint.setTextAlign(Paint.Align.CENTER);
        String label = TextHelper.toDisplayText(leftLabel);

        // labelTextSize starts at 0 and measureTextSize returns at least 1, so this branch runs on
        // every draw.
        if(labelTextSize >= 0)
        {
            labelTextSize = measureTextSize(label, (circleRect.centerX()-this.radius-(this.radius/3)));
        }
        leftTextPaint.setTextSize(labelTextSize);
        Rect textBounds = new Rect();
        leftTextPaint.getTextBounds(label, 0, label.length(), textBounds);
        leftTextPaint.setAlpha(alpha);
        leftTextPaint.setTypeface(fontTypeface);
        // Centers the text in the strip left of the circle; adding a quarter of the text height to
        // the strip's middle line lowers the baseline toward the visual middle.
        c.drawText(label, (circleRect.centerX() - this.radius)/2, (getHeight()-(this.radius/2)+(textBounds.height()/4)), leftTextPaint);
        // The hit region is built only on the first draw where it is empty, and later draws keep
        // it.
        if(leftRegion.isEmpty()) {
            leftRegion.setPath(leftPath,
                    new Region(0, getHeight()-r, (int)circleRect.centerX(), getHeight()));
        }
    }

    Path rightPath = new Path();
    Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Region rightRegion = new Region();
    Paint rightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    /**
     * Draw right button
     * @param c
     */
    private void drawRightButton(Canvas c)
    {
        float[] radius = {0, 0, 20, 50, 0, 0, 0, 0};
        int r = this.radius;
        rightPath.reset();
        rightPaint.setAlpha(alpha);
        rightPath.addRoundRect(
                new RectF(circleRect.centerX(), (getHeight()-r),(getWidth()), getHeight()),
                radius,
                Path.Direction.CCW);
        // Adds the upper-right quarter of the toggle circle, mirroring the left button.
        rightPath.addArc(circleRect, -90, 90);
        rightPath.lineTo(circleRect.centerX(), getHeight());
        rightPath.close();
        c.drawPath(rightPath, rightPaint);
        String label = TextHelper.toDisplayText(rightLabel);
        rightTextPaint.setTextAlign(Paint.Align.CENTER);
        if(labelTextSize >= 0)
        {
            labelTextSize = measureTextSize(label, (circleRect.centerX()-this.radius-(this.radius/3)));
        }
        rightTextPaint.setTextSize(labelTextSize);
        Rect textBounds = new Rect();
        rightTextPaint.setTypeface(fontTypeface);
        rightTextPaint.getTextBounds(label, 0, label.length(), textBounds);
        rightTextPaint.setAlpha(alpha);
        c.drawText(label, circleRect.centerX() + (circleRect.centerX() / 2) + (r/2), (getHeight()-(r/2)+(textBounds.height()/4)), rightTextPaint);
        if(rightRegion.isEmpty()) {
            rightRegion.setPath(rightPath, new Region((int) circleRect.centerX(),
                    getHeight() - r, getWidth(), getHeight()));
        }
    }

    /**
     * Makes left/right button colors darker on touch
     * @param x
     * @param y
     */
    private void handlePress(int x, int y)
    {
        // Only a collapsed menu shows the buttons, so touches are ignored while expanded. The
        // touched button is filled with menuColor until release.
        if(!expanded)
        {
            if (leftRegion.contains(x, y)) {
                leftPaint.setColor(menuColor);
                leftTextPaint.setColor(Color.rgb(84, 84, 84));
            } else if (rightRegion.contains(x, y)) {
                rightPaint.setColor(menuColor);
                rightTextPaint.setColor(Color.rgb(84, 84, 84));
            }
            drawMenu();
        }
    }

    /**
     * Reset the color of left/right buttons
     * @param x
     * @param y
     */
    private void handleRelease(int x, int y)
    {
        // The listener fires only when the finger lifts inside a button; both buttons then return
        // to their base colors whether or not one was hit.
        if(!expanded) {
            if (leftRegion.contains(x, y)) {
                if (buttonListener != null)
                    buttonListener.onLeftPressed();
            } else if (rightRegion.contains(x, y)) {
                if (buttonListener != null)
                    buttonListener.onRightPressed();
            }
            leftPaint.setColor(Color.rgb(84, 84, 84));
            leftTextPaint.setColor(Color.rgb(255, 255, 255));
            rightPaint.setColor(Color.rgb(84, 84, 84));
            rightTextPaint.setColor(Color.rgb(255, 255, 255));
            drawMenu();
        }
    }

    /**
     * Rotate to the given item and collapse the menu afterwards
     * @param index
     */
    private void animateToItem(int index)
    {
        // Uses the same spacing as drawMenu, so the highlight lands on the item's start angle.
        // Example: 3 items, index 1 gives 60 + 1 - 180 = -119.
        int angle = ((180/items.size())*index) + index - 180;
        ValueAnimator animator = ValueAnimator.ofInt(startAngle, angle);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                startAngle = (int) valueAnimator.getAnimatedValue();
                drawMenu();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the highlight has turned, the menu collapses, and collapseMenu then calls
                // the active item's listener.
                collapseMenu();
                drawMenu();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private int textSize = 0;

    /**
     * Measure text size in relation to the container.
     * @param text
     * @param containerSize
     * @return
     */
    private int measureTextSize(String text, float containerSize)
    {
        // Grows the size one step at a time until the text is at least as wide as containerSize,
        // and returns that first size. The loop runs at least once, so the result is at least 1.
        Paint paint = new Paint();
        int textSize = 0;
        paint.setTypeface(fontTypeface);

        do
        {
            textSize++;
            paint.setTextSize(textSize);
        }
        while (paint.measureText(text) < containerSize);
        return textSize;
    }

    /**
     * Draw the arcs between items
     * @param c
     */
    private void drawArcs(Canvas c)
    {
        strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke width follows the toggle label size, so it stays at 0 until the first
        // drawMenu has measured textSize.
        strokePaint.setStrokeWidth(textSize/3);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);

        arcRect.set(menuRect.left, menuRect.top, menuRect.right, menuRect.bottom);
        strokePaint.setColor(Color.GRAY);
        float start = -180;
        // Draws a gray track under every wedge, using the same start angles as the wedges.
        for (int i = 0; i < items.size(); i++) {
            c.drawArc(arcRect, start, sweepAngle, false, strokePaint);
            start += (180/items.size() + 1);
        }

        strokePaint.setColor(menuColor);
        // Draws the highlight in menuColor over the track at startAngle to mark the chosen item.
        c.drawArc(arcRect, startAngle, sweepAngle, false, strokePaint);
    }

    private int width;
    private int height;
    private Typeface fontTypeface;

    /**
     * Init fields
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init(Context context, AttributeSet attrs)
    {

        // Index 0 of the styled attributes is read as the left label and index 1 as the right
        // label.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.menuViewAttrs, 0, 0);
        try {
            leftLabel = a.getString(0);
            rightLabel = a.getString(1);
        }
        finally {
            a.recycle();
        }
        menuColor = ColorPicker.getColor();
        // This typeface is shared by every text paint and by measureTextSize, so measured and
        // drawn sizes agree.
        fontTypeface = Typeface.createFromAsset(context.getAssets(), "font/KFont.ttf");
        holder = getHolder();
        holder.addCallback(this);
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The transparent format, together with the clearing paint, lets the content behind the
        // view show outside the drawn shapes.
        holder.setFormat(PixelFormat.TRANSPARENT);
        // The three fields refer to one Paint object, so a color or style set through any of them
        // applies to all, and the last setting before a draw wins.
        itemPaint = fillPaint = circlePaint = new Paint();
        itemPaint.setColor(Color.rgb(72, 209, 204));
        itemPaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
        menuRect = new RectF();
        circleRect = new RectF();
        circlePaint.setColor(Color.rgb(255, 70, 41));
        fillPaint.setColor(Color.TRANSPARENT);
        fillPaint.setStyle(Paint.Style.FILL);
        // Software rendering is turned on for this view's layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        
        leftPaint.setColor(Color.rgb(84, 84, 84));
        leftPaint.setStyle(Paint.Style.FILL);
        leftTextPaint.setColor(Color.rgb(255, 255, 255));
        leftTextPaint.setStyle(Paint.Style.FILL);
        
        rightPaint.setColor(Color.rgb(84, 84, 84));
        rightPaint.setStyle(Paint.Style.FILL);
        rightTextPaint.setColor(Color.rgb(255, 255, 255));
        rightTextPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The view constructor
     * @param context
     * @param attrs
     */
    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Set the angle where the item is crossed the line of circle middle (180deg)
     * @param index
     */
    public void setStartAngle(int index)
    {
        // Moves the highlight without animation, using the same formula as animateToItem. Example:
        // 4 items and index 2 give 45*2 + 2 - 180 = -88, the third item's start.
        startAngle = ((180/items.size())*index) + index - 180;
    }

    /**
     * Collapse menu
     * Animates sweep angle
     */
    public void collapseMenu()
    {
        // Shrinks the shared sweep from the full wedge angle down to 0 over 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(180/items.size(), 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                sweepAngle = (int) valueAnimator.getAnimatedValue();
                drawMenu();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The fade-in of the side buttons, the active item's callback and the height
                // change all wait until the wedges have closed.
                expanded = false;
                animateAlpha();
                // Only an item with a listener becomes active, so its listener is called as it is.
                if(activeItem != null)
                    activeItem.getListener().onClick();

                // Returns the view to the collapsed height of radius.
                updateLayoutHeight();
                drawMenu();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                expanded = false;
                updateLayoutHeight();

                drawMenu();
            }
        });
        animator.start();
        // The label and icon flag are reset at once, while the sweep keeps shrinking on later
        // frames.
        label = "لیست";
        showIcons = true;
    }

    /**
     * Update the layout height to the radius
     */
    private void updateLayoutHeight()
    {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Keeps menuHeight in step with the layout params so a later onMeasure reports the same
        // height.
        params.height = menuHeight = radius;
        setLayoutParams(params);
        invalidate();
    }
    /**
     * Expand menu
     * Animates sweep angle and icon size
     */
    public void expandMenu()
    {
        label = "داخستن";
        showIcons = false;
        // Opens each wedge from 0 to 180/n degrees. Example: 4 items give 45 degrees each.
        ValueAnimator animator = ValueAnimator.ofInt(0, 180/items.size());
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                sweepAngle = (int) valueAnimator.getAnimatedValue();
                drawMenu();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The view grows to half its width as the animation starts, so the fan has room
                // while it opens.
                adjustHeight();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

        // In parallel, icons grow from 0 to three quarters of radius with a bounce over one
        // second.
        ValueAnimator bounce = ValueAnimator.ofInt(0, radius - radius/4);
        bounce.setInterpolator(new BounceInterpolator());
        bounce.setDuration(1000);
        bounce.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int iconSize = (int)valueAnimator.getAnimatedValue();

                for (MenuItem2 item : items.values()) {
                    item.setIconSize(iconSize);
                }

                drawMenu();

            }
        });

        bounce.start();

        // Set as soon as the animations start, so touches during the opening already count as
        // expanded.
        expanded = true;
    }
    /**
     * Expand view to match parent (100% width)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is always the display width whatever the parent allows; height is menuHeight,
        // which switches between radius and half the width.
        setMeasuredDimension(getResources().getDisplayMetrics().widthPixels, menuHeight);
    }
    /**
     * Adjusts height on layout change
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Example: width 700 gives radius 100, right 680 and top height - 330; the collapsed
        // height is 100 and the expanded height 350.
        radius = width/7;
        margin = 20;
        right = width-margin;
        top = height-((width - margin*2)/2);
        menuHeight = radius;

        // Only the expanded menu asks for half the width as height; the closed one stays its radius.
        if(expanded)
            adjustHeight();

        drawMenu();
    }

    /**
     * Sets this view height to half of its width
     */
    private void adjustHeight()
    {
        // Only menuHeight changes here; requestLayout makes onMeasure apply it.
        menuHeight = width / 2;
        requestLayout();
    }

    /**
     * Checks if (x,y) is inside the (cx, cy) radius
     * @param point
     * @param radius
     * @param cx
     * @param cy
     * @return
     */
    private boolean isInCircle(MotionEvent point, int radius, int cx, int cy)
    {
        int x = (int) (point.getX()-cx);
        int y = (int) (point.getY()-cy);
        // Strict comparison, so a point exactly on the edge is outside. Example: an offset of (6,
        // 8) has distance 10 and is inside only if radius is above 10.
        double distance = Math.sqrt((x*x)+(y*y));
        return distance < radius;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int x = (int)event.getX();
        final int y = (int)event.getY();

        // On down, the touched wedge takes its pressed color, and a touch outside the menu area
        // while expanded collapses without choosing an item.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            handlePress(x, y);

            for (MenuItem2 item : items.values()) {
                if (item.getRegion().contains(x, y)) {
                    item.setFillColor(item.getPressedColor());
                    hoveredItem = item;
                    drawMenu();
                    break;
                }
            }

            if(!menuRect.contains(x, y) & expanded )
            {
                activeItem = null;
                collapseMenu();
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            handleRelease(x, y);

            // index counts items in the HashMap's iteration order, the same order drawMenu uses to
            // lay out wedges, so it matches the tapped wedge's position.
            int index = 0;
            if(hoveredItem != null)
                hoveredItem.setFillColor(hoveredItem.getBaseColor());

            for (MenuItem2 item : items.values()) {
                if (item.getRegion().contains(x, y)) {
                    item.setFillColor(item.getBaseColor());
                    // Only items with a listener become active; tapping any item still turns the
                    // highlight toward it and collapses the menu.
                    if(item.getListener() != null) {
                        hoveredItem = item;
                        activeItem = item;
                    }
                    animateToItem(index);
                    drawMenu();
                    break;
                }
                else
                {
                    index++;
                }
            }

            // A release within radius - 10 of the circle center toggles the menu; activeItem is
            // cleared first, so no item callback runs.
            if(isInCircle(event, radius - 10, (int) menuRect.centerX(), (int) menuRect.centerY()))
            {
                activeItem = null;
                if(expanded)
                {

                    collapseMenu();

                }
                else
                {
                    expandMenu();

                }
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // While dragging, only the wedge under the finger keeps the pressed color and all
            // others return to their base color.
            if(hoveredItem != null)
                hoveredItem.setFillColor(hoveredItem.getBaseColor());
            for (MenuItem2 item : items.values()) {
                if (item.getRegion().contains(x, y)) {
                    item.setFillColor(item.getPressedColor());
                    drawMenu();
                    hoveredItem = item;
                    break;
                }
                else
                {
                    item.setFillColor(item.getBaseColor());
                }
            }

        }
        // Returning true claims the whole gesture, so this view keeps receiving move and up events
        // after a down.
        return true;
    }

    /**
     * Sets the menu color
     * @param color
     */
    public void setMenuColor(int color)
    {
        menuColor = color;
        drawMenu();
        this.invalidate();
    }

    public interface ButtonListener
    {
        void onLeftPressed();
        void onRightPressed();
    }

    /**
     * Sets left/right button listeners
     * @param listener The listener to be set
     */
    public void setOnLeftRightButtonPressed(ButtonListener listener)
    {
        buttonListener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
        // Redraws whenever the surface is created or changes, because surface content is not kept
        // by the view.
        drawMenu();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        drawMenu();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
    }

    private HashMap<String, MenuItem2> items = new HashMap<>();

    /**
     * Add item to the menu
     * @param name
     * @param item The MenuItem to be added
     */
    public void addItem(String name, MenuItem2 item) {
        // A second item with the same name replaces the first, and the order of wedges follows the
        // map's iteration order, not the order of insertion.
        items.put(name, item);
    }

    /**
     * Checks if menu is expanded
     * @return
     */
    public boolean isExpanded()
    {
        return expanded;
    }
}
