package com.bravetor.timewidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;

public class WatchFaceActivity extends CanvasWatchFaceService {

	@Override
	public WatchFaceEngine onCreateEngine() 
	{
		// Each call starts the listener service again and replaces the static engine.
		return createEngine();
	}
	
	public Context getContext()
	{
		return this;
	}

	public WatchFaceEngine createEngine()
	{
		// start listener service
		startService(new Intent(this, WatchListener.class));
		engine = new WatchFaceEngine(this);
	    return engine;
	}
	
	/**
	 * Nothing is stored while layout is null. WatchListener has already written these values to
	 * preferences before calling this, so they are not lost.
	 */
	public static void updateSettings(int color, byte[] data, int level, int position, boolean dateMonth)
	{
		if(layout != null)
		{
			WatchFaceActivity.color = color;
			WatchFaceActivity.level = level;
			datePosition = position;
			WatchFaceActivity.dateMonth = dateMonth;
			// Rebuilds the layout with the new level, so level must be assigned first.
			WidgetRenderer.computeLayout(layout, viewportWidth, viewportWidth, WatchFaceActivity.level);
			// A null image keeps the previously decoded bitmap.
			if(data != null)
			{
				WatchFaceActivity.image = decodeImage(data);
			}
		}
	}
	
	public static void setWatchBattery(float value)
	{
		watchBattery = value;
	}
	
	public static void setFrequency(long newFrequency)
	{
		frequency = newFrequency;
	}
	
	public static void setPhoneBattery(float value)
	{
		// Only the most recently created engine is refreshed.
		phoneBattery = value;
		
		if(engine != null)
		{
			engine.refresh();
		}
	}
	
	static int color = 0;
	
	public static int level = 8;
	public static int datePosition = 2;
	public static boolean dateMonth = true;

	
	
	public static boolean isRound = false;
	
	/**
	 * phoneBattery starts at -1, outside the 0 to 1 range a level/scale fraction normally gives.
	 */
	static float watchBattery = 0.0f, phoneBattery = -1.0f;

	static int viewportWidth = 0;
	
	static long frequency = 2000;
	static long lastUpdate = 0;
	static long animDelay = 300;
	
	static int maxDelay = 100;

	boolean visible = true;
	
	static WidgetLayout layout = new WidgetLayout();
	
	private static WatchFaceEngine engine = null;
	
	IntentFilter timeTickFilter, timeZoneFilter, batteryFilter, powerFilter;
	static Bitmap image = null;
	
	Handler handler;
	BroadcastReceiver batteryReceiver, timeReceiver;
	
	private static Bitmap decodeImage(byte[] data)
	{
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	
    /**
     * Returns null if parsing throws or if the document width is -1; otherwise a size×size ARGB
     * bitmap.
     */
    static Bitmap loadIcon(String path, int size, boolean fromAssets, AssetManager assets)
    {
    	SVG svg = null;
    	Bitmap image = null;
		try
		{
			if(fromAssets)
			{
				svg = SVG.getFromAsset(assets, path);
			}
			else
			{
				svg = SVG.getFromString(path);
			}
		}
		catch (SVGParseException e)
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		if(svg != null && svg.getDocumentWidth() != -1f)
		{
			float dx = svg.getDocumentWidth();
			
			float dy = svg.getDocumentHeight();
			
			// fit the larger side into the requested square size
			float scale = size / Math.max(dx, dy);

			image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(image);
			svg.setDocumentHeight(dy * scale);
			svg.setDocumentWidth(dx * scale);
			svg.renderToCanvas(canvas);
    	}
    	
    	return image;
    }
}
