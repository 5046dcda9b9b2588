/*
 * Shows the logged-in account's task screen: name, avatar, credit total and an expandable list of
 * tasks in four fixed groups, each row with a button to do a task or claim its prize. onStart
 * opens a waiting dialog and initData starts three requests: credit total, normal task list and
 * sign task list. Cached responses for the two task lists are parsed and shown before their fresh
 * requests go out. Each of the three listeners adds to the shared netRequest counter and posts to
 * MsgHandler, which closes the dialog once the count reaches three. Claiming a prize goes through
 * getPrize, which changes the task's haveGet state and redraws only that task's visible row
 * through refreshSingleTask.
 */
package com.dh.m3g.tjl.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.creditstore.entities.CreditPerAccount;
import com.dh.m3g.tjl.creditstore.http.utils.HttpCreditHelper;
import com.dh.m3g.tjl.creditstore.listener.CreditPerAccountListener;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.main.HomeActivityHelper;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.http.utils.HttpJsonType;
import com.dh.m3g.tjl.net.http.utils.HttpResult;
import com.dh.m3g.tjl.net.http.utils.HttpUtils;
import com.dh.m3g.tjl.signIn.activity.SignInActivity;
import com.dh.m3g.tjl.signIn.http.utils.HttpSignHelper;
import com.dh.m3g.tjl.signIn.http.utils.HttpSignUtil;
import com.dh.m3g.tjl.store.AppItemActivity;
import com.dh.m3g.tjl.task.entity.SignTask;
import com.dh.m3g.tjl.task.entity.Task;
import com.dh.m3g.tjl.task.http.utils.HttpTaskHelper;
import com.dh.m3g.tjl.task.http.utils.HttpTaskUtils;
import com.dh.m3g.tjl.task.listener.LDoMyTaskListener;
import com.dh.m3g.tjl.task.listener.LGetTaskListener;
import com.dh.m3g.tjl.util.ACache;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.CircularImageView;
import com.dh.mengsanguoolex.R;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TaskActivity extends BaseActivity {

	/**
	 * Loaded by initData from the current login. While it is null no listeners, cache or requests
	 * are set up, and every request method reads its id and name, so those methods run only after
	 * initData's null check.
	 */
	private AccountInfo mAccountInfo = null;
	private CircularImageView mAvatar;
	private TextView mNameTxtv;
	private TextView mCreditSum;
	private Button mCreditExchangeBtn;
	private TaskExpandableListAdapter mTaskListAdapter;
	private ExpandableListView mTaskListView;
	private Button mHeaderBackBtn;
	private GetCreditPerAccountListener mGetCreditListener;
	private GetTaskListListener mGetTaskListListener;
	private GetSignTaskListListener mGetSignTaskListListener;
	/**
	 * Finished network callbacks since onStart last reset it; MsgHandler reads it, resets it and
	 * closes mWaitingDialog once it reaches three.
	 */
	private int netRequest = 0;
	private WaitingDialog mWaitingDialog = null;
	private Handler mHandler;
	/**
	 * Per-account cache, opened with the account id as its name; the task and sign task responses
	 * are read from it under the keys "task" and "signTask" and it is handed to both list helpers.
	 */
	private ACache mCache;
	/**
	 * Loads task icons from their URLs in getChildView; it is created at the end of findView, and
	 * getChildView checks it for null before use.
	 */
	private FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.task);

		findView();

		// Created after findView and before any request starts, because every listener posts to
		// it.
		mHandler = new MsgHandler(this);

		mWaitingDialog = new WaitingDialog(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reset so this start's three callbacks close the dialog. With no logged-in account
		// initData starts no requests and no callback will come, so the dialog is closed straight
		// away below.
		netRequest = 0;
		mWaitingDialog.Open();

		initData();
		if (mAccountInfo == null) {
			mWaitingDialog.Close();
		}
	}

	private void initData() {
		// The shown total starts at 0 and is replaced when the credit listener reports back, with
		// 0 again on failure.
		setCreditSum(0);

		mAccountInfo = MData.GetInstance().GetCurrLoginAccount();
		if (mAccountInfo != null) {
			Bitmap bitmap = null;

			// New listener objects are made on every call, including each swipe refresh.
			mGetCreditListener = new GetCreditPerAccountListener();
			mGetTaskListListener = new GetTaskListListener();
			mGetSignTaskListListener = new GetSignTaskListListener();

			mNameTxtv.setText(StringUtil.formatAccountName(mAccountInfo.mAccountName));

			// The avatar file is looked up by account id; if it is missing, is not a plain file,
			// or fails to decode, the layout's default image stays.
			File fileObj = FileUtil.getAvatarPath(mAccountInfo.mAccountID + "");

			if (fileObj != null && fileObj.exists() && fileObj.isFile()) {
				bitmap = BitmapFactory.decodeFile(fileObj.getPath());
			}

			if (bitmap != null) {
				mAvatar.setImageBitmap(bitmap);
				// A background of 0 removes the view's background once a decoded avatar is shown.
				mAvatar.setBackgroundResource(0);
			}

			// Must be opened before the two load methods, which read from it and pass it on to the
			// request helpers.
			mCache = ACache.get(this, mAccountInfo.mAccountID + "");

			// These three calls start the requests whose listeners each add one to netRequest.
			getTotalCredit();
			loadTaskCache();
			loadSignTaskCache();
		}


	}

	private void loadTaskCache() {
		// A cached response is parsed and shown first; getTaskList below runs whether or not the
		// cache held anything or parsed.
		String taskResult = mCache.getAsString("task");

		if (!TextUtils.isEmpty(taskResult)) {
			// The cached text goes through HttpTaskUtils.parser, then its "taskList" array is read
			// as Task objects; the result is used only when its "resultCode" check gives 0.
			taskResult = HttpTaskUtils.parser(taskResult);
			Type listType = new TypeToken<List<Task>>(){}.getType();
			HttpResult httpResult = HttpTaskUtils.parserHttpJsonResult(taskResult, HttpJsonType.ListArray, "taskList", Task.class, listType, "resultCode", 0);
			if (httpResult.getResult() == 0) {
				this.setNormalTask((List<Task>) httpResult.getResultObjt());
			}
		}

		getTaskList();
	}

	private void loadSignTaskCache() {
		String taskResult = mCache.getAsString("signTask");

		if (!TextUtils.isEmpty(taskResult)) {
			// Same path as loadTaskCache, but it reads the "signNos" array as SignTask objects and
			// counts the result as usable only when the check gives 1, not 0.
			taskResult = HttpSignUtil.parser(taskResult);
			Type listType = new TypeToken<List<SignTask>>(){}.getType();
			HttpResult httpResult = HttpUtils.parserHttpJsonResult(taskResult, HttpJsonType.ListArray, "signNos", SignTask.class, listType, "resultCode", 1);
			if (httpResult.getResult() == 1) {
				// The items keep their SignTask runtime type, which getChildView,
				// updateCreditBtnView and getPrize test with instanceof.
				this.setSignTask((List<Task>) httpResult.getResultObjt());
			}
		}

		getSignTaskList();
	}

    private void getSignTaskList() {
        // The session from CommonUtil is turned into a String with the platform default charset;
        // the result goes to mGetSignTaskListListener.
        HttpSignHelper.getSignInfo(this, String.valueOf(mAccountInfo.mAccountID),
                mAccountInfo.mAccountName, new String(CommonUtil.getSession(mAccountInfo)),
                mGetSignTaskListListener, mCache);
    }

	private void getTaskList() {
		HttpTaskHelper.getMyTaskList(this, String.valueOf(mAccountInfo.mAccountID),
				mAccountInfo.mAccountName, new String(CommonUtil.getSession(mAccountInfo)), mGetTaskListListener, mCache);
	}

	private void getTotalCredit() {
		// Only the account id is sent here; the reply goes to mGetCreditListener, which updates
		// the total shown.
		HttpCreditHelper.getCreditPerAccount(this, String.valueOf(mAccountInfo.mAccountID), mGetCreditListener);
	}

	private void setCreditSum(int sum) {
		if (mCreditSum != null) {
			// The task_credit_sum format string is filled with the number; before the credit
			// request answers it shows 0.
			mCreditSum.setText(String.format(getString(R.string.task_credit_sum), sum));
		}
	}

	private void setNormalTask(List<Task> taskList) {
		if (mTaskListAdapter != null) {
			mTaskListAdapter.setTasks(taskList);
			// The adapter copies the list into its groups, then every group is redrawn and
			// expanded.
			expandGroup();
		}
	}

	private void setSignTask(List<Task> taskList) {
		if (mTaskListAdapter != null) {
			mTaskListAdapter.setSignTask(taskList);
			expandGroup();
		}
	}

	/**
	 * notifyDataSetChanged comes first so the view knows the new child counts before the groups
	 * are expanded. The adapter always has four groups, and group clicks are consumed below, so
	 * the groups stay open.
	 */
	private void expandGroup() {
		mTaskListAdapter.notifyDataSetChanged();
		int groupCount = mTaskListAdapter.getGroupCount();
		if (groupCount > 0) {
			for (int i = 0; i < groupCount; i++) {
				mTaskListView.expandGroup(i);
			}
		}
	}

	private void findView() {
		TextView headerTitle = (TextView) findViewById(R.id.header_context_tv);
		headerTitle.setText(R.string.task);

		mHeaderBackBtn = (Button) findViewById(R.id.header_back_btn);
		// The header back button just closes this screen.
		mHeaderBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mAvatar = (CircularImageView) findViewById(R.id.avatar_imv);
		mNameTxtv = (TextView) findViewById(R.id.name_txtv);
		mCreditSum = (TextView) findViewById(R.id.credit_sum_tv);
		mCreditExchangeBtn = (Button) findViewById(R.id.credit_exchange_btn);

		mCreditExchangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Points are exchanged in the credit store.
				startActivity(new Intent(TaskActivity.this, com.dh.m3g.tjl.creditstore.activity.CreditHome.class));
			}
		});

		final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		// A pull waits one second on a Handler made on the UI thread, then reruns initData and
		// stops the spinner; unlike onStart it neither resets netRequest nor opens the dialog.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						TaskActivity.this.initData();
						refreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});

		// The colour resource comes from the photopicker library's R class.
		refreshLayout.setColorSchemeResources(com.dorrelix.photopicker.R.color.colorAccent);
		refreshLayout.setSize(SwipeRefreshLayout.LARGE);

		mTaskListView = (ExpandableListView) findViewById(R.id.module_listview);
		mTaskListAdapter = new TaskExpandableListAdapter();
		mTaskListView.setAdapter(mTaskListAdapter);

		// Returning true consumes every group click, so the user cannot collapse the groups that
		// expandGroup opened.
		mTaskListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		fb = FinalBitmap.create(this);
	}

	/**
	 * Sign tasks claim through getSignPrize with the task id; other tasks go through doMyTask with
	 * "2" as the fourth string argument. On success the credit total is fetched again, the task's
	 * haveGet is set to the value that updateCreditBtnView shows as claimed for its kind, and only
	 * that row is redrawn. On failure only a toast is shown and the state is left as it was.
	 */
	private void getPrize(final Task task) {
		if (task instanceof SignTask) {
			HttpSignHelper.getSignPrize(this, String.valueOf(mAccountInfo.mAccountID),
                    String.valueOf(task.getTaskId()), new String(CommonUtil.getSession(mAccountInfo)),
                    new LDoMyTaskListener() {
						@Override
						public void OnSuccess(String body) {
							super.OnSuccess(body);
							UIHelper.ShowToast(TaskActivity.this, R.string.get_prize_success);
							TaskActivity.this.getTotalCredit();
							// For a SignTask, 0 is the state that updateCreditBtnView draws as
							// already claimed and that the click handler ignores.
							task.setHaveGet(0);
							refreshSingleTask(task);
						}

						@Override
						public void OnFailure(int code, String reason) {
							super.OnFailure(code, reason);
							UIHelper.ShowToast(TaskActivity.this, R.string.operation_failed);
						}
					});
		} else {
			HttpTaskHelper.doMyTask(this, String.valueOf(mAccountInfo.mAccountID),
					mAccountInfo.mAccountName, String.valueOf(task.getTaskId()), String.valueOf(2),
					new String(CommonUtil.getSession(mAccountInfo)),  new LDoMyTaskListener() {
						@Override
						public void OnSuccess(String body) {
							UIHelper.ShowToast(TaskActivity.this, R.string.get_prize_success);
							TaskActivity.this.getTotalCredit();
							// For a normal task, 3 is the state drawn as claimed, and the click
							// handler does nothing for it.
							task.setHaveGet(3);
							refreshSingleTask(task);
						}

						@Override
						public void OnFailure(int code, String reason) {
							UIHelper.ShowToast(TaskActivity.this, R.string.operation_failed);
						}
					});
		}
	}

	/**
	 * Walks the rows now on screen, turns each flat position into a packed group/child position
	 * and looks for the child whose task id matches. That row is bound again by calling
	 * getChildView with its current view as convertView, so the holder is reused and the row
	 * changes in place without a full notifyDataSetChanged. If the task's row is off screen
	 * nothing is redrawn.
	 */
	private void refreshSingleTask(Task task) {
		int taskId = task.getTaskId();
		int firstPos = mTaskListView.getFirstVisiblePosition();
		int lastPos = mTaskListView.getLastVisiblePosition();

		for (int pos = firstPos; pos <= lastPos; pos++) {
			long packedPos = mTaskListView.getExpandableListPosition(pos);
			int type = ExpandableListView.getPackedPositionType(packedPos);
			if (type != ExpandableListView.PACKED_POSITION_TYPE_NULL) {
				int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
				if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					int childPos = ExpandableListView.getPackedPositionChild(packedPos);
					Task mtask = (Task) mTaskListAdapter.getChild(groupPos, childPos);
					if (mtask != null && taskId == mtask.getTaskId()) {
						// getChildAt counts from the first visible row, so the flat position is
						// offset by firstPos.
						View convertView = mTaskListView.getChildAt(pos - firstPos);
						int childCount = mTaskListAdapter.getChildrenCount(groupPos);
						// isLastChild is worked out again so the separators stay right; the
						// returned view is ignored because the existing row is what gets updated.
						mTaskListView.getExpandableListAdapter().getChildView(groupPos, childPos, childPos == (childCount - 1), convertView, mTaskListView);
						break;
					}
				}
			}
		}
	}

	/**
	 * Only config ids 18 and 6 lead to a screen: 18 opens the app item screen and 6 opens the pay
	 * center. Any other task just shows its description as a toast.
	 */
	private void doTask(final Task task) {
		if (task.getTaskConfigId() == 18) {
			viewAppItem(task);
		} else if (task.getTaskConfigId() == 6) {
			startPayCenter();
		} else {
			UIHelper.ShowToast(this, task.getTaskDescript());
		}
	}

	private void startSign() {
        // The daily sign-in point is synced before the sign-in screen is opened.
        HomeActivityHelper.getInstance(this).syncSignEverydayPoint();
		Intent intentSignInActivity = new Intent(this, SignInActivity.class);
		startActivity(intentSignInActivity);
	}


	/**
	 * 应用
	 */
	private void viewAppItem(Task task) {
		Intent intentSignInActivity = new Intent();
		intentSignInActivity.setClass(this, AppItemActivity.class);

		Bundle bundle = new Bundle();
		// The screen receives a fixed sdkAppId of 111, the task's memo and the
		// "dianhun.action.view_app" action.
		bundle.putInt("sdkAppId", 111);
		bundle.putString("memo", task.getMemo());
		intentSignInActivity.putExtras(bundle);

		intentSignInActivity.setAction("dianhun.action.view_app");
		startActivity(intentSignInActivity);
	}

	/**
	 * 开始充值
	 */
	private void startPayCenter() {
		// The login is read again here; with no account the PayInfo goes out without a user id or
		// source type.
		AccountInfo accountInfo = MData.GetInstance().GetCurrLoginAccount();
		PayInfo payInfo = new PayInfo();
		if (accountInfo != null) {
			payInfo.setUserId(String.valueOf(accountInfo.mAccountID));
			payInfo.setSourceType(1);
		}
		try {
			DHPaySDKHelper.getInstance().setWebViewtheme(R.style.WebViewAnimTheme);
			DHPaySDKHelper.getInstance().OpenPay(this, new PayListening() {
				@Override
				public void OnFailure(int errorcode, String errormsg) {
					Log.e(errormsg);
				}

				@Override
				public void OnSuccess(PayCallBackInfo payCallBackInfo) {
					super.OnSuccess(payCallBackInfo);
					Log.d("pay -- >> " + payCallBackInfo.getCallBackType());
				}
			}, payInfo);
		} catch (DHException e) {
			UIHelper.ShowToast(this, "发生异常，终止充值任务");
			return;
		}
	}

	/**
	 * Keeps four fixed groups in the order fun, daily, month and new, and the position constants
	 * index both parallel lists. setTasks fills the fun, daily and new groups and setSignTask
	 * fills only the month group, so each request replaces only its own groups. Group and child
	 * ids are their positions.
	 */
	public class TaskExpandableListAdapter extends BaseExpandableListAdapter {

		private static final int GROUP_COUNT = 4;
		private static final int FUN_POS = 0;
		private static final int DAILY_POS = FUN_POS + 1;
		private static final int MONTH_POS = DAILY_POS + 1;
		private static final int NEW_POS = MONTH_POS + 1;
		private ArrayList<String> mTaskGroups = new ArrayList<String>(GROUP_COUNT);
		/**
		 * One child list per group, at the same index as the group's title in mTaskGroups.
		 */
		private ArrayList<ArrayList<Task>> mTaskChilds = new ArrayList<ArrayList<Task>>(GROUP_COUNT);

		public TaskExpandableListAdapter() {
			// 趣味模块
			mTaskGroups.add(getString(R.string.task_entertainment));
			// 每日福利
			mTaskGroups.add(getString(R.string.task_daily_extra));
			// 每月福利
			mTaskGroups.add(getString(R.string.task_month_welfare));
			// 新人福利
			mTaskGroups.add(getString(R.string.task_new_talent));

			for (int i = 0; i < GROUP_COUNT; i++) {
				mTaskChilds.add(new ArrayList<Task>());
			}
		}

		/**
		 * A task is kept only with prizetype 1. With taskBelong 0 and taskId 6 it goes to the new
		 * group. Otherwise it needs both taskBelong 2 and platformtype 2. Config id 18 then puts
		 * it in the fun group, and the rest are sorted by taskType: 1 to new, 2 to daily, any
		 * other dropped. For example, prizetype 1, belong 2, platform 2, config 5 and type 2 lands
		 * in daily.
		 */
		public void setTasks(List<Task> taskList) {
			mTaskChilds.get(FUN_POS).clear();
			mTaskChilds.get(DAILY_POS).clear();
			mTaskChilds.get(NEW_POS).clear();

			for (Task task: taskList) {
				if (task.getPrizetype() != 1) {
					 continue;
				}

				if (task.getTaskBelong() == 0 && task.getTaskId() == 6) {
					mTaskChilds.get(NEW_POS).add(task);
					continue;
				} else if (task.getTaskBelong() != 2 || task.getPlatformtype() != 2){
					continue;
				}

				// 设置应用任务中的安装状态
				if (task.getTaskConfigId() == 18) {
					// An app task in the claim state whose memo package is not installed is set
					// back to 0 on the Task object itself, so its button shows the do label again.
					if(task.getHaveGet() == 2 && !FileUtil.isInstallPackage(TaskActivity.this, task.getMemo())){
						// 未安装
						task.setHaveGet(0);
					}
					mTaskChilds.get(FUN_POS).add(task);
					continue;
				}
				

				int taskType = task.getTaskType();
				switch (taskType) {
					case 1:	// 新人
						mTaskChilds.get(NEW_POS).add(task);
						break;
					case 2:	// 日常
						mTaskChilds.get(DAILY_POS).add(task);
						break;
					default:
						break;
				}
			}
		}

		public void setSignTask(List<Task> signTaskList) {
			// Only the month group is replaced, so a normal task list arriving later does not wipe
			// the sign tasks.
			mTaskChilds.get(MONTH_POS).clear();
			mTaskChilds.get(MONTH_POS).addAll(signTaskList);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// An empty group gives null instead of throwing; a non-empty group with an
			// out-of-range position still throws.
			return mTaskChilds.get(groupPosition).size() == 0 ? null : mTaskChilds.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Logs on every call, including each header bind in getGroupView.
			Log.d("groupPosition:" + groupPosition);
			return mTaskChilds.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			final ChildViewHolder holder;

			// A view holder is built once per inflated row and stored as its tag, so recycled rows
			// skip the findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(TaskActivity.this, R.layout.module_child_view, null);
				holder = new ChildViewHolder();

				holder.childContainer = (RelativeLayout) convertView.findViewById(R.id.child_container);
				holder.taskIcon = (ImageView) convertView.findViewById(R.id.task_icon);
				holder.taskNameTv = (TextView) convertView.findViewById(R.id.task_name_tv);
				holder.getCreditBtn = (Button) convertView.findViewById(R.id.get_credit_btn);
				holder.creditCountTv = (TextView) convertView.findViewById(R.id.credit_count_tv);
				holder.childSeparator = convertView.findViewById(R.id.child_separator);
				holder.groupSeparator = convertView.findViewById(R.id.group_separator);

				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			final Task task = (Task) getChild(groupPosition, childPosition);
			// A null task leaves the recycled row's old content in place; only the separators
			// below are updated.
			if (task != null) {
				if (task instanceof SignTask) {
					holder.taskIcon.setImageResource(R.drawable.task_sign_icon);
				} else {
					// A normal task loads its image URL through fb when it has one; otherwise, or
					// before fb exists, the default icon is used.
					if (!TextUtils.isEmpty(task.getTaskImg()) && fb != null) {
						fb.display(holder.taskIcon, task.getTaskImg());
					} else {
						holder.taskIcon.setImageResource(R.drawable.icon_default);
					}
				}

				holder.taskNameTv.setText(task.getTaskName());
				holder.creditCountTv.setText(String.format(getString(R.string.task_credit), task.getPrizecount()));

				updateCreditBtnView(holder.getCreditBtn, task);
				// A new listener is set on each bind so it captures this row's task rather than
				// the one a recycled view last showed.
				holder.getCreditBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (task instanceof SignTask) {
							// For sign tasks, 1 claims the prize and 2 opens the sign-in screen; 0
							// and any other value do nothing.
							switch (task.getHaveGet()) {
								case 1:
									getPrize(task);
									break;
								case 2:
									startSign(); // 跳到签到界面
									break;
								case 0:
								default:
									break;
							}
						} else {
							// For normal tasks, 2 claims the prize and 0 starts the task; 1, 3 and
							// any other value do nothing.
							switch (task.getHaveGet()) {
								case 2:
									getPrize(task);
									break;
								case 0:
									doTask(task);
									break;
								case 3:
								case 1:
								default:
									break;
							}
						}
					}
				});

				holder.childContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 显示任务描述
						if (!TextUtils.isEmpty(task.getTaskDescript())) {
							UIHelper.ShowToast(TaskActivity.this, task.getTaskDescript());
						}
					}
				});
			}

			// The last child of a group shows the wider group separator instead of the child
			// separator.
			if (isLastChild) {
				holder.childSeparator.setVisibility(View.GONE);
				holder.groupSeparator.setVisibility(View.VISIBLE);
			} else {
				holder.childSeparator.setVisibility(View.VISIBLE);
				holder.groupSeparator.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Sign tasks and normal tasks use different haveGet values for the same three looks. Any
		 * value not listed leaves the button as it was, which on a recycled row is the look of the
		 * task it showed before.
		 */
		private void updateCreditBtnView(Button btn, Task task) {
			if (task instanceof SignTask) {
				switch (task.getHaveGet()) {
					case 1:	// 可领取
						setGetCreditView(btn);
						break;
					case 2:	// 未签到，显示签到按钮
						setNotGetGreditView(btn);
						break;
					case 0:	// 已领取
						setGotCreditView(btn);
						break;
					default:
						break;
				}
			} else {
				switch (task.getHaveGet()) {
					case 2:
						setGetCreditView(btn);
						break;
					case 0:
						setNotGetGreditView(btn);
						break;
					case 3:
						setGotCreditView(btn);
						break;
					default:
						break;
				}
			}
		}

		private void setGotCreditView(Button btn) {
			btn.setBackgroundResource(R.drawable.btn_light_gray_selector);
			btn.setText(R.string.task_got);
			btn.setTextColor(getResources().getColor(R.color.gray757575));
		}

		private void setGetCreditView(Button btn) {
			btn.setBackgroundResource(R.drawable.btn_dark_blue_selector);
			btn.setText(R.string.task_get);
			btn.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
		}

		private void setNotGetGreditView(Button btn) {
			btn.setBackgroundResource(R.drawable.btn_dark_blue_selector);
			btn.setText(R.string.task_do);
			btn.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
		}

		@Override
		public Object getGroup(int groupPosition) {
			// The group object is its title string, which getGroupView casts back to String.
			return mTaskGroups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mTaskGroups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(TaskActivity.this, R.layout.module_group_view, null);
				holder = new GroupViewHolder();
				holder.groupNameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			String groupText = (String) getGroup(groupPosition);
			holder.groupNameTv.setText(groupText);

			// The header text of an empty group is hidden, so a group without tasks shows no
			// title.
			if (getChildrenCount(groupPosition) == 0) {
				holder.groupNameTv.setVisibility(View.GONE);
			} else {
				holder.groupNameTv.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	private static class GroupViewHolder {
		TextView groupNameTv;
	}

	private static class ChildViewHolder {
		RelativeLayout childContainer;
		ImageView taskIcon;
		TextView taskNameTv;
		Button getCreditBtn;
		TextView creditCountTv;
		View childSeparator;
		View groupSeparator;
	}

	/**
	 * Success and failure both add one to netRequest and post to MsgHandler, so a failed request
	 * still counts toward closing the dialog.
	 */
	private class GetCreditPerAccountListener extends CreditPerAccountListener {
		@Override
		public void OnSuccess(CreditPerAccount creditPerAccount) {
			super.OnSuccess(creditPerAccount);
			// The account's points become the shown total.
			TaskActivity.this.setCreditSum(creditPerAccount.getPoints());
			netRequest++;
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public void OnFailure(int errcode, String errmsg) {
			super.OnFailure(errcode, errmsg);
			Log.e(errmsg);
			// On failure the total is shown as 0.
			TaskActivity.this.setCreditSum(0);
			netRequest++;
			mHandler.sendEmptyMessage(0);
		}
	}

	private class GetTaskListListener extends LGetTaskListener {
		@Override
		public void OnSuccess(List<Task> list) {
			super.OnSuccess(list);
			// Fresh data replaces the cache-loaded groups; on failure the cached lists stay on
			// screen.
			TaskActivity.this.setNormalTask(list);
			netRequest++;
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public void OnFailure(int errcode, String errmsg) {
			super.OnFailure(errcode, errmsg);
			netRequest++;
			mHandler.sendEmptyMessage(0);
		}
	}

	private class GetSignTaskListListener extends LGetTaskListener {
		@Override
		public void OnSuccess(List<Task> list) {
			super.OnSuccess(list);
			TaskActivity.this.setSignTask(list);
			netRequest++;
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public void OnFailure(int errcode, String errmsg) {
			super.OnFailure(errcode, errmsg);
			netRequest++;
			mHandler.sendEmptyMessage(0);
		}
	}

	private class MsgHandler extends Handler {
		/**
		 * Holds the activity weakly; handleMessage stops when it has been cleared.
		 */
		private final WeakReference<TaskActivity> mContext;

		private MsgHandler(TaskActivity context) {
			mContext = new WeakReference<TaskActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// The message content is not read; every message just checks the counter.
			super.handleMessage(msg);

			if (mContext.get() == null) {
				return;
			}

			TaskActivity activity = mContext.get();
			// Closes the waiting dialog once at least three network callbacks have been counted
			// since the last reset, then resets the counter. Each of the three listeners adds one
			// on success and on failure alike.
			if (activity != null && activity.netRequest >= 3) {
				activity.netRequest = 0;
				mWaitingDialog.Close();
			}
		}
	}
}
