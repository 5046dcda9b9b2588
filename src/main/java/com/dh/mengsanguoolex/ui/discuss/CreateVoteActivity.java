/*
 * Lets the user build a vote: a title, a list of options held by DiscussVoteAdapter, an end time
 * at least two hours ahead, and how many options a voter may pick. initView first builds the list
 * and the empty VoteEntity, then attaches the listeners that fill in the shared fields
 * stopVoteTime and choiceNum. On save the inputs are copied into the VoteEntity and checked by
 * checkVoteInfo. When they pass, the entity is turned into JSON with Gson and returned to the
 * calling activity under EXTRA_VOTE_JSON with RESULT_OK. When they fail, a toast is shown and the
 * screen stays open.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import cn.qqtheme.framework.picker.DateTimePicker;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.bean.VoteEntity;
import com.dh.mengsanguoolex.ui.adpter.DiscussVoteAdapter;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.CustomPopWindow;
import com.dh.mengsanguoolex.widget.decoration.LineItemDecoration;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CreateVoteActivity extends BaseActivity {

    /**
     * Tag for the log lines written when saving and when a time is picked.
     */
    private final String TAG = "CreateVoteActivity";

    /**
     * Intent extra key for the vote JSON. It is public so the activity that receives the result
     * can read it with the same key.
     */
    public static final String EXTRA_VOTE_JSON = "vote_json";
    /**
     * Used only as the denominator of the title counter, giving text such as "12/30".
     */
    private final int MAX_TITLE_LENGTH = 30;

    private DiscussVoteAdapter voteAdapter;
    /**
     * Created in initSet and reused by every save click. Each click overwrites its title, choice
     * count, end time and options before the check.
     */
    private VoteEntity voteEntity = null;

    /**
     * Stays null until the picker accepts a time at least two hours ahead. While null,
     * checkVoteInfo rejects the vote.
     */
    String stopVoteTime;
    /**
     * Set from the popup as the tapped position plus one, and reset to 1 in initSet.
     */
    int choiceNum = 1;  //默认可选项数

    /**
     * Rebuilt on each click of the multiple-selection row unless one is already showing.
     */
    CustomPopWindow choicePopWindow;  //投票多选框选择浮层

    ///////////////////////////控件属性////////////////////////
    @BindView(R.id.vote_rootView)
    LinearLayout vRootView;
    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.vote_btn_back)
    ImageView btnBack;
    @BindView(R.id.vote_btn_save)
    TextView btnSave;
    @BindView(R.id.vote_et_title)
    EditText etTitle;
    @BindView(R.id.vote_title_word_num)
    TextView tvTitleWordNum;
    @BindView(R.id.vote_recyclerView)
    RecyclerView vRecyclerView;
    @BindView(R.id.vote_btn_addNew)
    LinearLayout btnAddNew;
    @BindView(R.id.vote_end_time)
    TextView tvEndTime;
    @BindView(R.id.vote_Multiple_selection)
    TextView tvMultipleSelection;

    //结束时间
    @BindView(R.id.vote_btn_end_time)
    ConstraintLayout btnEndTime;
    //多选
    @BindView(R.id.vote_btn_Multiple_selection)
    ConstraintLayout btnMultipleSelection;


    /**
     * Layout resource for this screen. The views bound below must exist in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_discuss_vote;
    }

    @Override
    protected void initImmersionBar() {
        // Uses statusBarView as the status bar spacer with dark status bar text. keyboardEnable
        // lets the layout respond to the soft keyboard.
        ImmersionBar.with(this).statusBarView(statusBarView).keyboardEnable(true).statusBarDarkFont(true).init();
    }

    /**
     * initSet must run before initListener. The listeners use voteAdapter, and the save handler
     * writes into the voteEntity that initSet creates.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        initSet();

        initListener();
    }


    private void initSet() {
        // Options are shown as a vertical list with a one-unit divider between rows.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayout.VERTICAL);
        vRecyclerView.setLayoutManager(llm);
        LineItemDecoration decoration = new LineItemDecoration
                .Builder()
                .setDividerColor(getResources().getColor(R.color.kd_dividing_line))     //设置分割线颜色
                .setDividerHeight(1)                     //设置分割线高度
                .build();
        vRecyclerView.addItemDecoration(decoration);

        voteAdapter = new DiscussVoteAdapter(this);
        // Stable ids let RecyclerView match rows by id across changes, which relies on the adapter
        // returning a fixed id for each option row.
        voteAdapter.setHasStableIds(true);
        vRecyclerView.setAdapter(voteAdapter);

        //初始化Json对象
        voteEntity = new VoteEntity();
        // Resets the choice count and its label together so they agree: a count of 1 is shown as
        // "1项". The end-time label shows a prompt until a valid time is picked.
        choiceNum = 1;
        tvMultipleSelection.setText("1项");
        tvEndTime.setText("请选择时间");
    }

    private void initListener() {
        //返回
        btnBack.setOnClickListener(v -> finish());


        //保存
        btnSave.setOnClickListener(v -> {
            //将各项所填数据录入
            voteEntity.setTitle(etTitle.getText().toString());
            // stopVoteTime may still be null here. Copying it anyway lets checkVoteInfo reject the
            // vote in one place.
            voteEntity.setChoice(choiceNum);
            voteEntity.setDateTime(stopVoteTime);
            // Options come from the adapter. checkVoteInfo later compares this list's size with
            // the adapter's row count.
            List<String> resultList = voteAdapter.getAvailableItemList();
            voteEntity.setContent(resultList);
            //检查
            if (!checkVoteInfo(voteEntity)) {
                // An incomplete vote only shows a toast. No result is set and the activity stays
                // open for editing.
                KDToast.showToast(CreateVoteActivity.this, "投票信息未完善");
                return;
            }
            //将投票选项数据组成Json字符串
            String resultJson = new Gson().toJson(voteEntity);
            KDLog.i(TAG, "resultJson::" + resultJson);

            // The intent only carries the JSON back to the activity that started this one for a
            // result. RESULT_OK marks the vote as complete.
            Intent intent = new Intent(this, PublishActivity.class);
            intent.putExtra(EXTRA_VOTE_JSON, resultJson);
            setResult(RESULT_OK, intent);
            this.finish();
        });


        //监听标题输入变化
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters after each edit and treats a null Editable as 0, so typing
                // "abc" shows "3/30".
                int wordNum = 0;
                if (s != null) {
                    wordNum = s.toString().length();
                }
                //显示字数
                tvTitleWordNum.setText(wordNum + "/" + MAX_TITLE_LENGTH);
            }
        });


        //添加投票选项
        btnAddNew.setOnClickListener(v -> {
            // Appends a blank option row. Each new row also raises the maximum the choice popup
            // will offer.
            if (voteAdapter != null) {
                voteAdapter.addItem();
            }
        });


        //选择截至时间
        btnEndTime.setOnClickListener(v -> {
            // Calendar.MONTH is zero-based, so one is added to get the month the picker expects: a
            // raw value of 2 becomes 3.
            final Calendar calendar = Calendar.getInstance();
            int nowYear = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH) + 1;
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

            int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
            int nowMinutes = calendar.get(Calendar.MINUTE);

            // The current time is captured at click time. The two-hour check below measures from
            // this moment, even if the picker stays open for a while.
            long timeInMillis = calendar.getTimeInMillis();

            DateTimePicker picker = new DateTimePicker(this, 3);
            // Limits picking to a window from the current moment up to the last minute of the year
            // five years ahead.
            picker.setDateRangeStart(nowYear, nowMonth, nowDay);
            picker.setTimeRangeStart(nowHour, nowMinutes);
            picker.setDateRangeEnd(nowYear + 5, 12, 31);
            picker.setTimeRangeEnd(23, 59);
            picker.setOffset(2);
            picker.setTextSize(18);
            picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                @Override
                public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                    // Built in the same "yyyy-MM-dd HH:mm:ss" layout that the next line parses,
                    // with seconds fixed at zero.
                    String timeString = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00";
                    KDLog.d(TAG, "时间选择结果::" + timeString);

                    // The parsed value is compared directly with Calendar milliseconds, so it is
                    // treated as milliseconds.
                    long timeStamp = KDUtils.formatTime2TimeStamp(timeString, "yyyy-MM-dd HH:mm:ss");
                    boolean isTime2Hour = false;
                    // A time earlier than the click time skips the subtraction and leaves
                    // isTime2Hour false. For a later time, 90 minutes ahead gives 5,400,000 ms, or
                    // 5400 s, which is below 7200 and is rejected, while exactly 7200 s is
                    // accepted.
                    if (timeStamp >= timeInMillis) {
                        long timeLong = timeStamp - timeInMillis;
                        if (timeLong / 1000 >= 7200) {
                            isTime2Hour = true;
                        }
                    }

                    // A rejected pick only shows a toast. Any earlier accepted stopVoteTime and
                    // its label stay as they were.
                    if (isTime2Hour) {
                        stopVoteTime = timeString;
                        tvEndTime.setText(timeString);
                    } else {
                        KDToast.showToast(CreateVoteActivity.this, "截止时间最低要相差2小时~");
                    }
                }
            });
            picker.show();
        });


        //选择多选投票项数
        btnMultipleSelection.setOnClickListener(v -> {
            // While the popup is visible, further clicks do nothing, so only one popup is shown at
            // a time.
            if (choicePopWindow == null || !choicePopWindow.isShowing()) {
                View choiceView = LayoutInflater.from(this).inflate(R.layout.popwin_discuss_publish_vote_choice, null);
                ListView vChoiceListView = choiceView.findViewById(R.id.vote_item_choice_listView);

                // The popup offers one entry per option row, falling back to 2 if there is no
                // adapter. Four rows give entries "1项" to "4项".
                int adapterItemCount = 2;
                if (voteAdapter != null) {
                    adapterItemCount = voteAdapter.getItemCount();
                }

                List<String> choiceList = new ArrayList<>();
                String choiceContent;
                for (int i = 1; i <= adapterItemCount; i++) {
                    choiceContent = i + "项";
                    choiceList.add(choiceContent);
                }

                ArrayAdapter<String> choiceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, choiceList);
                vChoiceListView.setAdapter(choiceAdapter);
                // The popup is 80% of the screen width, wraps its content in height, dims the
                // background to half brightness and is centered over vRootView.
                choicePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(choiceView)
                        .enableBackgroundDark(true) //弹出popWindow时，背景变暗
                        .setBgDarkAlpha(0.5f)   //控制亮度
                        .size((int) (ScreenUtils.getScreenWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT)    //宽高
                        .create()
                        .showAtLocation(vRootView, Gravity.CENTER, 0, 0);

                //添加选项监听
                vChoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped entry's text becomes the label, so the label always matches
                        // the chosen count.
                        ListView listView = (ListView) parent;
                        String itemContent = (String) listView.getAdapter().getItem(position);
                        tvMultipleSelection.setText(itemContent);

                        // Position is zero-based, so tapping the third entry gives 3 allowed
                        // choices. The guard keeps the count at least 1.
                        choiceNum = position + 1;
                        if (choiceNum <= 0) {
                            choiceNum = 1;
                        }

                        // Closing the popup lets the next click on the row build a new one with
                        // the current option count.
                        choicePopWindow.dismiss();
                    }
                });

            }
        });

    }


    /**
     * Returns false if the title is null or empty, if the option list is null or empty, if it has
     * fewer entries than the adapter has rows, or if no end time is set. For example, three rows
     * with only two entries returned by getAvailableItemList fails the check.
     */
    private boolean checkVoteInfo(VoteEntity voteEntity) {
        String voteTitle = voteEntity.getTitle();
        List<String> voteContentList = voteEntity.getContent();
        String endTime = voteEntity.getDateTime();

        if (voteTitle == null || voteTitle.isEmpty()) {
            return false;
        }
        int adapterItemCount = voteAdapter.getItemCount();
        if (voteContentList == null || voteContentList.size() <= 0 || voteContentList.size() < adapterItemCount) {
            return false;
        }
        if (endTime == null || endTime.isEmpty()) {
            return false;
        }

        return true;
    }

}
