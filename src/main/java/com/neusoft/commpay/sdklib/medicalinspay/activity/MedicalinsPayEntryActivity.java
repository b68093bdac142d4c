/*
 * Shows a list of bound payment cards and a scan button. initData builds a fixed list of four
 * sample cards and gives it to MedicalinsPayAdapter to fill the list view. Pressing scan starts QR
 * scanning. A successful scan's result string is then opened as a URL in PaymentWebViewActivity
 * with an empty token.
 */
package com.neusoft.commpay.sdklib.medicalinspay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.neusoft.commpay.base.custom.actionbar.SiActionBar;
import com.neusoft.commpay.sdklib.R;
import com.neusoft.commpay.sdklib.medicalinspay.adapter.MedicalinsPayAdapter;
import com.neusoft.commpay.sdklib.medicalinspay.bean.BindCardDto;
import com.neusoft.commpay.sdklib.pay.busi.activity.PaymentWebViewActivity;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.newqrcode.QRCodeAgent;
import com.neusoft.si.newqrcode.QRCodeManager;

import java.util.ArrayList;
import java.util.List;

public class MedicalinsPayEntryActivity  extends SiActivity {

    /**
     * Both view fields stay null until initView assigns them.
     */
    Button btnScan;
    ListView listMedicalinsPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicalins_pay_entry);

        SiActionBar.getHomeAndTextActionBar(getActionBar(), null, "医保融合支付", "设置");
        // The order matters here: initData and initEvent use the views that initView looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        btnScan = (Button) findViewById(R.id.btn_scan);
        listMedicalinsPay = (ListView) findViewById(R.id.list_medicalins_pay);
    }

    @Override
    public void initData() {

        // Every entry carries the same holder name and ID number. The adapter shows name and ID
        // only for the insurance-card type, and bank name and card type for the other type.
        List<BindCardDto> listBindCardDto = new ArrayList<BindCardDto>();
        // Of the four entries, only this one has the type the adapter renders with holder name and
        // ID number.
        BindCardDto insCard = new BindCardDto();
        insCard.setType("医保卡");
        insCard.setBankName("中国建设银行");
        insCard.setCardType("储蓄卡");
        insCard.setName("张三");
        insCard.setIdNumber("10110101001");
        // The two icons are swapped compared with the other three entries.
        insCard.setDrawableRes(R.drawable.alipay);
        insCard.setDrawableIcon(R.drawable.unionpay);
        listBindCardDto.add(insCard);

        BindCardDto unicomCard = new BindCardDto();
        unicomCard.setType("银联卡");
        unicomCard.setBankName("中国建设银行");
        unicomCard.setCardType("储蓄卡");
        unicomCard.setName("张三");
        unicomCard.setIdNumber("10110101001");
        unicomCard.setDrawableRes(R.drawable.unionpay);
        unicomCard.setDrawableIcon(R.drawable.alipay);
        listBindCardDto.add(unicomCard);

        BindCardDto crecitCard = new BindCardDto();
        crecitCard.setType("银联卡");
        crecitCard.setBankName("中国招商银行");
        crecitCard.setCardType("信用卡");
        crecitCard.setName("张三");
        crecitCard.setIdNumber("10110101001");
        crecitCard.setDrawableRes(R.drawable.unionpay);
        crecitCard.setDrawableIcon(R.drawable.alipay);
        listBindCardDto.add(crecitCard);

        BindCardDto exchangeCard = new BindCardDto();
        exchangeCard.setType("银联卡");
        exchangeCard.setBankName("中国农业银行");
        exchangeCard.setCardType("一卡通");
        exchangeCard.setName("张三");
        exchangeCard.setIdNumber("10110101001");
        exchangeCard.setDrawableRes(R.drawable.unionpay);
        exchangeCard.setDrawableIcon(R.drawable.alipay);
        listBindCardDto.add(exchangeCard);

        // The adapter keeps a reference to this list, not a copy.
        MedicalinsPayAdapter medicalInsPayAdapter = new MedicalinsPayAdapter(this, listBindCardDto);
        listMedicalinsPay.setAdapter(medicalInsPayAdapter);

    }

    @Override
    public void initEvent() {

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous listener captures this activity, so each callback can start the
                // next screen from it.
                QRCodeManager.run(MedicalinsPayEntryActivity.this, new QRCodeAgent() {
                    @Override
                    public void onSuccess(String s) {
                        // The scanned text is passed unchanged as the page URL. The empty token
                        // becomes the PAYMENT_TOKEN cookie value.
                        PaymentWebViewActivity.startActivityWithActionBar(MedicalinsPayEntryActivity.this, s, "测试融合支付", "");
                    }

                    // A failed scan is ignored, and the user stays on the card list.
                    @Override
                    public void onFailed(String s) {
                    }
                });
            }
        });

    }
}
