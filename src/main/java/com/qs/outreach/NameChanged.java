/*
 * Carries one piece of new text, set at construction, in a public field.
 */
package com.qs.outreach;

public class NameChanged {
    public String newText;

    public NameChanged(String newText) {
        this.newText = newText;
    }
}
