/*
 * Runs the app's main screen, a full-screen activity with a ViewPager of two translation fragments
 * and a floating MenuView held in a static field. The menu buttons switch pages and its items open
 * other screens. onCreate builds the menu first, because both fragments and the color listener are
 * given that same menuView. It then wires the pager so that scrolling collapses the menu and hides
 * the current page's keyboard. At class load a native library is bound; at startup a debuggable
 * build finishes the activity, and DetectorService may start depending on which other packages are
 * installed and on one package's signature. Back presses, onPause and onResume keep the keyboard
 * and menu state consistent across the two pages.
 */
package com.ixlavio.qallam.Activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.license.LicenseBridge;
import common.base.app.share.ApkSender;
import app.animation.ZoomOutPageTransformer;
import common.base.app.util.ColorPicker;
import common.base.app.util.SoundPlayer;

import com.ixlavio.qallam.Adapter.ViewPagerCustomDuration;
import com.ixlavio.qallam.Adapter.ViewPagerFragmentAdapter;
import com.ixlavio.qallam.Menu.MenuItem2;
import com.ixlavio.qallam.Menu.MenuView;
import com.ixlavio.qallam.R;
import com.ixlavio.qallam.Service.DetectorService;
import com.ixlavio.qallam.ui.ToastHelper;
import com.thebluealliance.spectrum.SpectrumDialog;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables from
        // resources work in every inflation. The native methods declared below get their
        // implementations from the loaded library; if it cannot be loaded, class initialization
        // fails with UnsatisfiedLinkError.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        System.loadLibrary("QDlib");
    }

    ViewPagerCustomDuration viewPager;

    /**
     * Static, so it is shared across instances and replaced each time initMenu runs; the fragments
     * and the delayed runnable below all use this one reference.
     */
    static MenuView menuView;

    TranslateFragment2 secondPage;
    TranslateFragment firstPage;


    //// onCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_main);

        ColorPicker.init(this);


        //// check app debugable

        boolean debug = (0 != (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // finish only schedules the close, so onCreate still runs every step below in a debuggable
        // build.
        if (debug) {
            finish();
        }


        // Must run before the fragments are built, since they receive menuView and would otherwise
        // get null or a stale menu.
        initMenu();
        SoundPlayer.init(this);

        // Recolors the menu on every ColorPicker change, including a choice made in the colorItem
        // dialog.
        ColorPicker.setColorListener(new ColorPicker.ColorListener() {
            @Override
            public void onColorChanged(int color) {
                menuView.setMenuColor(color);
            }
        });



        secondPage = new TranslateFragment2();
        secondPage.setActivity(this);
        secondPage.setMenuView(menuView);


        firstPage = new TranslateFragment();
        firstPage.setActivity(this);
        firstPage.setMenuView(menuView);

        // The order of addFragment fixes the page indices, with firstPage at 0 and secondPage at
        // 1. Every getCurrentItem check in this class relies on that.
        ViewPagerFragmentAdapter viewPagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(firstPage);
        viewPagerAdapter.addFragment(secondPage);

        viewPager = findViewById(R.id.ViewPager);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Any change of scroll state, including the start of a drag, collapses an open
                // menu.
                if (menuView.isExpanded()) {
                    menuView.collapseMenu();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                // This runs on every scroll frame, so these checks repeat while a page is moving.
                // Either page hides its keyboard.
                if (viewPager.getCurrentItem() == 0) {
                    if (firstPage.isKeyboardVisible()) {
                        firstPage.hideKeyboard();
                    }
                } else if (viewPager.getCurrentItem() == 1) {
                    if (secondPage.isKeyboardVisible()) {
                        secondPage.hideKeyboard();
                    }
                }


            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        ZoomOutPageTransformer pageTransformer = new ZoomOutPageTransformer();
        viewPager.setPageTransformer(true, pageTransformer);

        viewPager.setScrollDurationFactor(2);


        LicenseBridge.setActivity(this);


        // starts DetectorService when a 3.x build of www.kdict.net with another signature is installed
        if (!isAppInstalled("com.ixlavio.FastDict")) {

            if (!isAppInstalled("com.ixlavio.FastDictInApp")) {

                if (isAppInstalled("www.kdict.net")) {

                    // Starts empty so that a failed lookup leaves the loop with no work and the
                    // hash at 0.
                    Signature[] sigs = new Signature[0];
                    try {
                        sigs = getPackageManager().getPackageInfo("www.kdict.net", PackageManager.GET_SIGNATURES).signatures;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Only the hash of the last signature survives the loop; with a single
                    // signature, that signature's hash is what gets compared.
                    int lastSignatureHash = 0;
                    for (Signature s : sigs) {
                        lastSignatureHash = s.hashCode();
                    }

                    // Version name of the checked package, or "" if it cannot be found, in which
                    // case startsWith("3") is false and the service is not started.
                    String subKey = getAppVersionName();

                    if (subKey.startsWith("3") && lastSignatureHash != -1177106831) {

                        startService(new Intent(this, DetectorService.class));

                    }

                }

            }

        }


        //// menuView

        new Handler().postDelayed(new Runnable() {
            // Runs 100 ms after onCreate posts it, on the main thread. It makes the menu visible
            // and collapsed once layout has had a chance to run.
            public void run() {
                if (menuView != null) {
                    menuView.setVisibility(View.VISIBLE);
                    menuView.collapseMenu();
                }
            }
        }, 100);




    }


    //// initMenu

    private void initMenu() {

        // Relies on setContentView having already run in onCreate; called earlier, findViewById
        // would return null.
        menuView = (MenuView) findViewById(R.id.MenuView);

        menuView.setZOrderOnTop(true);

        // The left and right menu buttons jump to page 0 or page 1 with a smooth scroll.
        menuView.setOnLeftRightButtonPressed(new MenuView.ButtonListener() {
            @Override
            public void onLeftPressed() {
                viewPager.setCurrentItem(0, true);
            }

            @Override
            public void onRightPressed() {
                viewPager.setCurrentItem(1, true);
            }
        });

        //// icon

        Drawable drawableHelp = getResources().getDrawable(R.drawable.ic_help_outline_black_24dp);
        Drawable drawableAbout = ContextCompat.getDrawable(this, R.drawable.ic_info_outline_black_24dp);
        Drawable drawableRegistry = ContextCompat.getDrawable(this, R.drawable.ic_edit_black_24dp);
        Drawable drawableFavorite = ContextCompat.getDrawable(this, R.drawable.ic_star_black_24dp);
        Drawable drawableSendApk = ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_black_24dp);
        Drawable drawableColor = ContextCompat.getDrawable(this, R.drawable.ic_color_lens_black_24dp);

        final MenuItem2 aboutItem = new MenuItem2("About", drawableAbout, "About");
        final MenuItem2 helpItem = new MenuItem2("Help", drawableHelp, "Help");
        final MenuItem2 regItem = new MenuItem2("Registry", drawableRegistry, "Registry");
        final MenuItem2 favoriteItem = new MenuItem2("Favorite", drawableFavorite, "Favorite");
        final MenuItem2 sendApkItem = new MenuItem2("SendAPK", drawableSendApk, "SendAPK");
        final MenuItem2 colorItem = new MenuItem2("colorItem", drawableColor, "color selector");


        // Each item is registered under its own name, which is the first constructor argument.
        menuView.addItem(aboutItem.getName(), aboutItem);
        menuView.addItem(helpItem.getName(), helpItem);
        menuView.addItem(regItem.getName(), regItem);
        menuView.addItem(favoriteItem.getName(), favoriteItem);
        menuView.addItem(sendApkItem.getName(), sendApkItem);
        menuView.addItem(colorItem.getName(), colorItem);
        menuView.setStartAngle(5);

        ////action

        ////aboutItem

        aboutItem.setListener(new MenuItem2.ActionListener() {
            @Override
            public void onClick() {


                ToastHelper.showToast(MainActivity.this, "\u062f\u06d5\u0631\u0628\u0627\u0631\u06d5", Toast.LENGTH_LONG, "KFont.ttf");

                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);

            }
        });



        ////helpItem

        helpItem.setListener(new MenuItem2.ActionListener() {
            @Override
            public void onClick() {

                ToastHelper.showToast(MainActivity.this, "\u06cc\u0627\u0631\u0645\u06d5\u062a\u06cc", Toast.LENGTH_LONG, "KFont.ttf");

                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intent);

            }
        });



        ////regItem

        regItem.setListener(new MenuItem2.ActionListener() {
            @Override
            public void onClick() {

                ToastHelper.showToast(MainActivity.this, "\u0628\u06d5\u0634\u06cc \u062e\u06c6\u062a\u06c6\u0645\u0627\u0631\u06a9\u0631\u062f\u0646", Toast.LENGTH_LONG, "KFont.ttf");

                Intent intent = new Intent(MainActivity.this, RegActivity.class);
                startActivity(intent);

            }
        });



        ////sendApkItem

        sendApkItem.setListener(new MenuItem2.ActionListener() {
            @Override
            public void onClick() {

                ApkSender.send(MainActivity.this);

            }
        });



        ////favoriteItem

        favoriteItem.setListener(new MenuItem2.ActionListener() {
            @Override
            public void onClick() {

                Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
                String lan = "";
                // Favorites open with settings taken from the current page: page 0 sends "arku"
                // with TTS, the Noto Kufi font and text sizing; any other page sends "kuar" with
                // all three off.
                if (viewPager.getCurrentItem() == 0) {
                    //arku
                    intent.putExtra("IsTTS", true);
                    intent.putExtra("font", "NotoKufiArabic-Regular.ttf");
                    intent.putExtra("IsTextSize", true);
                    lan = "arku";
                } else {
                    //kuar
                    intent.putExtra("IsTTS", false);
                    intent.putExtra("font", "KFont.ttf");
                    intent.putExtra("IsTextSize", false);
                    lan = "kuar";
                }
                intent.putExtra("Lan", lan);
                startActivity(intent);

                ToastHelper.showToast(MainActivity.this, "\u0644\u06cc\u0633\u062a\u06cc \u062f\u06b5\u062e\u0648\u0627\u0632\u06d5\u06a9\u0627\u0646", Toast.LENGTH_LONG, "KFont.ttf");

            }
        });




        ////colorItem

        colorItem.setListener(new MenuItem2.ActionListener() {
            @Override
            public void onClick() {
                SpectrumDialog.Builder builder = new SpectrumDialog.Builder(MainActivity.this, R.style.DialogTheme);

                builder.setColors(R.array.demo_colors);


                builder.setTitle("\u0695\u06d5\u0646\u06af\u06ce\u06a9 \u0647\u06d5\u06b5\u0628\u0698\u06ce\u0631\u06d5");
                builder.setNegativeButtonText("\u0644\u0627\u0628\u0631\u062f\u0646");

                builder.setSelectedColor(ColorPicker.getColor());
                builder.setDismissOnColorSelected(true);
                builder.setOnColorSelectedListener(new SpectrumDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(boolean fromUser, @ColorInt int color) {
                        // Only picks made by the user change the stored color, so programmatic
                        // selections are ignored.
                        if (fromUser) {
                            // Round-trips the int through hex; for example 0xFF2196F3 becomes
                            // "#ff2196f3", which parseColor reads back as the same ARGB value.
                            ColorPicker.setColor(Color.parseColor("#" + Integer.toHexString(color)));

                        }
                    }
                });

                final SpectrumDialog dialog = builder.build();
                // Shown through the fragment manager under the tag "colorDialog".
                dialog.show(getSupportFragmentManager(), "colorDialog");

            }
        });

    }


    //// Check Install

    public boolean isAppInstalled(String packageName) {
        // Scans the whole installed-application list each time and returns true on an exact
        // package-name match. onCreate calls it up to three times. On newer Android versions,
        // package visibility rules can leave packages out of this list.
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> ls = pm.getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : ls) {
            if (applicationInfo.packageName.equals(packageName))
                return true;
        }
        return false;
    }


    //// AppVersionName

    private String getAppVersionName() {
        // Returns "" when the package is not found; the exception is only logged.
        String result = "";

        try {
            String pack = "www.kdict.net";
            int flags = PackageManager.GET_META_DATA;

            result = getPackageManager().getPackageInfo(pack, flags).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getClass().getSimpleName(), "Name not found", e);
        }

        return result;
    }

    /**
     * Implemented in the native library loaded by the static block.
     */
    public native String Z2V0RnVsbEtleQ(String subKey);
    public native boolean aXNLdUFyQ2hhckV4aXN0(String unicodeCharacter);
    public native boolean aXNTZXJpYWxOdW1iZXI(String serialNumber);
    public native String Z2V0VHJpYWxLZXk();
    public native int Z2V0S0xDb2Rl();
    public native boolean aXNDaGFyRXhpc3Q(String character);


    //// onBackPressed

    @Override
    public void onBackPressed() {

        // Back is handled in order of priority: first hide the current page's keyboard, then
        // collapse an open menu, and only when neither applies fall through to the default
        // behavior. Page indices other than 0 or 1 consume the press.
        if (viewPager.getCurrentItem() == 0) {
            if (firstPage.isKeyboardVisible()) {
                firstPage.hideKeyboard();
                return;
            } else {
                if (menuView.isExpanded()) {
                    menuView.collapseMenu();
                    return;
                }
            }
        } else if (viewPager.getCurrentItem() == 1) {
            if (secondPage.isKeyboardVisible()) {
                secondPage.hideKeyboard();
                return;
            } else {
                if (menuView.isExpanded()) {
                    menuView.collapseMenu();
                    return;
                }
            }
        } else {
            return;
        }

        super.onBackPressed();
    }


    //// onPause

    @Override
    protected void onPause() {
        super.onPause();

        // Collapses the menu so it is not left open when the activity leaves the foreground.
        if (menuView.isExpanded()) {
            menuView.collapseMenu();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hands the fragments this activity and the current menuView again, so after a resume they
        // refer to this instance.
        if (secondPage != null && firstPage != null) {
            secondPage.setActivity(this);
            secondPage.setMenuView(menuView);

            firstPage.setActivity(this);
            firstPage.setMenuView(menuView);
        }

    }
}
