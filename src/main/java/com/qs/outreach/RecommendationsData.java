/*
 * Gives static, one-call access to RecommendationsAdapter. Each method builds a new adapter from
 * the context, opens it, runs one operation and closes it before returning the result. The shared
 * rAdapter field is replaced on every call, so it only ever holds the adapter of the latest call.
 */
package com.qs.outreach;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RecommendationsData
{
    static  RecommendationsAdapter rAdapter;

    public static List<RecommendationStruct> getRecommendations(Context context, Integer ID, String type){
        List<RecommendationStruct> recommendationList = new ArrayList<RecommendationStruct>();

        rAdapter = new RecommendationsAdapter(context);
        rAdapter.open();
        recommendationList = rAdapter.getRecommendations(ID, type);
        rAdapter.close();

        return recommendationList;

    }

    /**
     * Returns the adapter's result unchanged: 1 for a new row, 0 for an update.
     */
    public static Integer saveRecommendation(Context context, RecommendationStruct recommendation) {
        Integer isNew;

        rAdapter = new RecommendationsAdapter(context);
        rAdapter.open();
        isNew = rAdapter.saveRecommendation(recommendation);
        rAdapter.close();

        return isNew;

    }

    public static void updateLikeAndPriority(Context context, RecommendationStruct recommendation) {

        rAdapter = new RecommendationsAdapter(context);
        rAdapter.open();
        rAdapter.updateLikeAndPriority(recommendation);
        rAdapter.close();

    }

    public static Integer countRecommendationsByType(Context context, Integer ID, String type){
        Integer cnt;
        rAdapter = new RecommendationsAdapter(context);
        rAdapter.open();
        cnt = rAdapter.countRecommendationsByType(ID, type);
        rAdapter.close();

        return cnt;

    }
}
