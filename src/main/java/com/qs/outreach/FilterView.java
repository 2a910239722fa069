/*
 * Static helpers that mark one choice in a group of views: every view in the list gets the default
 * color, then the chosen view gets the selected color. Because the selected color is applied last,
 * it holds even when the chosen view is also in the list.
 */
package com.qs.outreach;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class FilterView  {
    public FilterView(){

    }

    /**
     * Sets background colors on plain views.
     */
    public static void setUpViewBackgrounds(List<View> allViewsToReset, int defaultColorCode, View viewThatSelected, int selectedColorCode){

        for(int i = 0; i < allViewsToReset.size(); i++){
            allViewsToReset.get(i).setBackgroundColor(defaultColorCode);
        }
        viewThatSelected.setBackgroundColor(selectedColorCode);
    }

    /**
     * Same as setUpViewBackgrounds, for ConstraintLayout views.
     */
    public static void setUpConstraintViewBackgrounds(List<ConstraintLayout> allViewsToReset, int defaultColorCode, ConstraintLayout viewThatSelected, int selectedColorCode){
        for(int i = 0; i < allViewsToReset.size(); i++){
            allViewsToReset.get(i).setBackgroundColor(defaultColorCode);
        }
        viewThatSelected.setBackgroundColor(selectedColorCode);
    }

    /**
     * Sets text colors rather than backgrounds.
     */
    public static void setUpTextViewTextColor(List<TextView> allTextViewsToReset, int defaultColorCode, TextView viewThatSelected, int selectedColorCode){
        for(int i = 0; i < allTextViewsToReset.size(); i++){
            allTextViewsToReset.get(i).setTextColor(defaultColorCode);
        }
        viewThatSelected.setTextColor(selectedColorCode);
    }

}
