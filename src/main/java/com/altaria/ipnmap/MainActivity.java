/*
 * Shows an offline mapsforge map read from a file in the app's external files folder, follows the
 * device with fused location updates, and overlays building markers, an info panel and routes.
 * Building data comes from a SpatialDB instance that reports back through the listener interfaces
 * this activity implements: drawer categories arrive in OnPreparedItemsOnMap, category, search and
 * long-press results in onSearchFinished, a marker tap in onTap, and a route in onRoutingFinded.
 * The map's bounding box, read once in onCreate, gates both location fixes and long-press queries.
 * Layer state is shared through currentLayer, path and markerFinishRoute, which removeAllLayer and
 * removeRoute take off the map before new results are added. Location follows the lifecycle:
 * connect in onStart, start updates in onConnected or onResume, stop them in onPause, disconnect
 * in onStop.
 */
package com.altaria.ipnmap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.altaria.routing.OnRountingFindListener;
import com.altaria.utils.AdapterMenuList;
import com.altaria.utils.GPSUtils;
import com.altaria.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.graphics.AndroidResourceBitmap;
import org.mapsforge.map.android.rendertheme.AssetsRenderTheme;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.util.MapViewerTemplate;
import org.mapsforge.map.layer.overlay.Circle;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.datastore.MapDataStore;
import org.mapsforge.map.rendertheme.InternalRenderTheme;
import org.mapsforge.map.rendertheme.XmlRenderTheme;

public class MainActivity extends MapViewerTemplate implements  GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener,LocationListener,OnPreparedItemsOnMapListener, OnSearchBuildingsListener,
OnTapMarkerListener , OnRountingFindListener{
	private GoogleApiClient mGoogleApiClient = null;
	private Marker marker = null;
	private Bitmap bitmap;
	/**
	 * Accuracy circle drawn around the position marker; it starts with no centre and radius 0 and
	 * is placed by onLocationChanged.
	 */
	private final Circle circle = new Circle(null, 0, this.getDefaultCircleFill(), this.getDefaultCircleStroke());
	private LocationRequest mLocationRequest;
	/**
	 * Last accepted fix inside the map bounds; while it is null, btn_navigate shows a toast
	 * instead of routing and btn_location skips the pan.
	 */
	private LatLong mCurrentLocation=null;
	/**
	 * Most recent fix inside the bounds, accepted or not, used as the baseline for
	 * isBetterLocation.
	 */
	private Location mCurrentLocationGPS;
	private static final GraphicFactory GRAPHIC_FACTORY = AndroidGraphicFactory.INSTANCE;
    private ImageView btn_position;
    /**
     * True from onCreate until the first accepted fix, so the map centres on the user only once.
     */
    private boolean snapToLocationEnabled;
    public String TAG = "altaria";
    /**
     * Building markers currently on the map; null when none are shown.
     */
    ArrayList<Buildings> currentLayer=null;
 // DataBase
  	private SpatialDB DBSpatial = null;
  	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] Items;
	private Menu actionMenu;
	private MenuItem item_remove_menu;
	 private GPSUtils utilsGPS;
	 
	 private boolean isMenuOpen=false;
	//Textviews
     private TextView servicios, name;
     private LinearLayout infoView;
     private Animation slideDown,slideUp;
     private boolean isInfoViewShowing=false;
     private ImageView navigateView=null;
     /**
      * Set by onTap and read by btn_navigate for the routing target node.
      */
     Buildings CurrentBuilding=null; // Edificio actual seleccionado
     /**
      * Route line and its finish flag currently on the map, both null when no route is shown.
      */
     Polyline path=null;
     Marker markerFinishRoute=null;
     /**
      * Extent of the map file, read in onCreate; fixes and long presses outside it are ignored.
      */
     private BoundingBox boundingBox;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	AndroidGraphicFactory.createInstance(this.getApplication());
	mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	mDrawerList = (ListView) findViewById(R.id.left_drawer);
	
	// set a custom shadow that overlays the main content when the drawer opens
	mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    btn_position= (ImageView) findViewById(R.id.ic_position);
    servicios = (TextView) findViewById(R.id.servicios);
    name = (TextView) findViewById(R.id.Name);
    infoView = (LinearLayout) findViewById(R.id.infoview);
    navigateView = (ImageView) findViewById(R.id.ic_navigate);
    slideDown = AnimationUtils.loadAnimation(this,R.anim.slide_down);
	slideUp   = AnimationUtils.loadAnimation(this,R.anim.slide_up);
   	// Visibility only changes when each animation ends, so the panel finishes sliding in or out
   	// before its visibility flips.
   	slideUp.setAnimationListener(new Animation.AnimationListener(){
		public void onAnimationEnd(Animation animation) {
			infoView.setVisibility(View.VISIBLE);
		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
		});
  	slideDown.setAnimationListener(new Animation.AnimationListener(){
    	public void onAnimationEnd(Animation animation) {
    			infoView.setVisibility(View.INVISIBLE);
    	        
    		}

    		public void onAnimationRepeat(Animation animation) {}
    		public void onAnimationStart(Animation animation) {}
    		});
  	// set a custom click listener for the list view in the drawer
	mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	// Instance the spatial DB
	DBSpatial =new SpatialDB();
	// Load the Drawer of buildings
    DBSpatial.getItemsOnMap(getApplicationContext(), this);
    // Create the utils of GPS
    this.utilsGPS = new GPSUtils(getApplicationContext());
    //  set a custom drawer toggle 
	getActionBar().setDisplayHomeAsUpEnabled(true);
	getActionBar().setHomeButtonEnabled(true);
	getActionBar().setIcon(R.drawable.icono_app_plasta);
	setTitle("");
	// The toggle swaps the action bar title between the category in mTitle and mDrawerTitle, and
	// keeps isMenuOpen in step for onBackPressed.
	mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
           R.drawable.ic_drawer, 
            R.string.drawer_open,
            R.string.drawer_close
            ) {
        public void onDrawerClosed(View view) {
            getActionBar().setTitle(mTitle);
            isMenuOpen = false;
        }

        public void onDrawerOpened(View drawerView) {
            getActionBar().setTitle(mDrawerTitle);
            isMenuOpen=true;
        }
    };
	mDrawerLayout.setDrawerListener(mDrawerToggle);
	    // Create an instance of GoogleAPIClient.
        buildGoogleApiClient();
    
        // The same fixed centre is reused in onSearchFinished when several buildings are found.
        mapView.getModel().mapViewPosition.setCenter(new LatLong(19.500951, -99.141160));
        mapView.getModel().mapViewPosition.setZoomLevel((byte) 16);
      
	    mapView.getMapZoomControls().setShowMapZoomControls(false);
       
	        Drawable drawable = getResources().getDrawable(R.drawable.ic_maps_indicator_current_position_anim1);
            bitmap = AndroidGraphicFactory.convertToBitmap(drawable);
        
	        // Marker with no position yet; onLocationChanged gives it one on the first accepted
	        // fix.
	        marker = new Marker(null, bitmap, 0, 0);
            this.setSnapToLocationEnabled(true);
            mapView.getLayerManager().getLayers().add(this.circle);
	        mapView.getLayerManager().getLayers().add(this.marker);

	        // Zoom is kept between 14 and 22.
	        mapView.getModel().mapViewPosition.setZoomLevelMax((byte) 22);
	        mapView.getModel().mapViewPosition.setZoomLevelMin((byte) 14);
	      // Obtenemos las coordenadas del mapa y las guardamos para limitarlo
	        MapDataStore mapDatabase = getMapFile();
	        boundingBox=mapDatabase.boundingBox();
	        mapDatabase.close();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Kept so other handlers can show or hide the remove points item.
		actionMenu=menu;
		item_remove_menu=actionMenu.findItem(R.id.remove_points);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean selectedItem=true;
        switch (item.getItemId()) {
        // Clears everything a search or route added: hides the navigate button and panel, resets
        // the title, hides this menu item, removes markers and route.
        case R.id.remove_points:
        	navigateView.setVisibility(View.INVISIBLE);
        	hideInfoView();
        	setTitle("");
        	item_remove_menu.setVisible(false);
        	removeAllLayer(currentLayer);
        	removeRoute();
        	break;
        case  R.id.search_activity:
        	hideInfoView();
        	Intent intent = new Intent(this, SearchableActivity.class);
           
        	// Request code 1 is matched in onActivityResult.
        	startActivityForResult(intent, 1);
        	break;
        case R.id.about:
        	hideInfoView();
        	Intent intentAbout= new Intent(this,AboutActivity.class);
        	startActivity(intentAbout);
        	break;
        default:
         // Other items, including the home icon, go to the drawer toggle, which opens or closes
         // the drawer.
         selectedItem=mDrawerToggle.onOptionsItemSelected(item);
        }
        return selectedItem;
    }
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
    
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Bundle result=data.getExtras();
                if (result!=null){
                    // Bundle.getInt gives 0 for a missing key, so an absent idBuilding counts as
                    // no selection and nothing is shown; node_to is passed along unchanged.
                    int r=result.getInt("idBuilding");
                    int n= result.getInt("node_to");
                    if (r!=0){
                            // Trigger Search Building Async
                            DBSpatial.showBuilding(this,this,this,r,n);
                    }
                }
            }
        }

    }
    public boolean isInfoViewShowing() {
		return isInfoViewShowing;
	}
	public void setInfoViewShowing(boolean isInfoViewShowing) {
		this.isInfoViewShowing = isInfoViewShowing;
	}
	public void showInfoView()
	{
		// Not guarded by the flag, so calling it while the panel is shown replays the slide-up
		// animation.
		infoView.startAnimation(slideUp);
		setInfoViewShowing(true);
	}
	public void hideInfoView()
	{
		// Guarded so the slide-down runs only when the panel is shown; a tap on the map with no
		// panel open does nothing here.
		if (isInfoViewShowing) {
			 setInfoViewShowing(false);
			infoView.startAnimation(slideDown);
		}
	}
	
	 /**
	  * Items[position] is both the title and the category passed to getBuildings, so the drawer
	  * order must match the Items array built in OnPreparedItemsOnMap.
	  */
	 private void selectItem(int position) {
	        mDrawerList.setItemChecked(position, true);
	        setTitle(Items[position]);
	        mDrawerLayout.closeDrawer(mDrawerList);
	        // Load the Bulidings by categorie
	        DBSpatial.getBuildings(this,this,this, Items[position]);
	    }
	// Remueve de la capa actual todo
	 public void removeAllLayer(ArrayList<Buildings> b)
	 {
	 // Remover todas las capas creadas anteriormente
	 if (b!=null){
		 // Each building's marker leaves the layer manager; the list is then emptied and the field
		 // set to null.
		 for (Buildings building : b) {
			 mapView.getLayerManager().getLayers().remove(building.getMarker());
		 }
		 currentLayer.clear();
		 currentLayer=null;
	 }
	 }
	 
	 
	 public void removeRoute()
	 {
	 // Remueve la ruta y el marcador anterior de la misma.
	 if (path!=null) {
		 // The line leaves the layers first, then its point list is emptied and the reference
		 // dropped so the next route starts fresh.
		 mapView.getLayerManager().getLayers().remove(path);
		 path.getLatLongs().clear(); // Limpiamos memoria he instancia
		 path=null;
	 }
	 
		 if (markerFinishRoute!=null ){
			 mapView.getLayerManager().getLayers().remove(markerFinishRoute);
			 markerFinishRoute=null;
		 }
	 }
	    @Override
	    public void setTitle(CharSequence title) {
	        // Overridden so every title change, from the menu, drawer or search, reaches the
	        // action bar and is kept in mTitle for when the drawer closes.
	        mTitle = title;
	        getActionBar().setTitle(mTitle);
	    }
	    
	    @Override
	    protected void onPostCreate(Bundle savedInstanceState) {
	        super.onPostCreate(savedInstanceState);
	        // Sync the toggle state after onRestoreInstanceState has occurred.
	        mDrawerToggle.syncState();
	    }

	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        // Pass any configuration change to the drawer toggle
	        mDrawerToggle.onConfigurationChanged(newConfig);
	    }
	    /**
         * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API.
         */
        protected synchronized void buildGoogleApiClient() {
            // Callbacks are this activity; the client is built unconnected and only connects in
            // onStart or btn_location.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
           createLocationRequest();
        }
        /**
         * Runs when a GoogleApiClient object successfully connects.
         */
        @Override
        public void onConnected(Bundle connectionHint) {
           // Starting here covers the case where onResume ran before the connection finished and
           // so skipped startLocationUpdates.
           startLocationUpdates();
        }

        @Override
        public void onConnectionSuspended(int i) {
        	// Shows the searching icon while reconnecting.
        	btn_position.setImageResource(R.drawable.ic_action_location_searching);
            // The connection has been interrupted; try to reconnect.
        	if (mGoogleApiClient!=null) {
     	    mGoogleApiClient.connect();
        	}
            
        }
        

    	/**
         * onClik ic navigate
         */
        public void btn_navigate(View v)
        {
        	// Routing needs both a known position and a selected building; with a position but no
        	// building the tap does nothing.
        	if (mCurrentLocation!=null){
        		if (CurrentBuilding!=null) {
        			DBSpatial.getRouting(this, this, this.mCurrentLocation, CurrentBuilding.getNode_to());
        		}
        	}
        	else
        	{
        		Toast.makeText(getApplicationContext(), R.string.location_disable, Toast.LENGTH_SHORT).show();
        	}
        }
        
    	/**
         * onClik ic btn
         */
        public void btn_location(View v)
        {
        	// Shows the enable-location dialog first if both providers are off, then either starts
        	// connecting or, when connected, pans to the last accepted fix; connected with no fix
        	// yet, nothing happens.
        	checkLocationService();
        	if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())
        	{
        		btn_position.setImageResource(R.drawable.ic_action_location_searching);
        		mGoogleApiClient.connect();
        		
        	}
        	else if (mCurrentLocation!=null)
        	{
        		
        		mapView.getModel().mapViewPosition.animateTo(this.mCurrentLocation);
        	}
        		
        	
        }
        /**
         * Sets up the location request: high accuracy with a 5 second update interval.
         */
        protected void createLocationRequest() {
            mLocationRequest = new LocationRequest();

            // Sets the desired interval for active location updates.
            mLocationRequest.setInterval(5000L);

            // Sets the fastest rate for active location updates.
            mLocationRequest.setFastestInterval(5000L);

            // Both intervals are 5000 ms, so updates arrive about every 5 seconds and never
            // faster.
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        
        /**
         * Requests location updates from the FusedLocationApi.
         */
        protected void startLocationUpdates() {
            // This activity is the LocationListener, so fixes arrive in onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
        /**
         * Removes location updates from the FusedLocationApi.
         */
        protected void stopLocationUpdates() {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        mGoogleApiClient, this);
        }
        
        /**
         * When the location change in GpS
         */
		@Override
		public void onLocationChanged(Location location) {
			// Any fix first marks the icon as found; a fix outside the map then switches it to
			// off.
			btn_position.setImageResource(R.drawable.ic_action_location_found);
			LatLong latLong=locationToLatLong(location);
			// Fixes outside the map extent are ignored entirely and are not stored as the
			// baseline.
			if (this.boundingBox.contains(latLong)){
				 // Compares with the previous in-bounds fix; only a better one moves the marker
				 // and circle.
				 if (this.utilsGPS.isBetterLocation(location, this.mCurrentLocationGPS)){
					this.mCurrentLocation=latLong;
					this.marker.setLatLong(latLong);
					this.circle.setLatLong(latLong);
					// Seteamos el radio del gps si se conoce 
					if (location.getAccuracy()!=0) this.circle.setRadius(location.getAccuracy());
					   // Si no sabemos la precision colocamos uno estandar
					else this.circle.setRadius(40);
					// Centring happens only while snapping is on; it is turned off below after the
					// first accepted fix, so later fixes move the marker without moving the map.
					if (this.snapToLocationEnabled) {
						this.mapView.getModel().mapViewPosition.setCenter(latLong);
						
					}
					// Both overlays are redrawn after their position changes.
					this.marker.requestRedraw();
					this.circle.requestRedraw();
					this.setSnapToLocationEnabled(false);
				 }
				 else
				 {
					 Log.i(TAG, "No is better"); 
				 }
					 
				// Stored even when rejected, so the next fix is compared with this one rather than
				// with the last accepted one.
				this.mCurrentLocationGPS=location;
			}
			else
			{
				btn_position.setImageResource(R.drawable.ic_action_location_off);
				Log.i(TAG, "out");
			}
				
		}
	    /**
	     * Onstart of activity
	     */
	    @Override
	    protected void onStart() {
	        super.onStart();
	        Log.i(TAG, "onstart");
	        // The guards avoid a second connect while one is in progress; the searching icon shows
	        // until a fix or a failure changes it.
	        if (mGoogleApiClient!=null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())
	        {
	        	btn_position.setImageResource(R.drawable.ic_action_location_searching);
	     	   mGoogleApiClient.connect();
	        }
	    }
	    /**
	     * Onstop of activity
	     */
	    @Override
	    protected void onStop() {
	        super.onStop();
	        // Disconnect the client.
	      if (mGoogleApiClient!=null && mGoogleApiClient.isConnected()){
	           // Pairs with the connect in onStart.
	           mGoogleApiClient.disconnect();
	         }
	    }
		/**
	     * For Activity pause  stop the updates always 
	     */
	    @Override
	    protected void onPause() {
	        super.onPause();
	        if (mGoogleApiClient!=null && mGoogleApiClient.isConnected()) {
	           // Updates stop whenever the activity leaves the foreground and restart in onResume
	           // only if the client is still connected.
	           stopLocationUpdates();
	        }
	    }
	    /**
	     * For Activity resume request location updates.
	     */
	   @Override
	    public void onResume() {
	        super.onResume();
	       if (mGoogleApiClient!=null && mGoogleApiClient.isConnected()) {
	            startLocationUpdates();
	        }
	    }
	    
	    @Override
	    protected void onDestroy() {
	      super.onDestroy();
	      // Releases the map position and cached resource bitmaps; any failure is only logged so
	      // teardown continues.
	      try {
		    this.mapView.getModel().mapViewPosition.destroy();
		    AndroidResourceBitmap.clearResourceBitmaps();
	      }
	      catch(Exception ex)
	      {
	      	Log.e(TAG,ex.toString());
	      }
	      Debug.stopMethodTracing();
	    }
	    /**
	     * Convert the Location obtained from gps into a LatLong object used by the mapView.
	     * @param location GPS location
	     * @return LatLong coordinates
	     */
	    public static LatLong locationToLatLong(Location location) {
		return new LatLong(location.getLatitude(), location.getLongitude(), true);
	    }
	    
@Override
public void onConnectionFailed(ConnectionResult connectionResult) {
	btn_position.setImageResource(R.drawable.ic_action_location_off);
}
@Override
protected void createLayers() {
	final TileRendererLayer tileRendererLayer = new TileRendererLayer(this.tileCaches.get(0), getMapFile(),
            this.mapView.getModel().mapViewPosition, false, true, AndroidGraphicFactory.INSTANCE){
		@Override
	    public boolean onLongPress(final LatLong tapLatLong, Point layerXY, Point tapXY){
			// A long press inside the map extent asks SpatialDB for buildings near that point,
			// with this activity as the listeners for the result.
			if (tapLatLong!=null)
			{
	            if (boundingBox.contains(tapLatLong))
	            {
		                 DBSpatial.getNearBuildings(MainActivity.this, MainActivity.this,MainActivity.this,tapLatLong);
		         }
			}
		// Returns true in every case, so the long press is consumed even when ignored.
		return true;
	}
		@Override
		public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
			// A plain tap on the map closes the info panel and is consumed.
			hideInfoView();
			return true;
		}
};

    tileRendererLayer.setXmlRenderTheme(getRenderTheme());

    this.mapView.getLayerManager().getLayers().add(tileRendererLayer);
}


@Override
protected void createTileCaches() {
	   // One cache, keyed by getPersistableId and sized from the display tile size, screen ratio
	   // and overdraw factor; createLayers uses it as tileCaches.get(0).
	   this.tileCaches.add(AndroidUtil.createTileCache(this, getPersistableId(),
	            this.mapView.getModel().displayModel.getTileSize(), this.getScreenRatio(),
	            this.mapView.getModel().frameBufferModel.getOverdrawFactor(), false
	            ));
			
}



@Override
protected int getLayoutId() {
return R.layout.activity_main;
}

@Override
protected String getMapFileName() {
	File extdir =getExternalFilesDir(null);
	File extsd = Environment.getExternalStorageDirectory();
	// Strips the external storage root and its separator from the files folder, e.g. root
	// /storage/emulated/0 and folder /storage/emulated/0/Android/data/pkg/files give
	// Android/data/pkg/files, to which the map name is appended.
	String MyPath=extdir.getPath().substring(extsd.getPath().length()+1,extdir.getPath().length());
   return MyPath+File.separator+getString(R.string.mapname);
}

@Override
protected int getMapViewId() {
return R.id.mapView;
}
@Override
protected XmlRenderTheme getRenderTheme() {
	 XmlRenderTheme ret;
    try {
        // Loads renderthemes/rendertheme-v4.xml from assets with an empty prefix; if it cannot be
        // read, the built-in OSMARENDER theme is used so the map still renders.
        ret=new AssetsRenderTheme(this,getRenderThemePrefix(), getRenderThemeFile());
    } catch (IOException e) {
        Log.e(TAG,"Render theme failure "+e.toString());
       ret=InternalRenderTheme.OSMARENDER;
    }
    return ret;
}

protected String getRenderThemePrefix() {
	return "";
}

protected String getRenderThemeFile() {
return "renderthemes/rendertheme-v4.xml";
}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }

	//You can change the paint object to alter the appearance of the circle.
	    private static Paint getDefaultCircleFill() {
		// Colour arguments are alpha, red, green, blue: a blue fill at alpha 48 of 255 keeps the
		// accuracy area mostly transparent, while the stroke below uses alpha 160 and width 2.
		return getPaint(GRAPHIC_FACTORY.createColor(48, 0, 0, 255), 0, Style.FILL);
	    }

	    //You can change the paint object to alter the appearance of the circle.
	    private static Paint getDefaultCircleStroke() {
		return getPaint(GRAPHIC_FACTORY.createColor(160, 0, 0, 255), 2, Style.STROKE);
	    }

	    private static Paint getPaint(int color, int strokeWidth, Style style) {
		return Utils.createPaint(color, strokeWidth, style);
	    }
	    public void setSnapToLocationEnabled(boolean snapToLocationEnabled) {
		this.snapToLocationEnabled = snapToLocationEnabled;
	    }
	    public void checkLocationService()
	    {
	    	 LocationManager lm = null;
	         // Both flags start true, so a provider whose check throws counts as enabled and
	         // cannot trigger the dialog by itself.
	         boolean gps_enabled = true,network_enabled = true;
	         if(lm==null)
	             lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	         try {
	             gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	         } catch(Exception ex)
	         {
	         Log.e(TAG, ex.toString());	
	         }

	         try {
	             network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	         } catch(Exception ex)
	         {
	        	 Log.e(TAG, ex.toString());	 
	         }

	           // ask the user to enable location if no provider is enabled
	         if(!gps_enabled && !network_enabled)
	         {
	                 // Shown only when both providers are off; accept opens the system location
	                 // settings and cancel just closes the dialog.
	                 AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	                 dialog.setMessage(getResources().getString(R.string.service_location));
	                 dialog.setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
	                         @Override
	                         public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	                                        Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
	                                        startActivity(myIntent);
	                                    }
	                         });
	                 dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
	                         @Override
	                         public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	                                 }
	                         });
	                 dialog.show();
	         }
	    }
	    
/*
 * Prepared Items on Maps 
 */
	@Override
	public void OnPreparedItemsOnMap(ArrayList<String>items) {
		// A null or empty list leaves the drawer and Items untouched.
		if (items!=null && items.size()>0){
		mTitle = mDrawerTitle = getTitle();
		    Items=items.toArray(new String[items.size()]);
		    mDrawerList.setAdapter(new AdapterMenuList(this,items));   
		}
		
	}
/*
 * The search on Maps finish
 */
	@Override
	public void onSearchFinished(ArrayList<Buildings> B) {
		// Earlier results are cleared first, even when the new list is empty, so a search with no
		// hits leaves a clean map.
		hideInfoView();
		this.navigateView.setVisibility(View.INVISIBLE);
		this.removeAllLayer(currentLayer);
		if (B!=null && B.size()>0){
			// One hit zooms to 18 on that building; several zoom to 15 on the default centre used
			// in onCreate.
			if (B.size()==1){
				mapView.getModel().mapViewPosition.setZoomLevel((byte)18);
				mapView.getModel().mapViewPosition.setCenter(B.get(0).getCoordinates());
			}
			else
			{
				mapView.getModel().mapViewPosition.setZoomLevel((byte)15);
				mapView.getModel().mapViewPosition.setCenter(new LatLong(19.500951, -99.141160));
			}
		
			// A copy is kept, so clearing currentLayer later does not empty the list the caller
			// passed in.
			currentLayer= new ArrayList<Buildings>(B);
			for (Buildings l : currentLayer) {
			    mapView.getLayerManager().getLayers().add(l.getMarker());
		    }
			// Habilitamos el botón de remover capas o puntos
			this.item_remove_menu.setVisible(true);
	    }
		
	}
	 @Override
		public void onBackPressed() {
	    // Back closes an open drawer first; otherwise it finishes the activity.
	    if(isMenuOpen)
	    {
	    	mDrawerLayout.closeDrawer(mDrawerList);
	    }
	    else
	    {
		 finish();
	    }
	 }
	@Override
	public void onTap(Buildings building) {
		// A node_to of 0 means no routing target, so the navigate button is hidden.
		if (building.getNode_to()!=0)
		  this.navigateView.setVisibility(View.VISIBLE);
		else
		  this.navigateView.setVisibility(View.INVISIBLE);
		// Remembered so btn_navigate can route to this building's node_to.
		this.CurrentBuilding=building;
		this.name.setText(building.getName());
		this.servicios.setText(building.getDescription());
		this.showInfoView();
	}
	@Override
	public void onRoutingFinded(Polyline path,LatLong startRoute,LatLong finalRoute) {
		if (path!=null) {
			// The old route and flag come off the map before the field is overwritten, since
			// removeRoute works on the path field.
			this.removeRoute();
			this.path=path;
			mapView.getLayerManager().getLayers().add(this.path);
			if (finalRoute!=null) {
				// Add marker on final route
				Drawable d = getResources().getDrawable(R.drawable.finish_flag);
		        Bitmap b = AndroidGraphicFactory.convertToBitmap(d);
		        // A vertical offset of minus a quarter of the bitmap height lifts the flag, e.g. a
		        // 64 px high bitmap gives -16.
		        this.markerFinishRoute= new Marker(finalRoute,b,0,-b.getHeight()/4);
		        mapView.getLayerManager().getLayers().add(markerFinishRoute);
			}
			if (startRoute!=null){
				// Move the map to the start of the route
				mapView.getModel().mapViewPosition.setCenter(startRoute);
				// Centres on the route start at zoom 12.
				mapView.getModel().mapViewPosition.setZoomLevel((byte)12);
			}
		}
		else
		{
			// A null path means no route came back, so only a toast is shown.
			Toast.makeText(getApplicationContext(), R.string.error_route, Toast.LENGTH_SHORT).show();
		}
	
	}
	
}
