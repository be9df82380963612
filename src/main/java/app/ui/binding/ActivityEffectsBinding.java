/*
 * Wraps the activity_effects layout with typed references to its ConstraintLayout root and six
 * child views. Both inflate methods end in bind, which looks up each view by ID and calls the
 * private constructor only after all six are found, so no instance holds a null field. The first
 * lookup that fails throws a NullPointerException naming that ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garranor.voicechanger.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityEffectsBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout adMobView;

  public final TextView btnBack;

  public final TextView btnSave;

  public final GridView listEffects;

  public final ConstraintLayout llHeader;

  public final TextView tvHeader;

  private ActivityEffectsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adMobView, @NonNull TextView btnBack, @NonNull TextView btnSave,
      @NonNull GridView listEffects, @NonNull ConstraintLayout llHeader,
      @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.adMobView = adMobView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.listEffects = listEffects;
    this.llHeader = llHeader;
    this.tvHeader = tvHeader;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEffectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEffectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the call returns the layout's own root rather
    // than parent; parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_effects, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a null parent with true throws a
      // NullPointerException here before any binding is done.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEffectsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed.
    int id;
    missingId: {
      id = R.id.adMobView;
      FrameLayout adMobView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      // The back button here comes from R.id.btn_back, whereas the gallery and my-audio bindings
      // read R.id.btnBack for a field of the same name.
      id = R.id.btn_back;
      TextView btnBack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.list_effects;
      GridView listEffects = (GridView) ViewBindings.findChildViewById(rootView, id);
      if (listEffects == null) {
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

      return new ActivityEffectsBinding((ConstraintLayout) rootView, adMobView, btnBack, btnSave,
          listEffects, llHeader, tvHeader);
    }
    // For example, if list_effects alone is absent, the adMobView, btn_back and btnSave checks
    // pass, id is left at R.id.list_effects, and the message ends with a name of the form
    // package:id/list_effects.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
