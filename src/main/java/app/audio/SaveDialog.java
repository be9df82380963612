/*
 * Dialog fragment that asks for a name, with a hint, two labelled buttons and a native ad slot.
 * Its lifecycle runs onCreate (no-title style), onCreateView (inflate dialog_edit_text),
 * onCreateDialog (transparent window), onViewCreated (bind views, set texts, load the ad, attach
 * listeners) and onActivityCreated (size the window). A button tap disables both buttons and
 * passes the result to the callback, which also receives this dialog.
 */
package app.audio;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import ads.NativeAdHelper;

import com.garranor.voicechanger.R;

import kotlin.jvm.functions.Function3;

/**
 * Name-entry dialog. It reports the outcome through callback.invoke with "ok" or "cancel", the field
 * text and this dialog.
 */
public final class SaveDialog extends DialogFragment {

    private final String title;
    private final String message;
    private final int iconRes;
    private final String positiveText;
    private final String negativeText;
    private final Function3 callback;

    /**
     * These views are null until onViewCreated binds them, and they stay null if binding throws
     * partway through.
     */
    private FrameLayout adContainer;

    private EditText messageEdit;
    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * Set in onActivityCreated from getDialog and used only there, to size the window.
     */
    private Dialog dialog;

    public SaveDialog(String title, String message, int iconRes, String positive, String negative, Function3 callback) {
        super();
        this.title = title;
        this.message = message;
        this.iconRes = iconRes;
        this.positiveText = positive;
        this.negativeText = negative;
        this.callback = callback;
    }

    /**
     * Empty text shows a centred toast and leaves the dialog open without calling
     * back.
     */
    private static final void onPositiveClick(SaveDialog saveDialog, View view) {
        // Only the exact empty string is refused; a name made of spaces passes.
        if (saveDialog.messageEdit.getText().toString().equals("")) {
            Toast toast = Toast.makeText(saveDialog.requireContext(), R.string.title_enter_name, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // Both buttons are disabled before the callback, so a second tap cannot report the result
        // again.
        if (saveDialog.positiveButton != null) {
            saveDialog.positiveButton.setEnabled(false);
        }
        if (saveDialog.negativeButton != null) {
            saveDialog.negativeButton.setEnabled(false);
        }
        EditText messageEdit = saveDialog.messageEdit;
        // String.valueOf turns a null argument into "null", so the callback always gets a non-null
        // string.
        saveDialog.callback.invoke("ok", String.valueOf(messageEdit != null ? messageEdit.getText() : null), saveDialog);
    }

    /**
     * Mirrors the positive path without the empty check, so any text, including an empty one, is
     * reported with "cancel".
     */
    private static final void onNegativeClick(SaveDialog saveDialog, View view) {
        if (saveDialog.negativeButton != null) {
            saveDialog.negativeButton.setEnabled(false);
        }
        if (saveDialog.positiveButton != null) {
            saveDialog.positiveButton.setEnabled(false);
        }
        EditText messageEdit = saveDialog.messageEdit;
        saveDialog.callback.invoke("cancel", String.valueOf(messageEdit != null ? messageEdit.getText() : null), saveDialog);
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Any failure here is printed and the rest of this block is skipped, leaving later views
        // unbound and the ad not loaded.
        try {
            this.adContainer = view.findViewById(R.id.adMobView);
            this.messageEdit = view.findViewById(R.id.txtMessage);
            messageEdit.setHint(message);
            this.positiveButton = view.findViewById(R.id.btnPositive);

            this.negativeButton = view.findViewById(R.id.btnNagative);
            positiveButton.setText(positiveText);
            negativeButton.setText(negativeText);
            // The ad loads only when the helper returns an instance; SaveDialogNoOp discards the
            // integer that the loader reports.
            NativeAdHelper nativeAdHelper = NativeAdHelper.Companion.getInstance();
            if (nativeAdHelper != null) {
                nativeAdHelper.loadNativeAd(requireActivity(), this.adContainer, "Save Dialog", SaveDialogNoOp.INSTANCE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The positive listener is found by id again, so it is attached even when the earlier
            // block threw before positiveButton was stored; the negative listener is attached only
            // when its field was set.
            view.findViewById(R.id.btnPositive).setOnClickListener(view2 -> onPositiveClick(this, view2));
            if (negativeButton != null) {
                negativeButton.setOnClickListener(view2 -> onNegativeClick(this, view2));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        Window window = dialog.getWindow();
        // A transparent window, so only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public final boolean isDialogShowing() {
        // False while no dialog has been created.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int width;
        int dialogWidth;
        try {
            this.dialog = getDialog();
            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            // The width is seven eighths of the screen width, e.g. 1080 px gives 945 px.
            dialogWidth = width - width / 8;
            Window window = this.dialog.getWindow();
            // The height stays WRAP_CONTENT so the dialog fits its content; if the dialog or its
            // window is missing, the error is printed and the default size is kept.
            window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, themed with the materialButton style.
        setStyle(STYLE_NO_TITLE, R.style.materialButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_text, container, false);
    }

}
