/*
 * The owner edits his animal in AnimalManageActivity, whose next button moves through the name,
 * owner data, photo and notes steps and then saves. The test checks the stub store's values
 * afterwards. It passes the list the result code 50081 so the list reloads. Finally it reopens the
 * edit to see the uploaded photo come back at its original size.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.MyAnimalsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.stubs.backend.Animal;

public class EditAnimalTest extends AnimalJobTest {

    @Test
    public void theOwnerEditsHisAnimalWithANewPhotoAndSeesTheListUpdated() {
        Animal animal = animalOf(owner(), "616093900011111", "Burek");
        MyAnimalsActivity list = myAnimals();
        AnimalManageActivity manage = edit(list, 0);

        assertEquals("616093900011111", text(manage, R.id.aChipNumberText));
        type(manage, R.id.aName, "Burek II");
        // Each next tap advances one step; the owner's data step follows the animal's data.
        tap(manage, R.id.next);
        assertEquals("Anna", text(manage, R.id.oFirstName)); // the animal's owner data
        type(manage, R.id.oCity, "Kraków");
        tap(manage, R.id.next);
        tap(manage, R.id.pickImageBtn); // a new photo from the camera
        // nextStarted returns the camera intent, and the result returns a 40×30 bitmap under the
        // "data" extra.
        shadowOf(manage).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        tap(manage, R.id.next);
        tap(manage, R.id.next); // notes
        assertEquals(manage.getString(R.string.save), text(manage, R.id.next));
        tap(manage, R.id.next);

        assertEquals(manage.getString(R.string.saved_successfully), text(follow(ResultsActivity.class), R.id.message));
        assertEquals("Burek II", animal.get("aName"));
        assertEquals("Kraków", animal.get("oCity"));
        // The chip number was shown but not typed over, so it stays unchanged in the store.
        assertEquals("616093900011111", animal.get("aChipNumber"));
        // The list receives the code 50081 with no data. After settle, its first row shows the new
        // name.
        shadowOf(list).receiveResult(manage.getIntent(), 50081, null);
        settle();
        assertEquals("Burek II", text(((RecyclerView) list.findViewById(R.id.list)).getChildAt(0), R.id.aName));
        // Two next taps reach the photo step again. A 40x30 drawable shows that the bitmap sent
        // was loaded back at its own size.
        manage = edit(list, 0); // the photo sent comes back from its photoUrl
        tap(manage, R.id.next);
        tap(manage, R.id.next);
        Drawable photo = ((ImageView) manage.findViewById(R.id.photo)).getDrawable();
        assertEquals("40x30", photo.getIntrinsicWidth() + "x" + photo.getIntrinsicHeight());
    }
}
