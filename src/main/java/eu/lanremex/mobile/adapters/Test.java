/*
 * Holds references to the text views, bonus box and round photo view of an animal entry layout,
 * each filled by looking it up by id.
 */
package eu.lanremex.mobile.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.lanremex.mobile.R;

public class Test {
            TextView type;
            TextView species;

            TextView breed;

            TextView date;

            TextView address;

            TextView bonusText;
            LinearLayout bonusBox;
            CircleImageView animalPhoto;

            /**
             * Each lookup is cast to its concrete widget type. An id missing from the given view
             * leaves that field null.
             */
            private void bindView(View view) {
                type = (TextView) view.findViewById(R.id.type);
                species = (TextView) view.findViewById(R.id.species);
                breed = (TextView) view.findViewById(R.id.breed);
                date = (TextView) view.findViewById(R.id.date);
                address = (TextView) view.findViewById(R.id.address);


                bonusText = (TextView) view.findViewById(R.id.bonusText);
                bonusBox = (LinearLayout) view.findViewById(R.id.bonusBox);

                animalPhoto = (CircleImageView) view.findViewById(R.id.animalPhoto);

            }

}
