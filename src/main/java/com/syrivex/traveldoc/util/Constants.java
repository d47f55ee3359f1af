/*
 * Shared string constants: an empty GUID text, and the HTML markup that opens and closes a page
 * linking css/styles.css.
 */
package com.syrivex.traveldoc.util;

public class Constants {

    public static final String STR_EMPTY_GUID = "00000000-0000-0000-0000-000000000000";

    public static final String STR_HTML_START = "<html><head><link rel='stylesheet' type='text/css' href='css/styles.css' /></head><body>";
    public static final String STR_HTML_END = "</body></html>";

}
