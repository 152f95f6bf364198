/*
 * Supplies map info-window contents for lost-and-found markers by parsing each marker's snippet as
 * MapItem JSON. Shelters are drawn by ShelterItem and everything else by ClassifiedItem. Each of
 * these inflates its layout once and refills the same view on every call. Returning null from
 * getInfoWindow keeps the map's default frame around these contents.
 */
package eu.lanremex.mobile.maps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.entities.Shelter;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.filters.DateFilter;
import eu.lanremex.mobile.utils.filters.FoundAndLostTypeFilter;
import eu.lanremex.mobile.utils.filters.SpeciesFilter;
import eu.lanremex.mobile.utils.map.MarkerCallback;

public class LostAndFoundItemsAdapter implements GoogleMap.InfoWindowAdapter
{
	/**
	 * One view per kind is reused, so its contents reflect only the most recently rendered marker.
	 */
	protected ClassifiedItem classifiedItem;
	protected ShelterItem shelterItem;
	
	public boolean firstTimeTriggered = false;
	
	public LostAndFoundItemsAdapter(LayoutInflater layoutInflater)
	{
		this.classifiedItem = new ClassifiedItem(layoutInflater);
		this.shelterItem = new ShelterItem(layoutInflater);
	}
	
	@Override
	public View getInfoContents(Marker marker)
	{
		// Returning null here gives markers without a snippet the map's default contents.
		if (marker.getSnippet() == null)
		{
			return null;
		}
		
		MapItem mapItem = new Gson().fromJson(marker.getSnippet(), MapItem.class);
		if (mapItem.getType().equals(MapItem.TYPE_SHELTER))
		{
			return this.shelterItem.renderView(marker, mapItem.getShelter());
		}
		else
		{
			return this.classifiedItem.renderView(marker, mapItem.getClassified());
		}
	}
	
	@Override
	public View getInfoWindow(Marker marker)
	{
		return null;
	}
	
	protected class ClassifiedItem
	{
		private final View view;
		
		TextView type;
		TextView species;
		TextView breed;
		TextView date;
		TextView address;
		TextView bonusText;
		LinearLayout bonusBox;
		CircleImageView animalPhoto;
		
		public ClassifiedItem(LayoutInflater layoutInflater)
		{
			// Inflated once with no parent, after which renderView rewrites the fields on each
			// call.
			this.view = layoutInflater.inflate(R.layout.map_lost_and_found_info_window, null);
			this.bindView(view);
		}
		
		private void bindView(View view)
		{
			this.type = view.findViewById(R.id.type);
			this.species = view.findViewById(R.id.species);
			this.breed = view.findViewById(R.id.breed);
			this.date = view.findViewById(R.id.date);
			this.address = view.findViewById(R.id.address);
			this.bonusText = view.findViewById(R.id.bonusText);
			this.bonusBox = view.findViewById(R.id.bonusBox);
			this.animalPhoto = view.findViewById(R.id.animalPhoto);
		}
		
		@SuppressLint("SetTextI18n")
		public View renderView(Marker marker, Classified classified)
		{
			Resources resources = App.getInstance().getResources();
			
			FoundAndLostTypeFilter typeFilter = new FoundAndLostTypeFilter();
			this.type.setText(typeFilter.filter(classified.getType()));
			// Only type "find" is shown in the accent colour, and any other type is red.
			this.type.setTextColor(resources.getColor((classified.getType().equals("find")) ? R.color.colorAccent : R.color.colorRed, null));
			
			DateFilter dateFilter = new DateFilter(null);
			this.date.setText(dateFilter.filter(classified.getDate()));
			
			SpeciesFilter speciesFilter = new SpeciesFilter(this.type.getContext());
			this.species.setText(speciesFilter.filter(classified.getSpecies()));
			this.breed.setText(classified.getBreed());
			
			String city = classified.getCity();
			
			// The street is appended only when present, so a city and street give "city, street".
			if (classified.getStreet() != null) {
			    city = city + ", " + classified.getStreet(); 
			}
			this.address.setText(city);
			
			if (classified.getPhotoUrl() != null)
			{
				// MarkerCallback is given the marker, URL and image view for when loading ends.
				// Without a URL the paw drawable is loaded instead, and load errors also show the
				// paw.
				Picasso.get()
						.load(classified.getPhotoUrl())
						.error(R.drawable.paw)
						.into(this.animalPhoto, new MarkerCallback(marker, classified.getPhotoUrl(), this.animalPhoto));
			}
			else
			{
				Picasso.get()
						.load(R.drawable.paw)
						.error(R.drawable.paw)
						.into(this.animalPhoto, new MarkerCallback(marker, classified.getPhotoUrl(), this.animalPhoto));
			}
			
			// Bonus
			if (classified.getBonus() != null && classified.getBonus() > 0)
			{
				this.bonusBox.setVisibility(View.VISIBLE);
				
				// The bonus box shows only for a positive bonus. %,d uses the default locale's
				// grouping, e.g. 1500 becomes "1,500" in an English locale.
				String formatted = String.format("%,d", classified.getBonus());
				this.bonusText.setText(formatted + " zł");
			}
			else
			{
				this.bonusBox.setVisibility(View.GONE);
			}
			
			// The width is the screen width minus 100 pixels, and this cast needs the view's
			// context to be an Activity.
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) this.view.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			view.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels - 100, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			return this.view;
		}
	}
	
	protected class ShelterItem
	{
		private final View view;
		
		TextView name;
		TextView address;
		TextView phone;
		TextView email;
		
		public ShelterItem(LayoutInflater layoutInflater)
		{
			this.view = layoutInflater.inflate(R.layout.map_shelter_info_window, null);
			this.bindView(view);
		}
		
		private void bindView(View view)
		{
			this.name = view.findViewById(R.id.name);
			this.address = view.findViewById(R.id.address);
			this.phone = view.findViewById(R.id.phone);
			this.email = view.findViewById(R.id.email);
		}
		
		public View renderView(Marker marker, Shelter shelter)
		{
			// Parts are concatenated without null checks, so a null part appears as "null" in the
			// text.
			String address = shelter.getAddress() + ", " + shelter.getPostCode() + " " + shelter.getCity();
			
			Resources resources = this.name.getContext().getResources();
			
			this.name.setText(shelter.getName());
			this.address.setText(address);
			// A null or empty phone or email is shown as a dash after its label.
			if (shelter.getPhone() != null && !shelter.getPhone().isEmpty())
			{
				this.phone.setText(resources.getString(R.string.phone) + ": " + shelter.getPhone());
			}
			else
			{
				this.phone.setText(resources.getString(R.string.phone) + ": -");
			}
			if (shelter.getEmail() != null && !shelter.getEmail().isEmpty())
			{
				this.email.setText(resources.getString(R.string.email) + ": " + shelter.getEmail());
			}
			else
			{
				this.email.setText(resources.getString(R.string.email) + ": -");
			}
			
			return this.view;
		}
	}
}
