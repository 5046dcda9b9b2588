/*
 * Lets the user bind a default game area for each game behind the goods passed in. onCreate turns
 * the goods-to-game map into one CreditGameAreaList per entry, and onActivityCreated merges in
 * saved defaults from CreditUtils and wires up the spinner and the game list. With one game the
 * dialog opens straight on the area picker. With several it opens on a list, and each row's modify
 * button switches to the picker for that game. Area lists and role checks are fetched over HTTP,
 * and their listener objects capture mCurGameIndex when created, so that index must be set before
 * each request is issued.
 */
package com.dh.m3g.tjl.creditstore.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.creditstore.entities.CreditGameArea;
import com.dh.m3g.tjl.creditstore.entities.CreditGameAreaList;
import com.dh.m3g.tjl.creditstore.entities.CreditGameRole;
import com.dh.m3g.tjl.creditstore.entities.CreditPerGameTab;
import com.dh.m3g.tjl.creditstore.http.utils.HttpCreditHelper;
import com.dh.m3g.tjl.creditstore.listener.CreditGameAreaListener;
import com.dh.m3g.tjl.creditstore.listener.CreditGameRoleListener;
import com.dh.m3g.tjl.creditstore.utils.CreditUtils;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreditGameAreaFragment extends DialogFragment {
	public final static String ARG_ACCOUNT_ID = "account_id";
	public final static String ARG_GOODS_GAME_MAP = "goods_name_map";
	public final static String ARG_OPEN_MODE = "open_mode";
	/**
	 * Account the areas are bound for; it stays 0 when the argument is absent, and
	 * SpinnerSelectedL then issues no role requests.
	 */
	private int mAccountId = 0;
	private View mSoloLayer;
	private TextView mSoloGameName;
	private Spinner mAreaSpinner;
	private ListView mMultiLayer;
	private Button mSingleBtn;
	private View mTwoBtnLayer;
	private CreditGameAreaAdapter mAreaAdapter;
	private GameListAdapter mGameListAdapter;
	/**
	 * Area chosen in the spinner and awaiting role confirmation; CreditGameRoleL copies it when
	 * created, and its OnFailure resets it to null.
	 */
	private CreditGameArea mSelectedArea;
	/**
	 * Holds one entry per goods id, in the map's iteration order; mCurGameIndex and the listeners
	 * hold indexes into this list.
	 */
	private ArrayList<CreditGameAreaList> mGameLists = new ArrayList<CreditGameAreaList>();
	/**
	 * Index into mGameLists of the game the picker is showing; a row's modify button sets it, and
	 * the listeners read it when they are constructed.
	 */
	private int mCurGameIndex = 0;
	private OnBindDefaultAreaCompleteListener mListener;

	public final static int MODE_SOLO = 0;
	public final static int MODE_MULTI = 1;

	/**
	 * Static, so it holds the mode computed by the latest onCreate; the back handler, the button
	 * handlers and findView all branch on it.
	 */
	private static int mCurMode = MODE_SOLO;

	private FragmentActivity mParentActivity;

	public static CreditGameAreaFragment newInstance(Bundle args) {
		CreditGameAreaFragment fragment = new CreditGameAreaFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mAccountId = args.getInt(ARG_ACCOUNT_ID, 0);
			@SuppressWarnings("unchecked")
			LinkedHashMap<String, CreditPerGameTab> goodsNameMap = (LinkedHashMap<String, CreditPerGameTab>) args
					.getSerializable(ARG_GOODS_GAME_MAP);
			// Zero or one goods picks solo, two or more picks multi; for example, a map with three
			// goods gives MODE_MULTI and, below, three list entries.
			mCurMode = goodsNameMap == null || goodsNameMap.size() <= 1 ? MODE_SOLO
					: MODE_MULTI;

			if (goodsNameMap != null && goodsNameMap.size() >= 1) {
				Set<Map.Entry<String, CreditPerGameTab>> entries = goodsNameMap
						.entrySet();
				for (Map.Entry<String, CreditPerGameTab> entry : entries) {
					String goodId = entry.getKey();
					CreditPerGameTab game = entry.getValue();
					CreditGameAreaList gameAreaList = new CreditGameAreaList();
					gameAreaList.setGame(game);
					gameAreaList.setGoodId(goodId);
					mGameLists.add(gameAreaList);
				}
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Dialog d = getDialog();
		// requestWindowFeature only takes effect before the dialog's content is set, so it comes
		// before the layout is inflated.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View root = inflater.inflate(R.layout.dialog_choose_game_area,
				container);
		findView(root);
		return root;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		return new Dialog(getActivity(), getTheme()) {
			@Override
			public void onBackPressed() {
				// In multi mode, back from the area picker returns to the game list
				if (mCurMode == MODE_SOLO)
					this.cancel();
				else {
					// The solo layer being visible means the picker is open for one game of the
					// list.
					if (mSoloLayer.getVisibility() == View.VISIBLE)
						showSoloOrMultiLayer(true);
					else
						this.cancel();
				}
			}
		};
	}

	private void findView(View root) {
		mSoloLayer = root.findViewById(R.id.bind_solo_layer);
		mSoloGameName = (TextView) root.findViewById(R.id.game_name);
		mAreaSpinner = (Spinner) root
				.findViewById(R.id.credit_cash_game_area_spinner);
		mMultiLayer = (ListView) root.findViewById(R.id.bind_muti_layer);
		mSingleBtn = (Button) root.findViewById(R.id.single_btn);
		mSingleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSinglePressed();
			}
		});
		mTwoBtnLayer = root.findViewById(R.id.two_btn_layer);
		Button dialogNegativeBtn = (Button) root
				.findViewById(R.id.dialog_negativeBtn);
		dialogNegativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNegativePressed();
			}
		});
		Button dialogPositiveBtn = (Button) root
				.findViewById(R.id.dialog_positiveBtn);
		dialogPositiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPositivePressed();
			}
		});

		// mCurMode is 0 or 1, so this opens the game list in multi mode and the picker in solo
		// mode.
		showSoloOrMultiLayer(mCurMode > MODE_SOLO);
	}

	/**
	 * Toggles two pairs of views as a unit: the game list with its single button, or the picker
	 * with its negative and positive buttons; exactly one pair is visible.
	 */
	private void showSoloOrMultiLayer(boolean multi) {
		mMultiLayer.setVisibility(multi ? View.VISIBLE : View.GONE);
		mSingleBtn.setVisibility(multi ? View.VISIBLE : View.GONE);
		mSoloLayer.setVisibility(multi ? View.GONE : View.VISIBLE);
		mTwoBtnLayer.setVisibility(multi ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParentActivity = getActivity();
		// Saved defaults are matched to games by game type id; a game with no saved entry is left
		// as built, and a later duplicate id in the saved list overwrites an earlier one.
		ArrayList<CreditGameAreaList> defaultAreas = CreditUtils
				.initDefaultArea(mParentActivity, mAccountId);
		if (defaultAreas != null && defaultAreas.size() > 0) {
			for (CreditGameAreaList list : mGameLists) {
				for (CreditGameAreaList listDef : defaultAreas) {
					if (list.getGame().getGameTypeId() == listDef.getGame()
							.getGameTypeId()) {
						list.setDefaultGameArea(listDef.getDefaultGameArea());
						list.setGameAreaList(listDef.getGameAreaList());
					}
				}
			}
		}

		// Placeholder spinner data: in solo mode the current default alone, in multi mode empty
		// until a modify button fills it.
		ArrayList<CreditGameArea> defAreas = new ArrayList<CreditGameArea>(1);
		if (mCurMode == MODE_SOLO) {
			CreditGameArea defArea = null;
			// Solo mode relies on mGameLists having an entry at index 0, which the map argument
			// supplies.
			CreditPerGameTab game = mGameLists.get(mCurGameIndex).getGame();
			mSoloGameName.setText(game.getGameName());
			defArea = mGameLists.get(mCurGameIndex).getDefaultGameArea();
			defAreas.add(defArea);
			// Called while mCurGameIndex is still 0, so the area response is applied to this game.
			getGameAreasByGoodId(mGameLists.get(mCurGameIndex).getGoodId());
		}
		mAreaAdapter = new CreditGameAreaAdapter(mParentActivity,
				R.layout.credistroe_game_area_item_layout,
				R.id.credistroe_game_area_item_tv, defAreas);
		mAreaAdapter
				.setDropDownViewResource(R.layout.creditstore_game_area_item_dropdown_layout);
		mAreaAdapter.setNotifyOnChange(true);
		mAreaSpinner.setAdapter(mAreaAdapter);
		// Selecting position 0 fires SpinnerSelectedL, which asks for roles only when the
		// placeholder area has a positive id.
		mAreaSpinner.setSelection(0, true);
		mAreaSpinner.setOnItemSelectedListener(new SpinnerSelectedL());
		mGameListAdapter = new GameListAdapter();
		mMultiLayer.setAdapter(mGameListAdapter);
	}

	/**
	 * The response is applied to the game mCurGameIndex points to when the request is made.
	 */
	private void getGameAreasByGoodId(String goodId) {
		HttpCreditHelper.getCreditGameAreasByGoodId(mParentActivity, goodId,
				new CreditGameAreaL());
	}

	/**
	 * In multi mode the negative button backs out of the picker to the game list without saving.
	 */
	public void onNegativePressed() {
		if (mCurMode == MODE_SOLO)
			dismiss();
		else
			showSoloOrMultiLayer(true);
	}

	/**
	 * Solo: saves every game's default, reports the current game's type id and default area to the
	 * listener, then closes. Multi: CreditGameRoleL already committed the default, so this only
	 * refreshes the rows and returns to them; saving waits for the single button.
	 */
	public void onPositivePressed() {
		if (mCurMode == MODE_SOLO) {
			CreditUtils.saveDefaultArea(mParentActivity, mGameLists, mAccountId);
			CreditGameAreaList list = mGameLists.get(mCurGameIndex);
			if (mListener != null)
				mListener.onComFirmed(list.getGame().getGameTypeId(),
						list.getDefaultGameArea());
			dismiss();
		} else {
			mGameListAdapter.notifyDataSetChanged();
			showSoloOrMultiLayer(true);
		}
	}

	/**
	 * Multi-mode confirm: persists the defaults of all games at once and closes without notifying
	 * mListener.
	 */
	public void onSinglePressed() {
		CreditUtils.saveDefaultArea(mParentActivity, mGameLists, mAccountId);
		dismiss();
	}

	class CreditGameAreaL extends CreditGameAreaListener {
		/**
		 * Captured at construction, that is, when getGameAreasByGoodId runs, so a late response
		 * still lands on the game it was requested for.
		 */
		private final int mGameIndex = mCurGameIndex;

		@Override
		public void OnSuccess(int gameId, List<CreditGameArea> list) {
			super.OnSuccess(gameId, list);
			Log.i("gameId :  " + gameId);
			CreditGameAreaList creditGameAreaList = mGameLists
					.get(mGameIndex);

			creditGameAreaList.setGameAreaList(list);

			// The user has switched games since the request; the data is kept, but the spinner now
			// shows another game, so it is left alone.
			if (mGameIndex != mCurGameIndex)
				return;
			mAreaSpinner.setClickable(true);
			mAreaAdapter.updateData(creditGameAreaList.getGameAreaList());

			// Moves the selection to the saved default within the fresh list, which in turn
			// triggers SpinnerSelectedL for that area.
			mAreaSpinner.setSelection(creditGameAreaList
					.getDefaultAreaPosition());

		}

		@Override
		public void OnFailure(int errorCode, String msg) {
			super.OnFailure(errorCode, msg);
			// After a failure the spinner cannot be opened until a later request succeeds, and
			// the placeholder entry stays.
			if (mGameIndex == mCurGameIndex)
				mAreaSpinner.setClickable(false);
			UIHelper.ShowToast(mParentActivity, R.string.game_area_get_error);
		}
	}

	class SpinnerSelectedL implements android.widget.AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d("position : " + position);
			// Indexes the current game's area list with the spinner position, so the adapter's
			// items and that list must be in the same order.
			CreditGameAreaList areaList = mGameLists.get(mCurGameIndex);
			CreditGameArea selectedArea = areaList.getGameAreaList().get(
					position);
			int gameId = areaList.getGame().getGameTypeId();
			// A role lookup needs a real area, game and account; any id of 0 or below, such as an
			// unbound placeholder, does nothing and leaves mSelectedArea unchanged.
			if (selectedArea != null && selectedArea.getGameAeraId() > 0
					&& gameId > 0 && mAccountId > 0) {
				// Set before the listener is created, since CreditGameRoleL copies mSelectedArea
				// in its field initializer.
				mSelectedArea = selectedArea;
				HttpCreditHelper.getCreditGameRoleByAreaId(mParentActivity,
						gameId, mAccountId + "", selectedArea.getGameAeraId(),
						new CreditGameRoleL());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			Log.i("onNothingSelected");
		}
	}

	/**
	 * Success commits the pending area as the default of the game it was requested for. The
	 * returned roles are only logged.
	 */
	class CreditGameRoleL extends CreditGameRoleListener {
		/**
		 * Both values are fixed when onItemSelected builds this listener, so later selections
		 * cannot change what this response commits.
		 */
		private final int mGameIndex = mCurGameIndex;
		private final CreditGameArea mArea = mSelectedArea;

		@Override
		public void OnSuccess(List<CreditGameRole> list) {
			super.OnSuccess(list);
			CreditGameAreaList areaList = mGameLists.get(mGameIndex);
			areaList.setDefaultGameArea(mArea);
			Log.d(list.toString());
		}

		@Override
		public void OnFailure(int errorCode, String msg) {
			super.OnFailure(errorCode, msg);
			Log.i(msg);
			mSelectedArea = null;
			// Moves back to the first entry; if that changes the selection, SpinnerSelectedL runs
			// again for it.
			mAreaSpinner.setSelection(0);
			UIHelper.ShowToast(mParentActivity, R.string.game_role_get_error);
		}
	}

	/**
	 * Backs the multi-mode list directly with mGameLists; notifyDataSetChanged in
	 * onPositivePressed refreshes the area shown in each row.
	 */
	private class GameListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGameLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mGameLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GameListHolder holder = null;
			View root = null;
			// Rows are inflated once and reused through the tagged holder; the click listener is
			// replaced on every bind, so it always targets the current position.
			if (convertView == null) {
				holder = new GameListHolder();
				root = View.inflate(mParentActivity,
						R.layout.game_area_item, null);
				holder.gameName = (TextView) root.findViewById(R.id.game_name);
				holder.gameArea = (TextView) root.findViewById(R.id.game_area);
				holder.areaModifyBtn = (Button) root
						.findViewById(R.id.game_area_modify_btn);
				root.setTag(holder);
			} else {
				holder = (GameListHolder) convertView.getTag();
				root = convertView;
			}
			final CreditGameAreaList areaList = mGameLists.get(position);
			if (areaList != null) {
				holder.gameName.setText(areaList.getGame().getGameName());
				// Expects a non-null default area for every game; an id of 0 or below shows the
				// unbound text instead of a name.
				if (areaList.getDefaultGameArea().getGameAeraId() > 0)
					holder.gameArea.setText(areaList.getDefaultGameArea()
							.getGameAeraName());
				else
					holder.gameArea.setText(R.string.bind_area_null);

				holder.areaModifyBtn
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Must be set before getGameAreasByGoodId, because CreditGameAreaL
								// captures mCurGameIndex when constructed.
								mCurGameIndex = position;
								mSoloGameName.setText(areaList.getGame()
										.getGameName());

								ArrayList<CreditGameArea> defAreas = new ArrayList<CreditGameArea>(
										1);
								areaList.getGame();
								defAreas.add(areaList.getDefaultGameArea());
								// Shows only the current default until the area request returns
								// and replaces it.
								mAreaAdapter.updateData(defAreas);

								getGameAreasByGoodId(areaList.getGoodId());

								showSoloOrMultiLayer(false);
							}
						});
			}
			return root;
		}
	}

	private class GameListHolder {
		TextView gameName;
		TextView gameArea;
		Button areaModifyBtn;
	}

	public interface OnBindDefaultAreaCompleteListener {
		void onComFirmed(int gameId, CreditGameArea area);
	}

	public void setOnBindDefaultAreaCompleteListener(
			OnBindDefaultAreaCompleteListener l) {
		mListener = l;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped on detach, so a dialog gone from its activity no longer calls back into the
		// listener's owner.
		mListener = null;
	}
}
