/*
 * Binds cursor rows into list items: each mapped TextView gets the custom typeface, an optional
 * size, and the row text from cursor column 2 with the search text colored. Rows bound after the
 * first touch scroll or fling are animated. When the sound button is enabled and a network was
 * found, a button in each row plays the first view's text through SoundPlayer. The adapter also
 * serves as the list's scroll listener, collapsing the attached menu on every scroll state and
 * rechecking the network on touch scrolls.
 */
package com.ixlavio.qallam.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import common.base.app.util.ColorPicker;
import common.base.app.util.SoundPlayer;

import com.ixlavio.qallam.Menu.MenuView;
import com.ixlavio.qallam.R;

/**
 * A cursor adapter that shows each entry in a custom font, highlights the searched text
 * and animates the rows while the list is scrolled.
 */
public class FontCursorAdapter extends SimpleCursorAdapter implements AbsListView.OnScrollListener  {

    final private Context context;

    /**
     * columnIds[i] is the view id for fromColumns[i]; bindView walks both arrays in parallel, so
     * they need the same length.
     */
    protected int[] columnIds;
    protected String[] fromColumns;

    MenuView menuView;
    private Animation itemAnimation;
    /**
     * bindView searches every row's text for this value without checking it, so it has to be set
     * before any row is bound.
     */
    private String highlightText;
    private Typeface typeface = null;

    /**
     * Set by the first touch scroll or fling and never cleared, so every row bound after that
     * point is animated.
     */
    boolean scrolled = false;
    /**
     * Network state as last checked: at construction, and on touch scrolls while the sound button
     * is enabled.
     */
    boolean online = false;
    private boolean soundButtonEnabled = false;

    /**
     * Zero keeps the layout's own text size; any other value is applied to every bound text view.
     */
    int textSize = 0;
    private boolean soundAvailable = SoundPlayer.isEnabled();

    public FontCursorAdapter(Context context, Cursor cursor, int layout, String[] from, int[] to) {
        super(context, layout, cursor, from, to);
        this.context = context;
        columnIds = to;
        fromColumns = from;
        typeface = Typeface.createFromAsset(context.getAssets(), "font/KFont.ttf");

        if (isOnline(this.context)){
            online = true;
        }
        else
            online = false;
    }

    /**
     * Determine whether there is an active network connection
     */
    @SuppressWarnings("unused")
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Any reported active network counts; whether it is actually connected is not checked.
        return netInfo != null;
    }

    /**
     * Binds a row: applies the font, highlights the searched text, animates the row
     * and sets up the sound button.
     */
    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        super.bindView(v, context, cursor);

        ViewHolder holder;            // declare within a listview item
        if(v.getTag() == null)
        {
            holder = new ViewHolder();
        }
        else{
            holder = (ViewHolder) v.getTag();
        }
        // Fresh arrays on every bind, so nothing from the view's previous row carries over; only
        // the holder object is reused.
        holder.textViews = new TextView[fromColumns.length];
        holder.positions = new int[fromColumns.length];
        holder.ids = new int[fromColumns.length];
        holder.texts = new String[fromColumns.length];

        for(int i = 0; i < fromColumns.length; i++)
        {
            holder.textViews[i] = ((TextView)v.findViewById(columnIds[i]));
            // The id and position are the same for every column: cursor column 0 and the cursor's
            // current row.
            holder.ids[i] = cursor.getInt(0);
            holder.positions[i] = cursor.getPosition();
            holder.textViews[i].setTypeface(typeface);

            if (textSize!=0)
                holder.textViews[i].setTextSize(textSize);

            // Always column 2, whatever i is, so every mapped view shows the same text.
            String textColString = cursor.getString(2);
            // Example: the text "abcdef" with highlight "cd" gives start 2 and end 4, so the span
            // colors characters 2 and 3.
            int start = textColString.indexOf(highlightText);
            int end = start + highlightText.length();

            Spannable spannedText = new SpannableString(textColString);

            spannedText.setSpan(new ForegroundColorSpan(ColorPicker.getColor()),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.textViews[i].setText(spannedText);
            holder.texts[i] = textColString;
        }

        // Applies the animation to the listview item
        if (scrolled) {
            // Loaded again on each bind and forced to 500 ms, whatever duration the resource sets.
            itemAnimation = AnimationUtils.loadAnimation(this.context,R.anim.listanim1);
            itemAnimation.setDuration(500);
            v.startAnimation(itemAnimation);
        }

        if (soundButtonEnabled && online) {
            holder.soundButton =(ImageButton)v.findViewById(R.id.sound);
            holder.soundButton.setVisibility(soundAvailable ? View.VISIBLE : View.GONE);
            holder.soundButton.getBackground().setAlpha(180);
            holder.soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures holder, so it plays the text this row had when it was
                    // bound.
                    SoundPlayer.play(holder.textViews[0].getText().toString());
                }
            });
        }
        // Stored last so the next bind of this recycled view finds the same holder.
        v.setTag(holder);
    }

    private class ViewHolder {
        int[] positions;
        int[] ids;
        TextView[] textViews;
        String[] texts;
        ImageButton soundButton;
    }

    /**
     * Construct the alternating color display for each row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Gives even rows a faint tint
        if ((position % 2) == 0) {
            // Odd rows are set transparent explicitly because a recycled view keeps the background
            // of the row it showed before; alpha 5 keeps the tint faint.
            view.setBackgroundColor(Color.argb(5, 238, 233, 233));
        } else
            view.setBackgroundColor(Color.TRANSPARENT);

        return view;
    }

    /**
     * Used to enable the sound button beside each entry.
     */
    public void setSoundButtonEnabled(boolean enabled) {
        soundButtonEnabled = enabled;
    }

    /**
     * These methods enable the row animation and collapse the menu when scrolling
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) { }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
         // All three states collapse an expanded menu; only a touch scroll also refreshes online,
         // and only while the sound button is enabled.
         switch (scrollState) {
           case SCROLL_STATE_IDLE:
             if (menuView != null) {
                if (menuView.isExpanded())
                    menuView.collapseMenu();
             }
             // Not scrolling
             break;

           case SCROLL_STATE_TOUCH_SCROLL:
             scrolled = true;

             if (menuView != null) {
                if (menuView.isExpanded())
                    menuView.collapseMenu();
             }

             if (soundButtonEnabled)

                 if (isOnline(context))
                     online = true;
                 else
                     online = false;
             break;

           case SCROLL_STATE_FLING:
             if (menuView != null) {
                if (menuView.isExpanded())
                    menuView.collapseMenu();
             }
             // Scrolling
             scrolled = true;
             break;
         }
    }

    /**
     * Registers this adapter as the scroll listener of the list
     * @param lv The list view itself
     */
    @SuppressWarnings("unused")
    public void attachScrollListener(ListView lv) {
        // Without this call onScrollStateChanged never runs, so rows are never animated and the
        // menu is not collapsed on scroll.
        lv.setOnScrollListener(this);
    }

    @SuppressWarnings("unused")
    public void setMenuView(MenuView mv) {
        menuView = mv;
    }

    public void setFontName(String font) {
        // The name is resolved under font/ in the assets, and only rows bound after the call use
        // the new face.
        typeface = Typeface.createFromAsset(context.getAssets(), "font/" + font );
    }

    public void setHighlightText(String hltext) {
        this.highlightText = hltext;
    }
 }
