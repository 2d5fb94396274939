/*
 * Shows one Arabic headword and its meaning, both taken from the launching Intent's extras. It
 * lets the user star the word into the "arku" favorites table and lists related entries below it.
 * onCreate reads the stored serial and sets lang, alternative and isRegistered before it calls
 * translateMean, which depends on all three. translateMean returns "0" instead of a meaning when
 * an entry is gated, and the caller then shows the span from buildRegisterSpan, whose link opens
 * RegActivity. Tapping a related row replaces the headword and meaning on this same screen rather
 * than opening a new one.
 */
package com.ixlavio.qallam.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.db.ArkuDatabase;
import app.db.FavoritesDatabase;
import app.base.core.db.Transliterator;
import app.license.LicenseBridge;
import app.core.util.prefs.SerialStore;
import common.base.app.util.ColorPicker;
import app.base.core.util.TextHelper;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import com.ixlavio.qallam.Adapter.FontCursorAdapter;
import com.ixlavio.qallam.R;
import com.ixlavio.qallam.ui.ColoredLinkSpan;

public class ArabicMeanActivity extends Activity {


    //************** define variables
	private String regKey;
	/**
	 * Language key from LicenseBridge.trialKey(), used for entries that are not gated.
	 */
	private String lang;
	/**
	 * Key from LicenseBridge.fullKeyFor for the stored serial; set to "" when no serial is stored.
	 */
	private String alternative;
    /**
     * True only when a serial is stored and LicenseBridge.isSerialValid accepts it.
     */
    private boolean isRegistered;

    /**
     * Builds a fixed message in which only the trailing link text is clickable. The link's offset
     * comes from searching for the link text inside the converted message, so both strings pass
     * through TextHelper.toDisplayText before the search.
     */
    private SpannableStringBuilder buildRegisterSpan() {
        String linkMsg = TextHelper.toDisplayText("\u0646\u0627\u062a\u0648\u0627\u0646\u06cc\u062a \u0645\u0627\u0646\u0627\u06cc \u0626\u06d5\u0645 \u0648\u0634\u06d5\u06cc\u06d5\u0628\u0628\u06cc\u0646\u06cc\u062a \u0628\u06c6 \u062e\u06c6\u062a\u06c6\u0645\u0627\u0631\u06a9\u0631\u062f\u0646 \u06a9\u0644\u06cc\u06a9 \u0644\u06ce\u0631\u06d5\u0628\u06a9\u06d5");

        String linkText = TextHelper.toDisplayText("\u06a9\u0644\u06cc\u06a9 \u0644\u06ce\u0631\u06d5\u0628\u06a9\u06d5");

        SpannableStringBuilder ss = new SpannableStringBuilder(linkMsg);

        int startIndexOfLink = TextUtils.indexOf(linkMsg, linkText);

        int len = linkText.length();
       
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from growing when text is inserted at either
        // edge. Clicks reach onClick only because onCreate installs LinkMovementMethod on the
        // meaning view.
        ss.setSpan(new ColoredLinkSpan() {
        	@Override
            public void onClick(View view) {
                Intent i = new Intent(ArabicMeanActivity.this, RegActivity.class);
                startActivity(i);
            }
        }, startIndexOfLink, startIndexOfLink + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
    
    /**
     * The gate is the second character of Word, taken with substring(1, 2), and it is checked only
     * when Word has at least two characters; for "abc" the tested text is "b". When registered, a
     * passing character selects alternative and any other word uses lang. When not registered, a
     * passing character yields the "0" sentinel and any other word is transliterated with lang.
     */
    private String translateMean(String Word, String Mean) {
        if (isRegistered && alternative != "") {
            String key = lang;
            if (Word.length() > 1 && LicenseBridge.hasCharacter(Word.toString().substring(1, 2))) {
                key = alternative;
            }
            // Transliterator takes its language through a static setLanguage call, so the key is
            // set right before each transliterate call, because another call may have left a
            // different key active.
            Transliterator.setLanguage(key);
            return Transliterator.transliterate(Mean);
        }
        else {
            if (Word.length() > 1 && LicenseBridge.hasCharacter(Word.toString().substring(1, 2))) {
                return "0";
            } else {
                String key = lang;
                Transliterator.setLanguage(key);
                return Transliterator.transliterate(Mean);
            }
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_arabic_mean);
		View mylayoutHolder = findViewById(R.id.linearLayout);
		mylayoutHolder.setBackgroundColor(ColorPicker.getColor());
        // Reads the serial stored under "regKey"; null means that none is stored.
        SerialStore ks=new SerialStore(this,"regKey");
        regKey=ks.getSerial();
        // The assignment inside the call stores the trial key in lang and also makes it the active
        // Transliterator language.
        Transliterator.setLanguage(lang = LicenseBridge.trialKey());
        if (regKey!=null) {
            isRegistered=LicenseBridge.isSerialValid(regKey);
            alternative= LicenseBridge.fullKeyFor(regKey);
        }
        else {
            alternative="";
            isRegistered=false;
        }
		TextView wordtv = (TextView) findViewById(R.id.word_TV);
		TextView meantv = (TextView) findViewById(R.id.mean_TV);
        Typeface font = Typeface.createFromAsset(getAssets(), "font/KFont.ttf");
        meantv.setTypeface(font);

		ListView defListView = (ListView) findViewById(R.id.defListView);
		ToggleButton starToggleButton = (ToggleButton) findViewById(R.id.startoggleButton);
        // Declared final because the star listener uses it. The "arku" table keeps these favorites
        // apart from the "kuar" ones written by KurdishMeanActivity.
        final FavoritesDatabase favoritesDb = new FavoritesDatabase(this);
        favoritesDb.setTableName("arku");
		meantv.setLinkTextColor(Color.GREEN);

		wordtv.setTextColor(ColorPicker.getColor());

		// ClickableSpan clicks only work with LinkMovementMethod, so it is installed unless the
		// view already uses it.
		MovementMethod m = meantv.getMovementMethod();
        if (m == null || !(m instanceof LinkMovementMethod)) {
            meantv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Id falls back to -1 when the extra is missing; dWord and WordWithOutHarakat may be
        // absent.
        final int id = getIntent().getIntExtra("Id", -1);
        final String word = getIntent().getStringExtra("Word");
        final String mean = getIntent().getStringExtra("Mean");
        final String dWord = getIntent().getStringExtra("dWord");
        final String wordWithoutHarakat = getIntent().getStringExtra(
                "WordWithOutHarakat");
        // The star starts checked when a favorite row for this id and word already exists.
        Cursor c = favoritesDb.findFavorite(id, word);
        if (c != null && c.getCount() > 0)
            starToggleButton.setChecked(true);
        c.close();
        // A ToggleButton flips its checked state before onClick runs, so isChecked() reports the
        // new state: checked adds the favorite and unchecked removes it.
        starToggleButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // the actual animation
                AnimatorSet set = new AnimatorSet();
                // The view spins once around the Y axis while its alpha dips to 0.25 and back,
                // over 500 ms, using the nineoldandroids animators.
                set.playTogether(ObjectAnimator.ofFloat(v, "rotationY", 0f, 360f),
                        ObjectAnimator.ofFloat(v, "alpha", 1f, 0.25f, 1f));
                set.setDuration(500);
                set.start();

                // ...and the actual favorite work
                if (starToggleButton.isChecked()) {
                	// A null or empty dWord is stored as "" rather than null.
                	if (dWord != null && dWord.length() > 0)
                		favoritesDb.insertFavorite(id, word, mean, dWord,
                                wordWithoutHarakat);
                	else
                		favoritesDb.insertFavorite(id, word, mean, "",
                                wordWithoutHarakat);
                    Toast.makeText(ArabicMeanActivity.this,
                            "\u0632\u06cc\u0627\u062f\u06a9\u0631\u0627 \u0628\u06c6 \u0628\u06d5\u0634\u06cc \u0644\u06cc\u0633\u062a\u06cc \u062f\u06b5\u062e\u0648\u0627\u0632\u06d5\u06a9\u0627\u0646",
                            Toast.LENGTH_SHORT).show();
                }

                else {
                    favoritesDb.deleteFavorite(id, word);
                    Toast.makeText(ArabicMeanActivity.this,
                            "\u0633\u0695\u0627\u06cc\u06d5\u0648\u06d5 \u0644\u06d5 \u0644\u06cc\u0633\u062a\u06cc \u062f\u06b5\u062e\u0648\u0627\u0632\u06d5\u06a9\u0627\u0646",
                            Toast.LENGTH_SHORT).show();
                }

            }

        });

        ArkuDatabase db = new ArkuDatabase(this);

		// The display form dWord is shown in preference to Word whenever it is non-empty.
		if (dWord != null && dWord.length() > 0) {
    		wordtv.setText(dWord);

		} else {
    		wordtv.setText(word);
		}
        // The gate is checked on the form without harakat, while Mean is the text that gets
        // transliterated.
        String test = translateMean(wordWithoutHarakat, mean);
        test=TextHelper.toDisplayText(test);
        // A result of "0" marks a gated entry; the comparison runs on the text after
        // TextHelper.toDisplayText.
        if (!test.equals("0"))
            meantv.setText(test);
        else
            meantv.setText(buildRegisterSpan(), TextView.BufferType.SPANNABLE);
        // Related entries are looked up only for words longer than one character, and each row
        // shows the "ku" column.
        if (word.length() > 1) {
            final Cursor cursor = db.queryContains(word);

            String[] from = { "ku" };
            int[] to = { R.id.Search_list_item_name };

            final FontCursorAdapter adapter = new FontCursorAdapter(
                    defListView.getContext(), cursor, R.layout.def_list_row, from,
                    to);

            // Rows highlight matches of the word, show a sound button and use a named font from
            // assets.
            adapter.setHighlightText(word);
            adapter.setMenuView(null);
            defListView.setAdapter(adapter);
            adapter.attachScrollListener(defListView);
            adapter.setSoundButtonEnabled(true);
            adapter.setFontName("NotoKufiArabic-Regular.ttf");
            defListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // A row click reuses this screen: column 2 becomes the headword and column
                        // 1 is transliterated as the meaning. There is no per-character gate here,
                        // so registered users get every row with the alternative key and everyone
                        // else gets the register prompt.
                        public void onItemClick(AdapterView<?> listView, View view,
                                int position, long id) {
                            // Get the cursor, positioned to the corresponding row in
                            // the result set
                            Cursor cursor = (Cursor) adapter.getItem(position);
                            String msg = cursor.getString(2);
                            wordtv.setText(msg);
                            String test = cursor.getString(1);
                            if (isRegistered) {
                                Transliterator.setLanguage(alternative);
                                String mean = TextHelper.toDisplayText(Transliterator.transliterate(test));
                                meantv.setText(mean);
                            }
                            else
                                meantv.setText(buildRegisterSpan(), TextView.BufferType.SPANNABLE);
                        }
                    });

        }
	}
}
