package app.audio;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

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

    private FrameLayout adContainer;

    private EditText messageEdit;
    private TextView positiveButton;
    private TextView negativeButton;

    private Dialog dialog;

    public SaveDialog(String mTitle, String mMessage, int iconRes, String positive, String nagative, Function3 callback) {
        super();
        this.title = mTitle;
        this.message = mMessage;
        this.iconRes = iconRes;
        this.positiveText = positive;
        this.negativeText = nagative;
        this.callback = callback;
    }

    /**
     * Empty text shows a centred toast (gravity 17) and leaves the dialog open without calling
     * back.
     */
    private static final void onPositiveClick(SaveDialog saveDialog, View view) {
        if (saveDialog.messageEdit.getText().toString().equals("")) {
            Toast toast = Toast.makeText(saveDialog.requireContext(), R.string.title_enter_name, Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
            return;
        }
        // Both buttons are disabled before the callback so a further tap cannot report a second
        // result.
        TextView textView = saveDialog.positiveButton;
        if (textView != null) {
            textView.setEnabled(false);
        }
        TextView textView2 = saveDialog.negativeButton;
        if (textView2 != null) {
            textView2.setEnabled(false);
        }
        EditText messageEdit = saveDialog.messageEdit;
        saveDialog.callback.invoke("ok", String.valueOf(messageEdit != null ? messageEdit.getText() : null), saveDialog);
    }

    /**
     * Cancel also passes the current field text to the callback.
     */
    private static final void onNegativeClick(SaveDialog saveDialog, View view) {
        TextView textView = saveDialog.negativeButton;
        if (textView != null) {
            textView.setEnabled(false);
        }
        TextView textView2 = saveDialog.positiveButton;
        if (textView2 != null) {
            textView2.setEnabled(false);
        }
        EditText messageEdit = saveDialog.messageEdit;
        saveDialog.callback.invoke("cancel", String.valueOf(messageEdit != null ? messageEdit.getText() : null), saveDialog);
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // A missing view is only logged. Listener setup below still runs in its own try.
        try {
            this.adContainer = (FrameLayout) view.findViewById(R.id.adMobView);
            this.messageEdit = (EditText) view.findViewById(R.id.txtMessage);
            EditText messageEdit2 = this.messageEdit;
            messageEdit2.setHint(message);
            this.positiveButton = (TextView) view.findViewById(R.id.btnPositive);

            this.negativeButton = (TextView)view.findViewById(R.id.btnNagative);
            TextView textView = positiveButton;
            textView.setText(positiveText);
            TextView textView2 = negativeButton;
            textView2.setText(negativeText);
            // The ad loads only when the helper instance exists. The no-op listener discards its
            // result.
            NativeAdHelper companion = NativeAdHelper.Companion.getInstance();
            if (companion != null) {
                FragmentActivity activity = requireActivity();
                companion.loadNativeAd(activity, this.adContainer, "Save Dialog", SaveDialogNoOp.INSTANCE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The positive listener is looked up again by id, so it does not depend on the
            // positiveButton field being set.
            view.findViewById(R.id.btnPositive).setOnClickListener(view2 -> onPositiveClick(this, view2));
            if (negativeButton != null) {
                TextView textView = negativeButton;
                textView.setOnClickListener(view2 -> onNegativeClick(this, view2));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        Window window = onCreateDialog.getWindow();
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        return onCreateDialog;
    }

    public final boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int width;
        int height;
        try {
            this.dialog = getDialog();
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
            width = localDisplayMetrics.widthPixels;
            // The width is seven eighths of the screen width, e.g. 1080 px gives 945 px. Height -2
            // is WRAP_CONTENT.
            height = width - width / 8;
            Window window = this.dialog.getWindow();
            window.setLayout(height, -2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.materialButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_text, container, false);
    }

}
