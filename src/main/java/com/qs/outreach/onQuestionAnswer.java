package com.qs.outreach;

public interface onQuestionAnswer {
    void onQuestionAnswer(String DbLoki, feedbackRecord record);
}
