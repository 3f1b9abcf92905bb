/*
 * Self-drawn colour picker. A 256-pixel hue strip at the top picks a hue, which rebuilds a 256×256
 * shade table running from white through the hue colour to black. A square of vertical gradients
 * below shows that table, and a tap there picks currentColor from it. Two buttons at the bottom
 * report either the picked colour or defaultColor to the listener. Everything is laid out at fixed
 * pixel positions that match onMeasure and onTouchEvent.
 */
package com.prirovik.animescene_xbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

final class ColorPickerView extends View {

	private Paint mPaint;
	private ColorPickListener listener;
	private int currentColor;
	private int defaultColor;
	private float hue = 0;
	private int selectedX = 0;
	private int selectedY = 0;
	
	

	ColorPickerView(Context context, ColorPickListener listener,int currentColor, int defaultColor ) {
		super(context);
		this.listener = listener;
		this.defaultColor = defaultColor;
		// The starting hue comes from the colour passed in, but no shade is marked until the user
		// taps the square.
		float[] hsv = new float[3];
		Color.colorToHSV(currentColor,hsv);
		hue = hsv[0];
		buildShadeTable();
		this.currentColor = currentColor;
		int i=0;
		// Each of the six loops adds 43 colours (j = 0, 6, …, 252), which fills exactly the 258
		// strip entries, going red to magenta to blue to cyan to green to yellow and back to red.
		for (float j = 0; j < 256; j+=6) {
			mSeekBarVals[i] =Color.rgb(255, 0, (int)j);
			i+=1;
		}
		for (float j = 0; j < 256; j+=6) {
			mSeekBarVals[i] =Color.rgb(255-(int)j, 0, 255);
			i+=1;
		}
		for (float j = 0; j < 256; j+=6) {
			mSeekBarVals[i] =Color.rgb(0, (int)j, 255);
			i+=1;
		}
		for (float j = 0; j < 256; j+=6) {
			mSeekBarVals[i] =Color.rgb(0, 255, 255-(int)j);
			i+=1;
		}
		for (float j = 0; j < 256; j+=6) {
			mSeekBarVals[i] =Color.rgb((int)j, 255, 0);
			i+=1;
		}
		for (float j = 0; j < 256; j+=6) {
			mSeekBarVals[i] =Color.rgb(255, 255-(int)j, 0);
			i+=1;
		}
		
		// The paint is reused for the strip, the gradients, the marker and the buttons, so each
		// draw step sets its own colour, style and shader.
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12);
		
		
	}

	private final int[] mSeekBarVals = new int[258];

	/**
	 * Row-major table of 256 columns by 256 rows: entry j*256 + i holds column i of row j.
	 */
	private int[] mShadeTable = new int[65536];
	
	/* creates a 256x256 matrix of the color with the corresponding hue
	 * */
	private void buildShadeTable(){
		int [] tmp = new int[256];
		int r=0;
		int g=0;
		int b=0;
		int n=0;
		int k=0;
		// Maps hue 0 to strip position 255 and hue 360 to position 0; hue 120 gives 255 - 85 =
		// 170.
		int hueIndex = 255-(int) (hue * 255 / 360);
		// look up the strip color at the selected hue position, red if none matches
		search: {
			for(int i = 0; i<256;i+=6){
				if(n ==hueIndex){
					r=255;
					g=0;
					b=i;
					k=Color.rgb(r,g,b);
					break search;
				}
				n++;
			}
			for(int i = 0; i<256;i+=6){
				if(n ==hueIndex){
					r=255-i;
					g=0;
					b=255;
					k=Color.rgb(r,g,b);
					break search;
				}
				n++;
			}
			for(int i = 0; i<256;i+=6){
				if(n ==hueIndex){
					r=0;
					g=i;
					b=255;
					k=Color.rgb(r,g,b);
					break search;
				}
				n++;
			}
			for(int i = 0; i<256;i+=6){
				if(n ==hueIndex){
					r=0;
					g=255;
					b=255-i;
					k=Color.rgb(r,g,b);
					break search;
				}
				n++;
			}
			for(int i = 0; i<256;i+=6){
				if(n ==hueIndex){
					r=i;
					g=255;
					b=0;
					k=Color.rgb(r,g,b);
					break search;
				}
				n++;
			}
			for(int i = 0; i<256;i+=6){
				if(n ==hueIndex){
					r=255;
					g=255-i;
					b=0;
					k=Color.rgb(r,g,b);
					break search;
				}
				n++;
			}
			k= 0xffff0000;
		}
		
		int l=0;
		// Row 0 fades from white at column 0 to the hue colour at column 255, and each later row j
		// scales row 0 by (255 - j)/255. For red at column 128, row 0 is (255, 127, 127) and row
		// 128 is (127, 63, 63).
		for(int j = 0; j<256 ; j++){
			for(int i=0; i<256 ; i++){
				if(j==0){
					r = 255-((255-Color.red(k))*i)/255;
					g = 255-((255-Color.green(k))*i)/255;
					b = 255-((255-Color.blue(k))*i)/255;
					mShadeTable[l] = Color.rgb(r, g, b);
					tmp[i] = mShadeTable[l];
				}
				else{
					r = ((255-j)*Color.red(tmp[i]))/255;
					g = ((255-j)*Color.green(tmp[i]))/255;
					b = ((255-j)*Color.blue(tmp[i]))/255;
					mShadeTable[l]=Color.rgb(r, g, b);
				}
				l+=1;
			}
		}		
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		int hueIndex = 255-(int) (hue * 255 / 360);
		for (int i = 0; i < 256 ; i++) {
			if(hueIndex != i){
				mPaint.setColor(mSeekBarVals[i]);
				mPaint.setStrokeWidth(1);
			}
			else {
				mPaint.setColor(Color.BLACK);
				mPaint.setStrokeWidth(3);
			}
			// The strip starts at x = 10; the selected hue is drawn as a thicker black line.
			canvas.drawLine(i+10, 0, i+10, 40, mPaint);
		}
		// Each column is drawn as one gradient from its row-0 colour to black rather than pixel by
		// pixel from the table.
		for (int i = 0; i < 256 ; i++) {
			int [] color = {mShadeTable[i],Color.BLACK};
			Shader shader = new LinearGradient(0, 50 ,0,306,color,null,Shader.TileMode.REPEAT);
			mPaint.setShader(shader);
			canvas.drawLine(i+10, 50, i+10, 306, mPaint);
		}
		// Cleared so that the marker and the button fills use plain colours.
		mPaint.setShader(null);
		// The marker shows only once a shade has been tapped, since both coordinates start at 0.
		if(selectedX != 0 && selectedY != 0){
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.BLACK);
			canvas.drawCircle(selectedX, selectedY, 10, mPaint);
		}
		//draw the bottom two rectangles
		//first
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(currentColor);
		canvas.drawRect(10, 316, 138, 356, mPaint);
		// Button text is white when the channel sum is below 384, so (100, 100, 100), which sums
		// to 300, gets white text.
		if (Color.red(currentColor)+Color.green(currentColor)+Color.blue(currentColor) < 384) {
        	mPaint.setColor(Color.WHITE);
        }
        else
        	mPaint.setColor(Color.BLACK);
        canvas.drawText(getResources().getString(R.string.settings_bg_color_confirm), 74 , 340, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(defaultColor);
		canvas.drawRect(138, 316, 266, 356, mPaint);
		if (Color.red(defaultColor)+Color.green(defaultColor)+Color.blue(defaultColor) < 384) {
        	mPaint.setColor(Color.WHITE);
        }
        else
        	mPaint.setColor(Color.BLACK);
        canvas.drawText(getResources().getString(R.string.settings_default_color_confirm), 202, 340, mPaint);
      
	}


	@Override
	protected final void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// Always 276 × 366, whatever the parent offers, matching the fixed layout drawn in onDraw.
		setMeasuredDimension(256+20, 360+6);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// Only ACTION_DOWN is acted on, and every event is consumed.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		if(x>10 && x<256+10 && y>0 && y<40){
			// Inverts the onDraw mapping: x = 265 gives hue 0 and x = 138 gives (255 - 128) ×
			// 360/255 ≈ 179.
			hue = ((255-(x-10))*360/255);
			buildShadeTable();
			// Re-reads the colour at the marked spot from the new table; before any shade has been
			// tapped the index is negative, so currentColor is left unchanged.
			int i = selectedX-10+((selectedY - 50) * 256);
			if(i>0 && i<mShadeTable.length){
				currentColor = mShadeTable[i];
			}
			invalidate();
		}
		if(x>10 && x<256+10 && y>50 && y<306){
			selectedX = (int)x;
			selectedY = (int)y;
			// A tap at (20, 60) gives index 10 + 10 × 256 = 2570, which is row 10, column 10.
			int i = selectedX-10+((selectedY - 50) * 256);
			if(i>0 && i<mShadeTable.length){
				currentColor = mShadeTable[i];
				invalidate();
			}
		}
		// Left button reports the picked colour; right button reports the default.
		if(x>10 && x<138 && y>316 && y<356){
			listener.onColorSelected(currentColor);			
		}
		if(x>138 && x<266 && y>316 && y<356){
			listener.onColorSelected(defaultColor);			
		}
		return true;
	}


}
