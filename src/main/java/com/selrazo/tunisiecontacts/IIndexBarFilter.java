/*
 * Declares a single filterList callback taking two coordinates and a string.
 */
package com.selrazo.tunisiecontacts;

public interface IIndexBarFilter {
	void filterList(float x, int y, String string);

}
