/*
 * Lets the user pick one of eighteen app languages, saves the choice through LocaleHelper and then
 * moves on to the main screen or the intro. onCreate fills two parallel name lists, turns any
 * saved language code into its list position to preselect it, and hands both lists to
 * Adapter_language. The adapter records each tap in its static fields selectionMade and
 * selectedLanguageIndex. onLanguageConfirmed reads these fields when continue is pressed and maps
 * the index back to a code through a second switch, which must agree with the first. After saving,
 * it sets the langDone flag, and the fromSetting extra and the act value decide the next screen
 * and whether the task is cleared.
 */
package com.welnovo.language;

import ads.NativeAdHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welnovo.intro.ActivityAppIntro;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import com.garranor.voicechanger.R;

import helpers.AdConfig;
import helpers.LocaleHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Hosts the language picker and stores the chosen locale.
 */
public final class ActivityLanguage extends AppCompatActivity {

    /**
     * The lookup runs on the first getAdContainer call. In onCreate that call comes after
     * setContentView, so the container view already exists when it is found.
     */
    private final Lazy adContainer = LazyKt.lazy(new AdContainerLookup());

    private final FrameLayout getAdContainer() {
        return (FrameLayout) this.adContainer.getValue();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.Companion.applyLocale(newBase)); // Apply new locale to context
    }

    private Button continueButton;
    /**
     * Replaced in onCreate by the act extra or "something_else". Only the value "set" changes
     * routing.
     */
    private String action = "none";

    private ArrayList<String> languageNames = new ArrayList<>();
    private ArrayList<String> englishNames = new ArrayList<>();

    /**
     * Stays 0, the English row, when no language is saved or the saved code matches no case in
     * onCreate.
     */
    private int selectedIndex;

    /**
     * Static helper that takes the activity as an argument and is called from the continue
     * button's listener. If no row has been tapped, selectionMade is false, no language is saved
     * and the flow still continues.
     */
    private static final void onLanguageConfirmed(ActivityLanguage activity, View v) {
        try {
            if (Adapter_language.selectionMade) {
                int index = Adapter_language.selectedLanguageIndex;
                Context context;

                // The case order must match the languageNames order in onCreate. For example, a
                // tap on row 3, हिंदी, gives index 3 and saves "hi". An index outside 0 to 17
                // matches no case and saves nothing.
                switch (index) {
                    case 0:
                        context = v.getContext();
                        activity.applyLanguage(context, "en", false);
                        break;
                    case 1:
                        context = v.getContext();
                        activity.applyLanguage(context, "de", false);
                        break;
                    case 2:
                        context = v.getContext();
                        activity.applyLanguage(context, "fr", false);
                        break;
                    case 3:
                        context = v.getContext();
                        activity.applyLanguage(context, "hi", false);
                        break;
                    case 4:
                        context = v.getContext();
                        activity.applyLanguage(context, "es", false);
                        break;
                    case 5:
                        context = v.getContext();
                        activity.applyLanguage(context, "ru", false);
                        break;
                    case 6:
                        context = v.getContext();
                        activity.applyLanguage(context, "th", false);
                        break;
                    case 7:
                        context = v.getContext();
                        activity.applyLanguage(context, "in", false);
                        break;
                    case 8:
                        context = v.getContext();
                        activity.applyLanguage(context, "nl", false);
                        break;
                    case 9:
                        context = v.getContext();
                        activity.applyLanguage(context, "sv", false);
                        break;
                    case 10:
                        context = v.getContext();
                        activity.applyLanguage(context, "ko", false);
                        break;
                    case 11:
                        context = v.getContext();
                        activity.applyLanguage(context, "zh", false);
                        break;
                    case 12:
                        context = v.getContext();
                        activity.applyLanguage(context, "gu", false);
                        break;
                    case 13:
                        context = v.getContext();
                        activity.applyLanguage(context, "bn", false);
                        break;
                    case 14:
                        context = v.getContext();
                        activity.applyLanguage(context, "ta", false);
                        break;
                    case 15:
                        context = v.getContext();
                        activity.applyLanguage(context, "te", false);
                        break;
                    case 16:
                        context = v.getContext();
                        activity.applyLanguage(context, "pt", false);
                        break;
                    case 17:
                        context = v.getContext();
                        activity.applyLanguage(context, "ar", false);
                        break;
                }
            }
        } catch (Exception e) {
        }

        // Reached even if applying the language threw, because the catch above absorbs the
        // exception. So langDone is set and navigation happens in every case.
        SharedPreferences prefs = activity.getSharedPreferences("VoiceChanger", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("langDone", true);
        editor.apply();

        // Opened from the settings: with act "set", the main screen starts in a fresh task and the
        // existing back stack is cleared. With any other act, it is started on top of the stack
        // and this screen finishes.
        if (activity.getIntent().getBooleanExtra("fromSetting", false)) {
            if ("set".equals(activity.action)) {
                try {
                    Intent intent = new Intent(activity, Class.forName("com.garranor.voicechanger.activity.MainActivity"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Intent intent = new Intent(activity, Class.forName("com.garranor.voicechanger.activity.MainActivity"));
                    activity.startActivity(intent);
                    activity.finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if ("set".equals(activity.action)) {
            Intent introIntent = new Intent(activity.getApplicationContext(), ActivityAppIntro.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(introIntent);
            activity.finish();
        } else {
            Intent introIntent = new Intent(activity.getApplicationContext(), ActivityAppIntro.class);
            activity.startActivity(introIntent);
            activity.finish();
        }

    }

    /**
     * Back never returns to the previous screen. It goes to the same place confirm would, but
     * saves no language and does not set langDone.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("fromSetting", false)) {
            try {
                startActivity(new Intent(this, Class.forName("com.garranor.voicechanger.activity.MainActivity")));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Not opened from the settings: continue with the intro
            startActivity(new Intent(this, ActivityAppIntro.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The catch lets super.onResume run even if the locale refresh throws.
        try {
            if (LocaleHelper.Companion.getSavedLanguage(this) != null) {
                LocaleHelper.Companion.applyLocale(this); // Update language
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onResume();
    }

    /**
     * Reads the label resource declared for this activity and sets it as the title through the
     * activity's current resources. A labelRes of 0 means no label was declared, and the title is
     * then left unchanged.
     */
    private final void applyActivityLabel() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(
                    getComponentName(),
                    PackageManager.GET_META_DATA
            );
            int labelRes = info.labelRes;
            if (labelRes != 0) {
                setTitle(labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Logs the language code as an analytics event, then saves it through LocaleHelper. Analytics
     * errors are caught, so they cannot stop the save. With restartApp true, the process exits
     * right after saving; every call shown passes false.
     */
    private final void applyLanguage(Context context, String languageCode, boolean restartApp) {

        try {
            // Log the selected language to analytics
            Bundle params = new Bundle();
            params.putString("LanguageScreen", languageCode);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("stylish_font_event", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LocaleHelper.Companion.saveLanguage(context, languageCode);
        if (restartApp) {
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // The native ad loads only when the config flag allows it and a helper instance exists.
        // The last argument is a callback that ignores the int it receives.
        if (AdConfig.Companion.isLangAdShow()) {
            NativeAdHelper nativeAdHelper = NativeAdHelper.Companion.getInstance();
            if (nativeAdHelper != null) {
                nativeAdHelper.loadNativeAd(
                        this,
                        getAdContainer(),
                        "ActivityLanguage",
                        LanguageNoOpIntCallback.instance
                );
            }
        }

        RecyclerView recyclerView;
        Adapter_language adapterLanguage;
        LinearLayoutManager linearLayoutManager;

        continueButton = findViewById(R.id.continueButton);
        recyclerView = findViewById(R.id.languageList);

        // Row order here fixes each language's index. It must line up with englishNames below,
        // with the saved-code switch below and with the index switch in onLanguageConfirmed.
        languageNames.add("English");
        languageNames.add("Deutsche");
        languageNames.add("Français");
        languageNames.add("हिंदी");
        languageNames.add("Español");
        languageNames.add("русский");
        languageNames.add("ภาษาไทย");
        languageNames.add("bahasa Indonesia");
        languageNames.add("Nederlands");
        languageNames.add("svenska");
        languageNames.add("한국어");
        languageNames.add("中文");
        languageNames.add("ગુજરાતી");
        languageNames.add("বাংলা");
        languageNames.add("தமிழ்");
        languageNames.add("తెలుగు");
        languageNames.add("Português");
        languageNames.add("العربية");

        // Read by position alongside languageNames, so both lists must hold eighteen entries. The
        // adapter counts its rows from languageNames alone.
        englishNames.add("");
        englishNames.add("German");
        englishNames.add("French");
        englishNames.add("Hindi");
        englishNames.add("Spanish");
        englishNames.add("Russian");
        englishNames.add("Thai");
        englishNames.add("Indonesian");
        englishNames.add("Dutch");
        englishNames.add("Swedish");
        englishNames.add("Korean");
        englishNames.add("Chinese");
        englishNames.add("Gujarati");
        englishNames.add("Bengali");
        englishNames.add("Tamil");
        englishNames.add("Telugu");
        englishNames.add("Portuguese");
        englishNames.add("Arabic");

        // With no extras at all, the action becomes "something_else". With extras but no act key,
        // getStringExtra returns null. Either way only "set" changes routing, and
        // "set".equals(null) is simply false.
        action = getIntent().getExtras() != null ?
                getIntent().getStringExtra("act") :
                "something_else";

        applyActivityLabel();

        // Reverse of the index switch. For example, a saved "ko" selects row 10, 한국어, so the
        // adapter highlights that row on its first bind.
        String savedLanguage = LocaleHelper.Companion.getSavedLanguage(getApplicationContext());

        if (savedLanguage != null) {

            switch (savedLanguage) {
                case "ar":
                    selectedIndex = 17;
                    break;
                case "bn":
                    selectedIndex = 13;
                    break;
                case "de":
                    selectedIndex = 1;
                    break;
                case "en":
                    selectedIndex = 0;
                    break;
                case "es":
                    selectedIndex = 4;
                    break;
                case "fr":
                    selectedIndex = 2;
                    break;
                case "gu":
                    selectedIndex = 12;
                    break;
                case "hi":
                    selectedIndex = 3;
                    break;
                case "in":
                    selectedIndex = 7;
                    break;
                case "ko":
                    selectedIndex = 10;
                    break;
                case "nl":
                    selectedIndex = 8;
                    break;
                case "pt":
                    selectedIndex = 16;
                    break;
                case "ru":
                    selectedIndex = 5;
                    break;
                case "sv":
                    selectedIndex = 9;
                    break;
                case "ta":
                    selectedIndex = 14;
                    break;
                case "te":
                    selectedIndex = 15;
                    break;
                case "th":
                    selectedIndex = 6;
                    break;
                case "zh":
                    selectedIndex = 11;
                    break;
            }
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onLanguageConfirmed(ActivityLanguage.this, it);
            }
        });
        // Preselection is visual only. The index is not written to the static fields that
        // onLanguageConfirmed reads, so only a tap on a row sets them.
        adapterLanguage = new Adapter_language(languageNames, englishNames, selectedIndex);
        // Changes to the items never change the list's size, so RecyclerView can skip re-measuring
        // itself when the adapter updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterLanguage);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    // Lazily looks up the ad container view
    private final class AdContainerLookup extends Lambda implements Function0 {
        /**
         * super(0) declares a zero-argument function for the Lazy initializer. invoke runs once,
         * on the first getValue.
         */
        AdContainerLookup() {
            super(0);
        }

        @Override
        public final FrameLayout invoke() {
            return findViewById(R.id.adContainer);
        }
    }

    /**
     * Shared instance passed to loadNativeAd. The argument is cast to Number, unboxed to an int
     * and ignored.
     */
    private static final class LanguageNoOpIntCallback extends Lambda implements Function1 {
        public static final LanguageNoOpIntCallback instance = new LanguageNoOpIntCallback();

        public LanguageNoOpIntCallback() {
            super(1);
        }

        public void handleIndex(int index) {}

        @Override
        public Object invoke(Object obj) {
            handleIndex(((Number)obj).intValue());
            return Unit.INSTANCE;
        }
    }

}
