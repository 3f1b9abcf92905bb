package com.prirovik.animescene_xbox;

/**
 * Callback that receives the color the user confirmed in the picker.
 */
public interface ColorPickListener{
	/*interface for color pick listeners
	 *onColorSelected() fn takes the selected color as parameter
	 */
	public void onColorSelected(int color);
    
}
