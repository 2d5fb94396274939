/*
 * Shows a searchable dictionary word list with its own on-screen Arabic keyboard that slides in
 * and out. onCreateView inflates the layout, wires the harakat mode radio buttons, the search text
 * watcher and the keyboard, then setupList opens the database and fills the list from an initial
 * query. While the user types, the watcher either scrolls to the first match when the first letter
 * is unchanged or swaps the adapter's cursor for a new query; tapping a row opens
 * ArabicMeanActivity with that row's columns. setActivity and setMenuView must be called before
 * the view is created, since activity and menuView are read during onCreateView.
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
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui.WordListAdapter;
import common.base.app.util.ColorPicker;
import app.db.ArkuDatabase;
import app.db.KeyMapping;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixlavio.qallam.Keyboard.ItemSelectorView;
import com.ixlavio.qallam.Keyboard.KDKeyboardView;
import com.ixlavio.qallam.Keyboard.KeyboardController;
import com.ixlavio.qallam.Menu.MenuView;
import com.ixlavio.qallam.R;
import com.ixlavio.qallam.ui.CustomEditText;

import javax.security.auth.x500.X500Principal;

public class TranslateFragment extends Fragment {
    CustomEditText searchEditText;
    private KDKeyboardView keyboardView;
    private KeyboardController keyboardController;
    private ListView listView;
    private Activity activity;
    private TextView translateView;
    MenuView menuView;
    /**
     * Display size in pixels, read in onCreateView; screenHeight is the keyboard's hidden
     * translationY and screenWidth picks the key size presets.
     */
    int screenHeight, screenWidth;
    private ArkuDatabase dictionaryDb;
    ItemSelectorView languageSwitcher;

    /**
     * Column 1 of the row last clicked, matched or loaded by the text watcher.
     */
    private String currentWord;

    WordListAdapter wordAdapter;
    View rootView;
    /**
     * Static, so every instance shares it; fillLetterMap refills all 29 slots on each
     * onCreateView.
     */
    private static KeyMapping[] letterMap = new KeyMapping[29];
    private boolean withHarakat = false;

    static {
        new X500Principal("CN=Android Debug,O=Android,C=US");
    }

    /**
     * Public no-argument constructor lets the framework re-create the fragment.
     */
    public TranslateFragment() {
    }

    /**
     * Searches only inside the inflated layout, so it works only after onCreateView has set
     * rootView.
     */
    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private void setupLanguages() {

        ItemSelectorView.SelectorItem english = new ItemSelectorView.SelectorItem("English");
        ItemSelectorView.SelectorItem kurdish = new ItemSelectorView.SelectorItem("Kurdish");
        ItemSelectorView.SelectorItem arabic = new ItemSelectorView.SelectorItem("Arabic");

        // Listeners
        ItemSelectorView.SelectorItem.ItemListener englishListener = new ItemSelectorView.SelectorItem.ItemListener() {
            @Override
            public void onSelected() {
            }
        };
        ItemSelectorView.SelectorItem.ItemListener kurdishListener = new ItemSelectorView.SelectorItem.ItemListener() {
            @Override
            public void onSelected() {
            }
        };

        ItemSelectorView.SelectorItem.ItemListener arabicListener = new ItemSelectorView.SelectorItem.ItemListener() {
            @Override
            public void onSelected() {
            }
        };
        english.setListener(englishListener);
        kurdish.setListener(kurdishListener);
        arabic.setListener(arabicListener);


        // Built on activity, so setActivity must come first; the selector is kept in
        // languageSwitcher and is not added to rootView here.
        this.languageSwitcher = new ItemSelectorView(activity);
        languageSwitcher.addItem(english);
        languageSwitcher.addItem(kurdish);
        languageSwitcher.addItem(arabic);
        languageSwitcher.setBackgroundColor(Color.DKGRAY);
        languageSwitcher.setItemColor(Color.GREEN);
        languageSwitcher.setItemTextColor(Color.BLACK);
    }

    private void setupList() {
        // A new database is opened on each view creation and closed in onDestroyView.
        dictionaryDb = new ArkuDatabase(getContext());
        listView = (ListView) findView(R.id.listView);

        // Select
        final Cursor cursor = dictionaryDb.queryWords("أ");


        // Only column "ku" is bound to the row's name view; sound and font are set through the
        // adapter below.
        String[] from = {"ku"};
        int[] to = {R.id.Search_list_item_name};

        wordAdapter = new WordListAdapter(
                listView.getContext(), cursor,
                R.layout.ku_list_row, from,
                to);
        wordAdapter.setMenuView(menuView);

        listView.setAdapter(wordAdapter);

        wordAdapter.attachScrollListener(listView);

        wordAdapter.setShowSound(true);
        wordAdapter.setFont("NotoKufiArabic-Regular.ttf");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (menuView.isExpanded())
                    menuView.collapseMenu();

                // The item is the adapter's cursor at that row; columns read are 0 id, 1 word, 2
                // meaning, 3 optional dWord and 4 word without harakat.
                final Cursor c = (Cursor) wordAdapter.getItem(position);
                currentWord = c.getString(1);

                Intent intent = new Intent(getContext(), ArabicMeanActivity.class);

                intent.putExtra("Id", c.getInt(0));
                intent.putExtra("Word", c.getString(1));
                intent.putExtra("Mean", c.getString(2));


                // Column 3 may be SQL null or the literal text "null"; both leave the dWord extra
                // out.
                if (c.getString(3) != null && !c.getString(3).equals("null"))
                    intent.putExtra("dWord", c.getString(3));
                intent.putExtra("WordWithOutHarakat", c.getString(4));

                startActivity(intent);

            }

        });

    }

    private void saveFontPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor ed = prefs.edit();

        // Widths of 720 or less and exactly 1080 get presets; any other width writes none, so
        // erBtnPadding is set only for those two.
        if (screenWidth <= 720) {

            ed.putInt("erTextSize", 35);
            ed.putInt("erBtnRoundness", 7);
            ed.putInt("erHintTextSize", 50);
            ed.putInt("erBtnPadding", 2);
        } else if (screenWidth == 1080) {

            ed.putInt("erTextSize", 60);
            ed.putInt("erBtnRoundness", 13);
            ed.putInt("erHintTextSize", 80);
            ed.putInt("erBtnPadding", 4);
        }

        // These puts replace the width-based values of the same three keys, so only erBtnPadding
        // keeps a width-based value; getDimension returns pixels and the cast drops the fraction.
        ed.putInt("erTextSize", (int) getResources().getDimension(R.dimen.key_font_size));
        ed.putInt("erBtnRoundness", (int) getResources().getDimension(R.dimen.key_BtnRoundness_size));
        ed.putInt("erHintTextSize", (int) getResources().getDimension(R.dimen.key_hint_size));

        // commit writes synchronously and returns only after the values are stored.
        ed.commit();
    }

    /**
     * Maps Latin key strings to Arabic-script letters; two-letter keys such as "sh", "rr", "xx",
     * "ll" and "ch" take their own slots beside the one-letter ones, and indices 0 to 28 fill the
     * array exactly.
     */
    private void fillLetterMap() {
        letterMap[0] = new KeyMapping("a", "ئ");
        letterMap[1] = new KeyMapping("b", "ب");
        letterMap[2] = new KeyMapping("c", "ج");
        letterMap[3] = new KeyMapping("d", "د");
        letterMap[4] = new KeyMapping("e", "ع");
        letterMap[5] = new KeyMapping("f", "ف");
        letterMap[6] = new KeyMapping("g", "گ");
        letterMap[7] = new KeyMapping("hh", "ه");
        letterMap[8] = new KeyMapping("j", "ژ");
        letterMap[9] = new KeyMapping("k", "\u0643");
        letterMap[10] = new KeyMapping("l", "ل");
        letterMap[11] = new KeyMapping("m", "م");
        letterMap[12] = new KeyMapping("n", "ن");
        letterMap[13] = new KeyMapping("p", "پ");
        letterMap[14] = new KeyMapping("q", "ق");
        letterMap[15] = new KeyMapping("r", "ر");
        letterMap[16] = new KeyMapping("s", "س");
        letterMap[17] = new KeyMapping("t", "ت");
        letterMap[18] = new KeyMapping("v", "ڤ");
        letterMap[19] = new KeyMapping("w", "و");
        letterMap[20] = new KeyMapping("x", "خ");
        letterMap[21] = new KeyMapping("y", "ی");
        letterMap[22] = new KeyMapping("z", "ز");
        letterMap[23] = new KeyMapping("sh", "ش");
        letterMap[24] = new KeyMapping("rr", "ڕ");
        letterMap[25] = new KeyMapping("h", "ح");
        letterMap[26] = new KeyMapping("xx", "غ");
        letterMap[27] = new KeyMapping("ll", "ڵ");
        letterMap[28] = new KeyMapping("ch", "چ");
    }


    /**
     * Only a checked button changes the mode. radioButton turns matching with harakat off and
     * radioButton2 turns it on. queryMatches reads this flag.
     */
    private void onModeSelected(View v) {
        // Is the button now checked?
        boolean checked = ((RadioButton) v).isChecked();

        // Check which radio button was clicked
        switch (v.getId()) {
            case R.id.radioButton:
                if (checked)
                    this.withHarakat = false;
                break;
            case R.id.radioButton2:
                if (checked)
                    this.withHarakat = true;
                break;
            default:
                // Any other view id leaves withHarakat unchanged.
                System.out.println("default");
                break;
        }
    }


    /**
     * Slides the keyboard down by screenHeight over 600 ms; the menu comes back and the visible
     * flag is cleared only when the animation ends, so isKeyboardVisible stays true until then.
     */
    public void hideKeyboard() {
        ViewPropertyAnimator.animate(keyboardView)
                .setDuration(600)
                .translationX(0.0F)
                .translationY(screenHeight)
                .setInterpolator(new AnticipateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        menuView.setVisibility(MenuView.VISIBLE);
                        menuView.setEnabled(true);
                        keyboardController.setVisible(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database opened by setupList; the next onCreateView opens a new one.
        dictionaryDb.close();
    }

    public boolean isKeyboardVisible() {
        return keyboardController.isVisible();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.arkuactivity, container, false);

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;


        // Each color change repaints both layouts looked up through rootView.
        ColorPicker.setColorListener(new ColorPicker.ColorListener() {
            @Override
            public void onColorChanged(int color) {
                rootView.findViewById(R.id.linearLayout).setBackgroundColor(color);
                rootView.findViewById(R.id.linearLayout2).setBackgroundColor(color);
            }
        });


        final RadioButton withoutHarakatButton = (RadioButton) findView(R.id.radioButton);
        final RadioButton withHarakatButton = (RadioButton) findView(R.id.radioButton2);


        withoutHarakatButton.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/NotoKufiArabic-Regular.ttf"));
        withHarakatButton.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/NotoKufiArabic-Regular.ttf"));
        // withoutHarakatButton starts checked to agree with withHarakat being false. setChecked does
        // not fire the click listener, so onModeSelected is not called here.
        withoutHarakatButton.setChecked(true);
        withoutHarakatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onModeSelected(view);
                Toast.makeText(getContext(), "بۆ گەڕان بەدوای ووشەدە بەبێ بەکارهێنانی حەرەکات", Toast.LENGTH_SHORT).show();

            }
        });
        withHarakatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModeSelected(v);
                Toast.makeText(getContext(), "بۆ گەڕان بەدوای ووشەدا بە بەکارهێنانی حەرەکات", Toast.LENGTH_SHORT).show();

            }
        });


        // Key stroke

        fillLetterMap();
        translateView = (TextView) findView(R.id.tvtranslate);
        // Make the links in the TextView clickable
        MovementMethod m = translateView.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            translateView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        searchEditText = (CustomEditText) findView(R.id.CustomEditText);

        searchEditText.addTextChangedListener(new android.text.TextWatcher() {
            String searchWord;
            // oldText[0] holds the last search that changed the list, and its first character
            // picks the branch below; the start value "1" sends the first typed text to the
            // requery branch unless it starts with "1".
            String[] oldText = {"1", "2"};

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchWord = searchEditText.getOriginalText();
                if (searchWord.length() > 0) {
                    String newText = searchWord.substring(0, 1);

                    Cursor cursor;

                    // Example: after "ab" has set oldText[0], typing "abc" takes this branch and
                    // only scrolls, while "xb" takes the requery branch.
                    if (oldText[0].substring(0, 1).equals(newText)) {

                        cursor = dictionaryDb.queryMatches(searchWord, withHarakat);
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int lastId = cursor.getInt(0);
                            // Treats row id N as list position N minus 1, so id 57 selects
                            // position 56; ids must follow the list order starting from 1.
                            listView.setSelection(lastId - 1);
                            currentWord = cursor.getString(1);
                        }
                        // The match cursor is only read here, so it is closed at once; the
                        // adapter's cursor is untouched.
                        cursor.close();

                    } else {

                        cursor = dictionaryDb.queryWords(searchWord);
                        if (cursor != null && cursor.getCount() > 0) {
                            // The adapter now holds this cursor, so it is not closed here.
                            wordAdapter.changeCursor(cursor);

                            wordAdapter.notifyDataSetChanged();
                            final Cursor c = (Cursor) wordAdapter.getItem(0);
                            listView.setSelectionAfterHeaderView();

                            if (c != null && c.getCount() > 0) {
                                // oldText advances only when the new query returned rows, so an
                                // empty result keeps the old list and first letter.
                                oldText[0] = searchWord;
                                currentWord = cursor.getString(1);
                            }
                        }

                    }


                } else {

                    // An empty box restores the initial query and sets oldText[0] to "a", so the
                    // next typed text is requeried unless it starts with "a".
                    wordAdapter.changeCursor(dictionaryDb.queryWords("أ"));
                    wordAdapter.notifyDataSetChanged();
                    final Cursor cr = (Cursor) wordAdapter.getItem(0);
                    oldText[0] = "a";

                    currentWord = cr.getString(1);
                    searchWord = "";
                    listView.setSelection(0);
                }
                // Row animation is turned off after every text change, empty or not.
                wordAdapter.setAnimateRows(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        saveFontPreferences();


        keyboardView = (KDKeyboardView) findView(R.id.KDKeyboard);


        // The Arabic QWERTY layout comes from XML and is bound to searchEditText through the
        // controller.
        Keyboard keyboard = new Keyboard(activity, R.xml.ar_keyboard_qwerty);
        keyboardController = new KeyboardController(activity, keyboardView);
        keyboardController.bindEditText(searchEditText);
        keyboardController.setKeyboard(keyboard);


        // Zero duration moves the keyboard below the screen at once rather than animating it.
        ViewPropertyAnimator.animate(keyboardView).setDuration(0).translationX(0.0F).translationY(screenHeight);
        // The keyboard starts hidden. isKeyboardVisible reports this flag.
        keyboardController.setVisible(false);

        keyboardController.setKeyboardStateListener(new KeyboardController.KeyboardStateListener() {
            @Override
            public void onDone() {
                hideKeyboard();
            }

            @Override
            public void onShown() {
                // The menu is collapsed, hidden and disabled while the keyboard is up. The callback
                // of hideKeyboard re-shows and re-enables it and clears the keyboard's visible flag.
                if (menuView.isExpanded())
                    menuView.collapseMenu();
                wordAdapter.setAnimateRows(false);
                menuView.setVisibility(MenuView.GONE);
                menuView.setEnabled(false);

                // Slides up until the keyboard's bottom meets the screen's bottom: with
                // screenHeight 1920 and a 600 pixel keyboard the target translationY is 1320.
                ViewPropertyAnimator.animate(keyboardView)
                        .setDuration(600)
                        .translationX(0.0F)
                        .translationY(screenHeight - keyboardView.getHeight())
                        .setInterpolator(new AnticipateOvershootInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
            }
        });


        // Setup the user sets of languages
        setupLanguages();
        // setupList creates wordAdapter, which the text watcher and onShown use; they run only on
        // later events, after this returns.
        setupList();

        return rootView;
    }

    /**
     * Must be called before onCreateView; activity is the context for the preferences, keyboard
     * and language selector.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Read by setupList during onCreateView and later by the click and keyboard callbacks.
     */
    public void setMenuView(MenuView menuView) {
        this.menuView = menuView;
    }
}
