/*
 * Shows the same login layout as LoginActivity and keeps the application context cast to
 * LocationApplication. Its declared fields are never assigned or wired to listeners, so the screen
 * does nothing when tapped.
 */
package com.zendebex.aide.main.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.util.LocationApplication;

public class LoginActivity2 extends BaseActivity
{
    private EditText et_userName,et_vcode;
    private TextView tv_getvcode;
    private Button btn_login;
    private SharedPreferences sp;
    private LocationApplication applocation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_login);
        //获取application对象
        applocation = (LocationApplication) getApplicationContext();

    }


}
