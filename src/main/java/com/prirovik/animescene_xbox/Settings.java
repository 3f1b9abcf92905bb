/*
 * Settings screen for the wallpaper, backed by the "PREF2" preferences file, and a holder of
 * static state shared with the rest of the program. The color click listeners open ColorDialog,
 * and their callbacks write straight into the static color arrays here and commit the matching
 * preference. onCreate inflates the preferences, wires click and change listeners, and fills the
 * image and layout lists from assets and string resources. Unless the package name ends in "_pro",
 * it also marks paid features with " (PRO)" and disables them. The class also converts between
 * packed ARGB ints and float arrays and fills direct float buffers.
 */
package com.prirovik.animescene_xbox;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Properties;
import java.util.Random;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Seeded with the current time, so sequences differ between runs.
	 */
	public static Random random = new Random(System.currentTimeMillis());

	/**
	 * Color arrays hold {r, g, b, a} fractions in 0..1 and start as opaque black. The click
	 * listeners read them in that order for toArgb, and the color callbacks replace them whole via
	 * toFloatArray.
	 */
	public static float[] light0Color = new float[] { 0,0,0,255f/255f};
	public static float[] light1Color = new float[] { 0,0,0,255f/255f};
	public static float[] light1Position = new float[] { 0,2,0,1};
	public static float[] light1Specular = new float[] { 0,0,0,255f/255f};
	
	public static float[] light2Color = new float[] { 0,0,0,255f/255f};
	public static float[] light2Position = new float[] { 0,-2,0,1};

	public static boolean rotationEnabled = true;
	
	public static float[] backgroundColor = new float[] { 0,0,0,255f/255f};
	
	public static boolean backgroundEffect = false;
	
	public static boolean boxRotate=true;
	
	public static float speedX=0.1f;
	public static float speedY=0.1f;
	
	public static boolean seeThrough=false;
	public static float rotationX=0;
	public static float rotationY=0;

	public static float cameraFov = 45;
	public static float cameraDistance = 6;
	
	public static boolean showSettings=true;
	public static int lastLayout=-1;
	public static String lastImage="";

	/**
	 * onCreate parses this into freeImageLimit, so the free limit becomes 2; the 3 below only
	 * lasts if parsing fails.
	 */
	public static String freeImageLimitText="2";
	public static int freeImageLimit=3;
	public static int layoutLimit=3;
	
	public static boolean pro=false;

	public static int boxLayout=0;
	public static boolean resetRequested=false;

	// values of the "PREF2" preferences that the wallpaper reads
	public static boolean lightMove=true;
	public static boolean touchRotate=false;
	public static boolean lockHorizontal=false;
	public static float xSpeed=0.025f;
	public static float ySpeed=0;
	public static float driftX=0;
	public static float driftY=0;
	public static int autoChange=-1;
	public static String currentImageName="";

	// six values per box, one row per box layout
	public static float[][] boxLayouts = {
			{1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f},
			{0.8f, 0.8f, 0.8f, -0.9f, 0.0f, 0.0f, 0.8f, 0.8f, 0.8f, 0.9f, 0.0f, 0.0f},
			{0.5f, 0.5f, 0.5f, 0.0f, 0.0f, 0.0f, 0.5f, 0.5f, 0.5f, -1.1f, -1.1f, 1.1f, 0.5f, 0.5f, 0.5f, 1.1f, -1.1f,
			1.1f, 0.5f, 0.5f, 0.5f, -1.1f, 1.1f, 1.1f, 0.5f, 0.5f, 0.5f, 1.1f, 1.1f, 1.1f, 0.5f, 0.5f, 0.5f, -1.1f,
			-1.1f, -1.1f, 0.5f, 0.5f, 0.5f, 1.1f, -1.1f, -1.1f, 0.5f, 0.5f, 0.5f, -1.1f, 1.1f, -1.1f, 0.5f, 0.5f, 0.5f,
			1.1f, 1.1f, -1.1f},
			{0.3f, 0.3f, 0.3f, -0.65f, 0.0f, 0.0f, 0.3f, 0.3f, 0.3f, 0.0f, 0.0f, 0.0f, 0.3f, 0.3f, 0.3f, 0.65f, 0.0f,
			0.0f, 0.3f, 0.3f, 0.3f, -0.65f, 0.0f, 0.65f, 0.3f, 0.3f, 0.3f, 0.0f, 0.0f, 0.65f, 0.3f, 0.3f, 0.3f, 0.65f,
			0.0f, 0.65f, 0.3f, 0.3f, 0.3f, -0.65f, 0.0f, -0.65f, 0.3f, 0.3f, 0.3f, 0.0f, 0.0f, -0.65f, 0.3f, 0.3f, 0.3f,
			0.65f, 0.0f, -0.65f, 0.3f, 0.3f, 0.3f, -0.65f, 0.65f, 0.0f, 0.3f, 0.3f, 0.3f, 0.0f, 0.65f, 0.0f, 0.3f, 0.3f,
			0.3f, 0.65f, 0.65f, 0.0f, 0.3f, 0.3f, 0.3f, -0.65f, 0.65f, 0.65f, 0.3f, 0.3f, 0.3f, 0.0f, 0.65f, 0.65f,
			0.3f, 0.3f, 0.3f, 0.65f, 0.65f, 0.65f, 0.3f, 0.3f, 0.3f, -0.65f, 0.65f, -0.65f, 0.3f, 0.3f, 0.3f, 0.0f,
			0.65f, -0.65f, 0.3f, 0.3f, 0.3f, 0.65f, 0.65f, -0.65f, 0.3f, 0.3f, 0.3f, -0.65f, -0.65f, 0.0f, 0.3f, 0.3f,
			0.3f, 0.0f, -0.65f, 0.0f, 0.3f, 0.3f, 0.3f, 0.65f, -0.65f, 0.0f, 0.3f, 0.3f, 0.3f, -0.65f, -0.65f, 0.65f,
			0.3f, 0.3f, 0.3f, 0.0f, -0.65f, 0.65f, 0.3f, 0.3f, 0.3f, 0.65f, -0.65f, 0.65f, 0.3f, 0.3f, 0.3f, -0.65f,
			-0.65f, -0.65f, 0.3f, 0.3f, 0.3f, 0.0f, -0.65f, -0.65f, 0.3f, 0.3f, 0.3f, 0.65f, -0.65f, -0.65f},
			{1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 2.0f, 2.0f, 2.0f, 0.0f, 0.0f, 0.0f}};
	
	/**
	 * Each component is scaled by 255, truncated and packed as alpha, red, green, blue. For
	 * example, (r 1, g 0.5, b 0, a 1) gives 255, 127, 0, 255, i.e. 0xFFFF7F00. Each input must
	 * stay in 0..1 to fit its byte.
	 */
	public static int toArgb(float r,float g,float b,float a)
	{
		return (((int)(a*255)) << 24) |
		   (((int)(r*255)) << 16) |
		   (((int)(g*255)) << 8) |
		   (((int)(b*255)) << 0);
	}

	/**
	 * Inverse of toArgb, returning {r, g, b, a}. Alpha uses >>> because the masked top byte is
	 * negative as an int and >> would sign-extend it (0xFF000000 >> 24 is -1). For example,
	 * 0xFFFF7F00 gives {1, 127/255, 0, 1}.
	 */
	public static float[] toFloatArray(int argb)
	{
		return new float[]  {
				((argb & 0x00FF0000) >> 16) / 255f,
						   ((argb & 0x0000FF00) >> 8) / 255f,
							((argb & 0x000000FF) >> 0)/255f,
							((argb & 0xFF000000) >>> 24)/255f 
		};
	}

	/**
	 * Allocates direct, native-order memory for x.length floats at 4 bytes each. The values of x
	 * are not written here, so fillBuffer has to run before the buffer is read.
	 */
	public static FloatBuffer toFloatBuffer(float[] x)
	{
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(x.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		return byteBuf.asFloatBuffer();
	}


	/**
	 * clear resets position and limit, put copies x, and position(0) rewinds so readers start at
	 * the first float. If x is longer than the capacity, put throws BufferOverflowException.
	 */
	public static void fillBuffer(FloatBuffer fb,float[] x)
	{
		fb.clear();
		fb.put(x);
		fb.position(0);
	}

	/**
	 * Decodes an asset image into a compound icon for a TextView. Any failure, such as a missing
	 * file, gives null, and the view then shows no icon.
	 */
	static private Drawable loadIcon(AssetManager assets,String filename)
	{
		InputStream is=null;

		try 
		{
			is=assets.open(filename);
			Bitmap bitmap=BitmapFactory.decodeStream(is);
			BitmapDrawable result=new BitmapDrawable(bitmap);
			// setCompoundDrawables draws using the drawable's own bounds, so the icon needs them;
			// this fixes it at 64 by 64.
			result.setBounds(0,0,64,64);
			return result;
		} 
		catch (Exception e) 
		{
		} 
		finally
		{
			try {
				is.close();
			} catch (Exception e) 
			{
			}
		}
		
		return null;
	}

	/**
	 * Reads names and links for two entries from myapps/myapps.ini and sets them, with icons and
	 * click listeners, on the two text views. It returns true only if every step ran; any
	 * exception, such as a missing ini file, returns false, and onCreate then removes the myapps
	 * section.
	 */
	private static boolean setupMyApps(final AssetManager assets, TextView myapp1,TextView myapp2,final Context context)
	{
		InputStream is=null;
		try 
		{
			is=assets.open("myapps/myapps.ini");
			Properties props=new Properties();
			props.load(is);
			
			String name1=props.getProperty("appname.1");
			final String link1=props.getProperty("applink.1");
			myapp1.setText(name1);
			myapp1.setCompoundDrawables(loadIcon(assets,"myapps/icon1.png"),null, null,null);
			myapp1.setCompoundDrawablePadding(5);
			myapp1.setOnClickListener(new FirstAppClickListener(context,link1));
			
			String name2=props.getProperty("appname.2");
			final String link2=props.getProperty("applink.2");
			myapp2.setText(name2);
			myapp2.setCompoundDrawables(loadIcon(assets,"myapps/icon2.png"),null, null,null);
			myapp2.setCompoundDrawablePadding(5);
			myapp2.setOnClickListener(new SecondAppClickListener(context,link2));

			return true;
			
		} catch (Exception e) 
		{
		} finally
		{
			try {
				is.close();
			} catch (Exception e) 
			{
			}
		}
		return false;
	}
	
	/**
	 * True only when the current live wallpaper comes from this package. With no live wallpaper,
	 * getWallpaperInfo returns null and the result is false.
	 */
	public static boolean isWallpaperActive(Context context)
	{
		try 
		{
			WallpaperManager wm=WallpaperManager.getInstance(context);
			WallpaperInfo wi=wm.getWallpaperInfo();
			if(wi!=null)
				return wi.getPackageName().equals(context.getPackageName());
			return false;
		} catch (Exception e) 
		{
		}
		return false;
	}
	
	/**
	 * Checks whether any permission requested in the manifest contains name as a substring, so a
	 * partial name also matches. A failed lookup, or a null array when nothing is requested, lands
	 * in the catch and returns false.
	 */
	public static boolean hasPermission(Context context,String name)
	{
		PackageInfo pInfo;
		boolean result = false;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] requestedPermissions = pInfo.requestedPermissions;
			for (String string : requestedPermissions) 
				if (string.indexOf(name) >= 0)
				{
					result = true;
					break;
				}
		} catch (Exception e) 
		{
		}
		return result;
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Must run before the preferences are inflated and before getSharedPreferences, so that both
		// read and register on the "PREF2" file, not on the default one.
		getPreferenceManager().setSharedPreferencesName("PREF2");
        addPreferencesFromResource(R.xml.settings);
		// Registered on the PREF2 file before any findPreference below; onDestroy removes this
		// same registration.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        setContentView(R.layout.settings2);

		AssetManager assets=getAssets();
        {
        	TextView myapp1=(TextView)findViewById(R.id.myapp1);
        	TextView myapp2=(TextView)findViewById(R.id.myapp2);
	        boolean myApps=setupMyApps(assets, myapp1, myapp2,this);
	        // Without the app entries, the whole myapps view is removed from the root layout, and
	        // a failure there is ignored.
	        if(!myApps)
	        {
				LinearLayout ll=(LinearLayout)findViewById(R.id.settingsroot);
	        	
	       		try
	       		{
	       			ll.removeView(findViewById(R.id.myapps));
	       		} catch (Exception e) {
				}

	        }
        }
        
        Button sharethis=(Button)findViewById(R.id.sharethis);
        sharethis.setOnClickListener(new ShareClickListener(this));        

        // Applied once at start so that the enabled state of xspeed and yspeed matches the stored
        // touch_rotate value, not only after a later change.
        updateTouchRotate(this.getPreferenceManager().getSharedPreferences(),"touch_rotate");
        
        try {
			// With the text "2" this sets freeImageLimit to 2; unparsable text keeps the previous
			// value.
			freeImageLimit = Integer.parseInt(Settings.freeImageLimitText);
		} catch (Exception e)
		{
		}

        Preference more=findPreference("more");
        if(more!=null)
        	more.setOnPreferenceClickListener(new MoreClickListener(this));
            
        Preference pro=findPreference("pro");
        if(pro!=null)
        {
			if(!"y".equalsIgnoreCase("y"))
			{
	       		PreferenceCategory extra=(PreferenceCategory)findPreference("extra");
	    		extra.removePreference(pro);
			}
			else
			{
				pro.setOnPreferenceClickListener(new ProClickListener(this));
			}
        }
        
        CheckBoxPreference showSettings=(CheckBoxPreference)findPreference("show_settings");
        // From here on, each paid feature is gated by package name: unless it ends with "_pro",
        // the preference gets " (PRO)" on its title and is disabled.
        if(!getPackageName().endsWith("_pro"))
        {
        	showSettings.setTitle(showSettings.getTitle()+" (PRO)");
        	showSettings.setEnabled(false);
        }
        
        CheckBoxPreference backgroundEffect=(CheckBoxPreference)findPreference("background_effect");
        String[] peList;
		try 
		{
			peList = assets.list("pe");
		} catch (IOException e) 
		{
			peList=null;
			e.printStackTrace();
		}
        // The background effect is removed when the "pe" asset folder is empty or cannot be
        // listed. Otherwise, the free build forces both the static flag and the checkbox off.
        if(peList==null || peList.length==0)
        {
       		PreferenceCategory boxCat=(PreferenceCategory)findPreference("boxsettings");
    		boxCat.removePreference(backgroundEffect);
        }
        else
        {
            if(!getPackageName().endsWith("_pro"))
            {
            	Settings.backgroundEffect=false;
            	backgroundEffect.setChecked(false);
	        	backgroundEffect.setTitle(backgroundEffect.getTitle()+" (PRO)");
	        	backgroundEffect.setEnabled(false);
            }
        }

        SeekBarPreference dxspeed=(SeekBarPreference)findPreference("dxspeed");
        if(!getPackageName().endsWith("_pro"))
        {
        	dxspeed.setTitle(dxspeed.getTitle()+" (PRO)");
        	dxspeed.setEnabled(false);
        }
        SeekBarPreference dyspeed=(SeekBarPreference)findPreference("dyspeed");
        if(!getPackageName().endsWith("_pro"))
        {
        	dyspeed.setTitle(dyspeed.getTitle()+" (PRO)");
        	dyspeed.setEnabled(false);
        }
        
        ListPreference autoChange=(ListPreference)findPreference("auto_change");
        if(!getPackageName().endsWith("_pro"))
        {
        	autoChange.setTitle(autoChange.getTitle()+" (PRO)");
        	autoChange.setEnabled(false);
        }

        ListPreference boximg=(ListPreference)findPreference("box_img");
        if(boximg!=null)
        {
        	boximg.setOnPreferenceChangeListener(new BoxImageChangeListener(this));
	        {
	        	try
	    		{
		        	// entries get display names and entryValues the raw file names from the "img"
		        	// asset folder.
		        	String[] list=assets.list("img");
		        	CharSequence[] entries = new CharSequence[list.length];
		        	CharSequence[] entryValues = new CharSequence[list.length];
		        	for (int i=0;i<list.length;i++) 
		        	{
		        		entryValues[i]=list[i];
		        		String filename=list[i];
		        		// Display names drop the extension, turn underscores into spaces and
		        		// upper-case the first letter, so "blue_sky.png" shows as "Blue sky". A
		        		// name without a dot makes substring throw; the catch reports it and the
		        		// list stays unset.
		        		filename=filename.substring(0,filename.lastIndexOf(".")).replace("_"," ");
		        		entries[i]=filename.substring(0,1).toUpperCase()+filename.substring(1);
		        		if(!getPackageName().endsWith("_pro"))
		        		{
		        			// With freeImageLimit 2, the free build marks images from index 2 on
		        			// as PRO and gives them an empty value.
		        			if(i>=Settings.freeImageLimit)
		        			{
				        		entries[i]+=" (PRO)";
		        				entryValues[i]="";
		        			}
		        		}
					}
		        	boximg.setEntries(entries);
		        	boximg.setEntryValues(entryValues);
		        	// With at most one image there is nothing to choose, so both the image list
		        	// and auto_change are removed.
		        	if(entryValues.length<=1)
		        	{
		        		PreferenceCategory boxcat=(PreferenceCategory)findPreference("boxsettings");
		        		boxcat.removePreference(boximg);
		        		boxcat.removePreference(findPreference("auto_change"));
		        	}
	    		} catch (Exception e) 
	    		{
	    			e.printStackTrace();
	    		}
	        }
        }
        
        
        
        ListPreference boxlayout=(ListPreference)findPreference("box_layout");
        if(boxlayout!=null)
        {
        	final CharSequence entries[]=new CharSequence[]{
                    getString(R.string.single),
                    getString(R.string.twin),
                    getString(R.string.star),
                    getString(R.string.rubikscube),
                    getString(R.string.boxinbox)
            };
        	// "4" pairs with the fifth label, boxinbox, which is the value
        	// SeeThroughLayoutListener checks for.
        	CharSequence entryValues[]=new CharSequence[]{
                    "0",
                    "1",
                    "2",
                    "3",
                    "4"
            };
    		if(!getPackageName().endsWith("_pro"))
    		{
    			// The free build marks entries 2 to 4 (star, rubikscube, boxinbox) as PRO; the
    			// first two stay plain.
    			for(int i=2;i<entries.length;i++)
    			{
            		entries[i]+=" (PRO)";
    			}
	        	boxlayout.setOnPreferenceChangeListener(new FreeLayoutListener(this));
    		}
    		else
    		{
	        	// Only the pro build gets the listener that forces see-through for box-in-box.
	        	boxlayout.setOnPreferenceChangeListener(new SeeThroughLayoutListener(this));
    		}
    		
        	boxlayout.setEntries(entries);
        	boxlayout.setEntryValues(entryValues);
        }

        
        // Each color preference opens its own ColorDialog; its callback replaces the matching
        // static array and commits the picked int under the same key.
        Preference light1=findPreference("light1");
        if(light1!=null)
        	light1.setOnPreferenceClickListener(new Light1ClickListener(this));
        
        
        Preference light2=findPreference("light2");
        if(light2!=null)
        	light2.setOnPreferenceClickListener(new Light2ClickListener(this));

        Preference background=findPreference("background");
        if(background!=null)
        	background.setOnPreferenceClickListener(new BackgroundClickListener(this));
            
        Preference reset=findPreference("reset");
        // Reset is offered only in the pro build.
        if(!getPackageName().endsWith("_pro"))
        {
        	reset.setTitle(reset.getTitle()+" (PRO)");
        	reset.setEnabled(false);
        }
        else
        	reset.setOnPreferenceClickListener(new ResetClickListener(this));
	}
	
	@Override
	protected void onDestroy()
	{
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	 
	 @Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		findViewById(R.id.settingsroot);
	}

	/**
	 * Enables xspeed and yspeed only while touch_rotate is off; any other key is ignored. It runs
	 * once from onCreate and again on each change in the PREF2 file.
	 */
	private void updateTouchRotate(SharedPreferences prefs,String key)
	{
        if("touch_rotate".equals(key))
        {
            Preference xspeed=findPreference("xspeed");
            Preference yspeed=findPreference("yspeed");
            
    		// An unset value counts as false, so both sliders start enabled.
    		boolean touchRotate=prefs.getBoolean(key,false);
    		if(touchRotate)
            {
        		xspeed.setEnabled(false);
        		yspeed.setEnabled(false);
            }
    		else
            {
        		xspeed.setEnabled(true);
        		yspeed.setEnabled(true);
            }
        }
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs,String key)
	{
		// Every PREF2 change arrives here, including commits from the color callbacks, but only
		// "touch_rotate" has an effect.
		updateTouchRotate(prefs,key);
	}
}
