/*
 * Binds the thirteen views of PublishGraffitiActivity by resource id: the status bar spacer, the
 * return and send controls, the topic picker, the content EditText and its length label, the image
 * GridView, the location widgets and the emoji input box. It stores each one in the activity's
 * field and sets them all to null in unbind. The one-argument constructor searches from the
 * window's decor view, so the activity's layout must already be set.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.emoji.FaceRelativeLayout;

public class PublishGraffitiActivity_ViewBinding implements Unbinder {
  private PublishGraffitiActivity target;

  public PublishGraffitiActivity_ViewBinding(PublishGraffitiActivity target) {
    // Delegates with the decor view as root, so the ids are looked up in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public PublishGraffitiActivity_ViewBinding(PublishGraffitiActivity target, View source) {
    this.target = target;

    // findRequiredView returns a plain View, with no type check, so statusBarView may be any view
    // type in the layout.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    // The typed lookups throw when the id is missing or the view is not the given class.
    target.ivReturn = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_return, "field 'ivReturn'", ImageView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_send, "field 'btnSend'", TextView.class);
    target.btnTopicSelect = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_topic_select, "field 'btnTopicSelect'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_content, "field 'etContent'", EditText.class);
    target.tvContentMax = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_content_max, "field 'tvContentMax'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_gridView, "field 'gridView'", GridView.class);
    target.ivLocatingImage = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_locating_image, "field 'ivLocatingImage'", ImageView.class);
    // pbLocating is bound as an ImageView, so the layout must use an ImageView (or subclass) under
    // this id, or binding throws.
    target.pbLocating = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_locating_progressbar, "field 'pbLocating'", ImageView.class);
    target.tvLocatingAddress = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_locating_text, "field 'tvLocatingAddress'", TextView.class);
    // The checkbox, address text, image and pbLocating are separate fields inside
    // boxLocatingLayout, bound on the next line.
    target.cbLocating = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_locating_checkbox, "field 'cbLocating'", CheckBox.class);
    target.boxLocatingLayout = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_locating_box, "field 'boxLocatingLayout'", LinearLayout.class);
    // The emoji panel is the app's FaceRelativeLayout, and the view under this id must be that
    // class or a subclass.
    target.boxEmojiInput = Utils.findRequiredViewAsType(source, R.id.graffiti_publish_emojiInputBox, "field 'boxEmojiInput'", FaceRelativeLayout.class);
  }

  @Override
  public void unbind() {
    PublishGraffitiActivity target = this.target;
    // Guards against a second unbind: target is nulled on the first call, so the next one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so after unbind the activity holds no
    // references to these views.
    target.statusBarView = null;
    target.ivReturn = null;
    target.btnSend = null;
    target.btnTopicSelect = null;
    target.etContent = null;
    target.tvContentMax = null;
    target.gridView = null;
    target.ivLocatingImage = null;
    target.pbLocating = null;
    target.tvLocatingAddress = null;
    target.cbLocating = null;
    target.boxLocatingLayout = null;
    target.boxEmojiInput = null;
  }
}
