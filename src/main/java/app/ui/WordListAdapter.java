/*
 * Binds cursor rows into list rows with a chosen typeface, an optional text size, an animation
 * from R.anim.listanim and an optional sound button. It also listens to the list's scroll state:
 * scrolling turns on row animation, collapses an open MenuView and, when sound is shown on a touch
 * scroll, re-checks network access. bindView reads those flags for each row bound afterwards.
 * getView tints even rows faintly. The setters change only rows bound after the call.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import common.base.app.util.SoundPlayer;
import app.base.core.util.TextHelper;

import com.ixlavio.qallam.Menu.MenuView;
import com.ixlavio.qallam.R;

public class WordListAdapter extends SimpleCursorAdapter implements AbsListView.OnScrollListener {
    /**
     * The from and to arrays that this adapter was constructed with.
     */
    protected String[] columnNames;

    /**
     * Parallel to columnNames: bindView reads viewIds[i] for each index of columnNames, so to must
     * be at least as long as from.
     */
    protected int[] viewIds;
    MenuView menuView;
    private Context context;
    private boolean showSound;
    private Animation rowAnimation;
    private Typeface typeface;
    /**
     * animateRows starts false and is set true by touch or fling scrolling, and only
     * setAnimateRows turns it off again. networkAvailable is checked in the constructor and
     * refreshed only on touch scroll while sound is shown.
     */
    boolean animateRows, networkAvailable, useSecondColumn, soundEnabled;
    /**
     * Zero means the layout's own text size is kept.
     */
    int textSize;

    public WordListAdapter(Context context, Cursor c, int layout, String[] from, int[] to) {
        super(context, layout, c, from, to);

        typeface = null;
        animateRows = false;
        networkAvailable = false;
        useSecondColumn = false;
        showSound = false;
        textSize = 0;

        // Read once here, so a later change to SoundPlayer's setting is not seen by this adapter.
        this.soundEnabled = SoundPlayer.isEnabled();

        this.context = context;

        viewIds = to;
        columnNames = from;

        // Replaces the null set above with the default font; setFont can swap it later.
        typeface = Typeface.createFromAsset(context.getAssets(), "font/KFont.ttf");

        // Check network connection
        if (hasNetwork(context))
            this.networkAvailable = true;
        else
            this.networkAvailable = false;
    }

    /**
     * True when the connectivity service reports any active network.
     */
    public static boolean hasNetwork(Context context) {
        return ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo() != null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        // A recycled view reuses its holder from the tag, but the arrays below are recreated on
        // every bind, so only soundButton carries over from the previous row.
        ViewHolder holder;
        if (view.getTag() == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.labels = new TextView[columnNames.length];
        holder.positions = new int[columnNames.length];
        holder.rowIds = new int[columnNames.length];
        holder.texts = new String[columnNames.length];

        // Every label gets the same cursor column, 1 or 2 depending on useSecondColumn, not the
        // column named by columnNames[i]. For example, with two labels and useSecondColumn false,
        // both show column 1 passed through TextHelper.toDisplayText.
        for (int i = 0; i < columnNames.length; i++) {
            holder.labels[i] = (TextView) view.findViewById(viewIds[i]);
            // Column 0 is taken as the row id; the same id and position go into every slot.
            holder.rowIds[i] = cursor.getInt(0);
            holder.positions[i] = cursor.getPosition();
            holder.labels[i].setTypeface(typeface);
            if (textSize != 0) {
                holder.labels[i].setTextSize(textSize);
            }
            final int columnIndex = useSecondColumn ? 2 : 1;
            holder.labels[i].setText(TextHelper.toDisplayText(cursor.getString(columnIndex)));
        }

        // Loaded and started on every bind while animateRows is true, so after the first scroll
        // each newly bound row animates for 500 ms.
        if (animateRows) {
            rowAnimation = AnimationUtils.loadAnimation(this.context, R.anim.listanim);
            rowAnimation.setDuration(500);
            view.startAnimation(rowAnimation);
        }

        // The button is wired only when sound is shown and the last check found a network; its
        // visibility then follows soundEnabled. Without a network, a visible button is hidden, and
        // a holder without a button looks it up and hides it. When showSound is false, the button
        // is not touched.
        if (showSound) {
            if (networkAvailable) {
                final ViewHolder holderRef = holder;
                holder.soundButton = (ImageButton) view.findViewById(R.id.sound);
                if (soundEnabled) {
                    holder.soundButton.setVisibility(View.VISIBLE);
                } else {
                    holder.soundButton.setVisibility(View.GONE);
                }
                // An alpha of 180 out of 255 leaves the background partly transparent.
                holder.soundButton.getBackground().setAlpha(180);
                holder.soundButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // Plays the first label's text as it is at click time, not as it was at
                        // bind time.
                        SoundPlayer.play(holderRef.labels[0].getText().toString());
                    }
                });
            } else if (holder.soundButton != null && holder.soundButton.getVisibility() == View.VISIBLE) {
                holder.soundButton.setVisibility(View.GONE);
            } else if (holder.soundButton == null) {
                holder.soundButton = (ImageButton) view.findViewById(R.id.sound);
                holder.soundButton.setVisibility(View.GONE);
            }
        }
        // Stored so the next bind of this recycled view finds its soundButton.
        view.setTag(holder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = super.getView(position, convertView, parent);
        // Even positions get a nearly transparent tint (alpha 5 of 255) and odd positions get 0,
        // fully transparent, which also clears a tint left on a recycled view; for example,
        // positions 0 and 2 are tinted while 1 and 3 are not.
        rowView.setBackgroundColor((position % 2 == 0) ? Color.argb(5, 238, 233, 233) : 0);
        return rowView;
    }

    public void setAnimateRows(boolean animateRows) {
        this.animateRows = animateRows;
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Every state change collapses an expanded menu, and idle does not turn animateRows off.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                animateRows = true;
                if (menuView != null && menuView.isExpanded()) {
                    menuView.collapseMenu();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (menuView != null && menuView.isExpanded()) {
                    menuView.collapseMenu();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                animateRows = true;
                if (menuView != null && menuView.isExpanded()) {
                    menuView.collapseMenu();
                }
                if (showSound) {
                    networkAvailable = hasNetwork(context);
                }
                break;
        }
    }

    public void setShowSound(boolean showSound) {
        this.showSound = showSound;
    }

    public void setUseSecondColumn(boolean useSecondColumn) {
        this.useSecondColumn = useSecondColumn;
    }

    /**
     * Sets this adapter as the list's one scroll listener, replacing any listener set before.
     */
    public void attachScrollListener(ListView list) {
        list.setOnScrollListener(this);
    }

    public void setMenuView(MenuView menuView) {
        this.menuView = menuView;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Takes a file name inside the assets font folder; rows already bound keep the old typeface
     * until they are bound again.
     */
    public void setFont(String s) {
        typeface = Typeface.createFromAsset(context.getAssets(), "font/" + s);
    }

    private class ViewHolder {
        TextView[] labels;
        int[] rowIds;
        int[] positions;
        ImageButton soundButton;
        String[] texts;
    }
}
