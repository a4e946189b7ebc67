/*
 * Binds each entry of listData_Duo to an item_card_duo card in a grid, reusing cards through a
 * holder kept in the view's tag. A non-null entry gets the duo_yes_singleselection background with
 * white text, and a null entry gets duo_no_singleselection with orange text. The card's text is
 * not set here.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talneren.rendaAccount.R;

import java.util.ArrayList;

/**
 * Multi-choice answer cards, one per entry in listData_Duo.
 */
public class AnswerDuoAdapter extends BaseAdapter {
    /**
     * Held by reference, so the caller's later edits show after notifyDataSetChanged.
     */
    private ArrayList<String> listData_Duo;
    private Context context;

    /**
     * The GridView argument is not kept; only the context and list are stored.
     */
    public AnswerDuoAdapter(Context context, ArrayList<String> listData_Duo, GridView ui_gv) {
        this.context = context;
        this.listData_Duo = listData_Duo;
    }

    @Override
    public int getCount() {
        return listData_Duo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry, so callers needing the string must read
        // listData_Duo directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Hordle hordle;
        if (convertView == null) {
            hordle = new Hordle();
            // Inflated without a parent, and the holder is stored as the tag so recycled cards
            // skip the lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_duo, null);
            hordle.select_display = (TextView) convertView.findViewById(R.id.select_display);
            convertView.setTag(hordle);
        } else {
            hordle = (Hordle) convertView.getTag();
        }
        // Styled on every call, so a recycled card shows the state of its new position.
        if (listData_Duo != null) {
            // Only the null-ness of the entry matters; its text is never shown.
            String justAnswer = listData_Duo.get(position);
            if (justAnswer != null) {
                hordle.select_display.setBackgroundResource(R.drawable.duo_yes_singleselection);
                hordle.select_display.setTextColor(context.getResources().getColor(R.color.bgWhite));
            } else {
                hordle.select_display.setBackgroundResource(R.drawable.duo_no_singleselection);
                hordle.select_display.setTextColor(context.getResources().getColor(R.color.orange));
            }
        }
        return convertView;
    }

    /**
     * Holds the one TextView each card needs.
     */
    class Hordle {
        private TextView select_display;
    }
}
