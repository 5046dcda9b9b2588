/*
 * Adapts a list of legion chat entries into Android list rows, choosing an outgoing or incoming
 * layout by comparing each sender id with the current user's id. For each row, getView runs the
 * message through marker trimming, dealLegionHonorInfo and WordFilter, then strips a bubble tag.
 * It then applies a bubble background through disposeBubbleDrawab and turns links into MyURLSpan
 * instances that open an in-app web view. The list is shared through getListData and setListData.
 * The previous entry's time decides whether the row shows its own timestamp.
 */
package com.dh.m3g.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.m3g.common.LegionChatEntity;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.util.ChatBubble;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.M3GTime;
import com.dh.m3g.util.sensitive.WordFilter;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.platform.PlatEmojiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LegionChatAdapter extends BaseAdapter
{
    /**
     * Matches optional leading whitespace, the literal "&q", one or more digits, the literal "&p"
     * and an optional trailing comma. The first match is cut out of the message and handed to
     * ChatBubble.getEnumType.
     */
    private String regex        = "((\\s+)?(&q)\\d+(&p)),?";
    private Context             mContext;
    /**
     * May be null; the count, item and id methods then report an empty list, but getView reads it
     * without a null check.
     */
    private List<LegionChatEntity>    mListData;
    /**
     * Loaded into the avatar view only for rows the current user sent; rows from others get no
     * image from this adapter.
     */
    private String              myAvatar;
    /**
     * Compared with each entry's sender to pick the outgoing or incoming layout, so it must not be
     * null.
     */
    private String              myUid;

    // constructor
   
    public LegionChatAdapter(Context c, String uid,String avatar, List<LegionChatEntity> data)
    {
        mContext = c;
        myUid=uid;
        mListData = data;
        myAvatar = avatar;
    }
    
    @Override
    public int getCount()
    {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mListData == null ? null : mListData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the row position, so ids shift whenever entries are inserted ahead of a
        // row.
        return mListData == null ? 0 : position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The recycled view is discarded and a new row is inflated on every call. A text color set
        // by a bubble on one row therefore never carries over to another row.
        convertView = null;
        LegionChatEntity data = mListData.get(position);
       
        String sender_uid = data.getSender();
        String send_time = data.getTime();
        String msg = data.getMessage();
        String sender_name = data.getName();
        
        
        
        // Cuts the message at the last "[立即加入]" only when it also ends with "#LINKTALK#". For
        // example, "join us[立即加入]xyz#LINKTALK#" becomes "join us".
        if (msg.contains("[立即加入]") && msg.endsWith("#LINKTALK#")) {//普通的连接不在此显示
            msg = msg.substring(0, msg.lastIndexOf("[立即加入]"));
        }
        
        // Everything from the last "[点击查看]" onward is dropped, with no suffix check.
        if (msg.contains("[点击查看]")) {
            msg = msg.substring(0, msg.lastIndexOf("[点击查看]"));
        }
        // Honor processing runs before the word filter, so the filter sees the rebuilt text rather
        // than the raw control characters.
        msg = WordFilter.doFilter(dealLegionHonorInfo(msg));
        
        TextView time = null;
        TextView message = null;
        TextView name = null;
        RoundImageView avatar = null;
        View line = null;//第一条消息的线
        // Uses equals on myUid, so a null sender id simply falls into the incoming-message branch.
        if (myUid.equals(sender_uid)) {//发出去的消息
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_legionchat_to, null);
            line = convertView.findViewById(R.id.chat_to_line);
            avatar = (RoundImageView)convertView.findViewById(R.id.chat_user_avatar);
            name = (TextView)convertView.findViewById(R.id.chat_user_name);
            time = (TextView)convertView.findViewById(R.id.chat_to_sendtime);
            message = (TextView)convertView.findViewById(R.id.chat_to_message);
            //设置数据
            name.setText(sender_name);
            ImageLoader.getInstance().displayImage(myAvatar, avatar, KDApplication.getDioAvatarOptions());
        
            M3GLOG.logD("LegionChatAdapter", "完整信息："+msg);
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(msg);
            // Only the first tag match is removed. For "hi &q12&p,there", start is 3 and end is
            // 10, so the text becomes "hi " plus "there", which is "hi there".
            if (matcher.find()) {//有自己的气泡
                String matcherStr = matcher.group();
                int start_index = matcher.start();
                int end_index = matcher.end();
                String src_string = msg.substring(end_index);
                if (start_index>0) {
                    src_string = msg.substring(0,start_index) + src_string;
                }
                M3GLOG.logD("LegionChatAdapter", "自己气泡："+matcherStr+"\n真实信息："+src_string);
                msg = src_string;
                ChatBubble cb =ChatBubble.getEnumType(matcherStr);
                // An unrecognised tag leaves the layout's own background in place, unlike the
                // no-tag case, which sets the plain selector explicitly.
                if (cb!=null) {
                    disposeBubbleDrawab(cb, message, true);
                }
            }else {
                message.setBackgroundResource(R.drawable.buddy_chat_to_bg_selector);
            }
            message.setText(PlatEmojiUtil.getLegionChatSpannabStr(mContext, msg));
            
            message.setMovementMethod(LinkMovementMethod.getInstance());// 再设置为可点击
          //处理聊天消息的超链接
            CharSequence text = message.getText();  
            // The link spans are read from the text the view actually holds. A fresh builder made
            // from the same msg receives MyURLSpan at identical start and end offsets, and that
            // builder replaces the text.
            if (text instanceof Spannable) {  
                int end = text.length();  
                Spannable sp = (Spannable)message.getText();  
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
                  
                SpannableStringBuilder style = PlatEmojiUtil.getLegionChatSpannabStr(mContext, msg);  
                for(URLSpan url : urls){  
                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL());  
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
                }  
                  
                message.setText(style); 
        } 
            
        }else {//收到的消息
            // Mirrors the outgoing branch with the "from" layout, ids and drawables, and passes
            // false to disposeBubbleDrawab.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_legionchat_from, null);
            line = convertView.findViewById(R.id.chat_from_line);
            avatar = (RoundImageView)convertView.findViewById(R.id.chat_user_avatar);
            name = (TextView)convertView.findViewById(R.id.chat_user_name);
            time = (TextView)convertView.findViewById(R.id.chat_from_sendtime);
            message = (TextView)convertView.findViewById(R.id.chat_from_message);
            //设置数据
            name.setText(sender_name);
            
            M3GLOG.logD("LegionChatAdapter", "完整信息："+msg);
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(msg);
            // Same tag removal as for outgoing rows; only the first match is cut.
            if (matcher.find()) {//有群友的气泡
                String matcherStr = matcher.group();
                int start_index = matcher.start();
                int end_index = matcher.end();
                String src_string = msg.substring(end_index);
                if (start_index>0) {
                    src_string = msg.substring(0,start_index) + src_string;
                }
                M3GLOG.logD("LegionChatAdapter", "群友气泡："+matcherStr+"\n真实信息："+src_string);
                msg = src_string;
                ChatBubble cb =ChatBubble.getEnumType(matcherStr);
                if (cb!=null) {
                    disposeBubbleDrawab(cb, message, false);
                }
            }else {
                message.setBackgroundResource(R.drawable.buddy_chat_from_bg_seletor);
            }
            message.setText(PlatEmojiUtil.getLegionChatSpannabStr(mContext, msg));
            
            
            message.setMovementMethod(LinkMovementMethod.getInstance());// 再设置为可点击
            //处理聊天消息的超链接
              CharSequence text = message.getText();  
              // Rebuilds the text with MyURLSpan at the offsets of each URLSpan found, the same
              // way as the outgoing branch.
              if (text instanceof Spannable) {  
                  int end = text.length();  
                  Spannable sp = (Spannable)message.getText();  
                  URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
                   SpannableStringBuilder style = PlatEmojiUtil.getLegionChatSpannabStr(mContext, msg);  
                  for(URLSpan url : urls){  
                      MyURLSpan myURLSpan = new MyURLSpan(url.getURL());  
                      style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
                  }  
                      
                  message.setText(style);  
              } 
            
            
        }
        //时间显示
        if (send_time != null && send_time.length()!=0) {
            // Times shorter than 11 digits get three zeros appended. For example, "1500000000"
            // becomes "1500000000000", which scales the value by 1000 before Long.valueOf parses
            // it.
            if (send_time.length()<11) {
                send_time += "000";
            }
            // The first row always shows its time and keeps the line as the layout defines it.
            if (position == 0) {//第一条消息
                time.setVisibility(View.VISIBLE);
                time.setText(M3GTime.formatTime(Long.valueOf(send_time)));
            }else {//不是第一条消息，寻找上一条消息
                // Reads the entry just above, so the timestamp depends on list order. A null or
                // empty previous time leaves the time view at its layout default.
                String previoue_time = mListData.get(position-1).getTime();
                if (previoue_time != null && !"".equals(previoue_time)) {
                    if (previoue_time.length()<11) {
                        previoue_time += "000";
                    }
                    long current_p_time = Long.valueOf(send_time);
                    long previoue_p_time = Long.valueOf(previoue_time);
                    // Uses the absolute gap, so out-of-order entries are treated the same as
                    // in-order ones.
                    long cha_value = current_p_time - previoue_p_time;
                    if (cha_value<0) {
                        cha_value = -cha_value;
                    }
                    // The threshold is 1000*60*3 = 180000. A gap of 179999 hides the time; a gap
                    // of 180000 shows it.
                    if (cha_value >= 1000*60*3) {//两条消息间隔不小于3分钟
                        time.setVisibility(View.VISIBLE);
                        time.setText(M3GTime.formatTime(Long.valueOf(send_time)));
                    }else {
                        time.setVisibility(View.GONE);
                    }
                }
                line.setVisibility(View.GONE);
            }
        }else if (position != 0) {
            line.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    
    //ClickableSpan类处理点击事件  
    private class MyURLSpan extends ClickableSpan{  
         
        /**
         * Holds the target taken from the URLSpan this span replaces.
         */
        private String mUrl;  
      
        MyURLSpan(String url) {  
          mUrl = url;  
        }  
       
        @Override  
        public void onClick(View widget) {  
            // Clicks on a null or blank target do nothing.
            if (mUrl != null && mUrl.trim().length() > 0) {  
                Intent intent = new Intent(mContext, InformationWebView.class);  
                Bundle bd = new Bundle();  
                // Passes the link under "link", along with the "noShare" and "from" extras, to
                // InformationWebView.
                bd.putString("link", mUrl);  
                bd.putString("noShare", "noShare");  
                bd.putString("from", "ChatListAdapter");  
                intent.putExtras(bd);  
                mContext.startActivity(intent);
                // The user action "S140" is recorded only after the activity start has been
                // requested.
                M3GUserAction.getInstance().saveOneOption(mContext, "S140");//添加埋点 群聊超链接
            }  
           
        }  
    }

    /**
     * @return the mListData
     */
    public List<LegionChatEntity> getListData()
    {
        return mListData;
    }

    /**
     * @param mListData
     *            the mListData to set
     */
    public void setListData(List<LegionChatEntity> mListData)
    {
        // Swaps the backing list without calling notifyDataSetChanged; the caller must trigger a
        // refresh.
        this.mListData = mListData;
    }
    
    
    
    //根据气泡类型设置背景
    private void disposeBubbleDrawab(ChatBubble cb,TextView txt,boolean isMy) {
            if (isMy) {
                switch (cb.getResFlag()) {
                case 0x1:
                    txt.setBackgroundResource(R.drawable.chat_bubble_to_star);
                    break;
                case 0x2:
                    txt.setBackgroundResource(R.drawable.chat_bubble_to_mengmeng);
                    break;
                case 0x4:
                    txt.setBackgroundResource(R.drawable.chat_bubble_to_monkey);
                    break;
                case 0x8:
                    txt.setBackgroundResource(R.drawable.chat_bubble_to_valentineday);
                    break;
                case 0x10:
                    txt.setBackgroundResource(R.drawable.chat_bubble_to_king);
                    txt.setTextColor(Color.parseColor("#EFCA20"));
                    break;
                case 0x20:
                    txt.setBackgroundResource(R.drawable.chat_bubble_to_book);
                    break;
                case 0x40:
                    txt.setBackgroundResource(R.drawable.chat_bubble_to_dog);
                    break;
                case 0x80:
                    txt.setBackgroundResource(R.drawable.chat_bubble_to_wintersweet);
                    txt.setTextColor(Color.parseColor("#FDFA2E"));
                    break;
                case 0x100:
                    txt.setBackgroundResource(R.drawable.chat_bubble_to_happypig);
                    break;
                case 0x200:
                case 0x400:
                    txt.setBackgroundResource(R.drawable.buddy_chat_to_bg_selector);
                    break;
                case 0x0:
                    txt.setBackgroundResource(R.drawable.buddy_chat_to_bg_selector);
                    break;
                }
            }else {
                switch (cb.getResFlag()) {
                case 0x1:
                    txt.setBackgroundResource(R.drawable.chat_bubble_from_star);
                    break;
                case 0x2:
                    txt.setBackgroundResource(R.drawable.chat_bubble_from_mengmeng);
                    break;
                case 0x4:
                    txt.setBackgroundResource(R.drawable.chat_bubble_from_monkey);
                    break;
                case 0x8:
                    txt.setBackgroundResource(R.drawable.chat_bubble_from_valentineday);
                    break;
                case 0x10:
                    txt.setBackgroundResource(R.drawable.chat_bubble_from_king);
                    txt.setTextColor(Color.parseColor("#EFCA20"));
                    break;
                case 0x20:
                    txt.setBackgroundResource(R.drawable.chat_bubble_from_book);
                    break;
                case 0x40:
                    txt.setBackgroundResource(R.drawable.chat_bubble_from_dog);
                    break;
                case 0x80:
                    txt.setBackgroundResource(R.drawable.chat_bubble_from_wintersweet);
                    txt.setTextColor(Color.parseColor("#FDFA2E"));
                    break;
                case 0x100:
                    txt.setBackgroundResource(R.drawable.chat_bubble_from_happypig);
                    break;
                case 0x200:
                case 0x400:
                    txt.setBackgroundResource(R.drawable.buddy_chat_from_bg_seletor);
                    break;
                case 0x0:
                    txt.setBackgroundResource(R.drawable.buddy_chat_from_bg_seletor);
                    break;
                }
            }
    }
    
    
    //处理荣誉信息
    private String dealLegionHonorInfo(String orgin) {
        String result = orgin;
        // Messages without "#HONOR" come back unchanged, skipping the character rebuild below.
        if (!orgin.contains("#HONOR")) {
            return orgin;
        }
        // Rewrites the text as space-separated decimal char codes. Code 2 opens an honor section
        // and code 3 closes it. Codes outside a section go straight to afterHonorSb, while codes
        // inside one collect in honorSb.
        char[] chars = orgin.toCharArray();
        StringBuilder afterHonorSb = new StringBuilder();
        boolean honorFlag = false;
        StringBuilder honorSb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            int chat = chars[i];
            if (chat== 2) {
                honorFlag = true;
            }else if (chat == 3) {
                honorFlag = false;
                M3GLOG.logD("LegionChatAdapter", "荣耀处理前："+honorSb);
                // Searches the code string for the last "93". If found, the section is cut just
                // after it, at honorEnd+2. If not, the whole section is kept, trimmed.
                int honorEnd = honorSb.lastIndexOf("93");
                String honorStr = honorEnd < 0 ? honorSb.toString().trim() : honorSb.substring(0,honorEnd+2);
                
                M3GLOG.logD("LegionChatAdapter", "荣耀处理后："+honorSb);
                // A non-empty section is followed by the token " 32 ". An empty section adds
                // nothing.
                if (honorStr.length() > 0) {
                    afterHonorSb.append(honorStr);
                    afterHonorSb.append(" 32 ");
                }
                // Clears the buffer so that the next section starts fresh.
                honorSb.delete(0, honorSb.length());
            }else {
                if (honorFlag) {
                    honorSb.append(chat).append(" ");
                }else {
                    afterHonorSb.append(chat).append(" ");
                }
            }
        }
        StringBuffer msgresultSb = new StringBuffer();
        // Splits on single spaces and turns each decimal token back into one char. For example,
        // tokens "104 105" rebuild "hi". The 2 and 3 markers never reach this list, so they are
        // dropped from the result.
        String[] alldata = afterHonorSb.toString().split(" ");
        for (int i = 0; i < alldata.length; i++) {
            msgresultSb.append((char)Integer.parseInt(alldata[i]));
        }
        M3GLOG.logD("LegionChatAdapter", "最终处理结果："+msgresultSb);
        result = msgresultSb.toString();
        return result;
        
    }
}
