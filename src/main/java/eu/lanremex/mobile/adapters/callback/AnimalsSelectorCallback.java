/*
 * Returns a chosen Animal to the calling activity. setData stores the item, and onClick then puts
 * it in a result intent keyed by the Animal class name, sets RESULT_CODE and finishes the
 * activity.
 */
package eu.lanremex.mobile.adapters.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import eu.lanremex.mobile.entities.Animal;

public class AnimalsSelectorCallback implements AdapterCallbackInterface {

    public static final int RESULT_CODE = 5862;

    protected Context context;
    protected Animal animal;

    public Context getContext() {
        return context;
    }

    public AnimalsSelectorCallback(Context context)
    {
        this.context = context;
    }

    public void onClick() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra(Animal.class.getName(), getAnimal());

        // The stored context must be an Activity, or this cast throws.
        Activity act = (Activity) context;
        act.setResult(RESULT_CODE,returnIntent);
        act.finish();
    }

    public void setData(Object data)
    {
        this.animal = (Animal) data ;
    }

    public Animal getAnimal() {
        return animal;
    }
}
