/*
 * Adapter that turns each BindCardDto into a row with two text views and two images. Which fields
 * fill the texts depends on the card's type string.
 */
package com.neusoft.commpay.sdklib.medicalinspay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.commpay.sdklib.R;
import com.neusoft.commpay.sdklib.medicalinspay.bean.BindCardDto;

import java.util.List;

public class MedicalinsPayAdapter  extends BaseAdapter {

    /**
     * This is the caller's list, held by reference. Changes to it show up once the list view asks
     * the adapter again.
     */
    public List<BindCardDto> CardList;
    private Context context;

    public MedicalinsPayAdapter(Context context, List<BindCardDto> cardList) {
        this.CardList = cardList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return CardList.size();
    }

    @Override
    public Object getItem(int i) {
        return CardList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the item id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A new row is inflated on every call and convertView is not reused. The holder below only
        // groups the four views for this call.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listMedicalinsPay = layoutInflater.inflate(R.layout.medicalins_pay_bankcards, null);

        ViewHolder holder = new ViewHolder();
        holder.item_medicalins_pay_bankname = (TextView) listMedicalinsPay.findViewById(R.id.item_medicalins_pay_bankname);
        holder.item_medicalins_pay_cardtype = (TextView) listMedicalinsPay.findViewById(R.id.item_medicalins_pay_cardtype);
        holder.item_medicalins_pay_drawableres = (ImageView) listMedicalinsPay.findViewById(R.id.item_medicalins_pay_drawableres);
        holder.item_medicalins_pay_drawableicon = (ImageView) listMedicalinsPay.findViewById(R.id.item_medicalins_pay_drawableicon);

        // getType must not be null. The insurance-card type shows the holder name and ID number,
        // and the bank-card type shows the bank name and card type. Any other type leaves all four
        // views as the layout inflated them.
        if (CardList.get(i).getType().equals("医保卡")) {
            holder.item_medicalins_pay_bankname.setText(CardList.get(i).getName());
            holder.item_medicalins_pay_cardtype.setText(CardList.get(i).getIdNumber());
            holder.item_medicalins_pay_drawableres.setImageResource(CardList.get(i).getDrawableRes());
            holder.item_medicalins_pay_drawableicon.setImageResource(CardList.get(i).getDrawableIcon());
        } else if (CardList.get(i).getType().equals("银联卡")) {
            holder.item_medicalins_pay_bankname.setText(CardList.get(i).getBankName());
            holder.item_medicalins_pay_cardtype.setText(CardList.get(i).getCardType());
            holder.item_medicalins_pay_drawableres.setImageResource(CardList.get(i).getDrawableRes());
            holder.item_medicalins_pay_drawableicon.setImageResource(CardList.get(i).getDrawableIcon());
        }

        return listMedicalinsPay;
    }

    /**
     * This holder is never stored as a view tag; it exists only inside getView.
     */
    static class ViewHolder {
        public TextView item_medicalins_pay_bankname;
        public TextView item_medicalins_pay_cardtype;
        public ImageView item_medicalins_pay_drawableres;
        public ImageView item_medicalins_pay_drawableicon;
    }
}
