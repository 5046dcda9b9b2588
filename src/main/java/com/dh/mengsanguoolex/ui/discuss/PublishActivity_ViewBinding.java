/*
 * Wires PublishActivity's twenty view fields to views in its layout by id and releases them on
 * unbind. Each lookup names its field in the failure message, so a missing view is reported by
 * field name. Typed lookups also check the view's class, including the custom KDRichEditor.
 * statusBarView and vTitleUnderLine are bound as plain View, so any view type with those ids is
 * accepted. unbind may run only once: it clears target before nulling the fields, and a second
 * call finds target null and throws IllegalStateException.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.richeditor.KDRichEditor;

public class PublishActivity_ViewBinding implements Unbinder {
  private PublishActivity target;

  public PublishActivity_ViewBinding(PublishActivity target) {
    // Searches from the window decor view, so the activity's layout must already be set when this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public PublishActivity_ViewBinding(PublishActivity target, View source) {
    this.target = target;

    // A lookup that fails throws here and stops the constructor, leaving any later fields
    // unassigned.
    target.vRootView = Utils.findRequiredViewAsType(source, R.id.publish_root_view, "field 'vRootView'", RelativeLayout.class);
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.publish_btn_back, "field 'btnBack'", ImageView.class);
    target.btnPublish = Utils.findRequiredViewAsType(source, R.id.publish_btn_publish, "field 'btnPublish'", TextView.class);
    target.vTopBar = Utils.findRequiredViewAsType(source, R.id.publish_topBar, "field 'vTopBar'", LinearLayout.class);
    target.btnDraft = Utils.findRequiredViewAsType(source, R.id.publish_btn_Draft, "field 'btnDraft'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.publish_title_edittext, "field 'etTitle'", EditText.class);
    target.tvTitleWordMax = Utils.findRequiredViewAsType(source, R.id.publish_title_word_num, "field 'tvTitleWordMax'", TextView.class);
    target.vTitleUnderLine = Utils.findRequiredView(source, R.id.publish_title_underLine, "field 'vTitleUnderLine'");
    target.vboxTopic = Utils.findRequiredViewAsType(source, R.id.publish_box_topic, "field 'vboxTopic'", RelativeLayout.class);
    target.menuEmoji = Utils.findRequiredViewAsType(source, R.id.publish_menu_emoji, "field 'menuEmoji'", ImageView.class);
    target.menuImage = Utils.findRequiredViewAsType(source, R.id.publish_menu_image, "field 'menuImage'", ImageView.class);
    target.menuVideo = Utils.findRequiredViewAsType(source, R.id.publish_menu_video, "field 'menuVideo'", ImageView.class);
    target.menuLink = Utils.findRequiredViewAsType(source, R.id.publish_menu_link, "field 'menuLink'", ImageView.class);
    target.menuVote = Utils.findRequiredViewAsType(source, R.id.publish_menu_vote, "field 'menuVote'", ImageView.class);
    target.rvEmojiSelector = Utils.findRequiredViewAsType(source, R.id.publish_emoji_selector, "field 'rvEmojiSelector'", RecyclerView.class);
    // The rich editor is checked against KDRichEditor itself, so a plain EditText with this id
    // would fail the binding.
    target.vRichEdit = Utils.findRequiredViewAsType(source, R.id.publish_richEdit, "field 'vRichEdit'", KDRichEditor.class);
    target.tvInputMax = Utils.findRequiredViewAsType(source, R.id.publish_input_max, "field 'tvInputMax'", TextView.class);
    target.vLabelContainer = Utils.findRequiredViewAsType(source, R.id.publish_topic_label_Container, "field 'vLabelContainer'", LinearLayout.class);
    target.boxTopicLabelContainer = Utils.findRequiredViewAsType(source, R.id.publish_topic_label_Container_box, "field 'boxTopicLabelContainer'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    PublishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field in PublishActivity is null, so code that touches these
    // views must not run once unbind has been called.
    target.vRootView = null;
    target.statusBarView = null;
    target.btnBack = null;
    target.btnPublish = null;
    target.vTopBar = null;
    target.btnDraft = null;
    target.etTitle = null;
    target.tvTitleWordMax = null;
    target.vTitleUnderLine = null;
    target.vboxTopic = null;
    target.menuEmoji = null;
    target.menuImage = null;
    target.menuVideo = null;
    target.menuLink = null;
    target.menuVote = null;
    target.rvEmojiSelector = null;
    target.vRichEdit = null;
    target.tvInputMax = null;
    target.vLabelContainer = null;
    target.boxTopicLabelContainer = null;
  }
}
