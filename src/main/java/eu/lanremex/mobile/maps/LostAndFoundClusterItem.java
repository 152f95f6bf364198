/*
 * Holds one map marker's fixed position, title, snippet and type for the maps-utils clustering,
 * which reads them through the ClusterItem getters; every field is set once in the constructor.
 */
package eu.lanremex.mobile.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A marker of the lost & found map; its snippet carries the MapItem (classified or shelter) as JSON.
 */
public class LostAndFoundClusterItem implements ClusterItem
{
	private final LatLng position;
	private final String title;
	private final String snippet;
	private final String type;
	
	public LostAndFoundClusterItem(double lat, double lng, String title, String snippet)
	{
		// Markers built without a type count as classifieds.
		this(lat, lng, title, snippet, MapItem.TYPE_CLASSIFIED);
	}
	
	public LostAndFoundClusterItem(double lat, double lng, String title, String snippet, String type)
	{
		this.position = new LatLng(lat, lng);
		this.title = title;
		this.snippet = snippet;
		this.type = type;
	}
	
	@Override
	public LatLng getPosition()
	{
		return position;
	}
	
	@Override
	public String getTitle()
	{
		return title;
	}
	
	@Override
	public String getSnippet()
	{
		return snippet;
	}
	
	@Override
	public Float getZIndex()
	{
		// The marker gives no z-index of its own.
		return null;
	}
	
	public String getType()
	{
		return type;
	}
}
