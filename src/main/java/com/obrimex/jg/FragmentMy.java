/*
 * Profile page: it shows the user's name, avatar, number and an unread-messages dot, and opens
 * four other pages through mContext.switchFrag. onCreate registers with MgrService and asks for
 * the user info and the message list. Results come back through onLoadFinish, which reads the
 * service's static mInfoData, mStartId and mAllMessageArray into views bound in onCreateView.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMy extends FragmentBase implements View.OnClickListener, MgrService.Listener {

    private ImageView ivPhoto;

    private TextView tvUserName; // 用户名
    private TextView tvUserNumber; // 用户编号
    private TextView tvMsgRead;


    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests are sent before the view exists, and onLoadFinish writes to views that are
        // bound only in onCreateView.
        MgrService.getInstance(mContext).setListener(this);
        MgrService.getInstance(mContext).getInfo(MgrService.mDeviceId);
        MgrService.getInstance(mContext).getAllMessage();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, null);
        view.findViewById(R.id.rl_overview).setOnClickListener(this);
        view.findViewById(R.id.rl_member).setOnClickListener(this);
        view.findViewById(R.id.rl_msg).setOnClickListener(this);
        view.findViewById(R.id.rl_settings).setOnClickListener(this);


        ivPhoto = view.findViewById(R.id.iv_photo); // 头像

        tvUserName = view.findViewById(R.id.tv_user_name); // 用户名
        tvUserNumber = view.findViewById(R.id.tv_user_number); // 用户编号
        tvMsgRead = view.findViewById(R.id.tv_msg_read); // 未读消息点

        return view;
    }

    /**
     * 随机生成星球编号
     *
     * @param gradeCode 年级码
     * @param sex       性别
     * @return 星球编号
     */
    private String createUserNumber(int gradeCode, int sex) {
        StringBuffer stringBuffer = new StringBuffer();
        String sysData = TimeUtils.getNowString();
        // With the library's default yyyy-MM-dd HH:mm:ss text, characters 2–3 are the last two
        // digits of the year and 5–6 are the month.
        String year = sysData.substring(2, 4);
        String month = sysData.substring(5, 7);
        StringBuffer buf = stringBuffer.append(year).append(month).append(gradeCode);
        String str = "aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ";
        Random random = new Random();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            // nextInt(52) returns 0 to 51, which covers every index of the 52-letter string.
            int number = random.nextInt(52);
            sb.append(str.charAt(number));
        }
        // The result is year, month, gradeCode, four random letters and sex, behind the same label
        // that onLoadFinish uses.
        return "星球编号：" + buf.append(sb).append(sex);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_overview:
            case R.id.rl_settings:
            case R.id.rl_member:
            case R.id.rl_msg:
                // All four rows pass their own view id, and switchFrag uses that id to pick the
                // page.
                mContext.switchFrag(v.getId());
                break;
        }
    }

    @Override
    public void onLoadFinish() {
        // With no info yet, none of the views change.
        if (MgrService.mInfoData != null) {
            try {
                // getString and getInt throw when a key is missing; the catch at the end then
                // skips every step after the failing one.
                JSONObject obj = new JSONObject(MgrService.mInfoData);
                tvUserName.setText(obj.getString("name"));
                String img = obj.getString("icon");
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.user_photo)
                        .priority(Priority.HIGH);

                Glide.with(mContext).load(img).apply(options).into(ivPhoto);

                // 设置用户编号
                tvUserNumber.setText("星球编号：" + MgrService.mStartId);

                // 设置默认头像
                int sex = obj.getInt("sex");
                // sex 0 gets the boy icon and any other value gets the girl icon, but only when
                // icon is empty; the new load replaces the earlier one into the same ImageView.
                if (sex == 0) {
                    if (img.length()==0) {
                        Glide.with(mContext).load(R.drawable.fragment_my_boy_icon).apply(options).into(ivPhoto); // 男孩
                    }
                } else if (img.length()==0) {
                    Glide.with(mContext).load(R.drawable.fragment_my_girl_icon).apply(options).into(ivPhoto); // 女孩
                }

                JSONArray array = MgrService.mAllMessageArray;
                // 如果有未读的消息，侧面消息栏显示消息点
                String phase = obj.getString("phase"); // 学习阶段
                // 各学习阶段都继续执行未读消息检查
                switch (phase) {
                    case "幼儿":
                    case "学前":
                    case "小学":
                    case "中学":
                    default:
                        if (array.length() > 0) {
                            // Stops at the first unread message and shows the dot; otherwise each
                            // read message hides it. For isRead values [1, 0], the dot is hidden
                            // and then shown, and the method returns. A missing isRead counts as
                            // unread.
                            for (int i = 0; i < array.length(); i++) {
                                int isRead = array.getJSONObject(i).optInt("isRead");
                                if (isRead ==0) {
                                    tvMsgRead.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    tvMsgRead.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            tvMsgRead.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
