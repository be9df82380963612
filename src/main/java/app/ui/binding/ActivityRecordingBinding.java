/*
 * Binds the activity_recording layout: bind finds 13 child views by ID under a ConstraintLayout
 * root, among them a LottieAnimationView, an ImageView and two DBShimmerFrameLayout containers,
 * and passes them to the private constructor. The inflate methods create the tree, attach it only
 * on request, and then defer to bind. Lookups run in field order, and the first that returns null
 * ends the build with a NullPointerException carrying that ID's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.garranor.voicechanger.R;
import com.garranor.voicechanger.utils.DBShimmerFrameLayout;

import androidx.viewbinding.ViewBindings;

public final class ActivityRecordingBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout adMobView;

  public final LottieAnimationView animationView;

  public final TextView btnBack;

  public final TextView btnNext;

  /**
   * Separate from btnNext and bound from its own ID, R.id.btn_nexts. Both must exist in the
   * layout.
   */
  public final TextView btnNexts;

  public final TextView btnPlay;

  /**
   * The only ImageView among the btn fields; btnBack, btnNext, btnNexts and btnPlay are TextViews,
   * so changing a widget's class in the layout means changing its field type and cast together.
   */
  public final ImageView btnRecord;

  /**
   * Both layoutRecord and llAds are cast to DBShimmerFrameLayout in bind, so each ID must name a
   * view of that class or a subclass.
   */
  public final DBShimmerFrameLayout layoutRecord;

  public final DBShimmerFrameLayout llAds;

  public final ConstraintLayout llHeader;

  public final TextView tvHeader;

  public final TextView tvRecord;

  public final TextView txtAdHint;

  /**
   * Seven parameters are TextViews, so bind's positional call would still compile if two were
   * swapped, silently binding the wrong view to a field.
   */
  private ActivityRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adMobView, @NonNull LottieAnimationView animationView,
      @NonNull TextView btnBack, @NonNull TextView btnNext, @NonNull TextView btnNexts,
      @NonNull TextView btnPlay, @NonNull ImageView btnRecord,
      @NonNull DBShimmerFrameLayout layoutRecord, @NonNull DBShimmerFrameLayout llAds,
      @NonNull ConstraintLayout llHeader, @NonNull TextView tvHeader, @NonNull TextView tvRecord,
      @NonNull TextView txtAdHint) {
    this.rootView = rootView;
    this.adMobView = adMobView;
    this.animationView = animationView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.btnNexts = btnNexts;
    this.btnPlay = btnPlay;
    this.btnRecord = btnRecord;
    this.layoutRecord = layoutRecord;
    this.llAds = llAds;
    this.llHeader = llHeader;
    this.tvHeader = tvHeader;
    this.tvRecord = tvRecord;
    this.txtAdHint = txtAdHint;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root; with true, LayoutInflater
    // would return parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_recording, parent, false);
    if (attachToParent) {
      // A null parent is accepted only when attachToParent is false; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordingBinding bind(@NonNull View rootView) {
    // Holds the current lookup's ID so the error path after the block can report which view was
    // not found.
    int id;
    missingId: {
      id = R.id.adMobView;
      FrameLayout adMobView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      id = R.id.animation_view;
      LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.btn_back;
      TextView btnBack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_next;
      TextView btnNext = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Checked right after btn_next, so when both are absent the error names btn_next.
      id = R.id.btn_nexts;
      TextView btnNexts = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnNexts == null) {
        break missingId;
      }

      id = R.id.btn_play;
      TextView btnPlay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_record;
      ImageView btnRecord = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.layout_record;
      DBShimmerFrameLayout layoutRecord = (DBShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutRecord == null) {
        break missingId;
      }

      id = R.id.llAds;
      DBShimmerFrameLayout llAds = (DBShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (llAds == null) {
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

      id = R.id.tv_record;
      TextView tvRecord = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.txtAdHint;
      TextView txtAdHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtAdHint == null) {
        break missingId;
      }

      // rootView is cast, not searched, so a root of another class passes all 13 lookups and then
      // fails here with ClassCastException.
      return new ActivityRecordingBinding((ConstraintLayout) rootView, adMobView, animationView,
          btnBack, btnNext, btnNexts, btnPlay, btnRecord, layoutRecord, llAds, llHeader, tvHeader,
          tvRecord, txtAdHint);
    }
    // For example, if only txtAdHint is absent, the 12 earlier lookups succeed, id is left at
    // R.id.txtAdHint, and the message ends in package:id/txtAdHint form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
