/*
 * Creates Typeface objects from font files packaged in the app's assets folder. Each static loader
 * takes the Context's AssetManager and one of the file-name fields below and passes both to
 * Typeface.createFromAsset. Nothing is cached. Every call opens the asset again and returns a new
 * Typeface, so a caller that styles many views can keep one result and reuse it. Shared state is
 * limited to the static file-name fields, and no call order is required.
 */
package com.fintech.app.android.ui_utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

	
	/**
	 * Each name is a path relative to the assets root and must match the packaged file exactly.
	 * The fields are not final, so assigning a new value changes which file every later loader
	 * call opens.
	 */
	private static String openSansRegularFile = "OpenSans-Regular.ttf";
	private static String openSansLightFile = "OpenSans-Light.ttf";
	/**
	 * The names mix hyphens, underscores, upper and lower case, and .ttf and .otf extensions. Copy
	 * each one exactly from the asset file instead of building it from a pattern.
	 */
	private static String openSansSemiboldFile = "opensans_semibold.ttf";
	private static String openSansItalicFile = "OpenSans_Italic.ttf";
	
	private static String robotoRegularFile = "Roboto_Regular.ttf";
	private static String robotoLightFile = "roboto_light.ttf";
	private static String robotoBoldFile = "roboto_bold.ttf";
	private static String robotoMediumFile = "Roboto-Medium.ttf";
	private static String robotoThinFile = "roboto_thin.ttf";
	
	private static String helveticaNeueLightFile = "helvetica_neue_light.ttf";
	private static String helveticaNeueMediumFile = "HelveticaNeue-Medium.otf";
	private static String helveticaNeueLightItalicFile = "HelveticaNeue-LightItalic.ttf";
	
	private static String robotoLightItalicFile = "Roboto_LightItalic.ttf";
	private static String robotoCondensedLightFile = "roboto_condensed_light.ttf";
	

	private static String frutigerRomanFile = "FrutigerLTStd_Roman.otf";
	private static String frutigerBoldFile = "FrutigerLTStd_Bold.otf";
	private static String frutigerLightFile = "FrutigerLTStd_Light.otf";
	
	private static String arialBlackBoldFile = "arialblackbold.ttf";
	
	private static String helveticaNeueRegularFile = "helvetica_neue_regular.ttf";
	
	private static String openSansLightItalicFile = "OpenSans-LightItalic.ttf";
	
	/**
	 * Needs a non-null Context. Typeface.createFromAsset throws a RuntimeException when no asset
	 * has the given name.
	 */
	public static Typeface loadOpenSansLightItalic(Context context) {
		return Typeface.createFromAsset(context.getAssets(),openSansLightItalicFile);		
	}
	
	public static Typeface loadRobotoMedium(Context context) {
		return Typeface.createFromAsset(context.getAssets(),robotoMediumFile);		
	}
	
	/**
	 * Works like the other loaders. It differs only in which file-name field it reads.
	 */
	public static Typeface loadRobotoCondensedLight(Context context) {
		return Typeface.createFromAsset(context.getAssets(),robotoCondensedLightFile);		
	}
	
	public static Typeface loadOpenSansRegular(Context context) {
		return Typeface.createFromAsset(context.getAssets(),openSansRegularFile);		
	}
	
	public static Typeface loadOpenSansLight(Context context) {
		return Typeface.createFromAsset(context.getAssets(),openSansLightFile);		
	}
	
	public static Typeface loadOpenSansSemibold(Context context) {
		return Typeface.createFromAsset(context.getAssets(),openSansSemiboldFile);		
	}
	
	public static Typeface loadRobotoLight(Context context) {
		return Typeface.createFromAsset(context.getAssets(),robotoLightFile);		
	}
	
	public static Typeface loadRobotoBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), robotoBoldFile);		
	}
	
	public static Typeface loadRobotoRegular(Context context) {
		return Typeface.createFromAsset(context.getAssets(), robotoRegularFile);		
	}
	
	/**
	 * Like the others, this depends on the asset existing under the exact name held in its field.
	 */
	public static Typeface loadRobotoLightItalic(Context context){
		return Typeface.createFromAsset(context.getAssets(), robotoLightItalicFile);
	}
	
}
