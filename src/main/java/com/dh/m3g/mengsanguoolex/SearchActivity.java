/*
 * Searches the local game data for a typed word and lists the matches in three groups. search
 * checks the text, clears the three result lists and has BossDatabase fill them synchronously,
 * then cancels the progress dialog. The dialog's cancel listener calls showResults, which builds a
 * SearchAdapter on the lists. Tapping a result opens its detail page. A non-empty "content" extra
 * prefills the search box and runs a search at once.
 */
package com.dh.m3g.mengsanguoolex;

import android.view.View;

import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.TextView;

import android.content.DialogInterface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.data.BossDatabase;
import com.dh.m3g.m3game.EquipmentEntity;
import com.dh.m3g.m3game.HeroEntity;
import com.dh.m3g.m3game.RaceHelpEntity;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity{
	EditText searchInput;
	private ListView resultList;
	List userResults = new ArrayList();
	List groupResults = new ArrayList();
	List otherResults = new ArrayList();
	private ImageView searchIcon;
	BossDatabase gameDataManager;
	private ProgressDialog searchDialog;
	
	/**
	 * Shows a toast when all three lists are empty but still sets the adapter, so earlier results
	 * are cleared from the list. The selector is fully transparent, so pressed rows are not
	 * highlighted.
	 */
	final void showResults() {
		if (userResults.size()==0 && groupResults.size()==0 && otherResults.size()==0) {
			Toast.makeText(this, "对不起，您查找的内容为空！", Toast.LENGTH_SHORT).show();
		}
		SearchAdapter adapter = new SearchAdapter(this,userResults,groupResults,otherResults);
		resultList.setAdapter(adapter);
		resultList.setSelector(new ColorDrawable(0x00000000));
	}
	
	
	
	/**
	 * Removes every space first, then requires 1 to 20 characters. " a b " becomes "ab", input of
	 * only spaces is too short, and 21 characters are too long.
	 */
	final void search(String text) {
		text = text.replaceAll(" ", "");		
		if (text==null || (text!=null && text.length()<1)) {
			Toast.makeText(SearchActivity.this, "输入太短或包含空格！", Toast.LENGTH_SHORT).show();
		} else if (text.length()>20) {
			Toast.makeText(SearchActivity.this, "输入太长！", Toast.LENGTH_SHORT).show();
		} else {	
			userResults.clear();
			groupResults.clear();
			otherResults.clear();
			searchDialog.show();
			// The query runs on the main thread. The cancel that follows triggers
			// SearchCancelListener, and that listener is what shows the results.
			gameDataManager.query(userResults,groupResults,otherResults,text);
			searchDialog.cancel();
		}
	}
	
	private void bindViews() {
		findViewById(R.id.activity_search_return).setOnClickListener(new SearchReturnListener(this));	
		searchInput = (EditText)findViewById(R.id.search_input);		
		searchIcon = (ImageView)findViewById(R.id.search_icon);		
		resultList = (ListView)findViewById(R.id.search_result);
		searchIcon.setOnClickListener(new SearchIconListener(this));
		resultList.setOnItemClickListener(new SearchItemListener(this));
	}
	
	final void closeSearch() {
		hideKeyboard();
		finish();		
	}
	
	/**
	 * Uses the focused view's window token, or the decor view's when nothing has focus.
	 */
	private void hideKeyboard() {		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the content view, so the window pans to keep the focused field visible
		// instead of resizing when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);	
		Intent intent = getIntent();
		Bundle extras =  intent.getExtras();
		// The launching Intent must carry extras; "content" is the text to search for on opening.
		String content = extras.getString("content");
		gameDataManager = new BossDatabase(this);
		bindViews();
		searchDialog = new ProgressDialog(this);
		searchDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		searchDialog.setTitle("请稍后...");
		searchDialog.setMessage("为您查找ing...");
		searchDialog.setCancelable(true);
		searchDialog.setOnCancelListener(new SearchCancelListener(this));
		if (content != null && content.length() > 0) {
			searchInput.setText(content);
			search(content);
			// Puts the cursor after the prefilled text.
			searchInput.setSelection(content.length());
		}
		searchInput.setOnEditorActionListener(new SearchEditorListener(this));
		StatisticsManager.getInstance().onEvent(this, "S001");
	}
}

/**
 * Cancelling the search dialog shows what was found so far.
 */
class SearchCancelListener implements DialogInterface.OnCancelListener {
	private final SearchActivity activity;

	SearchCancelListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.showResults();
	}
}

/**
 * The enter key of the search box searches for what is typed.
 */
class SearchEditorListener implements TextView.OnEditorActionListener {
	private final SearchActivity activity;

	SearchEditorListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action runs a search, and returning true marks the action as handled.
		activity.search(v.getText().toString());
		return true;
	}
}

/**
 * The search icon searches for what is typed.
 */
class SearchIconListener implements View.OnClickListener {
	private final SearchActivity activity;

	SearchIconListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.search(activity.searchInput.getText().toString());
	}
}

/**
 * Back button of the search page.
 */
class SearchReturnListener implements View.OnClickListener {
	private final SearchActivity activity;

	SearchReturnListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeSearch();
	}
}

/**
 * A search result opens its page: a hero's detail, a goods' detail, or the raider's text.
 */
class SearchItemListener implements AdapterView.OnItemClickListener {
	private final SearchActivity activity;

	SearchItemListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		Intent intent;
		if (item instanceof HeroEntity) {
			intent = new Intent(activity, ActivityHeroDetail.class);
			// The hero's detail page receives the hero's avatar value under the key "uid".
			intent.putExtra("uid", ((HeroEntity) item).getAvatar());
		} else if (item instanceof EquipmentEntity) {
			intent = new Intent(activity, EquipmentDetailActivity.class);
			intent.putExtra("id", ((EquipmentEntity) item).getId());
		} else {
			// Every other row is treated as a raider entry. The full entry is fetched again by its
			// title and hero id to get the description and the link.
			RaceHelpEntity found = (RaceHelpEntity) item;
			RaceHelpEntity raider = activity.gameDataManager.getRaceHelpEntityByKeyword(found.getTitle(), found.getHid());
			intent = new Intent(activity, HeroRaiderActivity.class);
			intent.putExtra("title", raider.getTitle());
			intent.putExtra("des", raider.getDescrition());
			intent.putExtra("link", raider.getLink());
		}
		activity.startActivity(intent);
	}
}
