/*
 * Binds the activity_gallery layout: bind finds eight child views by ID under the root and hands
 * them, with the root, to the private constructor. The inflate methods create the view tree and
 * then call bind, so inflating and binding an existing tree go through the same checks. Lookups
 * run in field order, and the first one not found ends the build with a NullPointerException that
 * names it.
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

import com.airbnb.lottie.LottieAnimationView;
import com.garranor.voicechanger.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityGalleryBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout adMobView;

  public final TextView btnBack;

  public final TextView btnNext;

  public final ListView listVoices;

  public final ConstraintLayout llHeader;

  /**
   * The cast in bind requires the view with ID loading_view to be a LottieAnimationView; any other
   * view type with that ID throws ClassCastException.
   */
  public final LottieAnimationView loadingView;

  public final TextView tvHeader;

  public final TextView tvNoResult;

  private ActivityGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adMobView, @NonNull TextView btnBack, @NonNull TextView btnNext,
      @NonNull ListView listVoices, @NonNull ConstraintLayout llHeader,
      @NonNull LottieAnimationView loadingView, @NonNull TextView tvHeader,
      @NonNull TextView tvNoResult) {
    this.rootView = rootView;
    this.adMobView = adMobView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.listVoices = listVoices;
    this.llHeader = llHeader;
    this.loadingView = loadingView;
    this.tvHeader = tvHeader;
    this.tvNoResult = tvNoResult;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout_ attributes on the layout's root element have no ViewGroup to produce
   * layout params, so use the three-argument form when they matter.
   */
  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing true here would make LayoutInflater return parent instead of the inflated root, and
    // bind would then search parent; attaching with addView below avoids that.
    View root = inflater.inflate(R.layout.activity_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGalleryBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.loading_view;
      LottieAnimationView loadingView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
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

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here even after all eight lookups succeed.
      return new ActivityGalleryBinding((ConstraintLayout) rootView, adMobView, btnBack, btnNext,
          listVoices, llHeader, loadingView, tvHeader, tvNoResult);
    }
    // For example, with only tv_no_result absent, seven lookups pass, id is left at
    // R.id.tv_no_result, and the message ends in a package:id/tv_no_result name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
