/*
 * Holds roundProgressBarAttrs, a public array of eight int values; final fixes the reference, not
 * the entries.
 */
package com.obletia.tachograph;

public final class ResourceIds {
    public static final int[] roundProgressBarAttrs = {
        2130771987, 
        2130771988, 
        2130771989, 
        2130771990, 
        2130771991, 
        2130771992, 
        2130771993, 
        2130771994
    };
}
