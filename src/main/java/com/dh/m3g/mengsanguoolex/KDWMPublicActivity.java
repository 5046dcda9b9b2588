/*
 * Lets the user write a post for images chosen earlier. onCreate reads the image paths from the
 * "data" extra, which KDWMSelectImageDir fills, and shows them in a grid. The send button first
 * checks for a game connection. It then builds a Post from the text and the current account
 * through publish and submitPost, and closes the screen without waiting for an answer.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dh.m3g.adapter.ImageGridAdapter;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.common.Post;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sdk.M3GGridView;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class KDWMPublicActivity extends Activity
{
    private Handler handler = new PublicHandler(this);
	private M3GGridView imageGrid;
	private Button sendButton;
	private EditText contentInput;
	private List imageList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_kdwm_edit_public);
        // getStringArrayListExtra gives null when the extra is absent; the same list backs the
        // image grid.
        imageList = getIntent().getStringArrayListExtra("data");
		
        imageGrid = (M3GGridView)findViewById(R.id.kdwm_public_image_list);
        sendButton = (Button)findViewById(R.id.kdwm_public_send);
        contentInput = (EditText)findViewById(R.id.kdwm_public_content);
        
        findViewById(R.id.kdwm_public_return).setOnClickListener(new PublicReturnListener(this));
        ImageGridAdapter adapter = new ImageGridAdapter(this,imageList);
        imageGrid.setAdapter(adapter);

        sendButton.setOnClickListener(new SendClickListener(this));
	}
	
	/**
	 * Type 1 and the current time in milliseconds go with the text; the user id comes from the
	 * current account.
	 */
	final void publish()
	{
		String content = contentInput.getText().toString();
		Post post = new Post();
		post.setTitle("sdfsdfsdf");
		post.setUserId(AccountHolder.instance.getUserId());
		post.setContent(content);
		post.setType(1);
		post.setTime(System.currentTimeMillis());
		this.submitPost(post);
	}
	
	private void submitPost(Post post)
	{
		// With no connection the post is dropped without a message; SendClickListener checks first
		// so the user is told.
		ClientServerThread conn = M3GService.getCsThread();
		if(conn != null)
			conn.publicKDWM(post);
	}
	
	/**
     * 关闭Activity
     */
	final void closeActivity()
	{
		this.finish();
	}

	/** 发布页的handler：此页不收消息，留作连接回调之用 */
	static class PublicHandler extends Handler
	{
		private final KDWMPublicActivity activity;

		PublicHandler(KDWMPublicActivity activity)
		{
			this.activity = activity;
		}
	}

	static class PublicReturnListener implements View.OnClickListener
	{
		private final KDWMPublicActivity activity;

		PublicReturnListener(KDWMPublicActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.closeActivity();
		}
	}

	/** 发送：发布所填内容后关闭 */
	static class SendClickListener implements View.OnClickListener
	{
		private final KDWMPublicActivity activity;

		SendClickListener(KDWMPublicActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			if(M3GService.getCsThread() == null)
			{
				Toast.makeText(activity, "网络未连接，发布失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// The screen closes right after publish, so any reply from the server arrives once it
			// is gone.
			activity.publish();
			activity.closeActivity();
		}
	}
}
