/*
 * Shows the details of one classified supplied by the hosting LostAndFoundDetailsActivity. It
 * binds the listed text fields through ValueBinder with per-field filters, builds a multi-line
 * address, and reveals the bonus and found boxes and accent-coloured icons depending on the
 * record. onViewCreated must fetch the classified before the helpers run, since each helper reads
 * it. The map button opens MapsActivity with a position and the classified as extras.
 */
package eu.lanremex.mobile.fragments.lostandfound;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.MapsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.utils.Position;
import eu.lanremex.mobile.utils.ValueBinder;
import eu.lanremex.mobile.utils.filters.CapitalizeFilter;
import eu.lanremex.mobile.utils.filters.CountryFilter;
import eu.lanremex.mobile.utils.filters.GenderFilter;
import eu.lanremex.mobile.utils.filters.RegionsFilter;
import eu.lanremex.mobile.utils.filters.SpeciesFilter;

import java.util.ArrayList;
import java.util.List;

public class FragmentLostAndFoundDetails extends Fragment {
    Button showOnMap;
    TextView bonus;
    LinearLayout foundBox;
    LinearLayout bonusBox;
    ImageView locationIcon;
    ImageView animalIcon;
    ImageView descriptionIcon;
    ImageView phoneIcon;
    TextView placeLabel;
    Classified classified;
    TextView address;

    TextView chipNumber;
    TextView vaccNumber;
    TextView breed;
    TextView gender;
    TextView species;
    TextView description;
    TextView phone;

    /**
     * Both extras are keyed by their class's toString text, so the receiving activity has to read
     * them with the same keys.
     */
    View.OnClickListener showOnMapListener = view -> {
        Position p = new Position();
        p.setLatitude(classified.getLat());
        p.setLongtitude(classified.getLng());

        Intent intent = new Intent(getActivity(), MapsActivity.class);
        intent.putExtra(Position.class.toString(), p);
        intent.putExtra(Classified.class.toString(), classified);
        startActivity(intent);
    };

    /**
     * The seven field views are gathered in this order for ValueBinder; address is not in the list
     * and is set separately by fillView.
     */
    List<TextView> views = new ArrayList<TextView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lost_and_found_details, container, false);

        showOnMap = v.findViewById(R.id.showOnMap);
        bonus = v.findViewById(R.id.bonus);
        foundBox = v.findViewById(R.id.foundBox);
        bonusBox = v.findViewById(R.id.bonusBox);
        locationIcon = v.findViewById(R.id.locationIcon);
        animalIcon = v.findViewById(R.id.animalIcon);
        descriptionIcon = v.findViewById(R.id.descriptionIcon);
        phoneIcon = v.findViewById(R.id.phoneIcon);
        placeLabel = v.findViewById(R.id.placeLabel);
        address = v.findViewById(R.id.address);

        chipNumber = v.findViewById(R.id.chipNumber);
        vaccNumber = v.findViewById(R.id.vaccNumber);
        breed = v.findViewById(R.id.breed);
        gender = v.findViewById(R.id.gender);
        species = v.findViewById(R.id.species);
        description = v.findViewById(R.id.description);
        phone = v.findViewById(R.id.phone);

        views.add(chipNumber);
        views.add(vaccNumber);
        views.add(breed);
        views.add(gender);
        views.add(species);
        views.add(description);
        views.add(phone);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast requires the host activity to be LostAndFoundDetailsActivity; any other host
        // throws ClassCastException.
        classified = ((LostAndFoundDetailsActivity) getActivity()).getClassified();

        showOnMap.setOnClickListener(showOnMapListener);

        fillView();
        setBonusState();
        setFoundState();
        setIconsColors();
        setPlaceText();
    }

    protected void setBonusState() {
        // The box appears only for a present, positive bonus; %,d adds locale grouping, so 1500
        // shows as "1,500 zł" in an English locale. Otherwise the box keeps its layout visibility.
        if (classified.getBonus() != null && classified.getBonus() > 0) {
            bonusBox.setVisibility(View.VISIBLE);

            String bonusText = String.format("%,d", classified.getBonus()) + " zł";
            bonus.setText(bonusText);
        }
    }

    protected void setFoundState() {
        // The returned flag is a string, and only exactly "1" reveals the found box.
        if (classified.getReturnedToHome() != null && classified.getReturnedToHome().equals("1")) {
            foundBox.setVisibility(View.VISIBLE);
        }
    }

    protected void fillView() {
        ValueBinder vb = new ValueBinder(classified, getResources(), views);
        // Filters are keyed by field name, so breed, gender and species pass through their filter
        // before being shown.
        vb.addFilter("breed", new CapitalizeFilter());
        vb.addFilter("gender", new GenderFilter(getContext()));
        vb.addFilter("species", new SpeciesFilter(getContext()));

        vb.bind();

        address.setText(buildAddress());
    }

    /**
     * Gives an optional "street, " prefix with the city on the first line, then a region line only
     * when the region is non-empty, and always a country line. For example, a street, a city, an
     * empty region and a country give two lines: "street, city" and then the country. An empty but
     * non-null street still adds the ", " separator.
     */
    protected String buildAddress() {
        CapitalizeFilter capitalizeFilter = new CapitalizeFilter();

        String value = "";

        if (classified.getStreet() != null) {
            value += capitalizeFilter.filter(classified.getStreet()) + ", ";
        }

        value += capitalizeFilter.filter(classified.getCity());

        if (classified.getRegion() != null && !classified.getRegion().equals("")) {
            value += "\n" + new RegionsFilter(getContext()).filter(classified.getRegion());
        }

        value += "\n" + new CountryFilter().filter(classified.getCountry());

        return value;
    }

    protected void setIconsColors() {
        // Only classifieds of type "find" get all four icons tinted with the accent colour; other
        // types keep the layout's colours.
        if (classified.getType().equals("find")) {
            int color = ActivityCompat.getColor(getContext(), R.color.colorAccent);
            locationIcon.setColorFilter(color);
            animalIcon.setColorFilter(color);
            phoneIcon.setColorFilter(color);
            descriptionIcon.setColorFilter(color);
        }
    }

    protected void setPlaceText() {
        // The place label changes only for type "find"; other types keep the layout's default
        // text.
        if (classified.getType().equals("find")) {
            placeLabel.setText(getContext().getResources().getString(R.string.place_of_found));
        }
    }
}
