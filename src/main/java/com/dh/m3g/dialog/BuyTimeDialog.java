/*
 * Shows a dialog with two scrolling wheels for picking hours and minutes, and displays and stores
 * the bamboo cost of the chosen time. Each wheel is one TextView filled with three copies of its
 * number list inside a ScrollView. After a touch ends, a Handler polls the scroll position every
 * 50 ms until it stops moving, then snaps it to a whole row. The snapped row also moves the wheel
 * into its middle copy, so scrolling appears endless. The two buttons only forward clicks to the
 * registered DateBuyTimeDialogListener.
 */
package com.dh.m3g.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.m3g.mengsanguoolex.ActivityHook;
import com.dh.mengsanguoolex.R;

public class BuyTimeDialog extends Dialog {
    private TextView tv01;
    private TextView tv02;
    private ScrollView sv01;
    private ScrollView sv02;
    private LinearLayout llTimeWheel;

    private Button getBambooBtn;
    private Button comfirmBtn;
    private View customView;

    private TextView buy_hook_my_bamboo;

    private DateBuyTimeDialogListener listener;

    /**
     * Starting time, read when the first layout scrolls the wheels. The setters change it, but
     * that only takes effect if they are called before that layout runs.
     */
    private int pHour;
    private int pMinute;

    /**
     * Current selection returned by the getters. It starts as the constructor's time and changes
     * only when a wheel snaps in locationTo.
     */
    private int setHour;
    private int setMinute;

    /**
     * Pixel height of one number row, derived from the minute text's height. Every scroll offset
     * in this class is a multiple of it.
     */
    private int itemHeight;//文本的高度

    public BuyTimeDialog(Context context,int pHour, int pMinute,int themeResId) {//themeResId theme id
        super(context, themeResId);
        // The view is inflated here rather than in onCreate, so init can look up child views right
        // away. onCreate only attaches it.
        customView = LayoutInflater.from(context).inflate(R.layout.buy_hook_time, null);
        init(context,pHour,pMinute);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(customView);
    }

    private void init(Context context, int pHour,int pMinute) {
        tv01 = (TextView)customView.findViewById(R.id.tv01);
        tv02 = (TextView)customView.findViewById(R.id.tv02);
        sv01 = (ScrollView)customView.findViewById(R.id.sv01);
        sv02 = (ScrollView)customView.findViewById(R.id.sv02);
        buy_hook_my_bamboo= (TextView) customView.findViewById(R.id.buy_hook_my_bamboo);
        getBambooBtn= (Button) customView.findViewById(R.id.getBambooBtn);
        comfirmBtn= (Button) customView.findViewById(R.id.comfirmBtn);

        this.pHour=pHour;
        this.pMinute=pMinute;
        this.setHour = pHour;
        this.setMinute=pMinute;

        llTimeWheel= (LinearLayout) customView.findViewById(R.id.ll_time_wheel);
        setHourDial(tv01);
        setMinuteDial(tv02);


        sv01.setOnTouchListener(tListener);
        sv02.setOnTouchListener(tListener);

        sv01.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The minute text holds 3 × 60 = 180 rows, so its height divided by 180 and
                // rounded gives one row's height; for example, 7200 px gives 40.
                float f = (float) tv02.getHeight()/( (float) 60*3);
                itemHeight = ((int) Math.rint(f));

                // Removing the listener makes the sizing and initial scroll run once. Otherwise
                // each later layout would reset the wheels to the starting time.
                if (sv01.getViewTreeObserver().isAlive())//删除这个事件
                    sv01.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RelativeLayout.LayoutParams linearParams =new   RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The wheel area is three rows tall, so the middle row is the selected one.
                linearParams.height=itemHeight*3;
                llTimeWheel.setLayoutParams(linearParams);

                sv01.setLayoutParams(new LinearLayout.LayoutParams(tv02.getWidth(), itemHeight*3));
                sv02.setLayoutParams(new LinearLayout.LayoutParams(tv02.getWidth(), itemHeight*3));
                // The top visible row is pHour+23, which puts pHour+24, the starting hour in the
                // middle copy, in the centre; for pHour=5 the scroll is 28 rows. Minutes work the
                // same way with 59 and 60.
                sv01.scrollTo(0, (BuyTimeDialog.this.pHour + 23) * itemHeight);
                sv02.scrollTo(0, (BuyTimeDialog.this.pMinute + 59) * itemHeight);

            }
        });


        getBambooBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBamboo();
            }
        });
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyTime();
            }
        });
    }


    private int lastY;
    private int flag;//1 标示 滚动的是 小时，2标示 滚动的是 分钟
    private View.OnTouchListener tListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v==sv01)
                flag=1;
            else
                flag=2;
            // Only the finger lift starts snapping. The current offset and the view travel in the
            // message, because a fling may still be moving the wheel.
            if (event.getAction()==MotionEvent.ACTION_UP) {
                lastY = ((ScrollView) v).getScrollY();
                System.out.println("lastY"+lastY);

                handler.sendMessageDelayed(handler.obtainMessage(0, lastY, 0, v), 50);
            }
            // Returning false lets the ScrollView handle the event itself, which keeps dragging
            // and flinging working.
            return false;
        }
    };




    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ScrollView sv = (ScrollView) msg.obj;
            int x= msg.what;
            int lastY = msg.arg1;
            // The wheel is worked out from the message's view, not from the shared flag field, so
            // each pending message snaps its own wheel.
            int flag = sv == sv01 ? 1 : 2;
            if (x==0) {
            /*回弹*/


                if (lastY == sv.getScrollY()) {
                    // Rounds to the nearest row; for example, with itemHeight 40 and lastY 1230, d
                    // is 30 and the remainder 30 is more than 20, so the wheel goes to 1240.
                    int d = (lastY / itemHeight);
                    if(lastY%itemHeight>itemHeight/2)
                        locationTo((d+1) * itemHeight, sv, flag);

                    else
                        locationTo(d * itemHeight, sv, flag);

                }
                else
                {
                    // Still scrolling, so the new position is saved and checked again in 50 ms,
                    // until two readings match.
                    lastY=sv.getScrollY();
                    handler.sendMessageDelayed(handler.obtainMessage(0, lastY, 0, sv), 50);
                }

            }
        }
    };


    private void locationTo(int y,ScrollView sv,int wheel)
    {
        if(wheel==1)
        {
            // At or above row 23, or at or below row 48, the wheel jumps one full copy of 24 rows
            // without animation. This keeps the offset in rows 24 to 47, so the user never reaches
            // the end of the text.
            if (y<=23*itemHeight)
            {                //小于等于 23*itemHeight
                y = 24*itemHeight+y;
                sv.scrollTo(0, y);
            }
            else if(y>=48*itemHeight)
            {//大于等于 48*itemHeight
                y = y-24*itemHeight;
                sv.scrollTo(0, y);
            }
            else//回弹
                sv.smoothScrollTo(0, y);
            // The middle row is y/itemHeight+1, and its hour is that minus 24; for example, y at
            // row 28 gives 5, and row 47 gives 24%24 = 0.
            setHour=(((y/itemHeight)-23)%24);
            if(setHour>=24)
                setHour=0;
        } else if (wheel==2) {
            // Same wrapping as the hours, but by one copy of 60 rows; the offset stays in rows 58
            // to 119.
            if (y<=57*itemHeight)
            {                //小于等于 57*itemHeight
                y = 60*itemHeight+y;
                sv.scrollTo(0, y);
            }
            else if(y>=120*itemHeight)
            {//大于等于 120*itemHeight
                y = y-60*itemHeight;
                sv.scrollTo(0, y);
            }
            else//回弹
                sv.smoothScrollTo(0, y);
            // For example, row 64 gives 64%60+1 = 5, and row 119 gives 60, which becomes 0.
            setMinute=(((y/itemHeight)%60)+1);
            if(setMinute>=60)
                setMinute=0;
        }
        // The cost is total minutes times the unit price; for 1:30 at price 2, that is 90 × 2 =
        // 180. It is shown in the dialog and also written to the shared static
        // ActivityHook.bambooCostPrice.
        int bambooHavePrice=(setHour*60+setMinute)*ActivityHook.bambooPrice;
        String textString = bambooHavePrice+"";
        buy_hook_my_bamboo.setText(textString);
        ActivityHook.bambooCostPrice=bambooHavePrice;

    }
    private void setMinuteDial(TextView tv) {
        StringBuffer sb = new StringBuffer();
        // Three back-to-back copies give the rows above and below the middle copy that let
        // locationTo wrap around. Each number is zero-padded to two characters.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 60; j++) {
                if (j <= 9) {
                    sb.append("0" + j);
                } else
                    sb.append("" + j);

            }

        }
        tv.setText(sb);
    }


    private void setHourDial(TextView tv) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 24; j++) {
                if (j <= 9) {
                    sb.append("0" + j);
                } else
                    sb.append("" + j);

            }

        }
        tv.setText(sb);
    }
    public interface DateBuyTimeDialogListener {
        void getBamboo();
        void buyTime();
    }
    public void setOnDateDialogListener(DateBuyTimeDialogListener listener){
        this.listener = listener;
    }
    public void setpHour(int pHour) {
        this.pHour = pHour;
    }
    public void setpMinute(int pMinute) {
        this.pMinute = pMinute;
    }

    /**
     * Clicks with no listener registered are ignored.
     */
    public void getBamboo(){
        if (listener!=null){
            listener.getBamboo();
        }
    }

    public void buyTime(){
        if (listener!=null){
            listener.buyTime();
        }
    }

    public int getSettingHour(){
        return setHour;
    }
    public int getSettingMinute(){
        return setMinute;
    }

}
