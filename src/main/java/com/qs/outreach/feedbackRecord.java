/*
 * Holds one feedback question with its type, its id and an answer kept as an Integer or a String;
 * the onStarClick and onQuestionAnswer callbacks pass it along with a new answer.
 */
package com.qs.outreach;

public class feedbackRecord {
    public String question, type;
    public Integer intAnswer, id;
    public String stringAnswer;

    public feedbackRecord(String question, String questionType, Integer id, Integer intAnswer, String stringAnswer){
        this.question = question;
        this.type = questionType;
        this.id = id;
        this.intAnswer = intAnswer;
        this.stringAnswer = stringAnswer;
    }

    public void setIntegerAnswer(Integer answer){
        this.intAnswer = answer;
    }
    public void setStringAnswer(String answer){
        this.stringAnswer = answer;
    }
    public Integer returnIntAnswer(){
        return this.intAnswer;
    }
    public String returnStringAnswer(){
        return this.stringAnswer;
    }

    @Override
    public String toString(){
        // Prints every field, and any null answer appears as "null".
        return "Question: " + this.question + ", Type: " + this.type + ", ID: " + this.id + ", IntAnswer: " + this.intAnswer + ", StringAnswer: " + this.stringAnswer;
    }

}
