/*
 * Supplies single-choice answer cards, one per entry in listData_Dan, using the item_card layout.
 * Each card's TextView is styled from whether its entry is null. A non-null entry gets the
 * card_xunzhong background with white text, and a null one gets card_weixunzhong with the lanse
 * colour. The adapter never sets the card's text.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.rendaAccount.R;

import java.util.ArrayList;

public class AnswerDanAdapter extends BaseAdapter {
    /**
     * Held by reference; a null entry picks the unselected style, and any non-null string picks
     * the selected style.
     */
    private ArrayList<String> listData_Dan;
    private Context context;

    public AnswerDanAdapter(Context context, ArrayList<String> listData_Dan) {
        super();
        this.context = context;
        this.listData_Dan = listData_Dan;
    }

    @Override
    public int getCount() {
        return listData_Dan.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the list entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Styling is applied on every call, so a recycled convertView shows its new position.
        ViewHorld viewHorld;
        if (convertView == null) {
            viewHorld = new ViewHorld();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card, null);
            viewHorld.select_dan = (TextView) convertView.findViewById(R.id.select_display);
            convertView.setTag(viewHorld);
        } else {
            viewHorld = (ViewHorld) convertView.getTag();
        }
        // getCount has already read the list's size, so in practice this check is always true
        // here.
        if (listData_Dan!=null){
            for (int i = 0; i < listData_Dan.size(); i++) {
                String justAnswer = listData_Dan.get(position);
                if (justAnswer != null) {
                    viewHorld.select_dan.setBackgroundResource(R.drawable.card_xunzhong);
                    viewHorld.select_dan.setTextColor(context.getResources().getColor(R.color.bgWhite));
                } else {
                    viewHorld.select_dan.setBackgroundResource(R.drawable.card_weixunzhong);
                    viewHorld.select_dan.setTextColor(context.getResources().getColor(R.color.lanse));
                }
            }
        }
        return convertView;
    }
    /**
     * Caches the card's TextView so recycled cards skip findViewById.
     */
    class ViewHorld {
        private TextView select_dan;
    }

}
