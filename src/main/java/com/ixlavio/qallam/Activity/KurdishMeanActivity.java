/*
 * Shows a Kurdish headword with its meaning, where each " - " separated part of the meaning
 * becomes a link. Clicking a link looks that part up with db.queryPrefix and shows the result in
 * the second view, wordmean. As on the Arabic screen, onCreate sets lang, alternative and
 * isRegistered before any translation, and a "0" result means the register prompt from
 * buildRegisterSpan is shown instead. translateMean gates the headword with
 * LicenseBridge.hasKuarChar, and translateWord gates looked-up entries with hasCharacter. The star
 * toggle writes to the "kuar" favorites table.
 */
package com.ixlavio.qallam.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import com.ixlavio.qallam.R;
import com.ixlavio.qallam.ui.ColoredLinkSpan;

public class KurdishMeanActivity extends Activity {

    /**
     * Kept as fields because the link click handlers built in buildLinkedMean write to wordmean
     * after onCreate has returned.
     */
    private TextView meantv, wordtv, wordmean;
    /**
     * Kept open as a field so that link clicks can query it later.
     */
    private ArkuDatabase db;
    private String lang;
    private String alternative;
    private String regKey;
    private boolean isRegistered;
    /**
     * The headword, used both for the gate check and as the key of the favorites row.
     */
    private String currentWord;

    /**
     * The link offset is found by searching the converted message, so both strings go through
     * TextHelper.toDisplayText first.
     */
    private SpannableStringBuilder buildRegisterSpan() {
        String linkMsg = TextHelper.toDisplayText("\u0646\u0627\u062a\u0648\u0627\u0646\u06cc\u062a \u0645\u0627\u0646\u0627\u06cc \u0626\u06d5\u0645 \u0648\u0634\u06d5\u06cc\u06d5\u0628\u0628\u06cc\u0646\u06cc\u062a \u0628\u06c6 \u062e\u06c6\u062a\u06c6\u0645\u0627\u0631\u06a9\u0631\u062f\u0646 \u06a9\u0644\u06cc\u06a9 \u0644\u06ce\u0631\u06d5\u0628\u06a9\u06d5");

        String linkText = TextHelper.toDisplayText("\u06a9\u0644\u06cc\u06a9 \u0644\u06ce\u0631\u06d5\u0628\u06a9\u06d5");

        SpannableStringBuilder ss = new SpannableStringBuilder(linkMsg);

        int startIndexOfLink = TextUtils.indexOf(linkMsg, linkText);

        int len = linkText.length();
        ss.setSpan(new ColoredLinkSpan() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(KurdishMeanActivity.this, RegActivity.class);
                startActivity(i);
            }
        }, startIndexOfLink, startIndexOfLink + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Makes every " - " separated part of the text a link that shows the mean of the
     * matching keyword.
     */
    private SpannableStringBuilder buildLinkedMean(String text, String keywords) {
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        // Offsets run over text: each part's span covers its own length, and clen += 3 then skips
        // the " - " separator. For "ab - cde" the spans are [0,2) and [5,8). keywords is split the
        // same way, and the i-th keyword drives the i-th link, so both strings must split into
        // parts in the same order. A split limit of 0 drops trailing empty parts.
        String[] texts = text.split(" - ", 0);
        String[] keys = keywords.split(" - ", 0);
        int cpos = 0;
        int clen = 0;
        for (int i = 0; i < texts.length; i++) {
            final String key = keys[i];
            cpos = clen;
            clen += texts[i].length();
            Log.e("link", texts[i]);
            ss.setSpan(new ColoredLinkSpan(Color.WHITE) {
                @Override
                public void onClick(View view) {
                    // Column 4 of the first matching row is the word that translateWord gates, and
                    // column 2 is the text it transliterates.
                    Cursor cur = db.queryPrefix(key);
                    if (cur != null && cur.getCount() > 0) {
                        String test = translateWord(cur.getString(4), cur.getString(2));
                        if (!test.equals("0"))
                            wordmean.setText(TextHelper.toDisplayText(test));
                        else
                            wordmean.setText(buildRegisterSpan(), TextView.BufferType.SPANNABLE);
                        // Every "-" in the shown meaning is recolored white after the text is set.
                        highlightText(wordmean, "-");
                    }
                    cur.close();
                }
            }, cpos, clen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            clen += 3;

        }
        return ss;

    }

    /**
     * Follows the same rules as translateMean, but gates on the second character with
     * LicenseBridge.hasCharacter.
     */
    private String translateWord(String Word, String keyword) {
        if (isRegistered && alternative != "") {
            String key = lang;
            if (Word.length() > 1 && LicenseBridge.hasCharacter(Word.toString().substring(1, 2))) {
                key = alternative;
            }
            Transliterator.setLanguage(key);
            return Transliterator.transliterate(keyword);
        } else {
            if (Word.length() > 1 && LicenseBridge.hasCharacter(Word.toString().substring(1, 2))) {
                return "0";
            } else {
                String key = lang;
                Transliterator.setLanguage(key);
                return Transliterator.transliterate(keyword);
            }
        }
    }
    /**
     * Returns "0" for a gated headword when not registered. When registered, a passing second
     * character selects alternative and any other word uses lang. The check applies only to words
     * with at least two characters.
     */
    private String translateMean(String Word, String Mean) {
        if (isRegistered && alternative != "") {
            String key = lang;
            if (Word.length() > 1 && LicenseBridge.hasKuarChar(Word.toString().substring(1, 2))) {
                key = alternative;
            }
            Transliterator.setLanguage(key);
            return Transliterator.transliterate(Mean);
        }
        else {
            if (Word.length() > 1 && LicenseBridge.hasKuarChar(Word.toString().substring(1, 2))) {
                return "0";
            } else {
                String key = lang;
                Transliterator.setLanguage(key);
                return Transliterator.transliterate(Mean);
            }
        }
    }

    /**
     * Rebuilds the view's text as a plain SpannableString and colors each occurrence of kw. Each
     * search resumes after the previous match, so for "a-b-c" with "-" the matches are at 1 and 3.
     * When kw is not found, the view is left untouched.
     */
    private void highlightText(TextView tv, String kw){
        String text = tv.getText().toString();

        SpannableString ss = new SpannableString(text);
        int pos = TextUtils.indexOf(ss, kw);
        //highlight
        if (pos >= 0) {
            for (; pos >= 0; pos = TextUtils.indexOf(ss, kw, pos + kw.length())) {

                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(255, 255, 255));

                ss.setSpan(fcs, pos, pos + kw.length(), 0);

                tv.setText(ss, TextView.BufferType.SPANNABLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_kurdish_mean);
        View mylayoutHolder = findViewById(R.id.linearLayout);
        mylayoutHolder.setBackgroundColor(ColorPicker.getColor());
        SerialStore ks=new SerialStore(this,"regKey");
        regKey=ks.getSerial();
        // Stores the trial key in lang and makes it the active Transliterator language.
        Transliterator.setLanguage(lang = LicenseBridge.trialKey());
        if (regKey!=null) {
            isRegistered=LicenseBridge.isSerialValid(regKey);
            alternative= LicenseBridge.fullKeyFor(regKey);
        }
        else {
            alternative="";
            isRegistered=false;
        }
        FavoritesDatabase favoritesDb = new FavoritesDatabase(this);
        favoritesDb.setTableName("kuar");
        ToggleButton starToggleButton = (ToggleButton) findViewById(R.id.startoggleButton);
        db = new ArkuDatabase(this);

        wordtv = (TextView) findViewById(R.id.word_TV);
        meantv = (TextView) findViewById(R.id.mean_TV);
        wordmean = (TextView) findViewById(R.id.wordMean);
        Typeface font = Typeface.createFromAsset(getAssets(), "font/KFont.ttf");
        wordmean.setTypeface(font);
        // Both meantv and wordmean can hold clickable spans, so each one needs LinkMovementMethod.
        MovementMethod m = meantv.getMovementMethod();
        if (m == null || !(m instanceof LinkMovementMethod)) {
            meantv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        wordmean.setLinkTextColor(getResources().getColor(R.color.Chocolate));
        m = wordmean.getMovementMethod();
        if (m == null || !(m instanceof LinkMovementMethod)) {
            wordmean.setMovementMethod(LinkMovementMethod.getInstance());
        }
        final int id = getIntent().getIntExtra("Id", -1);
        final String word = getIntent().getStringExtra("Word");
        currentWord = word;
        wordtv.setText(word);
        wordtv.setTextColor(ColorPicker.getColor());
        wordmean.setTextColor(ColorPicker.getColor());
        final String mean = getIntent().getStringExtra("Mean");
        // The gate is checked on the headword itself.
        String test = translateMean(currentWord, mean);

        if (!test.equals("0")) {
            meantv.setTypeface(Typeface.createFromAsset(getAssets(), "font/NotoKufiArabic-Regular.ttf"));
            // The display form carries the link spans, while the unconverted test is split to get
            // the keyword for each link.
            meantv.setText(buildLinkedMean(TextHelper.toDisplayText(test), test), TextView.BufferType.SPANNABLE);
        }
        else {
            // The register prompt is drawn in the bundled font instead of the one used for the
            // linked meaning.
            meantv.setTypeface(Typeface.createFromAsset(getAssets(),"font/KFont.ttf"));
            meantv.setText(buildRegisterSpan(), TextView.BufferType.SPANNABLE);
        }

        // The star starts checked when a favorite row for this id and word already exists.
        Cursor c = favoritesDb.findFavorite(id, currentWord);
        if (c != null && c.getCount() > 0)
            starToggleButton.setChecked(true);
        c.close();

        starToggleButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // the actual animation
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(v, "rotationY", 0f, 360f), ObjectAnimator.ofFloat(v, "alpha", 1f, 0.25f, 1f));
                set.setDuration(500);
                set.start();

                // The display form and the form without harakat are both stored as "", unlike on
                // the Arabic screen.
                if (starToggleButton.isChecked()) {
                    favoritesDb.insertFavorite(id, currentWord, mean, "", "");
                    Toast.makeText(KurdishMeanActivity.this, "\u0632\u06cc\u0627\u062f\u06a9\u0631\u0627 \u0628\u06c6 \u0628\u06d5\u0634\u06cc \u0644\u06cc\u0633\u062a\u06cc \u062f\u06b5\u062e\u0648\u0627\u0632\u06d5\u06a9\u0627\u0646", Toast.LENGTH_SHORT).show();
                } else {
                    favoritesDb.deleteFavorite(id, currentWord);
                    Toast.makeText(KurdishMeanActivity.this, "\u0633\u0695\u0627\u06cc\u06d5\u0648\u06d5 \u0644\u06d5 \u0644\u06cc\u0633\u062a\u06cc \u062f\u06b5\u062e\u0648\u0627\u0632\u06d5\u06a9\u0627\u0646", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }
}
