/*
 * Shows one contact's details, read from the intent extras: name, sex, birthday, email, phone and
 * portrait. onCreate creates the main-thread Handler and looks up the views. Then getData fills
 * the views and sets the listeners. A stored portrait file is read and decoded on the app's thread
 * pool, scaled, and sent back through the Handler, which rounds it and shows it. Without a photo
 * name, a default image chosen by sex is scaled and rounded right away on the main thread. Clicks
 * start phone, SMS or email intents for the contact, or close the screen.
 */
package com.tz.fragment.ContactList;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tz.BaseActivity;
import com.tz.R;
import com.tz.fragment.setting.TZPortraitUppdate;
import com.tz.util.BitmapUtil;
import com.tz.util.TZFileUtil;
import com.tz.util.TZUtil;

import java.io.File;

public class TZContactDetailsViewController extends BaseActivity implements View.OnClickListener {

    private ImageView image_user_photo;
    private TextView tv_user_name;
    private TextView tv_user_sex;
    private TextView tv_birthday;
    private TextView tv_email;
    private TextView tv_telephone;
    private ImageView call;
    private ImageView note;
    private ImageView back;
    private String telphoneNumber;
    private String emailNumber;
    private String photo_file_name;

    //头像的圆角
    TZPortraitUppdate _portraitUppdate;
    /**
     * Created on the main thread in onCreate, so a message posted from the pool thread is handled
     * where the ImageView may be changed.
     */
    private Handler _handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail);
        TZUtil.s_judge_is_landscape(this);
        _handler = new Handler() {
            //更改图片消息队列
            @Override
            public void handleMessage(Message msg) {
                // What 1 carries a Bitmap already scaled on the worker thread; only the rounding
                // and display happen here.
                switch (msg.what) {
                    case 1:
                        Bitmap bitmap = (Bitmap) msg.obj;
                        image_user_photo.setImageBitmap(_portraitUppdate.round_bitmap(bitmap));
                        break;


                }
            }
        };
        // This order matters: initViews creates _portraitUppdate and finds the views that getData
        // writes to, and _handler must exist before getData can start the worker thread that posts
        // to it.
        initViews();
        getData();
        setOnlistener();

    }

    private void setOnlistener() {
        call.setOnClickListener(this);
        note.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_email.setOnClickListener(this);
    }

    private void getData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A sex value of 2 means female ("女"); any other value, including a missing key read as 0,
        // means male ("男").
        int gender = bundle.getInt("sex");
        photo_file_name = bundle.getString("photo_file_name"); //30.png
        telphoneNumber = bundle.getString("telphone");
        emailNumber = bundle.getString("email");
        String birthday = bundle.getString("birthday");
        String user_name = bundle.getString("name");
        tv_telephone.setText(telphoneNumber);
        tv_email.setText(emailNumber);
        // 只显示日期部分
        tv_birthday.setText(birthday != null && birthday.length() > 10 ? birthday.substring(0, 10) : birthday);
        tv_user_name.setText(user_name);
        if (gender == 2) {
            tv_user_sex.setText("女");
        } else {
            tv_user_sex.setText("男");
        }

        if (!TextUtils.isEmpty(photo_file_name)) {
            // The portrait is looked up under the current user's document_dir in the user_photo
            // folder, with the file name from the extras.
            final String photo_file_path = TZUtil.s_get_server_user_model().document_dir + "user_photo/" + photo_file_name;


            File file = new File(photo_file_path);
            //先判断是不是空，然后判断是不是个文件
            if (!TextUtils.isEmpty(photo_file_path) && file.isFile() && file.exists()) {

                TZUtil.s_get_app_delegate().pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        byte[] photo_data = TZFileUtil.s_read_file(photo_file_path);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(photo_data, 0, photo_data.length);
                        // Scaled to a square of side portrait_radian * 2, for example 120 × 120
                        // when portrait_radian is 60, before it is sent to the handler.
                        bitmap = BitmapUtil.zoomBitmap(bitmap, _portraitUppdate.portrait_radian * 2, _portraitUppdate.portrait_radian * 2);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = bitmap;

                        _handler.sendMessage(message);
                    }
                });
            }


        } else {
            if (gender == 2) {
                Drawable drawable = getResources().getDrawable(R.drawable.contact_female);
                settingBitmap(drawable);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.contact_male);
                settingBitmap(drawable);
            }
        }
    }


    /**
     * Turns the drawable into a bitmap, scales it to the same portrait_radian * 2 square as a
     * stored photo, then rounds it. Resizing before rounding matches the order used for stored
     * photos.
     */
    private void settingBitmap(Drawable drawable) {
        //先给资源提升，然后专为位图，再更改大小，再更改形状。 统一的是先更改大小，再更改形状。
        Bitmap _bitmap = BitmapUtil.drawableToBitmap(drawable);
        _bitmap = BitmapUtil.zoomBitmap(_bitmap, _portraitUppdate.portrait_radian * 2, _portraitUppdate.portrait_radian * 2);
        _bitmap = _portraitUppdate.round_bitmap(_bitmap);
        image_user_photo.setImageBitmap(_bitmap);
    }

    private void initViews() {
        _portraitUppdate = new TZPortraitUppdate(this);
        image_user_photo = (ImageView) findViewById(R.id.contact_detail_image_user_photo);
        tv_user_name = (TextView) findViewById(R.id.contact_detail_tv_user_name);
        tv_user_sex = (TextView) findViewById(R.id.contact_detail_tv_sex_male_female);
        tv_birthday = (TextView) findViewById(R.id.contact_detail_tv_birthday_time);
        tv_email = (TextView) findViewById(R.id.contact_detail_tv_email_content);
        tv_telephone = (TextView) findViewById(R.id.contact_detail_tv_telephone_number);
        call = (ImageView) findViewById(R.id.contact_detail_image_contact_call);
        back = (ImageView) findViewById(R.id.contact_detail_imageview_contact_back);
        note = (ImageView) findViewById(R.id.contact_detail_image_contact_note);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_detail_image_contact_call:
                if (_phone_sms_is_empty()) {
                    // ACTION_CALL dials directly, without the dialer screen, using a tel: URI
                    // built from the contact's number.
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + telphoneNumber));
                    startActivity(intent);
                }
                break;
            case R.id.contact_detail_image_contact_note:
                if (_phone_sms_is_empty()) {
                    // SENDTO with an smsto: URI opens a messaging app addressed to the contact's
                    // number.
                    Intent noteIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + telphoneNumber));
                    startActivity(noteIntent);
                }
                break;
            case R.id.contact_detail_imageview_contact_back:
                finish();
                break;
            case R.id.contact_detail_tv_email_content:
                // An empty email shows an error ("邮箱不能为空", email cannot be empty) and starts no
                // intent.
                if (TextUtils.isEmpty(emailNumber)) {
                    TZUtil.s_error("邮箱不能为空");
                    break;
                }
                // The address is both the mailto: recipient and a single-entry CC list. If
                // starting the activity throws, for example when no app handles it, the user sees
                // "未能找到系统邮件" (no system mail app found).
                try {
                    String[] email = {emailNumber};
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:" + emailNumber));
                    emailIntent.putExtra(Intent.EXTRA_CC, email);
                    startActivity(emailIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    TZUtil.s_error("未能找到系统邮件");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true when a phone number is present. When it is empty it shows "电话号码不能为空" (phone
     * number cannot be empty) and returns false, so call and SMS go ahead only on true.
     */
    private boolean _phone_sms_is_empty() {
        if (TextUtils.isEmpty(telphoneNumber)) {
            TZUtil.s_error("电话号码不能为空");
            return false;
        }
        return true;
    }

}
