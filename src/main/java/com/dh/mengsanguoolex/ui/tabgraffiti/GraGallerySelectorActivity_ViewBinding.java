/*
 * Fills the gallery selector activity's view fields by resource id: the status-bar spacer, the
 * return icon, both grids, the preview and confirm buttons, and the overlay layout. unbind clears
 * those fields again and may be called only once per binding.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;

public class GraGallerySelectorActivity_ViewBinding implements Unbinder {
  private GraGallerySelectorActivity target;

  /**
   * Uses the window's decor view as the lookup root, so this constructor has to run after the
   * activity's content view is set.
   */
  public GraGallerySelectorActivity_ViewBinding(GraGallerySelectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GraGallerySelectorActivity_ViewBinding(GraGallerySelectorActivity target, View source) {
    this.target = target;

    // The status-bar spacer is bound as a plain View, so no type check is done on it.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.ivReturn = Utils.findRequiredViewAsType(source, R.id.gallery_selector_return, "field 'ivReturn'", ImageView.class);
    target.gvGallery = Utils.findRequiredViewAsType(source, R.id.gridview_gallery, "field 'gvGallery'", GridView.class);
    target.btnPreview = Utils.findRequiredViewAsType(source, R.id.gallery_selector_bt_preview, "field 'btnPreview'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.gallery_selector_btn_ok, "field 'btnOK'", Button.class);
    target.gvPicture = Utils.findRequiredViewAsType(source, R.id.gridview_picture, "field 'gvPicture'", GridView.class);
    target.rootGallerySelectLayout = Utils.findRequiredViewAsType(source, R.id.rootGallerySelectLayout, "field 'rootGallerySelectLayout'", RelativeLayout.class);
  }

  /**
   * A second call throws IllegalStateException because target was nulled on the first call; no
   * listeners were set here, so only fields are cleared.
   */
  @Override
  public void unbind() {
    GraGallerySelectorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBarView = null;
    target.ivReturn = null;
    target.gvGallery = null;
    target.btnPreview = null;
    target.btnOK = null;
    target.gvPicture = null;
    target.rootGallerySelectLayout = null;
  }
}
