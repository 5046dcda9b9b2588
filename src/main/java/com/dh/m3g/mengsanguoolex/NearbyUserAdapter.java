/*
 * Shows nearby users as rows with avatar, nickname, sex icon, area, signature, rounded-up distance
 * and an add-friend button. Each getView inflates a fresh row and tags both the row and the button
 * with its position. The click handlers read that tag back and index into the list, so the list
 * must keep the same order between binding and clicking. Tapping a row opens the user's profile.
 * The button is wired only for non-friends and opens a greeting screen carrying the user's
 * details.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserAndLocation;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NearbyUserAdapter extends BaseAdapter {

    private List<UserAndLocation> list = null;
    LayoutInflater inflater;

    /**
     * Built with the default avatar, but getView loads avatars through the ImageLoader singleton
     * instead.
     */
    private M3GImageLoader imageLoader;
    /**
     * These view fields are overwritten on every getView call and only ever refer to the most
     * recently bound row.
     */
    private TextView nick;
    private TextView op;
    private TextView distance;
    private ImageView image;
    private Context context;
    private TextView sign;

    private TextView areaTx;
    private ImageView ivSex;

    public NearbyUserAdapter(Context context, List<UserAndLocation> list) {

        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);

        imageLoader = new M3GImageLoader(context, R.drawable.default_buddy_avatar);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (list == null)
            return 0;
        else
            return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (list == null)
            return null;
        else
            return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // -1 marks the no-list case; otherwise the position doubles as the id.
        if (list == null)
            return -1;
        else
            return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // The recycled view is discarded and a new row is inflated on every call.
        convertView = inflater.inflate(R.layout.nearby_list_item, null);

        nick = (TextView) convertView.findViewById(R.id.nearby_nick);
        distance = (TextView) convertView.findViewById(R.id.nearby_dis);
        image = (ImageView) convertView.findViewById(R.id.nearby_avatar);
        sign = (TextView) convertView.findViewById(R.id.nearby_sign);

        areaTx = (TextView) convertView.findViewById(R.id.nearby_area);
        ivSex = (ImageView) convertView.findViewById(R.id.nearby_sex);
        op = (TextView) convertView.findViewById(R.id.nearby_btn);
        // The position is stored so that mOnClickListener can find the user for this button.
        op.setTag(Integer.valueOf(position));

        UserAndLocation userAndLoc = list.get(position);
        // Friends get a grey label and background and no click listener; because the row is
        // freshly inflated, the button has no handler left over from another row.
        if (userAndLoc.user.isFriend()) {
            op.setText("已添加");
            op.setTextColor(Color.rgb(0x8e, 0x8e, 0x8e));
            op.setBackgroundResource(R.drawable.btn_added_unclickable);
        } else {
            op.setText("加好友");
            op.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            op.setBackgroundResource(R.drawable.find_buddy_add_friend_btn_seletor);
            op.setOnClickListener(mOnClickListener);
        }
        // Distance is shown as an upper bound rounded by formatDistance, not as the exact value.
        distance.setText(formatDistance(userAndLoc.getDistance()));
        // An exception here skips the remaining fields of that row.
        // The avatar and the row click are still set up.
        try {
            String showNick = userAndLoc.user.getNick();

            // True when sex is "M". Any other value shows the girl icon.
            if ("M".equals(userAndLoc.user.getSex())) {
                ivSex.setImageResource(R.drawable.ic_boy);
            } else {
                ivSex.setImageResource(R.drawable.ic_girl);
            }
            // The area id is turned into a display name through ClientData.
            areaTx.setText(ClientData.getAreaNameById(userAndLoc.user.getAreaId()));
            nick.setText(showNick);
            String signStr = userAndLoc.user.getSign();
            // An empty or null signature hides the line instead of showing blank text.
            if (signStr == null || signStr.length() == 0) {
                sign.setVisibility(View.GONE);
            } else {
                sign.setText(signStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loaded outside the try block, so the avatar appears even if a field above threw.
        ImageLoader.getInstance().displayImage(userAndLoc.user.getAvatar(), image, KDApplication.dioCircleAvatarOptions);

        convertView.setTag(Integer.valueOf(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the position tag set above to find the user when the row is tapped.
                int position = Integer.valueOf(v.getTag().toString());
                Intent intent = new Intent(context, UserInfoActivity.class);
                User u = list.get(position).user;
                Bundle b = new Bundle();
                b.putString("user_id", u.getUid());
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sends the user's fields as a bundle to the greeting screen; SINGLE_TOP reuses that screen if
     * it is already on top.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            Intent intent = new Intent(context, ASayHelloActivity.class);
            User u = list.get(position).user;
            Bundle bundle = new Bundle();
            bundle.putString("uid", u.getUid());
            bundle.putString("remark", u.getRemark());
            bundle.putString("avatar", u.getAvatar());
            bundle.putString("nick", u.getNick());
            bundle.putString("sex", u.getSex());
            bundle.putInt("age", u.getAge());
            bundle.putString("city", u.getCity());
            bundle.putString("province", u.getProvince());
            bundle.putString("sign", u.getSign());
            bundle.putInt("areaId", u.getAreaId());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    };

    /**
     * Below 1000 m the distance is rounded up to the next hundred metres, and from 1000 m up to
     * the next whole kilometre. For example, 250 gives (2 + 1) * 100 = "300米以内", an exact 200
     * gives "300米以内", and 1000 gives 1 + 1 = "2千米以内".
     */
    public String formatDistance(int l) {
        if (l < 1000) {
            return (l / 100 + 1) * 100 + "米以内";
        }

        return l / 1000 + 1 + "千米以内";

    }

}
