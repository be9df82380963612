/*
 * Binds the activity_my_audio layout, finding seven child views by ID under a ConstraintLayout
 * root. Both inflate methods end in bind, which runs the lookups in turn, stops at the first ID
 * with no view, and throws a NullPointerException carrying that ID's resource name. It checks the
 * same IDs as the gallery binding except loading_view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garranor.voicechanger.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMyAudioBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout adMobView;

  public final TextView btnBack;

  public final TextView btnNext;

  public final ListView listVoices;

  public final ConstraintLayout llHeader;

  public final TextView tvHeader;

  public final TextView tvNoResult;

  private ActivityMyAudioBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adMobView, @NonNull TextView btnBack, @NonNull TextView btnNext,
      @NonNull ListView listVoices, @NonNull ConstraintLayout llHeader,
      @NonNull TextView tvHeader, @NonNull TextView tvNoResult) {
    this.rootView = rootView;
    this.adMobView = adMobView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.listVoices = listVoices;
    this.llHeader = llHeader;
    this.tvHeader = tvHeader;
    this.tvNoResult = tvNoResult;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The returned tree has no parent, and its root element's layout_ attributes are not applied,
   * since no ViewGroup supplied layout params.
   */
  @NonNull
  public static ActivityMyAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root, which bind needs; parent, if
    // non-null, is used only to build layout params.
    View root = inflater.inflate(R.layout.activity_my_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyAudioBinding bind(@NonNull View rootView) {
    int id;
    // missingId labels a plain block, not a loop: each break skips the return and lands on the
    // error lines after the block.
    missingId: {
      id = R.id.adMobView;
      FrameLayout adMobView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      id = R.id.btnBack;
      TextView btnBack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView btnNext = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Cast to ListView, so a view of another class under list_voices throws ClassCastException
      // instead of the missing-view error.
      id = R.id.list_voices;
      ListView listVoices = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listVoices == null) {
        break missingId;
      }

      id = R.id.llHeader;
      ConstraintLayout llHeader = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tv_no_result;
      TextView tvNoResult = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      return new ActivityMyAudioBinding((ConstraintLayout) rootView, adMobView, btnBack, btnNext,
          listVoices, llHeader, tvHeader, tvNoResult);
    }
    // For example, if btnNext is absent, the adMobView and btnBack checks pass, id is left at
    // R.id.btnNext, and the message ends with a package:id/btnNext name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
