/*
 * Parses a classified list reply with Gson and then flattens the first Classified into key-value
 * pairs, the way the edit form is filled by field name. It checks the numeric fields and that each
 * listed form name maps back to its JSON value as a string, the photo included once it is copied
 * from photoUrl.
 */
package eu.lanremex.mobile.entities;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.Objects;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ClassifiedTest {

    @Test
    public void listedClassifiedFillsTheEditFormByItsIds() {
        String json = "{\"success\":true,\"data\":{\"total\":1,\"classified\":[{\"id\":12,\"type\":\"lost\",\"date\":\"2024-05-01\","
                + "\"country\":\"PL\",\"region\":\"MZ\",\"city\":\"Warszawa\",\"street\":\"Polna 5\",\"lat\":\"52.23\",\"lng\":\"21.01\","
                + "\"chipNumber\":\"616093900000001\",\"vaccNumber\":\"\",\"species\":\"PIE\",\"gender\":\"M\",\"breed\":\"kundel\","
                + "\"description\":\"Brązowy pies\",\"phone\":\"+48500600700\",\"email\":\"jan@example.com\","
                + "\"photoUrl\":\"https://host.example/p.jpg\",\"bonus\":500,\"accepted\":\"1\",\"deleted\":\"0\",\"returnedToHome\":\"0\"}]}}";
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
        // ClassifiedResponse inside data.
        JsonResponse<ClassifiedResponse> response = new Gson().fromJson(json, new TypeToken<JsonResponse<ClassifiedResponse>>(){}.getType());
        Classified classified = response.getData().getClassified().get(0);
        assertEquals(12, classified.getId());
        assertEquals(Integer.valueOf(500), classified.getBonus());

        // FragmentManageClassified: the photo element shows the current photo, then the form is filled by field name
        classified.setPhoto(classified.getPhotoUrl());
        Map<String, String> form = new HashMap<>();
        // The map keeps the last value of a repeated key; only the names listed below are checked.
        for (KeyValue kv : Objects.propertiesToKeyValueArray(classified)) {
            form.put(kv.getKey(), kv.getValue());
        }
        String[][] expected = {{"type", "lost"}, {"date", "2024-05-01"}, {"country", "PL"}, {"region", "MZ"}, {"city", "Warszawa"},
                {"street", "Polna 5"}, {"chipNumber", "616093900000001"}, {"vaccNumber", ""}, {"species", "PIE"}, {"gender", "M"},
                {"breed", "kundel"}, {"description", "Brązowy pies"}, {"phone", "+48500600700"}, {"email", "jan@example.com"},
                {"photo", "https://host.example/p.jpg"}, {"bonus", "500"}, {"lat", "52.23"}, {"lng", "21.01"}};
        for (String[] field : expected) {
            // The field name is the failure message; bonus 500 must come out as the string 500 and
            // vaccNumber must stay empty.
            assertEquals(field[0], field[1], form.get(field[0]));
        }
    }
}
