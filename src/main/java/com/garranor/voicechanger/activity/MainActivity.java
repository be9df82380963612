/*
 * Hosts the app's home screen, a dashboard whose tiles lead to recording, picking an existing
 * audio file and browsing saved creations, plus a bottom-sheet menu. onCreate inflates the view
 * binding, loads a native ad and calls initViews, which wires the click listeners and parses the
 * localized preset file in a BackgroundTask. The recording, my-audio and creation tiles first
 * check the runtime permissions in requiredPermissions. Audio picked on the MyAudio screen comes
 * back through activityLauncher and is forwarded to EffectActivity. Each onResume reapplies the
 * saved locale and may show a blocking update dialog based on a remotely reported version code.
 */
package com.garranor.voicechanger.activity;

import ads.NativeAdHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.audio.AppUtils;
import app.audio.PresetHolder;
import app.audio.PresetParser;
import app.ui.binding.ActivityMainBinding;

import com.garranor.voicechanger.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welnovo.language.ActivityLanguage;

import helpers.AdConfig;
import helpers.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import task.BackgroundTask;
import task.TaskCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serves as the shared OnClickListener for the four dashboard views registered in initViews, and
 * onClick dispatches on the view id.
 */
public final class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final Companion Companion = new Companion(null);

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Null until onCreate inflates it, so initViews and any view access must come after that
     * assignment.
     */
    private ActivityMainBinding binding;

    // Android 13+ uses READ_MEDIA_AUDIO instead of the storage permissions
    private final String[] requiredPermissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ? new String[]{
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.RECORD_AUDIO}
            : new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };



    public MainActivity() {
       // Registering in the constructor keeps the registration ahead of the activity reaching
       // STARTED, which registerForActivityResult requires. Results from activities launched
       // through activityLauncher are routed to handleAudioResult.
       this.activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleAudioResult(this, result));
    }

    /**
     * Continues only when result.getResultCode() is RESULT_OK. Any other
     * value does nothing.
     */
    private static final void handleAudioResult(MainActivity activity, ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent intent = new Intent(activity, EffectActivity.class);
            Intent data = result.getData();
            // Copies the picked file's "MyAudio" extra into "KEY_PATH_AUDIO". If the result
            // carries no data Intent, EffectActivity still starts but receives a null path.
            intent.putExtra("KEY_PATH_AUDIO", data != null ? data.getStringExtra("MyAudio") : null);

            activity.startActivity(intent);
        }
    }

    /**
     * Final and assigned only in the constructor. The ConsMyAudio tile launches through it.
     */
    private final ActivityResultLauncher activityLauncher;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale before the activity loads any resources, so
        // strings and layouts use the chosen language.
        super.attachBaseContext(LocaleHelper.Companion.applyLocale(newBase));
    }
    /**
     * Must run after binding is set in onCreate, because checkNotNull throws on a null binding.
     */
    private final void initViews() {
        ActivityMainBinding activityMainBinding = this.binding;
        Intrinsics.checkNotNull(activityMainBinding);
        activityMainBinding.txtTitle.setTypeface(getSatisfyTypeface());
        activityMainBinding.imgMoreOption.setOnClickListener(this);
        activityMainBinding.consRecording.setOnClickListener(this);
        activityMainBinding.ConsMyAudio.setOnClickListener(this);
        activityMainBinding.consMyCreation.setOnClickListener(this);
        (new BackgroundTask(new TaskCallback() {
            // Shared between the two callbacks: doInBackground fills it and onPostExecute reads
            // it, so onPostExecute relies on doInBackground having run first.
            private ArrayList presets;

            @Override
            public void doInBackground() {
                Context context = MainActivity.this;
                // Loads the presets from a folder named after the saved language code. Java string
                // concatenation turns a null language into the folder name "null".
                String line = AppUtils.readAssetText(MainActivity.this, LocaleHelper.Companion.getSavedLanguage(context) + "/effects.dat");
                // Throws if the asset could not be read as text, instead of passing null to the
                // parser.
                Intrinsics.checkNotNull(line);
                this.presets = PresetParser.parsePresets(line);
                if (this.presets != null) {
                    ArrayList loaded = this.presets;
                    Intrinsics.checkNotNull(loaded);
                    // Only a non-empty parsed list is stored on presetHolder. A null or empty
                    // result leaves the holder as it was.
                    if (loaded.size() > 0) {
                        PresetHolder holder = MainActivity.this.presetHolder;
                        Intrinsics.checkNotNull(holder);
                        holder.setPresets(this.presets);
                    }
                }

            }

            @Override
            public void onPostExecute() {
                if (this.presets != null) {
                    ArrayList loaded = this.presets;
                    Intrinsics.checkNotNull(loaded);
                    if (loaded.size() != 0) {
                        List presetList = this.presets;
                        Intrinsics.checkNotNull(presetList);
                        // A single preset needs no ordering. Otherwise OriginalComparator orders
                        // presets by the part of each name before "Original". For example, "Robot
                        // Original" compares as "Robot " and sorts after "Alien".
                        if (presetList.size() > 1) {
                            Collections.sort(presetList, new OriginalComparator());
                        }
                       return;
                    }
                }

                // Reached when parsing returned null or an empty list. The screen shows an error
                // and closes, because the dashboard cannot work without presets.
                MainActivity.this.showLongToastById(R.string.info_parsing_error);
                MainActivity.this.finish();
            }

            @Override
            public void onPreExecute() {
            }
        })).execute(new Void[0]);
    }


    private final void openRecordScreen() {
        Intent intent = new Intent(this, RecordActivity.class);
        this.startActivity(intent);
    }

    private final void showMoreMenu() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_menu);
        TextView txtRate = (TextView)bottomSheetDialog.findViewById(R.id.txtRate);
        TextView txtPrivacy = (TextView)bottomSheetDialog.findViewById(R.id.txtPrivacy);
        TextView txtLang = (TextView)bottomSheetDialog.findViewById(R.id.txtLang);
        TextView txtShare = (TextView)bottomSheetDialog.findViewById(R.id.txtShare);
        ImageView btnNagative = (ImageView)bottomSheetDialog.findViewById(R.id.btnNagative);
        Intrinsics.checkNotNull(txtRate);
        // Every menu action dismisses the sheet before it acts, and the close icon only dismisses
        // it.
        txtRate.setOnClickListener(view -> onMoreAppsClick(this, bottomSheetDialog, view));

        Intrinsics.checkNotNull(btnNagative);
        btnNagative.setOnClickListener(view -> onCloseClick(bottomSheetDialog, view));

        Intrinsics.checkNotNull(txtLang);
        txtLang.setOnClickListener(view -> onLanguageClick(bottomSheetDialog, this, view));

        Intrinsics.checkNotNull(txtShare);
        txtShare.setOnClickListener(view -> onShareClick(bottomSheetDialog, this, view));

        Intrinsics.checkNotNull(txtPrivacy);
        txtPrivacy.setOnClickListener(view -> onPrivacyClick(bottomSheetDialog, this, view));

        // The dialog is created fresh on each call, so this guard only skips show on an instance
        // that is already visible.
        if (!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
        }
    }

    /**
     * Analytics failures are caught and printed so that they never stop the more-apps page from
     * opening.
     */
    private static final void onMoreAppsClick(MainActivity activity, BottomSheetDialog bottomSheetDialog, View it) {
        // MoreApps
        try {
            Bundle param = new Bundle();
            param.putString("Dashboard", "MoreApps");
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(activity);
            instance.logEvent("voice_changer_event", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bottomSheetDialog.dismiss();
        AdConfig.Companion.openMoreApps(activity);
    }

    private static final void onCloseClick(BottomSheetDialog bottomSheetDialog, View it) {
        bottomSheetDialog.dismiss();
    }

    private static final void onLanguageClick(BottomSheetDialog bottomSheetDialog, MainActivity activity, View it) {
        bottomSheetDialog.dismiss();
        Intent myIntent = new Intent(activity, ActivityLanguage.class);
        // The "fromSetting" flag tells the language screen that it was opened from this menu.
        myIntent.putExtra("fromSetting", true);
        activity.startActivity(myIntent);
    }

    private static final void onShareClick(BottomSheetDialog bottomSheetDialog, MainActivity activity, View it) {
        bottomSheetDialog.dismiss();
        AdConfig.Companion.shareApp(activity);
    }

    private static final void onPrivacyClick(BottomSheetDialog bottomSheetDialog, MainActivity activity, View it) {
        bottomSheetDialog.dismiss();
        AdConfig.Companion.openPrivacy(activity);
    }

    /**
     * Returns true only if every permission is granted, and stops at the first one that is not. An
     * empty list returns true.
     */
    public final boolean hasPermissions(Context context, String... permissions) {
        String[] list = permissions;
        int count = permissions.length;

        for(int index = 0; index < count; ++index) {
            String permission = list[index];
            // Checks the permissions in array order and returns false at the first one that is not
            // granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each case ends in return or break, so control never falls through into the next
            // tile's branch.
            case R.id.consRecording:
                // When any permission is missing, the system request with code 101 is shown and
                // the method returns without opening a screen. The screen opens only on a tap
                // where the check passes.
                if (!hasPermissions(this, requiredPermissions)) {
                    ActivityCompat.requestPermissions(this, requiredPermissions, 101);
                    return;
                } else {
                    //Firebase Log
                    try {
                        Bundle parms = new Bundle();
                        parms.putString("Dashboard", "Recording");
                        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
                        instance.logEvent("voice_changer_event", parms);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    openRecordScreen();
                    break;
                }
            case R.id.ConsMyAudio:
                if (!hasPermissions(this, requiredPermissions)) {
                    ActivityCompat.requestPermissions(this, requiredPermissions, 101);
                    return;
                } else {
                    Intent intent = new Intent(this, MyAudioActivity.class);
                    // Launched through activityLauncher rather than startActivity, so the picked
                    // file comes back to handleAudioResult.
                    activityLauncher.launch(intent);
                    break;
                }
            case R.id.consMyCreation:
                if (!hasPermissions(this, requiredPermissions)) {
                    ActivityCompat.requestPermissions(this, requiredPermissions, 101);
                    return;
                } else {
                    Intent intent2 = new Intent(this, CreationActivity.class);
                    // The "fromDashboard" flag marks CreationActivity as opened from this screen.
                    intent2.putExtra("fromDashboard", true);
                    startActivity(intent2);
                    break;
                }
            case R.id.imgMoreOption:
                showMoreMenu();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated and set as the content before initViews, which reads
        // this.binding.
        binding = ActivityMainBinding.inflate(LayoutInflater.from(this));
        Intrinsics.checkNotNull(binding);
        setContentView(binding.getRoot());
        NativeAdHelper instance = NativeAdHelper.Companion.getInstance();
        if (instance != null) {
            // Fills adMobView with the "Home" placement. NoOpIntHandler discards the integer the
            // loader reports back.
            instance.loadNativeAd(this, binding.adMobView, "Home", NoOpIntHandler.INSTANCE);
        }
        initViews();
    }
        @Override
    protected void onResume() {
        try {
            // Any exception from the locale lookup or from applying it is swallowed, so resuming
            // always continues to super.onResume.
            if (LocaleHelper.Companion.getSavedLanguage(this) != null) {
                LocaleHelper.Companion.applyLocale(this);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        super.onResume();

        try {
            // A null or non-numeric version string throws inside this try block and is only
            // printed, so no dialog appears.
            String version = AdConfig.Companion.getAppLatestVersionCode();
            Intrinsics.checkNotNull(version);
            // Prompts to install a newer version when the reported version exceeds 22
            if (Integer.parseInt(version) > 22) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
                builder.setMessage(this.getString(R.string.a_new_version_of_voice_changer_is_available));

                 // The dialog cannot be cancelled, so the user must choose either install or exit.
                 builder.setCancelable(false);

                builder.setPositiveButton(this.getString(R.string.install), (dialog, which) -> onInstallClick(this, dialog, which));

                builder.setNegativeButton(this.getString(R.string.exit), (dialog, which) -> onExitClick(this, dialog, which));

                builder.create().show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private static final void onInstallClick(MainActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        AdConfig.Companion.openStore(activity);
    }
    private static final void onExitClick(MainActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        // finishAffinity closes this activity and the activities below it in the task that share
        // its affinity, which leaves the app.
        activity.finishAffinity();
    }
    /**
     * Has no members. The public constructor that takes the marker only delegates to the private
     * one.
     */
    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
