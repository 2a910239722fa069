/*
 * Supplies a spinner with string items from the given list. The closed spinner is drawn as a plain
 * white TextView, and each drop-down entry comes from the spinner_row layout. getCount, getItem
 * and both views index the same list passed to the constructor.
 */
package com.qs.outreach;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SearchSpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    private List<String> values;

    public SearchSpinnerAdapter(Context context, int textViewResourceId,
                       List<String> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;

    }

    @Override
    public int getCount(){
        return values.size();
    }

    @Override
    public String getItem(int position){
        return values.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    // This is for the "passive" state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A dynamic white TextView for the selected item
        TextView label = new TextView(context);
        // A new view is built on every call, and convertView is not reused.
        label.setTextColor(Color.WHITE);
        label.setText(values.get(position));


        return label;
    }

    // And here is when the "chooser" is popped up
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against parent without attaching, so the drop-down list adds the row itself;
        // the layout must contain a TextView with id title.
        View row = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView label = (TextView) row.findViewById(R.id.title);
        label.setText(values.get(position));


        return row;
    }

}
