/*
 * Runs one screen for adding a new person to the user's insurance list, or for viewing and
 * managing an existing one, with the mode read from the launching intent as an OperaterType.
 * onCreate binds views, reads the intent and builds the action bar, wires listeners, then fills
 * the form, and later steps rely on this order because most handlers branch on type and use
 * personInfo. In add mode the user edits name, ID number, sex, birth date, relation and insurance
 * type, and saveClick validates them and copies them into personInfo before addInsurance posts it.
 * In update mode the fields are read-only: the default checkbox calls setDefault, the right
 * action-bar button deletes after confirmation, and single-field changes go through
 * updateInsurance with a ModifyPersonInfoDto. Calls that change a person use NRestAdapter with a
 * persistent cookie store, and their successes keep the locally cached selected person in step.
 */
package com.neusoft.gopaynt.insurance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.IdcardUtils;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.gopaynt.ecard.LocalEcardEntryActivity;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.account.data.SITypeEntity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.adapter.RelationListAdapter;
import com.neusoft.gopaynt.insurance.data.ModifyPersonInfoDto;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PersonRelation;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

/**
 * 添加或修改就诊人
 *
 */
public class InsuranceBaseInfoActivity extends SiFragmentActivity {
    /**
     * Public request code with value 0. The requests this activity starts itself use 2 for the
     * insurance type list and 55 for the e-card entry screen, and both are handled in
     * onActivityResult.
     */
    public final static int REQ_CODE_MODIFY_ITEM = 0;

    /**
     * Shared by the sex and birth-date bottom dialogs and branching on the clicked view id.
     * initEvent builds it, so it must exist before showSexDialog or showBirthDialog attach it to
     * their buttons.
     */
    private View.OnClickListener bottomClickListener;

    // UI 对象
    private ImageView imageViewDef;
    /**
     * Row holding the default-person checkbox. It is shown in both modes, and updatePersonDate
     * picks its hint text per mode.
     */
    private RelativeLayout layoutDef;
    private RelativeLayout layoutDefDivider;
    /**
     * Authentication status row, shown only in update mode. Clicking it opens the EpayUtil home
     * flow for this person.
     */
    private RelativeLayout layoutAuth;
    private RelativeLayout layoutAuthDivider;
    private TextView textViewDefHint;
    /**
     * Progress overlay shared by addInsurance, updateInsurance and setDefault. Each of them checks
     * isShow before showing or hiding it.
     */
    private DrugLoadingDialog loadingDialog;

    private TextView textViewAuth;
    private EditText editTextName;
    private EditText editTextID;
    /**
     * Despite the edit prefix, sex, age and relation are plain TextViews. They are filled from the
     * bottom dialogs or derived from the ID number, never typed.
     */
    private TextView editTextSex;
    private TextView editTextAge;
    private TextView editTextRelation;
    private EditText editTextPhone;

    /**
     * Read-only counterparts of the name and ID inputs, shown only in update mode. The ID number
     * is displayed masked.
     */
    private TextView textViewName;
    private TextView textViewID;
    /**
     * Shows the insurance type name. In add mode, tapping it opens InsuranceSiTypeListActivity
     * with request code 2.
     */
    private TextView editTextSitype;
    private TextView textViewPhone;


    /**
     * Each bottom dialog is built on first use and reused afterwards. dismissDialog closes
     * whichever one is showing.
     */
    private Dialog dialogBirth;
    private Dialog dialogSex;
    private Dialog dialogRelation;
    /**
     * Birth date picked in the date dialog. While it is still null, saveClick falls back to the
     * date parsed from the ID number.
     */
    private Date birthday;
    // DTO
    private InsuranceManagementActivity.OperaterType type;
    /**
     * Local mirror of personInfo's default flag. It is loaded from the entity in update mode and
     * written back to the entity on every toggle.
     */
    private boolean isDefault = false;
    /**
     * Person being edited. In update mode it is deserialized from the intent, in add mode it is a
     * fresh PersonInfoEntity, and after a successful add it is replaced by the server's copy.
     */
    private PersonInfoEntity personInfo;
    /**
     * Selected insurance type. It stays null until the default list returns a first entry or the
     * user picks one, and assertNull refuses to save while it is null.
     */
    private SITypeEntity siTypeEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_base_info);
        // Order matters here. initData reads the intent that sets type and personInfo, initEvent
        // and updatePersonDate both branch on type, and initEvent builds the listener that the
        // dialogs attach later.
        initView();
        initData();
        initEvent();
        updatePersonDate();
    }

    @Override
    protected void initView() {
        editTextName = (EditText) findViewById(R.id.editTextName);
        textViewName = (TextView) findViewById(R.id.textViewName);
        editTextID = (EditText) findViewById(R.id.editTextID);
        textViewID = (TextView) findViewById(R.id.textViewID);
        editTextSex = (TextView) findViewById(R.id.editTextSex);
        editTextAge = (TextView) findViewById(R.id.editTextAge);
        editTextRelation = (TextView) findViewById(R.id.editTextRelation);
        editTextSitype = (TextView) findViewById(R.id.editTextSitype);
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);
        textViewPhone = (TextView) findViewById(R.id.textViewPhone);
        layoutDefDivider = (RelativeLayout) findViewById(R.id.layoutDefDivider);
        layoutDef = (RelativeLayout) findViewById(R.id.layoutDef);
        imageViewDef = (ImageView) findViewById(R.id.imageViewDef);
        textViewDefHint = (TextView) findViewById(R.id.textViewDefHint);
        layoutAuthDivider = (RelativeLayout) findViewById(R.id.layoutAuthDivider);
        layoutAuth = (RelativeLayout) findViewById(R.id.layoutAuth);
        textViewAuth = (TextView) findViewById(R.id.textViewAuth);
        // Phone inputs are hidden in both modes. saveClick takes the phone from the logged-in
        // account instead.
        editTextPhone.setVisibility(View.GONE);
        textViewPhone.setVisibility(View.GONE);
        // Created once here and reused by every network call that shows progress.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Must run first, because the title and right-button label below depend on type.
        getIntentData();
        String title;
        String menutext;
        // Update mode gets a modify title and a delete button; add mode gets an add title and a
        // submit button.
        if (type.equals(InsuranceManagementActivity.OperaterType.update)) {
            title = getResources().getString(R.string.insurance_addmod_title_mod);
            menutext = getResources().getString(R.string.insurance_addmod_delete);
        } else {
            title = getResources().getString(R.string.insurance_addmod_title_add);
            menutext = getResources().getString(R.string.insurance_addmod_submit);
        }
        SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(),
                new View.OnClickListener() {  // ActionBar 左侧按钮事件
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                },
                new View.OnClickListener() {  // ActionBar 右侧按钮事件
                    @Override
                    public void onClick(View v) {
                        // The right button therefore deletes the shown person after a confirmation
                        // in update mode, and validates and submits the form in add mode.
                        if (type.equals(InsuranceManagementActivity.OperaterType.update)) {
                            showConfirmDialog(personInfo);
                        } else {
                            saveClick();
                        }
                    }
                }, menutext, title
        );

    }

    @Override
    protected void initEvent() {
        layoutDef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing default person cannot be unset from this screen. In update mode with
                // isDefault already true, the tap only shows an error toast.
                if (type.equals(InsuranceManagementActivity.OperaterType.update) && isDefault) {
                    Toast.makeText(InsuranceBaseInfoActivity.this, getResources().getString(R.string.insurance_addmod_default_err), Toast.LENGTH_LONG).show();
                    return;
                }
                // In add mode the flag only changes locally. It reaches the server later through
                // personInfo when addInsurance posts the entity.
                isDefault = !isDefault;
                personInfo.setDef(isDefault);
                imageViewDef.setImageResource(isDefault ? R.drawable.checkbox_blue_round_h : R.drawable.checkbox_round_n);
                // Only the change from false to true in update mode calls the server, because the
                // check at the top already blocks the reverse change.
                if (type.equals(InsuranceManagementActivity.OperaterType.update) && isDefault) {
                    setDefault(personInfo.getId());
                }
            }
        });


        // Derives sex, birthday and age from the ID number on every edit, so in add mode the user
        // need not pick them by hand.
        editTextID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field hides the keyboard and leaves the sex and age labels as they
                // were.
                if (s.toString().isEmpty()) {
                    hideInputMethod();
                } else {
                    // Only a number that passes IdcardUtils.validateCard updates the derived
                    // fields. Any other text resets sex to the unknown label and blanks the age.
                    if (IdcardUtils.validateCard(s.toString())) {
                        if (editTextSex != null) {
                            String gender = IdcardUtils.getGenderByIdCard(s.toString());
                            // A gender code of M or F maps to the male or female label, and any
                            // other code gets the unknown label.
                            if (gender.equals("M")) {
                                editTextSex.setText(getResources().getString(R.string.insurance_sex_menu_male));
                            } else if (gender.equals("F")) {
                                editTextSex.setText(getResources().getString(R.string.insurance_sex_menu_female));
                            } else {
                                editTextSex.setText(getResources().getString(R.string.insurance_sex_menu_unknown));
                            }
                        }
                        if (editTextAge != null) {
                            String birthday = IdcardUtils.getBirthByIdCard(s.toString());
                            // A null birthday from the ID is stored as the string 0 rather than as
                            // null.
                            personInfo.setBirthday(birthday == null ? "0" : birthday);
                            int age = IdcardUtils.getAgeByIdCard(s.toString());
                            // A negative age from IdcardUtils is shown as a blank label.
                            editTextAge.setText(age >= 0 ? Integer.toString(age) : "");
                        }
                    } else {
                        if (editTextSex != null) {
                            editTextSex.setText(getResources().getString(R.string.insurance_sex_menu_unknown));
                        }
                        if (editTextAge != null) {
                            editTextAge.setText("");
                        }
                    }
                }
            }
        });

        // In update mode only the authentication row gets a listener, so sex, age, relation and
        // type cannot be tapped there. The field pickers are wired only in add mode.
        if (type.equals(InsuranceManagementActivity.OperaterType.update)) {
            layoutAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EpayUtil util = new EpayUtil(InsuranceBaseInfoActivity.this, personInfo);
                    util.startHome();
                }
            });
        } else {
            editTextSex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each picker below checks personInfo first and shows a no-data toast instead
                    // of opening when it is null.
                    if (personInfo == null) {
                        Toast.makeText(InsuranceBaseInfoActivity.this, R.string.nodata_error, Toast.LENGTH_LONG).show();
                        return;
                    }
                    showSexDialog();
                }
            });
            editTextAge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (personInfo == null) {
                        Toast.makeText(InsuranceBaseInfoActivity.this, R.string.nodata_error, Toast.LENGTH_LONG).show();
                        return;
                    }
                    showBirthDialog();
                }
            });
            editTextRelation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (personInfo == null) {
                        Toast.makeText(InsuranceBaseInfoActivity.this, R.string.nodata_error, Toast.LENGTH_LONG).show();
                        return;
                    }
                    showRelationDialog();
                }
            });
            editTextSitype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (personInfo == null) {
                        Toast.makeText(InsuranceBaseInfoActivity.this, R.string.nodata_error, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(InsuranceBaseInfoActivity.this, InsuranceSiTypeListActivity.class);
                    // selectType 1 and request code 2 pair with the case 2 branch of
                    // onActivityResult, which reads back a SITypeEntity.
                    intent.putExtra("selectType", 1);
                    startActivityForResult(intent, 2);
                }
            });
        }

        // Handles every button in the sex and birth dialogs. A change is written into personInfo,
        // and in update mode it is also sent to the server as a DTO that carries only the id and
        // that one field.
        bottomClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no person to edit, the open dialog just closes.
                if (personInfo == null) {
                    dismissDialog();
                    return;
                }
                ModifyPersonInfoDto modifyPersonInfoDto = new ModifyPersonInfoDto();
                modifyPersonInfoDto.setId(personInfo.getId());
                switch (v.getId()) {
                    case R.id.layoutMale:
                        // Choosing the value already stored skips the server call, but the label
                        // is still refreshed and the dialog closed.
                        if (!"男".equals(personInfo.getSex())) {
                            personInfo.setSex("男");
                            if (type.equals(InsuranceManagementActivity.OperaterType.update)) {
                                modifyPersonInfoDto.setSex("男");
                                updateInsurance(modifyPersonInfoDto);
                            }
                        }
                        editTextSex.setText("男");
                        dismissDialog();
                        break;
                    case R.id.layoutFemale:
                        if (!"女".equals(personInfo.getSex())) {
                            personInfo.setSex("女");
                            if (type.equals(InsuranceManagementActivity.OperaterType.update)) {
                                modifyPersonInfoDto.setSex("女");
                                updateInsurance(modifyPersonInfoDto);
                            }
                        }
                        editTextSex.setText("女");
                        dismissDialog();
                        break;
                    case R.id.layoutUnknown:
                        if (!"保密".equals(personInfo.getSex())) {
                            personInfo.setSex("保密");
                            if (type.equals(InsuranceManagementActivity.OperaterType.update)) {
                                modifyPersonInfoDto.setSex("保密");
                                updateInsurance(modifyPersonInfoDto);
                            }
                        }
                        editTextSex.setText("保密");
                        dismissDialog();
                        break;
                    case R.id.buttonDateMenuOkay:
                        // The picker lives inside the reused birth dialog, so it keeps the last
                        // chosen date between openings.
                        DatePicker dp = (DatePicker) dialogBirth.findViewById(R.id.datePicker);
                        if (dp != null) {
                            Calendar date = Calendar.getInstance();
                            // DatePicker.getMonth is zero-based like Calendar months, so it passes
                            // straight into Calendar.set.
                            date.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                            // When the picked instant equals the stored birthday parsed as
                            // yyyyMMdd, the dialog closes with nothing changed.
                            if (personInfo.getBirthday() != null && DateUtil.getDateByFormat(personInfo.getBirthday(), "yyyyMMdd").compareTo(date.getTime()) == 0) {
                                dismissDialog();
                                return;
                            }
                            Date currenTime = date.getTime();
                            int age = getAge(currenTime);
                            // getAge returns -1 for a future date, which fails this check, so the
                            // date is not stored and only the toast from getAge is shown.
                            if (age >= 0) {
                                editTextAge.setText(Integer.toString(age));
                                birthday = currenTime;
                                // Kept both as a Date for saveClick and as a yyyyMMdd string on
                                // personInfo, and the same string goes into the update DTO.
                                personInfo.setBirthday(DateUtil.getStringByFormat(currenTime, "yyyyMMdd"));
                                if (type.equals(InsuranceManagementActivity.OperaterType.update)) {
                                    modifyPersonInfoDto.setBirthday(DateUtil.getStringByFormat(currenTime, "yyyyMMdd"));
                                    updateInsurance(modifyPersonInfoDto);
                                }
                            }
                            dismissDialog();
                        }
                        break;
                    case R.id.buttonDateMenuCancel:
                        dismissDialog();
                        break;
                }
            }
        };

        // Add mode focuses the name field, opens the keyboard after 500 ms, and loads the default
        // insurance type for the current city.
        if (!type.equals(InsuranceManagementActivity.OperaterType.update)) {
            editTextName.setFocusable(true);
            editTextName.setFocusableInTouchMode(true);
            editTextName.requestFocus();
            Timer timer = new Timer();
            // The TimerTask runs on the Timer's own background thread after the delay, then
            // toggles the soft keyboard once.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }, 500);

            // Only add mode fetches a type. Update mode shows the type name already stored on
            // personInfo.
            loadDefaultSitype();
        }
    }

    /**
     * Sets type and personInfo from the launching intent. Update mode expects a serialized
     * PersonInfoEntity extra, and add mode starts from an empty entity.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
        type = (InsuranceManagementActivity.OperaterType) intent.getSerializableExtra("OperaterType");
        if (type.equals(InsuranceManagementActivity.OperaterType.update)) {
            personInfo = (PersonInfoEntity) intent.getSerializableExtra("PersonInfoEntity");
        } else {
            personInfo = new PersonInfoEntity();
        }
    }

    /**
     * Shows a notice that cannot be cancelled. Its single button closes it, focuses the name field
     * and toggles the keyboard after 300 ms.
     */
    private void showAlertDialog(){
        new MaterialDialog.Builder(InsuranceBaseInfoActivity.this)
                .title(R.string.prompt_alert)
                .content(R.string.activity_register_alert)
                .positiveText(R.string.alert_iknow)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        editTextName.setFocusable(true);
                        editTextName.setFocusableInTouchMode(true);
                        editTextName.requestFocus();
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                        }, 300);
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Fetches the insurance types for the current city and preselects the first one. Without a
     * stored city id, the screen shows an error toast and closes.
     */
    private void loadDefaultSitype() {
        String cityId = CityUtils.getCityId(this);
        if (StrUtil.isEmpty(cityId)) {
            Toast.makeText(this, getResources().getString(R.string.insurance_sitype_load_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // This request is built without a cookie store, unlike the add, update, delete and default
        // calls.
        NRestAdapter<InsuranceSiTypeListActivity.SitypeOperation> operationNRestAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceSiTypeListActivity.SitypeOperation.class);
        InsuranceSiTypeListActivity.SitypeOperation operation = operationNRestAdapter.create();
        if (operation == null) {
            return;
        }
        operation.getList(cityId, "0", new NCallback<List<SITypeEntity>>(this, new TypeReference<List<SITypeEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SITypeEntity> result) {
                // A null or empty list leaves siTypeEntity null, so assertNull blocks saving until
                // the user picks a type by hand.
                if (result == null || result.size() == 0) {
                    return;
                }
                siTypeEntity = result.get(0);
                personInfo.setSiTypeCode(siTypeEntity.getCode());
                personInfo.setSiTypeName(siTypeEntity.getName());
                // The sitype flag is true for every type code except one fixed code compared here.
                // onActivityResult applies the same rule when the user picks a type.
                personInfo.setSitype(!("999999999".equals(siTypeEntity.getCode())));
                editTextSitype.setText(siTypeEntity.getName());
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable e) {
                // Only error codes from -9 to 9 that come with a non-empty message are shown to
                // the user as a toast, and every failure is logged. For example, errorCode 3 with
                // a message shows it, while errorCode 10 is only logged.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(InsuranceBaseInfoActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InsuranceBaseInfoActivity", message);
            }
        });
    }

    /**
     * Renders the form for the current mode. It is called from onCreate, and again after the
     * e-card screen returns an updated person in update mode.
     */
    private void updatePersonDate() {
        if (type.equals(InsuranceManagementActivity.OperaterType.update)) {
            // Update mode with no entity leaves the form as the layout defines it.
            if (personInfo == null) return;
            isDefault = personInfo.isDef();
            // Update mode swaps the inputs for read-only labels and removes the arrow drawables
            // that mark a field as tappable.
            editTextName.setVisibility(View.GONE);
            textViewName.setVisibility(View.VISIBLE);
            textViewName.setText(personInfo.getName());
            editTextID.setVisibility(View.GONE);
            textViewID.setVisibility(View.VISIBLE);
            textViewID.setText(StringUtil.getMaskedIdNo(personInfo.getIdCardNo()));
            editTextSex.setText(personInfo.getSex());
            editTextSex.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // A negative age shows a fixed unknown label instead of a number.
            editTextAge.setText((personInfo.getAge() >= 0 ? Integer.toString(personInfo.getAge()) : "未知"));
            editTextAge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // The stored relation is a numeric string used directly as an index into
            // PersonRelation.values(). For example, a stored 2 shows the third constant.
            editTextRelation.setText(PersonRelation.values()[Integer.valueOf(personInfo.getRelation())].toString());
            editTextRelation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            editTextSitype.setText(personInfo.getSiTypeName());
            editTextSitype.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


            layoutDef.setVisibility(View.VISIBLE);
            imageViewDef.setImageResource(isDefault ? R.drawable.checkbox_blue_round_h : R.drawable.checkbox_round_n);
            textViewDefHint.setText(R.string.insurance_addmod_set_default);

            layoutAuth.setVisibility(View.VISIBLE);
            layoutAuthDivider.setVisibility(View.VISIBLE);
            // Three states are shown: authenticated with sitype gives the blue certified label,
            // authenticated without it the gray certified label, and not authenticated the
            // hint-colored label.
            if (personInfo.isAuth()) {
                if (personInfo.isSitype()) {
                    textViewAuth.setTextColor(getResources().getColor(R.color.blue_orginal));
                    textViewAuth.setText(R.string.insurance_addmod_auth_certified_si);
                } else {
                    textViewAuth.setTextColor(getResources().getColor(R.color.gray_orginal));
                    textViewAuth.setText(R.string.insurance_addmod_auth_certified_own);
                }
            } else {
                textViewAuth.setTextColor(getResources().getColor(R.color.gray_hint));
                textViewAuth.setText(R.string.insurance_addmod_auth_unauthorized);
            }
        } else {
            // Add mode shows the inputs, hides the authentication row and its divider, and adds
            // arrows to sex and age to mark them as pickers.
            editTextName.setVisibility(View.VISIBLE);
            textViewName.setVisibility(View.GONE);
            editTextID.setVisibility(View.VISIBLE);
            textViewID.setVisibility(View.GONE);

            layoutDef.setVisibility(View.VISIBLE);
            imageViewDef.setImageResource(isDefault ? R.drawable.checkbox_blue_round_h : R.drawable.checkbox_round_n);
            textViewDefHint.setText(R.string.insurance_addmod_default_member);

            layoutAuth.setVisibility(View.GONE);
            layoutAuthDivider.setVisibility(View.GONE);

            editTextSex.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_item_r), null);
            editTextAge.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_item_r), null);
        }
    }


    /**
     * Returns true when the form can be submitted. Checks run in the order name, ID number,
     * relation, insurance type; the first empty one shows a toast naming that field and stops. Sex
     * and birth date are not required, and name and relation count as empty when they hold only
     * whitespace.
     */
    private boolean assertNull() {
        if (editTextName != null && editTextName.getText().toString().trim().isEmpty()) {
            Toast.makeText(InsuranceBaseInfoActivity.this, MessageFormat.format(getResources().getString(R.string.insurance_data_empty), "姓名"), Toast.LENGTH_LONG).show();
            return false;
        }
        // The ID is uppercased and trimmed the same way saveClick stores it.
        if (editTextID != null && StrUtil.isEmpty(editTextID.getText().toString().toUpperCase().trim())) {
            Toast.makeText(InsuranceBaseInfoActivity.this, MessageFormat.format(getResources().getString(R.string.insurance_data_empty), "身份证号"), Toast.LENGTH_LONG).show();
            return false;
        }
        if (editTextRelation != null && editTextRelation.getText().toString().trim().isEmpty()) {
            Toast.makeText(InsuranceBaseInfoActivity.this, MessageFormat.format(getResources().getString(R.string.insurance_data_empty), "与本人关系"), Toast.LENGTH_LONG).show();
            return false;
        }
        if (siTypeEntity == null) {
            Toast.makeText(InsuranceBaseInfoActivity.this, MessageFormat.format(getResources().getString(R.string.insurance_data_empty), "参保类型"), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Asks before deleting. Only the positive button calls deleteInsurance, and the dialog cannot
     * be cancelled by the back button or an outside tap.
     */
    private void showConfirmDialog(final PersonInfoEntity item) {
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(String.format(getResources().getString(R.string.insurance_confirm_delete), item.getName()))
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteInsurance(item);
                        dialog.dismiss();
                    }
                }).negativeText(R.string.action_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Copies the validated form into personInfo and hands off to addInsurance. Nothing is sent
     * when assertNull fails.
     */
    private void saveClick() {
        if (!assertNull()) return;
        if (editTextName != null) {
            personInfo.setName(editTextName.getText().toString());
        }

        // The phone comes from the logged-in account, with a fixed all-zero number used when none
        // is stored.
        String phone = LoginModel.getLoginPhone();
        if (StrUtil.isEmpty(phone)){
            phone = "00000000000";
        }
        personInfo.setPhone(phone);
        if (editTextID != null) {
            String idCardNo = editTextID.getText().toString().toUpperCase().trim();
            personInfo.setIdCardNo(idCardNo);
            // Without a picked date, the birthday is parsed from the ID number, so a typed ID
            // alone yields a birth date.
            if (birthday == null){
                birthday = DateUtil.getDateByFormat(IdcardUtils.getBirthByIdCard(idCardNo), "yyyyMMdd");
            }
            personInfo.setBirthday(DateUtil.getStringByFormat(birthday, "yyyyMMdd"));
        }
        if (editTextSex != null) {
            // Sex is taken from the label text, which came either from the ID number or from the
            // sex dialog.
            personInfo.setSex(editTextSex.getText().toString());
        }
        personInfo.setDef(isDefault);

        addInsurance();
    }

    /**
     * Posts personInfo to the server for the current city. On success it offers to continue into
     * the electronic card flow.
     */
    private void addInsurance() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter<InsuranceNetOperate> nRestAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class);
        InsuranceNetOperate netOperate = nRestAdapter.setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        String cityId = CityUtils.getCityId(this);
        if (StrUtil.isEmpty(cityId)) {
            Toast.makeText(InsuranceBaseInfoActivity.this, getResources().getString(R.string.insurance_addmod_load_error), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The stored city id string is parsed as an integer for the entity.
        personInfo.setCityId(Integer.parseInt(cityId));
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.addToList(personInfo, new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (result != null) {
                    // The server's copy replaces the local entity, so the steps after this use its
                    // id and flags.
                    personInfo = result;
                    if (personInfo.isDef()) {
                        // A new person marked as default is written to the local cache right away.
                        InsuranceUtils.saveInsurance(InsuranceBaseInfoActivity.this, personInfo);
                    }
                    new MaterialDialog.Builder(InsuranceBaseInfoActivity.this)
                            .title(R.string.save_success)
                            .content(R.string.ecard_auth_alert)
                            .positiveText(R.string.ecard_btn_getcard)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    // People aged 16 or over by their ID number go to the EpayUtil
                                    // home flow; younger people go to LocalEcardEntryActivity with
                                    // request code 55. For example, age 15 takes the second path.
                                    if (IdcardUtils.getAgeByIdCard(personInfo.getIdCardNo()) >= 16) {
                                        EpayUtil util = new EpayUtil(InsuranceBaseInfoActivity.this, personInfo);
                                        util.startHome();
                                    }else {
                                        Intent intent = new Intent();
                                        intent.setClass(InsuranceBaseInfoActivity.this, LocalEcardEntryActivity.class);
                                        intent.putExtra("personInfo", personInfo);
                                        startActivityForResult(intent, 55);
                                    }
                                }
                            })
                            .negativeText(R.string.ecard_btn_cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(false)
                            .show();

                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable e) {
                // Same error-code rule as in loadDefaultSitype. The loading overlay is hidden on
                // failure too.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(InsuranceBaseInfoActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsuranceBaseInfoActivity.class, message);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Sends a partial update in which only the fields set on the DTO change. The sex and birth
     * dialogs call it with just the id plus one field.
     */
    private void updateInsurance(final ModifyPersonInfoDto modifyPersonInfoDto) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter<InsuranceNetOperate> nRestAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class);
        InsuranceNetOperate netOperate = nRestAdapter.setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.updateInsurance(modifyPersonInfoDto, new NCallback<String>(this, new TypeReference<String>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                // Success is the literal string OK, compared case-sensitively. Any other body is
                // shown to the user as a toast.
                if (result.equals("OK")) {
                    if (modifyPersonInfoDto.getIdCardNo() != null) {
                        // The masked ID label is refreshed only when the DTO carried a new ID
                        // number.
                        textViewID.setText(StringUtil.getMaskedIdNo(modifyPersonInfoDto.getIdCardNo()));
                    }
                    // The locally cached selected person is kept in step with the server only when
                    // its id matches the one just modified. Phone, birthday and imageUrl are
                    // copied from the DTO when they are set there.
                    if (InsuranceUtils.hasSelectedInsurance(InsuranceBaseInfoActivity.this)){
                        PersonInfoEntity info = InsuranceUtils.getInsurance(InsuranceBaseInfoActivity.this);
                        if (info != null && modifyPersonInfoDto.getId().equals(info.getId())) {
                            if (modifyPersonInfoDto.getPhone() != null) {
                                info.setPhone(modifyPersonInfoDto.getPhone());
                            }
                            if (modifyPersonInfoDto.getBirthday() != null) {
                                info.setBirthday(modifyPersonInfoDto.getBirthday());
                            }
                            if (modifyPersonInfoDto.getImageUrl() != null) {
                                info.setImageUrl(modifyPersonInfoDto.getImageUrl());
                            }
                            InsuranceUtils.saveInsurance(InsuranceBaseInfoActivity.this, info);
                        }
                    }
                } else {
                    Toast.makeText(InsuranceBaseInfoActivity.this, result, Toast.LENGTH_LONG).show();
                }
                // The overlay is hidden after either outcome.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable e) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(InsuranceBaseInfoActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsuranceBaseInfoActivity.class, message);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Deletes the person by id and, on success, closes the screen with RESULT_CANCELED. No loading
     * overlay is shown for this call.
     */
    private void deleteInsurance(PersonInfoEntity item) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter<InsuranceNetOperate> nRestAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class);
        InsuranceNetOperate netOperate = nRestAdapter.setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        // The id is captured before the asynchronous call so the success handler can compare it
        // with the cached selection.
        final String aid = item.getId();
        netOperate.delModList(item.getId(), new NCallback<String>(this, new TypeReference<String>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                // Here OK is compared ignoring case, unlike in the update and default calls.
                if ("OK".equalsIgnoreCase(result)) {
                    if (InsuranceUtils.hasSelectedInsurance(InsuranceBaseInfoActivity.this)){
                        PersonInfoEntity selected = InsuranceUtils.getInsurance(InsuranceBaseInfoActivity.this);
                        // If the deleted person was the cached selection, the cache is cleared so
                        // that no stale entry points to them.
                        if (selected != null && aid.equals(selected.getId())) {
                            InsuranceUtils.clearInsuranceCache(InsuranceBaseInfoActivity.this);
                        }
                    }
                    Toast.makeText(InsuranceBaseInfoActivity.this, getResources().getString(R.string.insurance_addmod_delete_success), Toast.LENGTH_LONG).show();
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    Toast.makeText(InsuranceBaseInfoActivity.this, result, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable e) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(InsuranceBaseInfoActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsuranceBaseInfoActivity.class, message);
            }
        });
    }

    /**
     * Marks the person as default on the server. On OK, personInfo, whose def flag the checkbox
     * has already set, is saved as the cached selection.
     */
    private void setDefault(String personId) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter<InsuranceNetOperate> nRestAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class);
        InsuranceNetOperate netOperate = nRestAdapter.setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.setDefault(personId, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                if (result.equals("OK")) {
                    InsuranceUtils.saveInsurance(InsuranceBaseInfoActivity.this, personInfo);
                    Toast.makeText(InsuranceBaseInfoActivity.this, getResources().getString(R.string.insurance_addmod_default_success), Toast.LENGTH_LONG).show();
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable e) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(InsuranceBaseInfoActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InsuranceAddModActivity", message);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 returns a chosen insurance type; request code 55 returns from the e-card
        // entry screen.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    SITypeEntity info = (SITypeEntity) data.getSerializableExtra("SITypeEntity");
                    // A null result, or the same code as the current selection, changes nothing.
                    if (info != null && (siTypeEntity == null || !info.getCode().equals(siTypeEntity.getCode()))) {
                        siTypeEntity = info;
                        personInfo.setSiTypeCode(info.getCode());
                        personInfo.setSiTypeName(siTypeEntity.getName());
                        personInfo.setSitype(!("999999999".equals(siTypeEntity.getCode())));
                        editTextSitype.setText(siTypeEntity.getName());
                    }
                }
                break;
            case 55:
                if (resultCode == RESULT_OK) {
                    // In update mode the returned entity replaces personInfo and the form is
                    // redrawn. In add mode the result is passed on to the caller and the screen
                    // closes.
                    if (type.equals(InsuranceManagementActivity.OperaterType.update)) {
                        personInfo = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                        updatePersonDate();
                    }else {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Builds the sex dialog once as a full-width sheet at the bottom, then marks the current
     * choice each time it is shown.
     */
    private void showSexDialog() {
        if (dialogSex == null) {
            dialogSex = new Dialog(this, R.style.bottomup_dialog);
            dialogSex.setCanceledOnTouchOutside(true);
            Window window = dialogSex.getWindow();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            dialogSex.setContentView(R.layout.view_bottomup_dialog_sex_white);
            dialogSex.findViewById(R.id.layoutMale).setOnClickListener(bottomClickListener);
            dialogSex.findViewById(R.id.layoutFemale).setOnClickListener(bottomClickListener);
            dialogSex.findViewById(R.id.layoutUnknown).setOnClickListener(bottomClickListener);
        }

        View imageViewMale = dialogSex.findViewById(R.id.imageViewMale);
        View imageViewfemale = dialogSex.findViewById(R.id.imageViewfemale);
        View imageViewUnknown = dialogSex.findViewById(R.id.imageViewUnknown);

        // With no person, the unknown option is marked. A sex value outside the three known ones
        // leaves the marks from the previous showing.
        if (personInfo == null) {
            imageViewMale.setVisibility(View.INVISIBLE);
            imageViewfemale.setVisibility(View.INVISIBLE);
            imageViewUnknown.setVisibility(View.VISIBLE);
        }else if (personInfo.getSex() != null) {
            switch (personInfo.getSex()) {
                case "男":
                    imageViewMale.setVisibility(View.VISIBLE);
                    imageViewfemale.setVisibility(View.INVISIBLE);
                    imageViewUnknown.setVisibility(View.INVISIBLE);
                    break;
                case "女":
                    imageViewMale.setVisibility(View.INVISIBLE);
                    imageViewfemale.setVisibility(View.VISIBLE);
                    imageViewUnknown.setVisibility(View.INVISIBLE);
                    break;
                case "保密":
                    imageViewMale.setVisibility(View.INVISIBLE);
                    imageViewfemale.setVisibility(View.INVISIBLE);
                    imageViewUnknown.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        dialogSex.show();
    }

    /**
     * Uses the same bottom sheet setup as the sex dialog, with its OK and cancel buttons routed to
     * bottomClickListener.
     */
    private void showBirthDialog() {
        if (dialogBirth == null) {
            dialogBirth = new Dialog(this, R.style.bottomup_dialog);
            dialogBirth.setCanceledOnTouchOutside(true);
            Window window = dialogBirth.getWindow();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            dialogBirth.setContentView(R.layout.view_bottomup_dialog_date_1);
            dialogBirth.findViewById(R.id.buttonDateMenuOkay).setOnClickListener(bottomClickListener);
            dialogBirth.findViewById(R.id.buttonDateMenuCancel).setOnClickListener(bottomClickListener);
        }

        dialogBirth.show();
    }

    private void showRelationDialog() {
        if (dialogRelation == null) {
            dialogRelation = new Dialog(this, R.style.bottomup_dialog);
            dialogRelation.setCanceledOnTouchOutside(true);
            Window window = dialogRelation.getWindow();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            dialogRelation.setContentView(R.layout.view_bottomup_dialog_relation_white);
            // The self relation is left out, so list position p maps to stored relation code p +
            // 1. For example, picking the first row stores 1.
            final List<String> rList = new ArrayList<>();
            for (PersonRelation r : PersonRelation.values()) {
                if (!r.equals(PersonRelation.self)) {
                    rList.add(r.toString());
                }
            }
            RelationListAdapter adapter = new RelationListAdapter(this, rList);
            ListView listView = (ListView) dialogRelation.findViewById(R.id.listViewRelation);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    editTextRelation.setText(rList.get(position));
                    personInfo.setRelation(String.valueOf(position + 1));
                    dismissDialog();
                }
            });
        }

        dialogRelation.show();
    }

    /**
     * Closes whichever of the three bottom dialogs is showing. It does nothing for a dialog that
     * was never built.
     */
    private void dismissDialog() {
        if (dialogBirth != null && dialogBirth.isShowing()) {
            dialogBirth.dismiss();
        }

        if (dialogSex != null && dialogSex.isShowing()) {
            dialogSex.dismiss();
        }

        if (dialogRelation != null && dialogRelation.isShowing()) {
            dialogRelation.dismiss();
        }
    }

    /**
     * Returns whole years between birthDate and now: the year difference, lowered by one when
     * today's day-of-year is below the birth day-of-year. For example, born on day 200 and now on
     * day 100 of a year 30 later gives 30 - 1 = 29. A null date gives 0.
     */
    private int getAge(Date birthDate) {
        Calendar born = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        int age = 0;
        if (birthDate != null) {
            now.setTime(new Date());
            born.setTime(birthDate);
            // A birth date after the current time shows a toast and yields -1 so the caller
            // rejects it.
            if (born.after(now)) {
                Toast.makeText(this, "日期无效，不能大于当前日期", Toast.LENGTH_LONG).show();
                return -1;
            }
            age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            int nowDayOfYear = now.get(Calendar.DAY_OF_YEAR);
            int bornDayOfYear = born.get(Calendar.DAY_OF_YEAR);
            // Prints both day numbers to standard output on every call.
            System.out.println("nowDayOfYear:" + nowDayOfYear + " bornDayOfYear:" + bornDayOfYear);
            if (nowDayOfYear < bornDayOfYear) {
                age -= 1;
            }
        }
        return age;
    }

    @Override
    public void onBackPressed() {
        hideInputMethod();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        hideInputMethod();
        super.finish();
    }


}
