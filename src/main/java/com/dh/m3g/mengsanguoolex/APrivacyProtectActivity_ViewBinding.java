/*
 * Connects APrivacyProtectActivity to its layout. The constructor looks up eight views, stores
 * each in the activity's matching field and in a private field here, and gives each a click
 * listener that forwards to target.onClick. unbind reverses this: it clears the activity's fields,
 * removes each listener and drops the kept views. It can run only once per binding because it
 * nulls target first. The private view fields exist so unbind can still reach the views after the
 * activity's fields are gone.
 */
package com.dh.m3g.mengsanguoolex;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;

public class APrivacyProtectActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private APrivacyProtectActivity target;

  /**
   * Kept separately from the activity's fields so unbind can still detach listeners; the same
   * holds for the seven item fields below.
   */
  private View btnReturnView;
  private View btnItem1View;
  private View btnItem2View;
  private View btnItem3View;
  private View btnItem4View;
  private View btnItem5View;
  private View btnItem6View;
  private View btnItem7View;

  /**
   * Uses the window's decor view as the root for lookups, so the activity's content view must
   * already be set when this runs.
   */
  public APrivacyProtectActivity_ViewBinding(APrivacyProtectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup uses findRequiredView, which throws with the given description if the id is absent
   * from source, so a layout missing any of the eight ids fails here rather than at click time.
   * castView fails in the same way when the view is not the declared class.
   */
  public APrivacyProtectActivity_ViewBinding(final APrivacyProtectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.privacy_protect_return, "field 'btnReturn' and method 'onClick'");
    target.btnReturn = Utils.castView(view, R.id.privacy_protect_return, "field 'btnReturn'", ImageView.class);
    btnReturnView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a rapid
    // double tap does not run onClick twice and open two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The seven item rows repeat the return-button pattern with their own ids and fields. They all
    // share the one onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.item_1, "field 'btnItem1' and method 'onClick'");
    target.btnItem1 = Utils.castView(view, R.id.item_1, "field 'btnItem1'", LinearLayout.class);
    btnItem1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_2, "field 'btnItem2' and method 'onClick'");
    target.btnItem2 = Utils.castView(view, R.id.item_2, "field 'btnItem2'", LinearLayout.class);
    btnItem2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_3, "field 'btnItem3' and method 'onClick'");
    target.btnItem3 = Utils.castView(view, R.id.item_3, "field 'btnItem3'", LinearLayout.class);
    btnItem3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_4, "field 'btnItem4' and method 'onClick'");
    target.btnItem4 = Utils.castView(view, R.id.item_4, "field 'btnItem4'", LinearLayout.class);
    btnItem4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_5, "field 'btnItem5' and method 'onClick'");
    target.btnItem5 = Utils.castView(view, R.id.item_5, "field 'btnItem5'", LinearLayout.class);
    btnItem5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_6, "field 'btnItem6' and method 'onClick'");
    target.btnItem6 = Utils.castView(view, R.id.item_6, "field 'btnItem6'", LinearLayout.class);
    btnItem6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_7, "field 'btnItem7' and method 'onClick'");
    target.btnItem7 = Utils.castView(view, R.id.item_7, "field 'btnItem7'", LinearLayout.class);
    btnItem7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Order matters. target is read and nulled first, so a second call throws IllegalStateException
   * instead of touching cleared fields. Then the activity's fields are nulled, then the listeners
   * are removed.
   */
  @Override
  public void unbind() {
    APrivacyProtectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnReturn = null;
    target.btnItem1 = null;
    target.btnItem2 = null;
    target.btnItem3 = null;
    target.btnItem4 = null;
    target.btnItem5 = null;
    target.btnItem6 = null;
    target.btnItem7 = null;

    // Setting the listener to null drops the anonymous listener, which holds the final target
    // reference, so a view that outlives the activity no longer keeps it reachable.
    btnReturnView.setOnClickListener(null);
    btnReturnView = null;
    btnItem1View.setOnClickListener(null);
    btnItem1View = null;
    btnItem2View.setOnClickListener(null);
    btnItem2View = null;
    btnItem3View.setOnClickListener(null);
    btnItem3View = null;
    btnItem4View.setOnClickListener(null);
    btnItem4View = null;
    btnItem5View.setOnClickListener(null);
    btnItem5View = null;
    btnItem6View.setOnClickListener(null);
    btnItem6View = null;
    btnItem7View.setOnClickListener(null);
    btnItem7View = null;
  }
}
