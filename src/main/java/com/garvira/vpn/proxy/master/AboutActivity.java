/*
 * Shows the About screen with the app name and version and rows for emailing support, the FAQ, the
 * privacy policy and an update link. onCreate sets the layout and wires every view in
 * initListeners, then creates the AnalyticsClient that the FAQ and privacy clicks log to. Leaving
 * by the toolbar arrow or the back key goes through finish, which plays a slide-out animation.
 */
package com.garvira.vpn.proxy.master;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garvira.commonlibrary.util.AnalyticsClient;
import com.garvira.vpn.proxy.master.activities.base.CompatStatusBarActivity;
import com.garvira.vpn.proxy.master.base.BaseApplication;
import com.garvira.vpn.proxy.master.bean.UpdateVersionBean;
import com.garvira.vpn.proxy.master.utils.AppPrefs;
import com.garvira.vpn.proxy.master.utils.BrowserUtils;

public class AboutActivity extends CompatStatusBarActivity implements View.OnClickListener {

    public LinearLayout emailLayout;
    public LinearLayout faqLayout;
    public LinearLayout privacyLayout;
    public LinearLayout updateLayout;

    private TextView privacyText = null;
    private TextView versionText = null;
    private TextView appNameText = null;
    private AnalyticsClient analytics = null;

    private void initAnalytics() {
        analytics = AnalyticsClient.getInstance(BaseApplication.getInstance());
    }

    /**
     * setContentView must run first, because each findViewById result is used at once.
     */
    private void initListeners() {
        Toolbar toolbar = findViewById(R.id.about_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        versionText = findViewById(R.id.version_show_text);
        versionText.setText(getVersionName(this));
        privacyText = findViewById(R.id.privacy_text);
        // Underline and anti-alias are set together because setFlags replaces the whole flag set.
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  // 下滑线
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserUtils.openInnerBrowser("https://www.app-maker.example/doc/app/PrivacyPolicy.html", getString(R.string.privacypolicy));
            }
        });

        appNameText = findViewById(R.id.app_name_about);
        appNameText.setText(getString(R.string.app_name));

        emailLayout = findViewById(R.id.email_layout);
        faqLayout = findViewById(R.id.faq_layout);
        privacyLayout = findViewById(R.id.privacy_layout);
        updateLayout = findViewById(R.id.update_layout);

        emailLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
    }


    /**
     * Opens a mail composer with a fixed recipient and subject; the catch covers devices with no
     * app for mailto links, where startActivity throws.
     */
    private void sendEmail () {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:support@app-maker.example")); // 设置接收邮件的地址
            intent.putExtra(Intent.EXTRA_SUBJECT, "Sail VPN"); // 设置邮件标题
            intent.putExtra(Intent.EXTRA_TEXT, ""); // 设置邮件内容
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Every exit path calls this, so the slide-out animation applies to toolbar and back-key
     * closes alike.
     */
    @Override
    public void finish() {
        super.finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.email_layout:
                sendEmail();
                break;
            case R.id.faq_layout:
                BrowserUtils.openFaq(1);
                analytics.logEvent("faq_click", null);
                break;
            case R.id.privacy_layout:
                BrowserUtils.openInnerBrowser("https://www.app-maker.example/doc/app/PrivacyPolicy.html", getString(R.string.privacypolicy));
                analytics.logEvent("private_click", null);
                break;
            case R.id.update_layout:
                // Uses the stored update info, and the click does nothing if none has been saved.
                // A Play Store link goes to openGooglePlay, and any other URL goes to openUrl.
                UpdateVersionBean updateVersionBean = AppPrefs.getUpdateVersionBean();
                if (updateVersionBean != null) {
                    if(updateVersionBean.isGpLink()){
                        BrowserUtils.openGooglePlay(this, updateVersionBean.getUpdateUrl());
                    }else{
                        BrowserUtils.openUrl(this, updateVersionBean.getUpdateUrl());
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // analytics is assigned after the listeners are set, which works because clicks cannot be
        // delivered before onCreate returns.
        initListeners();
        initAnalytics();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event closes the screen; repeat events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                ) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getStatusBarColor() {
        // Supplies the theme's dark primary color for the base class to paint the status bar.
        return getResources().getColor(R.color.colorPrimaryDark);
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info != null ? getString(R.string.version_show_text) + info.versionName : "";
    }
}
