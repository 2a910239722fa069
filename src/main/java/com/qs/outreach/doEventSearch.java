/*
 * Declares the doEventSearch class, which has no fields or methods.
 */
package com.qs.outreach;

public class doEventSearch {
}
