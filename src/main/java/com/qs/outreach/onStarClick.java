package com.qs.outreach;

public interface onStarClick {
    void onStarClick(Integer id, feedbackRecord result);
}
