/*
 * Connects ShareWordDialog's four view fields to their views by ID and clears them again on
 * unbind. The one-argument constructor searches the dialog window's decor view, and each lookup
 * fails with an exception naming the field if its view is missing or of another type.
 */
package com.dh.mengsanguoolex.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;

public class ShareWordDialog_ViewBinding implements Unbinder {
  private ShareWordDialog target;

  public ShareWordDialog_ViewBinding(ShareWordDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareWordDialog_ViewBinding(ShareWordDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.share_word_title, "field 'tvTitle'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.share_word_img, "field 'ivIcon'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.share_word_content, "field 'tvContent'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.share_word_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShareWordDialog target = this.target;
    // Unbind works only once: it drops the target first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivIcon = null;
    target.tvContent = null;
    target.ivClose = null;
  }
}
