/*
 * Runs the epay application flow. The person to apply for comes from the intent or, failing that,
 * is loaded as the default insured self, and the OK button stays disabled until one is known.
 * Pressing OK disables the button, checks camera, storage and phone-state permissions, and runs a
 * face liveness check with the person's name and ID number. The resulting face photo id is posted
 * with the person's id and phone to get an apply page, which opens in EpayWebviewActivity for a
 * result. A positive result carrying a QrUrl opens the webview again on that URL. Face-check
 * cancel and error, permission denial, request failure and a cancelled webview result each
 * re-enable the button.
 */
package com.neusoft.gopaynt.epay;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.ecard.liveutils.LiveAgent;
import com.neusoft.gopaynt.epay.data.HSECActivationDto;
import com.neusoft.gopaynt.epay.net.EpayNetOperate;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

public class EpayApplyActivity extends SiActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the apply webview; onActivityResult acts only on results carrying it.
     */
    public static final int REQUEST_EPAY_APPLY = 13;

    /**
     * Person being applied for. startFaceDetect and getApplyURL read its name, ID number, id and
     * phone, which is why the button is enabled only once this is set.
     */
    private PersonInfoEntity self;
    private String bizCode;
    private String token;
    private TextView textViewRuleStr;
    private Button buttonOk;
    private DrugLoadingDialog loadingDialog;
    /**
     * All three must be granted before the face check starts.
     */
    private String[] permissionArray = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_epay_apply);
        // initView must come first because initData and initEvent use the button, text view and
        // loading dialog it looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        buttonOk = (Button) findViewById(R.id.buttonOk);
        textViewRuleStr = (TextView) findViewById(R.id.textViewRuleStr);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Starts disabled; getIntentData enables it when the intent carries a person, and
        // otherwise the agent below does on success.
        buttonOk.setEnabled(false);
        //获取传递参数
        getIntentData();
        //title
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.epay_title));
        // 如果self空取本人
        if (self == null) {
            // Only reached when the intent had no person. On success the person is read through
            // InsuranceUtils.getSelf rather than from the callback argument; an error leaves the
            // button disabled.
            new DefaultInsuranceAgent(this) {
                @Override
                protected void onGetDataSuccess(PersonInfoEntity data) {
                    self = InsuranceUtils.getSelf(EpayApplyActivity.this);
                    buttonOk.setEnabled(true);
                }

                @Override
                protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String strMessage, Throwable error) {
                }
            }.getData();
        }
    }

    @Override
    protected void initEvent() {
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the permission, face-check and network steps run, so a second tap
                // cannot start a parallel application.
                buttonOk.setEnabled(false);
                getPermission();
            }
        });
        textViewRuleStr.setText(buildSpannableString());
        // Without LinkMovementMethod the ClickableSpans would draw but not receive taps.
        textViewRuleStr.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * EasyPermissions calls this method again once every permission requested under code 10003 is
     * granted, so a later grant also reaches startFaceDetect through here.
     */
    @AfterPermissionGranted(10003)
    private void getPermission() {
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            startFaceDetect();
        } else {
            EasyPermissions.requestPermissions(
                    this, getString(R.string.permission_rationale_txt), 10003, permissionArray);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls the granted or denied callbacks
        // and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because a full grant is handled by re-running getPermission.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Denial enables the button again so the user can retry.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        buttonOk.setEnabled(true);
    }

    /**
     * 获取传递参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        //默认就诊人
        self = (PersonInfoEntity) intent.getSerializableExtra("PersonInfoEntity");
        if (self != null) {
            buttonOk.setEnabled(true);
        }
    }

    /*
     * 显示协议
     */
    private SpannableStringBuilder buildSpannableString() {
        // Turns two fixed character ranges of epay_button_desc into links, each opening
        // EpayAgreementActivity with a different type.
        String str = getString(R.string.epay_button_desc);
        // Spannable Strings
        SpannableStringBuilder sb = new SpannableStringBuilder(str);
        // 增加用户服务协议按钮
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(EpayApplyActivity.this, EpayAgreementActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colors the link text blue and drops the default underline.
                ds.setColor(getResources().getColor(R.color.blue_orginal));
                ds.setUnderlineText(false);
            }
        };
        // The end offset is exclusive, so characters 2 through 13 open the type 0 agreement. The
        // offsets only line up while the resource text keeps its layout.
        sb.setSpan(span2, 2, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(EpayApplyActivity.this, EpayAgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue_orginal));
                ds.setUnderlineText(false);
            }
        };
        // Characters 15 through 22 open the type 1 agreement; character 14 stays plain text.
        sb.setSpan(span, 15, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * 人脸识别,成功后申请
     */
    private void startFaceDetect() {
        // On success the first result string is passed on as the face photo id; cancel and error
        // both re-enable the button.
        LiveAgent liveAgent = new LiveAgent(this, self.getName(), self.getIdCardNo()) {
            @Override
            protected void onProcessSuccess(String resultjsonStr1, String base64) {
                getApplyURL(resultjsonStr1);
            }

            @Override
            protected void onProcessCancel() {
                buttonOk.setEnabled(true);
            }

            @Override
            protected void onProcessError(int errorCode, String strMessage) {
                // Only codes from -9 to 9 with a non-empty message are toasted; for example, code
                // 20 just re-enables the button.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(strMessage)) {
                        Toast.makeText(EpayApplyActivity.this, strMessage, Toast.LENGTH_LONG).show();
                    }
                }
                buttonOk.setEnabled(true);
            }
        };
        liveAgent.process();
    }

    /**
     * 获取申领链接
     *
     * @param facePhotoId 人脸照片id
     */
    private void getApplyURL(String facePhotoId) {
        // A client is built per request with the persisted cookies; a null client ends the flow
        // here.
        PersistentCookieStore cookiesStore = new PersistentCookieStore(this);
        NRestAdapter<EpayNetOperate> adaptersi = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), EpayNetOperate.class);
        EpayNetOperate operate = adaptersi.setCookie(cookiesStore).create();
        if (operate == null) {
            return;
        }
        HSECActivationDto info = new HSECActivationDto();
        info.setPersonId(self.getId());
        info.setFacePhotoId(facePhotoId);
        info.setPhone(self.getPhone());
        // Shown only if not already showing, and hidden again in both callbacks.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getApplyURL(info, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                //隐藏进度条
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                //返回值
                if (response != null) {
                    Intent intent = new Intent();
                    intent.setClass(EpayApplyActivity.this, EpayWebviewActivity.class);
                    // The reply is passed as the page to load, with title flag 1 and the person,
                    // and started for a result under REQUEST_EPAY_APPLY.
                    intent.putExtra("HOME_PAGE_HTML", response);
                    intent.putExtra("HOME_PAGE_TITLE", 1);
                    intent.putExtra("HOME_PAGE_PERSON", self);
                    startActivityForResult(intent, REQUEST_EPAY_APPLY);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String strMessage, Throwable error) {
                // Same -9 to 9 toast window as the face check, but with a short toast; the message
                // is always logged.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(strMessage)) {
                        Toast.makeText(EpayApplyActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                    }
                }
                LogUtil.e(EpayApplyActivity.class.getSimpleName(), strMessage);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                buttonOk.setEnabled(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_EPAY_APPLY) {
            if (resultCode == RESULT_OK) {
                // The person and QR URL come back as extras in the apply webview's result.
                PersonInfoEntity epayPerson = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                String QrUrl = data.getStringExtra("QrUrl");
                if (StrUtil.isNotEmpty(QrUrl)) {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, EpayWebviewActivity.class);
                    intent1.putExtra("HOME_PAGE_HTML", QrUrl);
                    // Title flag 0 here versus 1 for the apply page, with HOME_PAGE_NEWAPPLY set
                    // to 1.
                    intent1.putExtra("HOME_PAGE_TITLE", 0);
                    intent1.putExtra("HOME_PAGE_PERSON", epayPerson);
                    intent1.putExtra("HOME_PAGE_NEWAPPLY", 1);
                    startActivity(intent1);
                }
                // Finishes on any positive result, whether or not a QR URL came back.
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled apply page lets the user try again.
                buttonOk.setEnabled(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
