/*
 * Binds the activity_main layout: bind looks up 23 child views by ID, among them three Guidelines,
 * three CardViews and a FontTextView, and passes them with the root to the private constructor.
 * Both inflate methods end in bind, so the checks are the same whether the tree is new or already
 * inflated. Lookups run in the order the fields are declared, which is also the constructor's
 * parameter order, and the first ID not found aborts the build with a NullPointerException naming
 * it. Only a fully resolved set of views ever reaches the constructor.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.garranor.voicechanger.R;
import com.garranor.voicechanger.utils.FontTextView;

import androidx.viewbinding.ViewBindings;

public final class ActivityMainBinding {
  /**
   * Not found by ID: it is the view passed to bind, cast to ConstraintLayout, and only getRoot
   * returns it.
   */
  private final ConstraintLayout rootView;

  /**
   * The capitalized name matches R.id.ConsMyAudio. Renaming one side alone would break the
   * lookup below.
   */
  public final ConstraintLayout ConsMyAudio;

  public final FrameLayout adMobView;

  public final ImageView btnGallery;

  public final ImageView btnMoreapp;

  public final ImageView btnRecord;

  public final CardView cardView;

  public final CardView cardView2;

  public final ConstraintLayout consMyCreation;

  public final ConstraintLayout consRecording;

  public final ConstraintLayout constraintLayout2;

  public final ConstraintLayout constraintLayout3;

  /**
   * Despite its name, this holds a CardView: bind casts the R.id.constraintLayouts view to
   * CardView, so the layout must declare that type, or a subclass, under this ID.
   */
  public final CardView constraintLayouts;

  /**
   * Guidelines are checked like any other view, so deleting one from the layout makes bind throw
   * just as deleting a visible view would.
   */
  public final Guideline guideline;

  public final Guideline guideline2;

  public final Guideline guideline3;

  public final ImageView imageView;

  public final ImageView imageView2;

  public final ImageView imageView3;

  public final ImageView imgMoreOption;

  public final ImageView imgVector;

  public final TextView textView2;

  public final TextView textView3;

  /**
   * Bound with a cast to FontTextView, so a view with ID txtTitle of any other class makes bind
   * throw ClassCastException rather than NullPointerException.
   */
  public final FontTextView txtTitle;

  /**
   * bind passes the 24 views positionally, so swapping two parameters of the same type, such as
   * the ConstraintLayouts or ImageViews, would still compile but would put views in the wrong
   * fields.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ConsMyAudio, @NonNull FrameLayout adMobView,
      @NonNull ImageView btnGallery, @NonNull ImageView btnMoreapp, @NonNull ImageView btnRecord,
      @NonNull CardView cardView, @NonNull CardView cardView2,
      @NonNull ConstraintLayout consMyCreation, @NonNull ConstraintLayout consRecording,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ConstraintLayout constraintLayout3,
      @NonNull CardView constraintLayouts, @NonNull Guideline guideline,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3,
      @NonNull ImageView imgMoreOption, @NonNull ImageView imgVector, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull FontTextView txtTitle) {
    this.rootView = rootView;
    this.ConsMyAudio = ConsMyAudio;
    this.adMobView = adMobView;
    this.btnGallery = btnGallery;
    this.btnMoreapp = btnMoreapp;
    this.btnRecord = btnRecord;
    this.cardView = cardView;
    this.cardView2 = cardView2;
    this.consMyCreation = consMyCreation;
    this.consRecording = consRecording;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    this.constraintLayouts = constraintLayouts;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imgMoreOption = imgMoreOption;
    this.imgVector = imgVector;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; the caller must place the returned root in a window
   * or container itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this returns the inflated ConstraintLayout, not parent, which
    // bind and its root cast rely on.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching by hand keeps the returned view the layout's root; a true flag with a null parent
    // throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, once a break leaves the block, it names the view that
    // was not found.
    int id;
    missingId: {
      // ConsMyAudio is checked first, so when it is absent it is the one reported even if later
      // views are absent too.
      id = R.id.ConsMyAudio;
      ConstraintLayout ConsMyAudio = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (ConsMyAudio == null) {
        break missingId;
      }

      id = R.id.adMobView;
      FrameLayout adMobView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      id = R.id.btn_gallery;
      ImageView btnGallery = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btn_moreapp;
      ImageView btnMoreapp = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnMoreapp == null) {
        break missingId;
      }

      id = R.id.btn_record;
      ImageView btnRecord = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardView2;
      CardView cardView2 = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.consMyCreation;
      ConstraintLayout consMyCreation = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (consMyCreation == null) {
        break missingId;
      }

      id = R.id.consRecording;
      ConstraintLayout consRecording = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (consRecording == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.constraintLayouts;
      CardView constraintLayouts = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayouts == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imgMoreOption;
      ImageView imgMoreOption = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgMoreOption == null) {
        break missingId;
      }

      id = R.id.imgVector;
      ImageView imgVector = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgVector == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The last check; passing it means all 23 lookups found a view.
      id = R.id.txtTitle;
      FontTextView txtTitle = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root cast happens only after every child lookup succeeds, so a root of another type
      // fails here with ClassCastException, not with the missing-view message.
      return new ActivityMainBinding((ConstraintLayout) rootView, ConsMyAudio, adMobView, btnGallery,
          btnMoreapp, btnRecord, cardView, cardView2, consMyCreation, consRecording,
          constraintLayout2, constraintLayout3, constraintLayouts, guideline, guideline2, guideline3,
          imageView, imageView2, imageView3, imgMoreOption, imgVector, textView2, textView3, txtTitle);
    }
    // For example, if imageView2 is absent, the first 16 lookups succeed, id holds
    // R.id.imageView2, and getResourceName turns it into a name of the form package:id/imageView2
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent ID is reported per call, so adding one view back may reveal the next
    // absent one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
