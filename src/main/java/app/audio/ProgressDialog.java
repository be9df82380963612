/*
 * Dialog that shows a loading text, given at construction, in the progress_dialog layout over a
 * transparent window.
 */
package app.audio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.garranor.voicechanger.R;

import androidx.appcompat.app.AppCompatDialog;

import java.util.Objects;

public class ProgressDialog extends AppCompatDialog {

    private final String loadingText;


    public ProgressDialog(Context context, String loadingText) {
        super(context);
        this.loadingText=loadingText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.progress_dialog);
        // If the text view cannot be found or filled, the error is printed and the dialog still
        // shows, without the text being set.
        try {
            TextView textView = findViewById(R.id.txtLoadingAd);
            textView.setText(loadingText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
    }

}
