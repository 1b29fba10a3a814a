/*
 * Collects feedback from five toggle options, an optional email and a free-text box, and logs it
 * to AnalyticsClient as one 'problem' string. Submitting from the toolbar button or the menu item
 * checks connectivity, builds the text with buildFeedbackText and rejects it when nothing was
 * entered by the user. Otherwise it logs the text, shows a success toast and closes. A separate
 * link opens the mail app addressed to support.
 */
package com.garvira.vpn.proxy.master;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.valdetor.lib.utils.NetUtils;
import com.garvira.commonlibrary.util.AnalyticsClient;
import com.garvira.vpn.proxy.master.activities.base.BaseActivity;
import com.garvira.vpn.proxy.master.base.BaseApplication;
import com.garvira.vpn.proxy.master.utils.DeviceUtils;

import com.garvira.commonlibrary.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText emailInput;
    private EditText othersInput;
    private CheckedTextView checkBoxOne;
    private CheckedTextView checkBoxTwo;
    private CheckedTextView checkBoxThree;
    private CheckedTextView checkBoxFour;
    private CheckedTextView checkBoxFive;

    /**
     * Registers this activity as the click listener on every option and button, so all taps arrive
     * in onClick.
     */
    private void initViews() {
        checkBoxOne = findViewById(R.id.checkbox_1);
        checkBoxTwo = findViewById(R.id.checkbox_2);
        checkBoxThree = findViewById(R.id.checkbox_3);
        checkBoxFour = findViewById(R.id.checkbox_4);
        checkBoxFive = findViewById(R.id.checkbox_5);
        emailInput = findViewById(R.id.input_email);

        checkBoxOne.setOnClickListener(this);
        checkBoxTwo.setOnClickListener(this);
        checkBoxThree.setOnClickListener(this);
        checkBoxFour.setOnClickListener(this);
        checkBoxFive.setOnClickListener(this);

        TextView emailButton = findViewById(R.id.btn_email);
        emailButton.setOnClickListener(this);
        emailButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  // 下滑线

        othersInput = findViewById(R.id.input_others);
        // Together, multi-line input, no horizontal scrolling and single-line off make the
        // 'others' text wrap across lines.
        othersInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        othersInput.setHorizontallyScrolling(false);
        othersInput.setSingleLine(false);

        Button submitButton = findViewById(R.id.toolbar_submit_btn);
        submitButton.setOnClickListener(this);
    }

    /**
     * Opens a mail composer; the catch covers a missing mail app, where startActivity throws.
     */
    private void sendFeedbackEmail () {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:support@app-maker.example")); // 设置接收邮件的地址
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback"); // 设置邮件标题
            intent.putExtra(Intent.EXTRA_TEXT, ""); // 设置邮件内容
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitFeedback() {
        String feedBackContent = buildFeedbackText();

            // Connectivity is checked before content, so an offline user sees the network message
            // even when the form is empty.
            if (NetUtils.isConnected(getBaseContext())) {
                // The device fields are always appended, so an empty form never gives an empty
                // string. Instead, the text starts with '&language:' because no email, option or
                // text came before it: nothing entered gives '&language:en&net_operator:...',
                // which is rejected.
                if(TextUtils.isEmpty(feedBackContent) || feedBackContent.startsWith("&language:")){
                    Toast.makeText(getApplicationContext(), R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("problem", feedBackContent);
                    logFeedback(bundle);
                    Toast.makeText(getApplicationContext(), R.string.feedback_success, Toast.LENGTH_SHORT).show();
                    Logger.debug("Sticker", "Feedback problem: --> "+ feedBackContent);
                    closeActivity();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
    }

    private boolean isValidEmail(String email) {
        try {
            String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(email);
            return m.matches();
        } catch (Exception e) {
        }

        return false;
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Joins the parts with '&': a valid email as 'email:...', then the checked option labels, then
     * the 'others:' text, then always the device fields. Only option one gets a leading '&', so an
     * email plus options one and two gives 'email:E&One&Two&&language:...'.
     */
    private String buildFeedbackText(){
        StringBuilder feedBackBuilder = new StringBuilder();
        String email = emailInput.getText().toString();
        // An invalid email is dropped without any message to the user.
        if (!TextUtils.isEmpty(email) && isValidEmail(email)) feedBackBuilder.append("email:"+ email);

        if(checkBoxOne.isChecked()) feedBackBuilder.append("&").append(checkBoxOne.getText().toString()).append("&");
        if(checkBoxTwo.isChecked()) feedBackBuilder.append(checkBoxTwo.getText().toString()).append("&");
        if(checkBoxThree.isChecked()) feedBackBuilder.append(checkBoxThree.getText().toString()).append("&");
        if(checkBoxFour.isChecked()) feedBackBuilder.append(checkBoxFour.getText().toString()).append("&");
        if(checkBoxFive.isChecked()) feedBackBuilder.append(checkBoxFive.getText().toString()).append("&");

        String others = othersInput.getText().toString();
        // The 'others' text is added as typed, including any '&' it contains.
        if(!TextUtils.isEmpty(others)) feedBackBuilder.append("&").append("others:").append(others);

        String feedbackText = feedBackBuilder.append("&").append("language:").append(DeviceUtils.getLanguage())
                .append("&").append("net_operator:").append(DeviceUtils.getNetworkOperator(BaseApplication.getInstance()))
                .append("&").append("model:").append(DeviceUtils.getModel())
                .append("&").append("androidCode:").append(DeviceUtils.getAndroidCode())
                .append("&").append("versionCode:").append(DeviceUtils.getVersionCode(BaseApplication.getInstance())).toString();

        if(feedbackText.startsWith("#")){
            feedbackText = feedbackText.substring(1, feedbackText.length());
        }

        if(feedbackText.endsWith("&")){
            feedbackText = feedbackText.substring(0, feedbackText.length()-1);
        }

        return feedbackText;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.feedback_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
    }

    /**
     * Every close, including the one after a successful submit, plays the close animations.
     */
    @Override
    public void finish() {
        super.finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            overridePendingTransition(R.anim.warm_close_in, R.anim.close_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.checkbox_1:
                checkBoxOne.setChecked(!checkBoxOne.isChecked());
                break;
            case R.id.checkbox_2:
                checkBoxTwo.setChecked(!checkBoxTwo.isChecked());
                break;
            case R.id.checkbox_3:
                checkBoxThree.setChecked(!checkBoxThree.isChecked());
                break;
            case R.id.checkbox_4:
                checkBoxFour.setChecked(!checkBoxFour.isChecked());
                break;
            case R.id.checkbox_5:
                checkBoxFive.setChecked(!checkBoxFive.isChecked());
                break;
            case R.id.btn_email:
                sendFeedbackEmail();
                break;
            case R.id.toolbar_submit_btn:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    /**
     * The toolbar is set up before the views; both only need the content view set just before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolbar();
        initViews();
    }

    /**
     * The inflated menu provides the menu_sum item that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and menu_sum submits, the same as the toolbar submit button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.menu_sum) {
            submitFeedback();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true for any non-null menu keeps the menu displayed.
        if (menu != null) {
            try {
                menu.findItem(R.id.menu_sum);
                return true;
            } catch (Exception e) {
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Ignores a null bundle; otherwise passes it to the AnalyticsClient logEvent overload that
     * takes only a bundle and no event name.
     */
    public void logFeedback(final Bundle bundle) {
        if (bundle == null) {
            return;
        }

        AnalyticsClient.getInstance(BaseApplication.getInstance()).logEvent(bundle);
    }
}
