/*
 * Orders interviews by ascending start time, using the startTime values' own compareTo.
 */
package com.qs.outreach;

import java.util.Comparator;

public class InterviewDateComparator implements Comparator<InterviewStruct> {
    @Override
    public int compare(InterviewStruct left, InterviewStruct right)
    {
        return left.startTime.compareTo(right.startTime);
    }
}
