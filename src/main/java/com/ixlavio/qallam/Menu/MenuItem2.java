/*
 * Holds one wedge of a semicircular menu: its name, icon, colors, click listener and the Path and
 * Region that give its shape. A view calls updateGeometry on each redraw, then draws getPath in
 * getFillColor and tests touches against getRegion. setIconSize must be called before
 * updateGeometry, or the icon gets a size of zero.
 */
package com.ixlavio.qallam.Menu;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * This class represents the menu item
 */
public class MenuItem2 {
    private Region region;
    private Drawable icon;
    private int iconSize;
    private int baseColor;
    private int pressedColor;
    private int fillColor;
    private ActionListener listener;
    private String name;
    private Path path;
    /**
     * Converts polar to screen coordinates, with theta in degrees; y grows downward, so negative
     * angles point up. Example: r 100, theta -90 and center (200, 300) give (200, 200).
     */
    private Point pointAt(float r, float theta, Point center)
    {
        double angle = theta*Math.PI/180;
        int x = center.x + (int)(r*Math.cos(angle));
        int y = center.y + (int)(r*Math.sin(angle));
        return new Point(x, y);
    }

    public int getFillColor()
    {
        return fillColor;
    }

    public Region getRegion()
    {
        return this.region;
    }

    public ActionListener getListener()
    {
        return this.listener;
    }

    public Drawable getIcon()
    {
        return icon;
    }


    public String getName() {
        return name;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public Path getPath() {
        return path;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    public void setFillColor(int color)
    {
        fillColor = color;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * Traces the outer arc along rect from angle for sweep, then returns along circle with a
     * negative sweep and closes, forming a ring wedge; the hit region is clipped to rect. The icon
     * is centered at 80 percent of radius on the wedge's middle angle, so icon must be non-null.
     */
    public void updateGeometry(RectF circle, RectF rect, float angle, float sweep, float radius, Point center)
    {
        path.reset();
        path.arcTo(rect, angle, sweep);
        path.arcTo(circle, angle + sweep, -sweep);
        path.close();
        region.setPath(path, new Region((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom));


        Point point = pointAt(radius - (radius/5f), angle + (sweep/2f), center);

        int left = point.x - iconSize/2;
        int top = point.y - iconSize/2;
        icon.setBounds(left, top, left + iconSize, top + iconSize);
    }

    public MenuItem2(String name, Drawable icon, String ignored)
    {
        this.name = name;
        this.icon = icon;
        baseColor = Color.WHITE;
        pressedColor = Color.LTGRAY;
        fillColor = Color.WHITE;
        iconSize = 0;
        path = new Path();
        region = new Region();
    }

    public void setListener(ActionListener actionListener) {
        this.listener = actionListener;
    }

    public interface ActionListener
    {
        public void onClick();
    }
}
