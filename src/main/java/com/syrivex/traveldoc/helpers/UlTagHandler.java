package com.syrivex.traveldoc.helpers;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Shows <ul>/<li> markup, which Html.fromHtml leaves to a tag handler, as one bulleted line per
 * list item.
 */
public class UlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("li") && opening) {
            newLine(output);
            output.append("\u2022 ");
        } else if (tag.equalsIgnoreCase("ul") && !opening) {
            newLine(output);
        }
    }

    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }
    }
}
