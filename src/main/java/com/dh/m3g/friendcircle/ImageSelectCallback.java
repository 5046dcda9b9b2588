package com.dh.m3g.friendcircle;

/** Shows the number of chosen pictures on the picture grid's done button. */
public class ImageSelectCallback implements ImageGridAdapter.TextCallback {

	private final PublishImageGridActivity activity;

	public ImageSelectCallback(PublishImageGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onListen(int count) {
		activity.submitButton.setText("完成(" + count + ")");
	}
}
