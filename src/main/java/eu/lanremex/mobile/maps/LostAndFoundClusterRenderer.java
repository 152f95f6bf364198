/*
 * Draws map markers for lost-and-found cluster items and handles taps on their info windows. Each
 * item's snippet holds a MapItem as JSON, which is parsed again both when a marker is rendered and
 * when its info window is clicked. Shelters get one fixed icon, and classifieds get a red or green
 * icon chosen from their type and species. Clicking opens a call-or-mail dialog for shelters or
 * the details activity for classifieds.
 */
package eu.lanremex.mobile.maps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.dialogs.CallOrMailDialog;
import eu.lanremex.mobile.entities.Classified;

public class LostAndFoundClusterRenderer extends DefaultClusterRenderer<LostAndFoundClusterItem>
{
	/**
	 * Used to load drawables and, in the click handler, as a FragmentActivity to show dialogs and
	 * start activities.
	 */
	public Context context;
	
	public LostAndFoundClusterRenderer(Context context, GoogleMap map, ClusterManager<LostAndFoundClusterItem> clusterManager)
	{
		super(context, map, clusterManager);
		this.context = context;
	}
	
	@Override
	protected void onBeforeClusterItemRendered(LostAndFoundClusterItem item, MarkerOptions markerOptions)
	{
		// The snippet must parse to a MapItem with a non-null type, since equals is called on it.
		MapItem mapItem = new Gson().fromJson(item.getSnippet(), MapItem.class);
		
		if (mapItem.getType().equals(MapItem.TYPE_SHELTER))
		{
			markerOptions.icon(bitmapDescriptorFromVector(context, R.drawable.ic_black_pointer_shelter));
			
		}
		else
		{
			markerOptions.icon(bitmapDescriptorFromVector(context, this.getMarkerIcon(mapItem.getClassified())));
		}
	}
	
	protected int getMarkerIcon(Classified classified)
	{
		// Any type other than "lost" picks the green icon. A null species or an unlisted code
		// falls back to the paw icon, and, e.g., type "lost" with species "KOT" returns
		// ic_red_pointer_cat.
		boolean isLost = classified.getType().equals("lost");
		String species = classified.getSpecies();
		
		if (species == null)
		{
			return (isLost) ? R.drawable.ic_red_pointer_paw : R.drawable.ic_green_pointer_paw;
		}
		switch (species)
		{
			case "PIE":
				return (isLost) ? R.drawable.ic_red_pointer_dog4 : R.drawable.ic_green_pointer_dog4;
			
			case "PAP":
				return (isLost) ? R.drawable.ic_red_pointer_parrot : R.drawable.ic_green_pointer_parrot;
			
			case "TCH":
				return (isLost) ? R.drawable.ic_red_pointer_ferret : R.drawable.ic_green_pointer_ferret;
			
			case "KOT":
				return (isLost) ? R.drawable.ic_red_pointer_cat : R.drawable.ic_green_pointer_cat;
			
			case "KON":
				return (isLost) ? R.drawable.ic_red_pointer_horse : R.drawable.ic_green_pointer_horse;
			
			case "KRL":
				return (isLost) ? R.drawable.ic_red_pointer_rabbit : R.drawable.ic_green_pointer_rabbit;
			
			default:
				return (isLost) ? R.drawable.ic_red_pointer_paw : R.drawable.ic_green_pointer_paw;
		}
	}
	
	/**
	 * Rasterises the drawable at its intrinsic size into an ARGB_8888 bitmap, because marker icons
	 * take a BitmapDescriptor rather than a drawable.
	 */
	private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId)
	{
		Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
		vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		vectorDrawable.draw(canvas);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
	
	/**
	 * Installed by the override below. The shelter branch tests the cluster item's own type, while
	 * the other branch reads the parsed snippet.
	 */
	ClusterManager.OnClusterItemInfoWindowClickListener<LostAndFoundClusterItem> itemClickListener = new ClusterManager.OnClusterItemInfoWindowClickListener<LostAndFoundClusterItem>()
	{
		@Override
		public void onClusterItemInfoWindowClick(LostAndFoundClusterItem item)
		{
			MapItem mapItem = new Gson().fromJson(item.getSnippet(), MapItem.class);
			
			if (item.getType().equals(MapItem.TYPE_SHELTER))
			{
				// Requires the context to be a FragmentActivity.
				FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
				CallOrMailDialog callOrMailDialog = new CallOrMailDialog();
				callOrMailDialog.setPhoneNumber(mapItem.getShelter().getPhone());
				callOrMailDialog.setEmail(mapItem.getShelter().getEmail());
				callOrMailDialog.show(ft, "callOrMailDialog");
			}
			else
			{
				// A non-shelter item whose snippet has no classified does nothing on click.
				if(mapItem.getClassified() != null)
				{
					Intent intent = new Intent(context, LostAndFoundDetailsActivity.class);
					// The extra's key is Classified.class.toString(), that is "class " followed by
					// the fully qualified class name.
					intent.putExtra(Classified.class.toString(), mapItem.getClassified());
					context.startActivity(intent);
				}
			}
		}
	};
	
	/* The given listener is ignored; the renderer always uses its own click handler */
	@Override
	public void setOnClusterItemInfoWindowClickListener(final ClusterManager.OnClusterItemInfoWindowClickListener<LostAndFoundClusterItem> listener)
	{
		super.setOnClusterItemInfoWindowClickListener(itemClickListener);
	}
}
