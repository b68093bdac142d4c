/*
 * Lets the user create or edit one delivery address. initData picks add or update mode from the
 * intent extras and fills the form, and tapping the location label opens a map search screen whose
 * result is written into addressEntity. save validates the form, sends it through AddressOperation
 * and returns the stored entity with RESULT_OK. addressEntity is the single object that
 * onActivityResult, save and the callbacks all change, and onCreate must run initView before
 * initData because initData writes into the views.
 */
package com.neusoft.gopaynt.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.address.data.Address;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.address.data.AddressEntity;

import java.util.List;

import retrofit.client.Header;

/**
 * 新增/修改收货地址: 收货人、手机号、地图选点的地址与门牌号, 保存成功后以 RESULT_OK 返回.
 * extras: OperaterType (AddressManagementActivity.OperaterType add/update), 修改时 AddressEntity
 */
public class AddressAddModActivity extends SiActivity {
    /**
     * Request code for the map search screen; onActivityResult ignores results from any other
     * request.
     */
    private static final int REQUEST_CODE_LOCATION = 1;
    /**
     * The map screen must answer with this custom code 200, not RESULT_OK, or its picked place is
     * dropped.
     */
    private static final int RESULT_CODE_LOCATION = 200;

    private EditText editTextName, editTextPhone, editTextDetail;
    private TextView textViewLocation;
    private Button buttonSave;
    private DrugLoadingDialog loadingDialog;

    private AddressManagementActivity.OperaterType operaterType;
    private AddressEntity addressEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_addmod);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);
        editTextPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        editTextDetail = (EditText) findViewById(R.id.editTextDetail);
        textViewLocation = (TextView) findViewById(R.id.textViewLocation);
        buttonSave = (Button) findViewById(R.id.buttonSave);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Mode and entity both come from extras; with no entity the mode is forced to add whatever
        // OperaterType said, and with an entity but no mode it defaults to update.
        operaterType = (AddressManagementActivity.OperaterType) getIntent().getSerializableExtra("OperaterType");
        addressEntity = (AddressEntity) getIntent().getSerializableExtra("AddressEntity");
        if (addressEntity == null) {
            operaterType = AddressManagementActivity.OperaterType.add;
            addressEntity = new AddressEntity();
            // A new address starts with the current city name as its region, which a later map
            // pick with a non-empty city replaces.
            addressEntity.setRegionid(CityUtils.getCityName(this));
        } else {
            if (operaterType == null) {
                operaterType = AddressManagementActivity.OperaterType.update;
            }
            editTextName.setText(addressEntity.getName());
            editTextPhone.setText(addressEntity.getPhone());
            textViewLocation.setText(addressEntity.getAddress());
        }
        // The title depends on the final mode, so this has to come after the mode is settled
        // above.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(operaterType == AddressManagementActivity.OperaterType.add
                ? R.string.address_add_title : R.string.address_mod_title));
    }

    @Override
    protected void initEvent() {
        textViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressAddModActivity.this, AddressSearchByBaiduActivity.class);
                // The current entity is handed to the map screen under the same AddressEntity key
                // this screen reads.
                intent.putExtra("AddressEntity", addressEntity);
                startActivityForResult(intent, REQUEST_CODE_LOCATION);
            }
        });
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions are needed: the matching request, the custom result code and a
        // non-null Intent.
        if (requestCode == REQUEST_CODE_LOCATION && resultCode == RESULT_CODE_LOCATION && data != null) {
            Address address = (Address) data.getSerializableExtra("address");
            if (address != null) {
                // Detail and place name are joined with no separator, a null detail counting as
                // empty: detail "Main St 5" and name "Park Tower" give "Main St 5Park Tower".
                String text = (address.getDetail() == null ? "" : address.getDetail()) + address.getName();
                addressEntity.setAddress(text);
                addressEntity.setLbsAddr(text);
                addressEntity.setLat(address.getLat());
                addressEntity.setLng(address.getLng());
                // An empty city keeps the previous region instead of blanking it.
                if (StrUtil.isNotEmpty(address.getCity())) {
                    addressEntity.setRegionid(address.getCity());
                }
                textViewLocation.setText(text);
            }
        }
    }

    private void save() {
        String name = editTextName.getText().toString().trim();
        String phone = editTextPhone.getText().toString().trim();
        String detail = editTextDetail.getText().toString().trim();
        // Checks run in the order name, phone, location; the first failure shows its toast and
        // stops, so no request is sent.
        if (StrUtil.isEmpty(name)) {
            Toast.makeText(this, R.string.address_name_error, Toast.LENGTH_LONG).show();
            return;
        }
        if (!StrUtil.isMobileNoLength(phone)) {
            Toast.makeText(this, R.string.address_phone_error, Toast.LENGTH_LONG).show();
            return;
        }
        // This reads the entity, not the label, so in add mode a place must have been picked on
        // the map first.
        if (StrUtil.isEmpty(addressEntity.getAddress())) {
            Toast.makeText(this, R.string.address_location_error, Toast.LENGTH_LONG).show();
            return;
        }
        addressEntity.setName(name);
        addressEntity.setPhone(phone);
        // The address is rebuilt from the label on each save, then the trimmed detail is appended
        // with no separator: label "Park Tower" and detail "Room 3" give "Park TowerRoom 3".
        addressEntity.setAddress(textViewLocation.getText().toString());
        if (StrUtil.isNotEmpty(detail)) {
            addressEntity.setAddress(addressEntity.getAddress() + detail);
        }
        // The adapter targets the store URL and sends cookies from PersistentCookieStore; if
        // create returns null, save ends without any message or dialog.
        AddressManagementActivity.AddressOperation operation = new NRestAdapter<AddressManagementActivity.AddressOperation>(this,
                HttpHelper.loadStoreHttpUrl(this), AddressManagementActivity.AddressOperation.class)
                .setCookie(new PersistentCookieStore(this)).create();
        if (operation == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Any mode other than add goes here; the reply is read as text and the locally edited
        // entity is returned.
        if (operaterType != AddressManagementActivity.OperaterType.add) {
            // 修改的回复是文本 (AddressOperation: 只有新增返回地址)
            operation.delModList(operaterType, addressEntity, new NCallback<String>(this, String.class) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, String result) {
                    saved(addressEntity);
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                    saveFailed(errorCode, msg);
                }
            });
            return;
        }
        // Add expects an AddressEntity back; an empty reply body yields null, so the local entity
        // is returned instead.
        operation.addToList(operaterType, addressEntity, new NCallback<AddressEntity>(this, AddressEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, AddressEntity result) {
                saved(result != null ? result : addressEntity);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                saveFailed(errorCode, msg);
            }
        });
    }

    /**
     * Hides the dialog, puts the result under the AddressEntity key, sets RESULT_OK and closes the
     * screen.
     */
    private void saved(AddressEntity result) {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
        Intent intent = new Intent();
        intent.putExtra("AddressEntity", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Leaves the screen open for another try; the message is toasted only for codes -9 to 9 with
     * non-empty text, so NCallback's -100 and -101 and fallback HTTP statuses such as 500 are only
     * logged.
     */
    private void saveFailed(int errorCode, String msg) {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
            Toast.makeText(AddressAddModActivity.this, msg, Toast.LENGTH_LONG).show();
        }
        LogUtil.e(AddressAddModActivity.class, msg);
    }
}
