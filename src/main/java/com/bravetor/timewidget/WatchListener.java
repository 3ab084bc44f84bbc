package com.bravetor.timewidget;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.q;
import com.google.android.gms.wearable.aa;
import com.google.android.gms.wearable.m;
import com.google.android.gms.wearable.r;
import com.google.android.gms.wearable.t;
import com.google.android.gms.wearable.w;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WatchListener extends aa 
{
	private static WatchListener instance = null;
	
	p googleApiClient;
	
	/**
	 * Returns the last created service, or null before onCreate has run.
	 */
	public static WatchListener isConnected()
	{
		return instance;
	}
    
    @Override
	public void onCreate() 
	{
		super.onCreate();
		instance = this;
		
		googleApiClient = new q(this).a(w.k).b();

		googleApiClient.b();
		
		connect();
	}
    
    @Override
    public void a(com.google.android.gms.wearable.i dataEvents)
    {    	
        logDebug("WatchListener", "onDataChanged: " + dataEvents);
        
        // The events are copied into a list before dataEvents.c() is called, and the loop reads
        // only that copy.
        final List<com.google.android.gms.wearable.h> events = com.google.android.gms.common.data.f.a(dataEvents);
        dataEvents.c();

        // If both checks fail, every event in this batch is dropped and only one error is logged.
        if(!(googleApiClient.d() || googleApiClient.a(30, TimeUnit.SECONDS).b()))
        {
        	Log.e("WatchListener", "Connection to Google Api failed.");
        }
        else
        {
	        for (final com.google.android.gms.wearable.h event : events) 
	        {
	            final String eventPath = event.b().b().getPath();
	            
	            if ("/theme".equals(eventPath)) 
	            {
        			final m map = m.a(event.b());
                    final int color = map.a().c("color");
                    
                    byte[] imageData = map.a().e("image");
                    
                    final int level = map.a().c("level");
                    final int datePosition = map.a().c("datePosition");
                    final boolean dateMonth = map.a().b("dateMonth");

	            	// Each value is committed separately and before updateSettings, so the
	            	// preferences are updated even when the watch face has no renderer.
	            	getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putInt("color", color).commit();
	            	getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putInt("level", level).commit();
	            	
	            	// A theme without an image leaves the stored image unchanged.
	            	if(imageData != null)
	            	{
	            		getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putString("imageData", Base64.encodeToString(imageData, Base64.DEFAULT)).commit();
	            	}
	            	
	            	getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putInt("datePosition", datePosition).commit();
	            	getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putBoolean("dateMonth", dateMonth).commit();

	            	WatchFaceActivity.updateSettings(color, imageData, level, datePosition, dateMonth);
	            	
	            	getBaseContext().sendBroadcast(new Intent("com.bravetor.itw.preference.changed"));
	            	
	            	// The level may have changed, so the logo size is sent again.
	            	disconnect();
	            	
            	}
            	else if ("/battery_delay".equals(eventPath)) 
            	{
        			final m map = m.a(event.b());
                    final long freq = map.a().d("value");

	            	WatchFaceActivity.setFrequency(freq);
	            	
	            	getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putLong("frequency", freq).commit();
	            	getBaseContext().sendBroadcast(new Intent("com.bravetor.itw.preference.changed"));
            	}
	            else if ("/size".equals(eventPath))
            	{
	            	disconnect();
	            }
	        }
        }
    }
    
    @Override
    public void a(final com.google.android.gms.wearable.q messageEvent)
    {
	    if(messageEvent.a().equals("/battery-data"))
	    {
	    	// The payload is decimal text decoded with the default charset. Text that does not
	    	// parse throws NumberFormatException out of this handler.
	    	final float v = Float.parseFloat(new String(messageEvent.b()));
	    	
	    	
	    	// e.g. 0.42 logs as 42.0%.
	    	Log.d("WatchListener", "Phone Battery received: " + (100.0f * v) + "%");

	    	WatchFaceActivity.setPhoneBattery(v);
	    }
    }

    // sends the logo size computed for this screen to every connected node
    private void disconnect()
    {
    	DisplayMetrics metrics = new DisplayMetrics();
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	
    	wm.getDefaultDisplay().getMetrics(metrics);

    	int screenWidth = metrics.widthPixels;
    	
    	int screenDensity = getResources().getDisplayMetrics().densityDpi;

    	// A separate BatteryReporter is used, so the watch face's shared renderer is left as it
    	// was.
    	BatteryReporter tmp = new BatteryReporter();
    	// Stored level and isRound are used, falling back to the static defaults when they are
    	// absent.
    	AboutClickListener.configure(tmp, screenWidth, getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).getInt("level", WatchFaceActivity.level), getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).getBoolean("isRound", WatchFaceActivity.isRound));
        
        final t nodes = w.d.a(googleApiClient).b();

        for (final r node : nodes.b()) 
        {
        	Log.v("WatchListener", "Node: " + node.a() + " logo size: " + tmp.logoSize);
	        
        	final p client = googleApiClient;
            final String nodeId = node.a();
            
            final String path = "/size";
            
            // The size is sent as decimal text, e.g. 120 becomes the bytes of "120".
            final byte[] wrappedData = Integer.toString(tmp.logoSize).getBytes();
            w.c.a(client, nodeId, path, wrappedData).a(new ConnectionDialogRunnable(this));
        }
    }
    
    public void connect()
    {
    	new ConnectionExitClickListener(this).start();
    }
	
	@Override
	public void a(r connectedNode)
	{
		super.a(connectedNode);
		logDebug("WatchListener", "onPeerConnected: " + connectedNode);
		
	    // A newly connected peer is sent the current logo size.
	    disconnect();
	}
	
	@Override
	public void b(r disconnectedNode)
	{
		super.b(disconnectedNode);
		logDebug("WatchListener", "onPeerDisconnected: " + disconnectedNode);
	}
	
    public static void logDebug(final String categogy, final String debugString)
    {
    	Log.d(categogy, debugString);
    }
}
