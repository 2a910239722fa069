/*
 * Callback receiving a star rating and the feedbackRecord it rates.
 */
package com.qs.outreach;

public interface onStarClick {
    void onStarClick(Integer rating, feedbackRecord record);
}
