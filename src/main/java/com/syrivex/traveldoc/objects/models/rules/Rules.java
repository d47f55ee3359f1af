/*
 * An empty class with only a no-argument constructor and no state.
 */
package com.syrivex.traveldoc.objects.models.rules;

public class Rules {

	/**
	 * Constructor
	 */
	public Rules() {
		
	}
	
}
