/*
 * Applies one Typeface to every TextView in a view tree depth-first; nested ViewGroups are walked
 * by calling setFontToAll again, and other views are left unchanged.
 */
package com.syrivex.traveldoc.util;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewCrawler {

	/**
	 * The class lock is reentrant, so the recursive calls through this method do not block.
	 */
	public static synchronized void setFontToAll(ViewGroup viewGroup, Typeface tf) {
		if(viewGroup != null && tf != null) {
			setFont(viewGroup, tf);
		}
	}
	private static void setFont(ViewGroup viewGroup, Typeface tf) {		
		for(int i = 0; i < viewGroup.getChildCount(); i++){
				
			if (viewGroup.getChildAt(i) instanceof ViewGroup)
			{
				setFontToAll((ViewGroup)viewGroup.getChildAt(i),tf);
			}
			else if (viewGroup.getChildAt(i) instanceof TextView){
				
				TextView tv = (TextView) viewGroup.getChildAt(i);
				tv.setTypeface(tf);				
			}
		}
	}
}
