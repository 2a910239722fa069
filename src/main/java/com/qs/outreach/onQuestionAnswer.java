/*
 * Callback receiving a text answer and the feedbackRecord it answers.
 */
package com.qs.outreach;

public interface onQuestionAnswer {
    void onQuestionAnswer(String answer, feedbackRecord record);
}
