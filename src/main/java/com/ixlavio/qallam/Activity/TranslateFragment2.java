/*
 * Shows a searchable word list backed by KuarDatabase, with a search field that a custom on-screen
 * keyboard types into. Each text change either moves the list to the first prefix match or reloads
 * the list with a new word query. Tapping a row opens KurdishMeanActivity with that row's id, word
 * and meaning. When the keyboard shows, the shared MenuView is collapsed, hidden and disabled, and
 * it comes back once the keyboard has slid off screen. setActivity and setMenuView must be called
 * before the view is created, because onCreateView and the listeners it installs use both fields.
 */
package com.ixlavio.qallam.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.db.KeyMapping;
import app.db.KuarDatabase;
import app.ui.WordListAdapter;
import common.base.app.util.ColorPicker;
import app.base.core.util.TextHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import com.ixlavio.qallam.Keyboard.ItemSelectorView;
import com.ixlavio.qallam.Keyboard.ItemSelectorView.SelectorItem;
import com.ixlavio.qallam.Keyboard.KDKeyboardView;
import com.ixlavio.qallam.Keyboard.KeyboardController;
import com.ixlavio.qallam.Menu.MenuView;
import com.ixlavio.qallam.R;
import com.ixlavio.qallam.ui.ColoredLinkSpan;
import com.ixlavio.qallam.ui.CustomEditText;
import com.ixlavio.qallam.ui.CustomTextView;

import javax.security.auth.x500.X500Principal;

/*
Fragment with the word list, the search field and the custom keyboard.
 */

public class TranslateFragment2 extends Fragment {

    static {
        new X500Principal("CN=Android Debug,O=Android,C=US");
    }

    /**
     * Host activity, supplied through setActivity rather than read from the fragment, and used as
     * the Context for the font asset, preferences, keyboard and intents.
     */
    private Activity activity;
    /**
     * Static table shared by every instance of this fragment; initKeyMappings fills all 29 slots
     * again each time the view is created.
     */
    private static KeyMapping[] charMap = new KeyMapping[29];
    CustomEditText editText;
    private TextView translateText;
    /**
     * Word and meaning (cursor columns 1 and 2) of the row most recently matched by a search or
     * tapped in the list.
     */
    private String lastWord;
    private String lastMeaning;
    private KuarDatabase database;
    WordListAdapter resultAdapter;
    MenuView menuView;
    private KeyboardController keyboardController;
    private KDKeyboardView keyboardView;
    /**
     * Display height in pixels, used as the translationY that pushes the keyboard below the
     * visible area.
     */
    int screenHeight;
    ItemSelectorView languageSwitcher;
    private ListView resultList;
    View rootView;
    CustomTextView linkText;
    private HorizontalScrollView scrollView;
    public TranslateFragment2() {
    }

    /**
     * Builds the notice text and makes the linkPart substring clickable, opening RegActivity.
     * linkPart must occur inside text; otherwise indexOf returns -1 and setSpan rejects the
     * negative range.
     */
    private SpannableStringBuilder createLinkText() {
        String text = TextHelper.toDisplayText("\u0646\u0627\u062a\u0648\u0627\u0646\u06cc\u062a \u0645\u0627\u0646\u0627\u06cc \u0626\u06d5\u0645 \u0648\u0634\u06d5\u06cc\u06d5\u0628\u0628\u06cc\u0646\u06cc\u062a \u0628\u06c6 \u062e\u06c6\u062a\u06c6\u0645\u0627\u0631\u06a9\u0631\u062f\u0646 \u06a9\u0644\u06cc\u06a9 \u0644\u06ce\u0631\u06d5\u0628\u06a9\u06d5");
        String linkPart = TextHelper.toDisplayText("\u06a9\u0644\u06cc\u06a9 \u0644\u06ce\u0631\u06d5\u0628\u06a9\u06d5");
        final SpannableStringBuilder style = new SpannableStringBuilder(text);
        int linkStart = TextUtils.indexOf(text, linkPart);
        int linkEnd = linkStart + linkPart.length();
        ColoredLinkSpan span = new ColoredLinkSpan() {

            @Override
            public void onClick(View widget) {
                // Uses the activity field as the Context, so setActivity must already have been
                // called.
                Intent intent = new Intent(activity, RegActivity.class);

                startActivity(intent);

            }
        };
        style.setSpan(span, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Only valid after onCreateView has inflated rootView; before that, rootView is null.
     */
    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /*
    Sets up the language items of the language selector.
     */
    private void setupLanguages() {
        // Creates three selector items and adds them to a new ItemSelectorView in this order.
        SelectorItem english = new SelectorItem("English");
        SelectorItem kurdish = new SelectorItem("Kurdish");
        SelectorItem arabic = new SelectorItem("Arabic");
        english.setListener(new SelectorItem.ItemListener() {

            @Override
            public void onSelected() {
            }
        });
        kurdish.setListener(new SelectorItem.ItemListener() {

            @Override
            public void onSelected() {
            }
        });
        arabic.setListener(new SelectorItem.ItemListener() {

            @Override
            public void onSelected() {
            }
        });
        languageSwitcher = new ItemSelectorView(activity);
        languageSwitcher.addItem(english);
        languageSwitcher.addItem(kurdish);
        languageSwitcher.addItem(arabic);

        languageSwitcher.setBackgroundColor(Color.DKGRAY);
        languageSwitcher.setItemColor(Color.GREEN);
        languageSwitcher.setItemTextColor(Color.BLACK);
    }

    /**
     * Opens the database, loads the initial list from a fixed one-character prefix query, and
     * binds the "ku" column to the row's name view. menuView must be set first because the adapter
     * and the click handler both use it.
     */
    private void setupList() {
       resultList = (ListView) findView(R.id.listView);
        // Opened here and closed in onDestroyView, so each view creation pairs with one close.
        database = new KuarDatabase(getContext());
        resultAdapter = new WordListAdapter(resultList.getContext(), database.queryWords("\u0626"), R.layout.ku_list_row_ku, new String[]{"ku"},
                new int[]{R.id.Search_list_item_name});
        resultAdapter.setMenuView(menuView);
        resultList.setAdapter(resultAdapter);
        resultAdapter.attachScrollListener(resultList);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {
                // Collapses an open menu before leaving, so it is not left expanded behind the new
                // activity.
                if (menuView.isExpanded()) {
                    menuView.collapseMenu();
                }
                // The adapter item is the cursor positioned on the row: column 0 is the id, 1 the
                // word and 2 the meaning.
                Cursor cursor = (Cursor) resultAdapter.getItem(position);
                lastMeaning = cursor.getString(2);
                lastWord = cursor.getString(1);
                Intent intent = new Intent(TranslateFragment2.this.getContext(), KurdishMeanActivity.class);
                intent.putExtra("Id", cursor.getInt(0));
                intent.putExtra("Word", cursor.getString(1));
                intent.putExtra("Mean", cursor.getString(2));
                startActivity(intent);
                // Runs after startActivity, queuing a scroll of the horizontal scroll view to its
                // right end.
                scrollToEnd();

            }
        });
    }

    /**
     * Stores key dimensions in default shared preferences as ints; getDimension returns pixels as
     * a float, so the cast truncates, e.g. 18.75 becomes 18. commit writes synchronously on the
     * calling thread.
     */
    private void saveTextSizes() {
        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor ed = spref.edit();
        ed.putInt("erTextSize", (int)getResources().getDimension(R.dimen.key_font_size));
        ed.putInt("erBtnRoundness", (int)getResources().getDimension(R.dimen.key_BtnRoundness_size));
        ed.putInt("erHintTextSize", (int)getResources().getDimension(R.dimen.key_hint_size));
        ed.commit();

    }

    /**
     * Fills indexes 0 to 28, exactly the array length. Two-letter keys such as "sh", "ch", "hh",
     * "rr", "xx" and "ll" get their own entries, separate from their single-letter parts.
     */
    private void initKeyMappings() {
        charMap[0] = new KeyMapping("a", "\u0626");
        charMap[1] = new KeyMapping("b", "\u0628");
        charMap[2] = new KeyMapping("c", "\u062c");
        charMap[3] = new KeyMapping("d", "\u062f");
        charMap[4] = new KeyMapping("e", "\u0639");
        charMap[5] = new KeyMapping("f", "\u0641");
        charMap[6] = new KeyMapping("g", "\u06af");
        charMap[7] = new KeyMapping("hh", "\u0647");
        charMap[8] = new KeyMapping("j", "\u0698");
        charMap[9] = new KeyMapping("k", "\u0643");
        charMap[10] = new KeyMapping("l", "\u0644");
        charMap[11] = new KeyMapping("m", "\u0645");
        charMap[12] = new KeyMapping("n", "\u0646");
        charMap[13] = new KeyMapping("p", "\u067e");
        charMap[14] = new KeyMapping("q", "\u0642");
        charMap[15] = new KeyMapping("r", "\u0631");
        charMap[16] = new KeyMapping("s", "\u0633");
        charMap[17] = new KeyMapping("t", "\u062a");
        charMap[18] = new KeyMapping("v", "\u06a4");
        charMap[19] = new KeyMapping("w", "\u0648");
        charMap[20] = new KeyMapping("x", "\u062e");
        charMap[21] = new KeyMapping("y", "\u06cc");
        charMap[22] = new KeyMapping("z", "\u0632");
        charMap[23] = new KeyMapping("sh", "\u0634");
        charMap[24] = new KeyMapping("rr", "\u0695");
        charMap[25] = new KeyMapping("h", "\u062d");
        charMap[26] = new KeyMapping("xx", "\u063a");
        charMap[27] = new KeyMapping("ll", "\u06b5");
        charMap[28] = new KeyMapping("ch", "\u0686");
    }

    /**
     * Slides the keyboard down to screenHeight over 600 ms. The menu is restored and the
     * controller marked invisible only when the animation ends, so isKeyboardVisible still returns
     * true while the keyboard is sliding out.
     */
    public void hideKeyboard() {
        ViewPropertyAnimator.animate(keyboardView).setDuration(600).translationX(0).translationY(screenHeight).setInterpolator(new AnticipateInterpolator()).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                menuView.setVisibility(View.VISIBLE);
                menuView.setEnabled(true);
                keyboardController.setVisible(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.kuaractivity, container, false);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Registers a callback that recolors the linearLayout of this view; it captures rootView,
        // so it acts on the current view hierarchy.
        ColorPicker.setColorListener(new ColorPicker.ColorListener() {

            @Override
            public void onColorChanged(int color) {
                View layout = rootView.findViewById(R.id.linearLayout);
                layout.setBackgroundColor(color);
            }
        });
        scrollView = (HorizontalScrollView) findView(R.id.horizontalScrollView);
        createLinkText();

        initKeyMappings();

        translateText = (TextView) findView(R.id.tvtranslate);
        // Needs the activity's assets, another reason setActivity must run before this method.
        translateText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/NotoNaskhArabic-Regular.ttf"));

        translateText.setLinkTextColor(getResources().getColor(R.color.Chocolate));

        // Installs LinkMovementMethod only when a different method is set, so that link spans in
        // the text receive clicks.
        MovementMethod m = translateText.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            translateText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        editText = (CustomEditText) findView(R.id.CustomEditText);

        // One-element array so the anonymous watcher can change it; element 0 holds the last query
        // that loaded results. The initial "1" keeps the first typed query from counting as a
        // same-letter match, so that query takes the reload path.
        final String[] lastPrefix = {"1", "2"};
        editText.addTextChangedListener(new TextWatcher() {

            String query;

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int after) {
                // Reads the query from editText.getOriginalText() rather than from cs.
                query = editText.getOriginalText();
                if (query.length() > 0) {
                    Cursor cursor = null;
                    // Same first character as the last loaded query: the list is not reloaded,
                    // only moved. For example, after "ba" loads results, typing "bar" takes this
                    // path. Column 0 of the prefix match is treated as a 1-based row number, so id
                    // 5 selects list position 4.
                    if (lastPrefix[0].substring(0, 1).equals(query.substring(0, 1))) {
                        cursor = database.queryPrefix(query);
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int rowNumber = cursor.getInt(0);
                            int position = rowNumber - 1;
                            resultList.setSelection(position);
                            lastMeaning = cursor.getString(2);
                            lastWord = cursor.getString(1);
                        }
                        cursor.close();
                    } else if (query.length() > 0) {
                        cursor = database.queryWords(query);
                        if (cursor != null && cursor.getCount() > 0) {
                            // Different first character: the adapter's cursor is replaced with the
                            // new query and the list returns to its top.
                            resultAdapter.changeCursor(cursor);
                            resultAdapter.notifyDataSetChanged();
                            Cursor item = (Cursor) resultAdapter.getItem(0);
                            resultList.setSelectionAfterHeaderView();
                            if (item != null && item.getCount() > 0) {
                                // lastPrefix changes only when the query returned rows, so a first
                                // letter with no matches runs a new word query on every change.
                                lastPrefix[0] = query;
                                lastMeaning = cursor.getString(2);
                                lastWord = cursor.getString(1);
                            }
                        }
                    }
                } else {
                    // Empty query: the list goes back to the same initial prefix query used in
                    // setupList and jumps to position 0, and lastPrefix becomes "a".
                    Cursor cursor = null;
                    resultAdapter.changeCursor(database.queryWords("\u0626"));
                    resultAdapter.notifyDataSetChanged();
                    cursor = (Cursor) resultAdapter.getItem(0);
                    lastPrefix[0] = "a";
                    lastMeaning = cursor.getString(2);
                    lastWord = cursor.getString(1);
                    query = "";
                    resultList.setSelection(0);

                }
                // Turns off row animation after every text change.
                resultAdapter.setAnimateRows(false);
            }
        });
        saveTextSizes();

        keyboardView = (KDKeyboardView) findView(R.id.KDKeyboard);
        // The keyboard layout comes from the XML resource; the controller sends key output to
        // editText.
        Keyboard keyboard = new Keyboard(activity, R.xml.ku_keyboard_qwerty);
        keyboardController = new KeyboardController(activity, keyboardView);
        keyboardController.bindEditText(editText);
        keyboardController.setKeyboard(keyboard);

        // Start with the keyboard moved below the screen
        ViewPropertyAnimator.animate(keyboardView).setDuration(0).translationX(0).translationY(screenHeight);
        // Keeps the controller's visibility flag matching the off-screen position, so the first
        // show goes through onShown.
        keyboardController.setVisible(false);
        keyboardController.setKeyboardStateListener(new KeyboardController.KeyboardStateListener() {

            @Override
            public void onShown() {
                // The menu is collapsed, hidden and disabled while the keyboard is up;
                // hideKeyboard reverses this when its animation ends.
                if (menuView.isExpanded()) {
                    menuView.collapseMenu();
                }
                resultAdapter.setAnimateRows(false);
                menuView.setVisibility(View.GONE);
                menuView.setEnabled(false);
                // Slides the keyboard up to an offset of screenHeight minus its own height, e.g.
                // 1920 - 600 = 1320, over 600 ms with overshoot. The no-op listener replaces the
                // one that hideKeyboard set, so the menu is not restored when this slide ends.
                ViewPropertyAnimator.animate(keyboardView).setDuration(600).translationX(0).translationY(screenHeight - keyboardView.getHeight()).setInterpolator(new AnticipateOvershootInterpolator()).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
            }

            @Override
            public void onDone() {
                // Done hides the keyboard through the same animated path as a direct hideKeyboard
                // call.
                hideKeyboard();
            }
        });
        setupLanguages();
        setupList();
        // The link text view gets the same LinkMovementMethod check as translateText, so its spans
        // are clickable.
        linkText = (CustomTextView) findView(R.id.arkutrans);

        MovementMethod n = linkText.getMovementMethod();
        if ((n == null) || !(n instanceof LinkMovementMethod)) {
            linkText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database opened in setupList once the view is destroyed.
        database.close();
    }

    public boolean isKeyboardVisible() {
        // Reflects the controller flag, which hideKeyboard clears only after its slide finishes.
        return keyboardController.isVisible();
    }
    public void scrollToEnd() {

        // Posting with a 0 ms delay runs the scroll on a later pass of the UI thread's queue, not
        // inside the current call.
        scrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);

            }
        }, 0);
    }
    /**
     * Must be called before onCreateView; the view setup and its click and keyboard handlers read
     * this field.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must be called before onCreateView; setupList and the keyboard listener use menuView without
     * a null check.
     */
    public void setMenuView(MenuView menuView) {
        this.menuView = menuView;
    }
}
