/*
 * Test helpers that drive the half-circle MenuView through private fields and Finger taps. drawOn
 * must come first: it swaps the private holder for a proxy whose lockCanvas returns a bitmap
 * canvas, then sets the menu colour to the value it already holds. Item and toggle positions come
 * from circleRect and item regions, so taps rely on that drawing. chooseItem chains the steps,
 * with a second of looper time after opening and after choosing.
 */
package com.ixlavio.qallam.Menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;

import static org.robolectric.Shadows.shadowOf;

import com.ixlavio.qallam.Finger;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;

/**
 * Touches the half-circle menu like a finger, through the activity's window. Robolectric's surfaces give no canvas, so the menu
 * first gets one to draw on, as a device's surface gives it: drawing is what lays out the buttons
 * and items that touches are tested against.
 */
public final class MenuTouch {
    private MenuTouch() {
    }

    public static void drawOn(MenuView menu) throws ReflectiveOperationException {
        Field holder = MenuView.class.getDeclaredField("holder");
        holder.setAccessible(true);
        // Every holder method except lockCanvas answers null. The Math.max guards exist because a
        // bitmap needs a width and height of at least 1, while an unlaid-out menu is 0 by 0. Each
        // lock gives a fresh, blank bitmap.
        holder.set(menu, Proxy.newProxyInstance(MenuView.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas")
                        ? new Canvas(Bitmap.createBitmap(Math.max(1, menu.getWidth()), Math.max(1, menu.getHeight()),
                                Bitmap.Config.ARGB_8888))
                        : null));
        menu.setMenuColor(menuColor(menu));
    }

    public static int menuColor(MenuView menu) throws ReflectiveOperationException {
        Field color = MenuView.class.getDeclaredField("menuColor");
        color.setAccessible(true);
        return color.getInt(menu);
    }

    public static void tapLeftButton(MenuView menu) {
        // On an 800 by 400 menu the left button is tapped at (100, 200), and the right one below
        // at (700, 200).
        Finger.tap(menu, menu.getWidth() / 8f, menu.getHeight() / 2f);
    }

    public static void tapRightButton(MenuView menu) {
        Finger.tap(menu, menu.getWidth() * 7 / 8f, menu.getHeight() / 2f);
    }

    /** Taps the toggle circle, which opens or closes the menu, halfway up from its centre. */
    public static void tapToggle(MenuView menu) {
        // With top 300 and centre 400 the tap lands at y 350, inside the circle and above its
        // middle.
        Finger.tap(menu, menu.circleRect.centerX(), (menu.circleRect.top + menu.circleRect.centerY()) / 2);
    }

    /** Opens the menu and chooses the named item, whose action runs once the menu has closed. */
    public static void chooseItem(MenuView menu, String name) throws ReflectiveOperationException {
        drawOn(menu);
        tapToggle(menu);
        // One second of looper time lets posted work from opening finish before an item is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapItem(menu, name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The menu's items by name. */
    @SuppressWarnings("unchecked")
    public static Map<String, MenuItem2> items(MenuView menu) throws ReflectiveOperationException {
        Field items = MenuView.class.getDeclaredField("items");
        items.setAccessible(true);
        return (Map<String, MenuItem2>) items.get(menu);
    }

    /** Taps a point of the named item of an open menu. */
    public static void tapItem(MenuView menu, String name) throws ReflectiveOperationException {
        // An unknown name gives null here, and the next line then throws a NullPointerException.
        MenuItem2 item = items(menu).get(name);
        Rect bounds = item.getRegion().getBounds();
        // A region need not fill its bounding box, so the scan goes column by column from the left
        // edge and taps the first point that lies inside.
        for (int x = bounds.left; x < bounds.right; x++) {
            for (int y = bounds.top; y < bounds.bottom; y++) {
                if (item.getRegion().contains(x, y)) {
                    Finger.tap(menu, x, y);
                    return;
                }
            }
        }
        // Reached when the region is empty, that is, when the open menu has not given the item any
        // area.
        throw new AssertionError("item " + name + " is not drawn");
    }
}
