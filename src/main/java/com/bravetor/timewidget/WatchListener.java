/*
 * Wearable listener service that takes theme and battery-delay data items and phone battery
 * messages from connected nodes. It saves settings to shared preferences, pushes them into
 * WatchFaceActivity's static state and broadcasts a preference-changed intent. It also builds a
 * throwaway WidgetLayout to compute a logo size for this screen and sends it to the connected
 * nodes. This happens at startup, when a peer connects, after a theme change and when a /size item
 * arrives. onCreate builds and connects the GoogleApiClient that every data and send path depends
 * on, and onDestroy disconnects it.
 */
package com.bravetor.timewidget;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WatchListener extends WearableListenerService 
{
	/**
	 * Set in onCreate; onDestroy does not reset it, so getInstance returns null only before the
	 * first onCreate.
	 */
	private static WatchListener instance = null;
	
	GoogleApiClient googleApiClient;
	
	public static WatchListener getInstance()
	{
		return instance;
	}
    
    @Override
	public void onCreate() 
	{
		super.onCreate();
		instance = this;
		
		googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();

		// connect() returns before the connection is made, so nothing here waits on it.
		googleApiClient.connect();
		
		sendLogoSizeWhenConnected();
	}
    
    @Override
    public void onDestroy()
    {
    	googleApiClient.disconnect();
    	super.onDestroy();
    }
    
    @Override
    public void onDataChanged(DataEventBuffer dataEvents)
    {    	
        logDebug("WatchListener", "onDataChanged: " + dataEvents);
        
        // The events are copied into a list before dataEvents.release() is called, and the loop reads
        // only that copy.
        final List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.release();

        // When not yet connected, blocks for up to 30 seconds trying to connect; on failure the
        // whole batch of events is dropped with only an error logged.
        if(!(googleApiClient.isConnected() || googleApiClient.blockingConnect(30, TimeUnit.SECONDS).isSuccess()))
        {
        	Log.e("WatchListener", "Connection to Google Api failed.");
        }
        else
        {
	        // Events are handled in buffer order, so a later item for the same path overwrites the
	        // values from an earlier one.
	        for (final DataEvent event : events) 
	        {
	            final String eventPath = event.getDataItem().getUri().getPath();
	            
	            if ("/theme".equals(eventPath)) 
	            {
        			final DataMapItem map = DataMapItem.fromDataItem(event.getDataItem());
                    final int color = map.getDataMap().getInt("color");
                    
                    // Null when the item carries no image; the stored image data and the current
                    // bitmap are then left as they were.
                    byte[] imageData = map.getDataMap().getByteArray("image");
                    
                    final int level = map.getDataMap().getInt("level");
                    final int datePosition = map.getDataMap().getInt("datePosition");
                    final boolean dateMonth = map.getDataMap().getBoolean("dateMonth");

	            	// Each value is committed separately and before updateSettings, so the
	            	// preferences are updated even when the watch face has no layout.
	            	getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putInt("color", color).commit();
	            	// The level written here is read back by sendLogoSize at the end of this
	            	// branch.
	            	getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putInt("level", level).commit();
	            	
	            	if(imageData != null)
	            	{
	            		getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putString("imageData", Base64.encodeToString(imageData, Base64.DEFAULT)).commit();
	            	}
	            	
	            	getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putInt("datePosition", datePosition).commit();
	            	getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putBoolean("dateMonth", dateMonth).commit();

	            	WatchFaceActivity.updateSettings(color, imageData, level, datePosition, dateMonth);
	            	
	            	// Tells any receivers registered for this action that the stored preferences
	            	// have changed.
	            	getBaseContext().sendBroadcast(new Intent("com.bravetor.itw.preference.changed"));
	            	
	            	// The level may have changed, so the logo size is computed again and resent.
	            	sendLogoSize();
	            	
            	}
            	else if ("/battery_delay".equals(eventPath)) 
            	{
        			final DataMapItem map = DataMapItem.fromDataItem(event.getDataItem());
                    final long freq = map.getDataMap().getLong("value");

	            	// The static value takes effect at once; the preference keeps it across
	            	// restarts.
	            	WatchFaceActivity.setFrequency(freq);
	            	
	            	getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).edit().putLong("frequency", freq).commit();
	            	getBaseContext().sendBroadcast(new Intent("com.bravetor.itw.preference.changed"));
            	}
	            else if ("/size".equals(eventPath))
            	{
	            	// A /size item only asks for the logo size to be sent again.
	            	sendLogoSize();
	            }
	        }
        }
    }
    
    @Override
    public void onMessageReceived(final MessageEvent messageEvent)
    {
	    // Messages on any other path are ignored.
	    if(messageEvent.getPath().equals("/battery-data"))
	    {
	    	// The payload is the float's text form: the bytes "0.42" give 0.42, which is logged as
	    	// 42.0%. Text that is not a number makes Float.parseFloat throw NumberFormatException.
	    	final float v = Float.parseFloat(new String(messageEvent.getData()));
	    	
	    	
	    	Log.d("WatchListener", "Phone Battery received: " + (100.0f * v) + "%");

	    	// setPhoneBattery also refreshes the engine when one exists.
	    	WatchFaceActivity.setPhoneBattery(v);
	    }
    }

    // sends the logo size computed for this screen to every connected node
    void sendLogoSize()
    {
    	DisplayMetrics metrics = new DisplayMetrics();
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	
    	wm.getDefaultDisplay().getMetrics(metrics);

    	int screenWidth = metrics.widthPixels;
    	
    	// The density in dpi is passed as computeLayout's second size argument.
    	int screenDensity = getResources().getDisplayMetrics().densityDpi;

    	// A separate WidgetLayout is used, so the watch face's shared layout is left as it
    	// was.
    	WidgetLayout tmp = new WidgetLayout();
    	// The stored level is used, falling back to the static default when it is absent.
    	WidgetRenderer.computeLayout(tmp, screenWidth, screenDensity, getBaseContext().getSharedPreferences("com.bravetor.itw.prefs", MODE_PRIVATE).getInt("level", WatchFaceActivity.level));
        
        // await() blocks the calling thread until the list of connected nodes is returned.
        final NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();

        for (final Node node : nodes.getNodes()) 
        {
        	Log.v("WatchListener", "Node: " + node.getId() + " logo size: " + tmp.logoSize);
	        
            // The size is sent as its decimal text, for example the bytes "48"; the result of each
            // send goes to a LogoSizeResultCallback.
            Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), "/size", Integer.toString(tmp.logoSize).getBytes()).setResultCallback(new LogoSizeResultCallback());
        }
    }
    
    public void sendLogoSizeWhenConnected()
    {
    	// Starts a LogoSizeSendThread with this service and returns at once, so onCreate does not
    	// wait on it.
    	new LogoSizeSendThread(this).start();
    }
	
	@Override
	public void onPeerConnected(Node connectedNode)
	{
		super.onPeerConnected(connectedNode);
		logDebug("WatchListener", "onPeerConnected: " + connectedNode);
		
	    // Resends the size so that the newly connected node receives the current value.
	    sendLogoSize();
	}
	
	@Override
	public void onPeerDisconnected(Node disconnectedNode)
	{
		super.onPeerDisconnected(disconnectedNode);
		logDebug("WatchListener", "onPeerDisconnected: " + disconnectedNode);
	}
	
    public static void logDebug(final String category, final String debugString)
    {
    	Log.d(category, debugString);
    }
}
