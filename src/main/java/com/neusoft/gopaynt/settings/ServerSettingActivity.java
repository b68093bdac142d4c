/*
 * Lets a user view and replace six server addresses kept by HttpHelper, each with its own save
 * button, label and autocomplete input seeded from a fixed candidate list. onCreate binds the
 * views first. initData then snapshots the stored addresses into the origin fields, shows them,
 * builds the action bar and wires the suggestion lists, and initEvent attaches the click handlers
 * last. Each save writes one address and redisplays what was stored; if a user is logged in it
 * also clears the login and broadcasts a logout, while reset writes the snapshot back. Two further
 * buttons open web pages, one of them from a camera scan that needs runtime permissions first.
 */
package com.neusoft.gopaynt.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaynt.orderscan.ScannerActivity;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so the library can report grant and denial
 * results back here once onRequestPermissionsResult forwards them.
 */
public class ServerSettingActivity extends SiActivity implements EasyPermissions.PermissionCallbacks {
    private Button buttonReset;
    private Button buttonServerCore;
    private Button buttonServerDrug;
    private Button buttonServerLogin;
    private Button buttonServerSms;
    private Button buttonServerImage;
    private Button buttonServerCmcl;

    /**
     * Labels showing the address currently stored for each server; they are refilled from
     * HttpHelper on start, after each save and after a reset.
     */
    private TextView textViewServerCore;
    private TextView textViewServerDrug;
    private TextView textViewServerLogin;
    private TextView textViewServerSms;
    private TextView textViewServerImage;
    private TextView textViewServerCmcl;

    /**
     * Inputs for a new address; each one is emptied after its value is saved or a reset runs, so
     * text left in a field has not been stored yet.
     */
    private AutoCompleteTextView autoCompleteTextViewCore;
    private AutoCompleteTextView autoCompleteTextViewDrug;
    private AutoCompleteTextView autoCompleteTextViewLogin;
    private AutoCompleteTextView autoCompleteTextViewSms;
    private AutoCompleteTextView autoCompleteTextViewImage;
    private AutoCompleteTextView autoCompleteTextViewCmcl;

    /**
     * buttonDoor1 opens a fixed web page directly; buttonDoor2 starts the permission-checked scan
     * flow.
     */
    private Button buttonDoor1;
    private Button buttonDoor2;

    /**
     * Addresses read when the screen is set up; reset writes these back, so changes saved here can
     * be undone until the activity is recreated.
     */
    private String originServerCore;
    private String originServerDrug;
    private String originServerLogin;
    private String originServerSms;
    private String originServerImage;
    private String originServerCmcl;

    /**
     * Candidates shown in the core dropdown; they only feed suggestions, and any typed text can
     * still be saved.
     */
    private String[] serverListCore = new String[]{
            "http://dev-server.example/t-core-k1",
            "http://203.0.113.10:10086/t-core",
            "https://www.medical-portal.example/t-core"
    };
    private String[] serverListDrug = new String[]{
            "http://dev-server.example/ec-mshop-y",
            "http://203.0.113.11:10086/mshop",
            "http://www.medical-portal.example/mshop"
    };
    private String[] serverListLogin = new String[]{
            "http://203.0.113.12:8086/auth",
            "https://203.0.113.13:8302",
            "https://www.pay-portal.example:8091"
    };
    private String[] serverListSms = new String[]{
            "http://203.0.113.12:8086/push",
            "https://203.0.113.13:8303",
            "https://www.pay-portal.example:8092"
    };
    private String[] serverListImage = new String[]{
            "http://203.0.113.10:10086/resource/r/image.action?id=",
            "http://203.0.113.14/resource/r/image.action?id=",
            "http://www.medical-portal.example/resource/r/image.action?id="
    };
    /**
     * Order in each list is the order of the dropdown rows, so it also decides which entry an
     * unfiltered pos refers to.
     */
    private String[] serverListCmcl = new String[]{
            "http://203.0.113.10:10086/static",
            "https://www.medical-portal.example/static"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_server_setting);

        // initView must run first because getOriginSettings and initAutoComplete use the views it
        // binds; initEvent comes last so no handler can fire before the snapshot exists.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        // Casts assume the layout declares these view types for these ids; a mismatch throws
        // ClassCastException here at start.
        buttonServerCore = (Button) this.findViewById(R.id.buttonServerCore);
        textViewServerCore = (TextView) this.findViewById(R.id.textViewServerCore);
        autoCompleteTextViewCore = (AutoCompleteTextView) this.findViewById(R.id.autoCompleteTextViewCore);

        buttonServerDrug = (Button) this.findViewById(R.id.buttonServerDrug);
        textViewServerDrug = (TextView) this.findViewById(R.id.textViewServerDrug);
        autoCompleteTextViewDrug = (AutoCompleteTextView) this.findViewById(R.id.autoCompleteTextViewDrug);

        buttonServerLogin = (Button) this.findViewById(R.id.buttonServerLogin);
        textViewServerLogin = (TextView) this.findViewById(R.id.textViewServerLogin);
        autoCompleteTextViewLogin = (AutoCompleteTextView) this.findViewById(R.id.autoCompleteTextViewLogin);

        buttonServerSms = (Button) this.findViewById(R.id.buttonServerSms);
        textViewServerSms = (TextView) this.findViewById(R.id.textViewServerSms);
        autoCompleteTextViewSms = (AutoCompleteTextView) this.findViewById(R.id.autoCompleteTextViewSms);

        buttonServerImage = (Button) this.findViewById(R.id.buttonServerImage);
        textViewServerImage = (TextView) this.findViewById(R.id.textViewServerImage);
        autoCompleteTextViewImage = (AutoCompleteTextView) this.findViewById(R.id.autoCompleteTextViewImage);

        buttonServerCmcl = (Button) this.findViewById(R.id.buttonServerCmcl);
        textViewServerCmcl = (TextView) this.findViewById(R.id.textViewServerCmcl);
        autoCompleteTextViewCmcl = (AutoCompleteTextView) this.findViewById(R.id.autoCompleteTextViewCmcl);

        buttonReset = (Button) this.findViewById(R.id.buttonReset);

        buttonDoor1 = (Button) this.findViewById(R.id.buttonDoor1);
        buttonDoor2 = (Button) this.findViewById(R.id.buttonDoor2);
    }

    @Override
    protected void initData() {
        // Taken before any listener is attached, so the snapshot holds what was stored when the
        // screen opened.
        getOriginSettings();
        PackageInfo packageInfo=null;
        try {
            // Read only for the title; for example versionCode 57 makes the title end in " b57".
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        SiActionBar.getTitleAndBackActionBar(
                this.getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routed through onBackPressed so the back arrow also hides the keyboard
                        // before leaving.
                        ServerSettingActivity.this.onBackPressed();
                    }
                },
                this.getResources().getString(R.string.activity_server_settings_title)+" b"+packageInfo.versionCode);

        initAutoComplete();
    }

    @Override
    protected void initEvent() {
        buttonServerCore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an entry of only spaces counts as empty and leaves the stored value,
                // label and login untouched.
                String value = autoCompleteTextViewCore.getText().toString().trim();
                if (value.isEmpty()) {
                    return;
                }

                HttpHelper.saveBaseHttpUrl(ServerSettingActivity.this, value);
                // The label is refilled from loadBaseHttpUrl rather than from value, so it shows
                // what HttpHelper actually kept.
                textViewServerCore.setText(HttpHelper.loadBaseHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewCore.setText("");

                // Reached only after a non-empty save, so every successful save can end the
                // current login.
                settingsChangeSuccess();
            }
        });

        // Same steps as the core handler, using HttpHelper's store address setter and getter.
        buttonServerDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = autoCompleteTextViewDrug.getText().toString().trim();
                if (value.isEmpty()) {
                    return;
                }

                HttpHelper.saveStoreHttpUrl(ServerSettingActivity.this, value);
                textViewServerDrug.setText(HttpHelper.loadStoreHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewDrug.setText("");

                settingsChangeSuccess();
            }
        });

        // Same steps, for the passport address.
        buttonServerLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = autoCompleteTextViewLogin.getText().toString().trim();
                if (value.isEmpty()) {
                    return;
                }

                HttpHelper.savePassportHttpUrl(ServerSettingActivity.this, value);
                textViewServerLogin.setText(HttpHelper.loadPassportHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewLogin.setText("");

                settingsChangeSuccess();
            }
        });

        // Same steps, for the SMS address.
        buttonServerSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = autoCompleteTextViewSms.getText().toString().trim();
                if (value.isEmpty()) {
                    return;
                }

                HttpHelper.saveSmsHttpUrl(ServerSettingActivity.this, value);
                textViewServerSms.setText(HttpHelper.loadSmsHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewSms.setText("");

                settingsChangeSuccess();
            }
        });

        // Same steps, for the image address.
        buttonServerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = autoCompleteTextViewImage.getText().toString().trim();
                if (value.isEmpty()) {
                    return;
                }

                HttpHelper.saveImageHttpUrl(ServerSettingActivity.this, value);
                textViewServerImage.setText(HttpHelper.loadImageHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewImage.setText("");

                settingsChangeSuccess();
            }
        });

        // Same steps, for the Cmcl address.
        buttonServerCmcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = autoCompleteTextViewCmcl.getText().toString().trim();
                if (value.isEmpty()) {
                    return;
                }

                HttpHelper.saveCmclHttpUrl(ServerSettingActivity.this, value);
                textViewServerCmcl.setText(HttpHelper.loadCmclHttpUrl(ServerSettingActivity.this));
                autoCompleteTextViewCmcl.setText("");

                settingsChangeSuccess();
            }
        });

        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the save buttons this does not call settingsChangeSuccess, so a logged-in
                // user stays logged in after a reset.
                resetOriginSettings();

                Toast.makeText(ServerSettingActivity.this, ServerSettingActivity.this.getResources().getString(R.string.activity_server_settings_set_ok), Toast.LENGTH_LONG).show();
            }
        });

        buttonDoor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed page in AppSiWebViewActivity with a fixed title, without any
                // permission check.
                AppSiWebViewActivity.startJ2CActivity(ServerSettingActivity.this,
                        "http://192.168.163.57:8481/android/ca-rensheng-changzhou-html/c-html/changzhou_index.html",
                        "人社测试1",
                        false
                );
            }
        });

        buttonDoor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is reached through the permission check rather than being started
                // directly.
                getPermission();
            }
        });

        // Where the request succeeds, none of the autocomplete fields starts out focused, so their
        // focus listeners do not open a dropdown as the screen appears.
        buttonReset.requestFocus();
    }

    /**
     * When all of permissionArray is held, starts ScannerActivity with request code 22, which
     * onActivityResult matches; otherwise asks for the permissions under code 10003 with a
     * rationale string. The annotation makes EasyPermissions call this method again once every
     * permission for code 10003 is granted, so the scanner opens without a second tap; the method
     * must stay parameterless for that call to work.
     */
    @AfterPermissionGranted(10003)
    private void getPermission() {
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            Intent intent = new Intent();
            intent.setClass(this, ScannerActivity.class);
            this.startActivityForResult(intent, 22);
        } else {
            EasyPermissions.requestPermissions(this,
                    this.getString(R.string.permission_rationale_txt),
                    10003, permissionArray);
        }
    }

    /**
     * A grant is acted on through the annotated getPermission instead of here, and a denial leaves
     * the screen as it was.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first; the hand-off below is what lets EasyPermissions call the callbacks
        // above and re-run getPermission after a grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Initialised at construction, before onCreate, so it is ready even though it is declared
     * after the methods that read it. Every entry must be granted before the scanner starts; after
     * a partial grant the next tap asks again.
     */
    private String[] permissionArray = new String[] {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    public void onBackPressed() {
        // Hides the keyboard first so it does not stay on screen after the activity closes.
        hideInputMethod();

        super.onBackPressed();
    }

    /**
     * Always shows the confirmation toast. Only when LoginModel reports a login does it clear the
     * stored login info and one preference key, then broadcast MAINACTIVITY_LOGOUT_ACTION to any
     * receiver registered for that action.
     */
    private void settingsChangeSuccess() {
        Toast.makeText(ServerSettingActivity.this, ServerSettingActivity.this.getResources().getString(R.string.activity_server_settings_set_ok), Toast.LENGTH_LONG).show();

        if (LoginModel.hasLogin()) {
            LoginModel.Instance(ServerSettingActivity.this).clearLoginInfo();
            AppGlobalHelper.clearSharePref(this, "pref_jpush_id");

            Intent intent = new Intent();
            intent.setAction("MAINACTIVITY_LOGOUT_ACTION");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendBroadcast(intent);
        }
    }

    /**
     * Besides initData, resetOriginSettings calls this after writing the snapshot back, so the
     * origin fields are reassigned to the values just stored and the labels are refreshed.
     */
    private void getOriginSettings() {
        originServerCore = HttpHelper.loadBaseHttpUrl(this);
        originServerDrug = HttpHelper.loadStoreHttpUrl(this);
        originServerLogin = HttpHelper.loadPassportHttpUrl(this);
        originServerSms = HttpHelper.loadSmsHttpUrl(this);
        originServerImage = HttpHelper.loadImageHttpUrl(this);
        originServerCmcl = HttpHelper.loadCmclHttpUrl(this);

        textViewServerCore.setText(originServerCore);
        textViewServerDrug.setText(originServerDrug);
        textViewServerLogin.setText(originServerLogin);
        textViewServerSms.setText(originServerSms);
        textViewServerImage.setText(originServerImage);
        textViewServerCmcl.setText(originServerCmcl);
    }

    private void resetOriginSettings() {
        // All six are written, including unchanged ones, so one tap returns every address to the
        // snapshot.
        HttpHelper.saveBaseHttpUrl(this, originServerCore);
        HttpHelper.saveStoreHttpUrl(this, originServerDrug);
        HttpHelper.savePassportHttpUrl(this, originServerLogin);
        HttpHelper.saveSmsHttpUrl(this, originServerSms);
        HttpHelper.saveImageHttpUrl(this, originServerImage);
        HttpHelper.saveCmclHttpUrl(this, originServerCmcl);

        // Drops any unsaved entries so nothing typed before the reset is left in the inputs.
        autoCompleteTextViewCore.setText("");
        autoCompleteTextViewDrug.setText("");
        autoCompleteTextViewLogin.setText("");
        autoCompleteTextViewSms.setText("");
        autoCompleteTextViewImage.setText("");
        autoCompleteTextViewCmcl.setText("");

        getOriginSettings();
    }

    /**
     * Each input gets its own candidate list; the six helpers differ only in the field, the list
     * and the putSelectedInto method they call.
     */
    private void initAutoComplete(){
        initAutoCompleteCore();
        initAutoCompleteDrug();
        initAutoCompleteLogin();
        initAutoCompleteSms();
        initAutoCompleteImage();
        initAutoCompleteCmcl();
    }

    private void initAutoCompleteCore(){
        // Rows use the view_server_setting_item layout; the adapter reads serverListCore for its
        // candidates.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_server_setting_item, serverListCore);
        autoCompleteTextViewCore.setAdapter(adapter);
        autoCompleteTextViewCore.setThreshold(1); //kick in from the 'first letter' already
        // Width comes from a dimension resource and the height wraps the rows, so for example the
        // three core candidates give a three-row list.
        autoCompleteTextViewCore.setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
        autoCompleteTextViewCore.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // pos indexes the rows currently shown after filtering, which is also how the adapter's
        // getItem counts, so putSelectedIntoCore gets the row that was tapped.
        autoCompleteTextViewCore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                //selected item will be displayed in the edittext
                ServerSettingActivity.this.putSelectedIntoCore(pos);
            }
        });
        // Opening on focus shows the candidates without first typing the single character the
        // threshold asks for; losing focus closes the list.
        autoCompleteTextViewCore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    //Show dropdown
                    ServerSettingActivity.this.autoCompleteTextViewCore.showDropDown();
                } else {
                    //Hide dropdown
                    ServerSettingActivity.this.autoCompleteTextViewCore.dismissDropDown();
                }
            }
        });
    }

    /**
     * Same setup as initAutoCompleteCore, for the store input and serverListDrug.
     */
    private void initAutoCompleteDrug(){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_server_setting_item, serverListDrug);
        autoCompleteTextViewDrug.setAdapter(adapter);
        autoCompleteTextViewDrug.setThreshold(1); //kick in from the 'first letter' already
        autoCompleteTextViewDrug.setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
        autoCompleteTextViewDrug.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        autoCompleteTextViewDrug.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                //selected item will be displayed in the edittext
                ServerSettingActivity.this.putSelectedIntoDrug(pos);
            }
        });
        autoCompleteTextViewDrug.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    //Show dropdown
                    ServerSettingActivity.this.autoCompleteTextViewDrug.showDropDown();
                } else {
                    //Hide dropdown
                    ServerSettingActivity.this.autoCompleteTextViewDrug.dismissDropDown();
                }
            }
        });
    }

    /**
     * Same setup, for the passport input and serverListLogin.
     */
    private void initAutoCompleteLogin(){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_server_setting_item, serverListLogin);
        autoCompleteTextViewLogin.setAdapter(adapter);
        autoCompleteTextViewLogin.setThreshold(1); //kick in from the 'first letter' already
        autoCompleteTextViewLogin.setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
        autoCompleteTextViewLogin.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        autoCompleteTextViewLogin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                //selected item will be displayed in the edittext
                ServerSettingActivity.this.putSelectedIntoLogin(pos);
            }
        });
        autoCompleteTextViewLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    //Show dropdown
                    ServerSettingActivity.this.autoCompleteTextViewLogin.showDropDown();
                } else {
                    //Hide dropdown
                    ServerSettingActivity.this.autoCompleteTextViewLogin.dismissDropDown();
                }
            }
        });
    }

    /**
     * Same setup, for the SMS input and serverListSms.
     */
    private void initAutoCompleteSms(){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_server_setting_item, serverListSms);
        autoCompleteTextViewSms.setAdapter(adapter);
        autoCompleteTextViewSms.setThreshold(1); //kick in from the 'first letter' already
        autoCompleteTextViewSms.setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
        autoCompleteTextViewSms.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        autoCompleteTextViewSms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                //selected item will be displayed in the edittext
                ServerSettingActivity.this.putSelectedIntoSms(pos);
            }
        });
        autoCompleteTextViewSms.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    //Show dropdown
                    ServerSettingActivity.this.autoCompleteTextViewSms.showDropDown();
                } else {
                    //Hide dropdown
                    ServerSettingActivity.this.autoCompleteTextViewSms.dismissDropDown();
                }
            }
        });
    }

    /**
     * Same setup, for the image input and serverListImage.
     */
    private void initAutoCompleteImage(){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_server_setting_item, serverListImage);
        autoCompleteTextViewImage.setAdapter(adapter);
        autoCompleteTextViewImage.setThreshold(1); //kick in from the 'first letter' already
        autoCompleteTextViewImage.setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
        autoCompleteTextViewImage.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        autoCompleteTextViewImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                //selected item will be displayed in the edittext
                ServerSettingActivity.this.putSelectedIntoImage(pos);
            }
        });
        autoCompleteTextViewImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    //Show dropdown
                    ServerSettingActivity.this.autoCompleteTextViewImage.showDropDown();
                } else {
                    //Hide dropdown
                    ServerSettingActivity.this.autoCompleteTextViewImage.dismissDropDown();
                }
            }
        });
    }

    /**
     * Same setup, for the Cmcl input and serverListCmcl.
     */
    private void initAutoCompleteCmcl(){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_server_setting_item, serverListCmcl);
        autoCompleteTextViewCmcl.setAdapter(adapter);
        autoCompleteTextViewCmcl.setThreshold(1); //kick in from the 'first letter' already
        autoCompleteTextViewCmcl.setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.settings_dropdown_width));
        autoCompleteTextViewCmcl.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        autoCompleteTextViewCmcl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                //selected item will be displayed in the edittext
                ServerSettingActivity.this.putSelectedIntoCmcl(pos);
            }
        });
        autoCompleteTextViewCmcl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    //Show dropdown
                    ServerSettingActivity.this.autoCompleteTextViewCmcl.showDropDown();
                } else {
                    //Hide dropdown
                    ServerSettingActivity.this.autoCompleteTextViewCmcl.dismissDropDown();
                }
            }
        });
    }

    /**
     * Copies the chosen candidate into the input, closes the list and hides the keyboard; nothing
     * is stored until the save button is pressed. Matching is by prefix, so typing "https" in the
     * core field leaves only the third candidate shown, and pos 0 then returns that entry.
     */
    public void putSelectedIntoCore(int position) {
        String selected = (String) autoCompleteTextViewCore.getAdapter().getItem(position);
        autoCompleteTextViewCore.setText(selected);
        // Puts the cursor after the last character, so a 30-character entry gives a cursor
        // position of 30.
        autoCompleteTextViewCore.setSelection(selected.length());
        // setText on an AutoCompleteTextView filters again and can reopen the list, so it is
        // closed again afterwards.
        autoCompleteTextViewCore.dismissDropDown();
        hideInputMethod();
    }

    /**
     * Same as putSelectedIntoCore, for the store input.
     */
    public void putSelectedIntoDrug(int position) {
        String selected = (String) autoCompleteTextViewDrug.getAdapter().getItem(position);
        autoCompleteTextViewDrug.setText(selected);
        autoCompleteTextViewDrug.setSelection(selected.length());
        autoCompleteTextViewDrug.dismissDropDown();
        hideInputMethod();
    }

    /**
     * Same as putSelectedIntoCore, for the passport input.
     */
    public void putSelectedIntoLogin(int position) {
        String selected = (String) autoCompleteTextViewLogin.getAdapter().getItem(position);
        autoCompleteTextViewLogin.setText(selected);
        autoCompleteTextViewLogin.setSelection(selected.length());
        autoCompleteTextViewLogin.dismissDropDown();
        hideInputMethod();
    }

    /**
     * Same as putSelectedIntoCore, for the SMS input.
     */
    public void putSelectedIntoSms(int position) {
        String selected = (String) autoCompleteTextViewSms.getAdapter().getItem(position);
        autoCompleteTextViewSms.setText(selected);
        autoCompleteTextViewSms.setSelection(selected.length());
        autoCompleteTextViewSms.dismissDropDown();
        hideInputMethod();
    }

    /**
     * Same as putSelectedIntoCore, for the image input.
     */
    public void putSelectedIntoImage(int position) {
        String selected = (String) autoCompleteTextViewImage.getAdapter().getItem(position);
        autoCompleteTextViewImage.setText(selected);
        autoCompleteTextViewImage.setSelection(selected.length());
        autoCompleteTextViewImage.dismissDropDown();
        hideInputMethod();
    }

    /**
     * Same as putSelectedIntoCore, for the Cmcl input.
     */
    public void putSelectedIntoCmcl(int position) {
        String selected = (String) autoCompleteTextViewCmcl.getAdapter().getItem(position);
        autoCompleteTextViewCmcl.setText(selected);
        autoCompleteTextViewCmcl.setSelection(selected.length());
        autoCompleteTextViewCmcl.dismissDropDown();
        hideInputMethod();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 22, used by getPermission when it launches the scanner, is handled;
        // other codes fall through to default.
        switch (requestCode) {
            case 22:
                if (resultCode == RESULT_OK) {
                    // The scanned text under "value" is opened as the web view URL; a cancelled
                    // scan or a missing extra opens nothing.
                    String urlString = data.getStringExtra("value");
                    if (urlString != null) {
                        AppSiWebViewActivity.startJ2CActivity(this,
                                urlString,
                                "人社测试scan",
                                false
                        );
                    }
                }
                break;
            default:
                break;
        }
    }
}
