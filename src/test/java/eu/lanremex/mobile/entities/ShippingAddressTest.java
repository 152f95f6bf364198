/*
 * Round-trips a shipping address between form pairs, the ShippingAddress entity and the cart's
 * order data. Values go in with populateValues, come out with getValues, then pass through Cart,
 * whose getData carries a printable address and a JSON copy that Gson reads back. tearDown
 * destroys the cart from getInstance so the address set here does not remain for other tests.
 */
package eu.lanremex.mobile.entities;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import eu.lanremex.mobile.models.Cart;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressTest {

    @After
    public void tearDown() {
        Cart.getInstance().destroy();
    }

    /**
     * A map makes the comparisons ignore pair order.
     */
    private static Map<String, String> toMap(List<KeyValue> values) {
        Map<String, String> map = new HashMap<>();
        for (KeyValue kv : values) {
            map.put(kv.getKey(), kv.getValue());
        }
        return map;
    }

    @Test
    public void addressFromTheFormGoesBackToTheFormAndIntoTheOrder() {
        List<KeyValue> formData = new ArrayList<>();
        String[][] fields = {{"firstName", "Jan"}, {"lastName", "Kowalski"}, {"street", "Polna"}, {"buildingNumber", "5"},
                {"apartmentNumber", "3"}, {"postCode", "00-001"}, {"city", "Warszawa"}, {"country", "PL"},
                {"phone", "+48500600700"}, {"email", "jan@example.com"}};
        for (String[] field : fields) {
            formData.add(new KeyValue(field[0], field[1]));
        }
        ShippingAddress address = new ShippingAddress();
        address.populateValues(formData);
        address.setId(7L);
        // The id set above isn't among getValues, since the maps match exactly.
        assertEquals(toMap(formData), toMap(address.getValues()));

        Cart.getInstance().setShippingAddress(address);
        Map<String, String> order = toMap(Cart.getInstance().getData());
        // Name line, then street with building and apartment as 5 / 3, then post code and city;
        // country, phone and email are not printed.
        assertEquals("Jan Kowalski\nPolna 5 / 3\n00-001 Warszawa", order.get("address"));
        ShippingAddress params = new Gson().fromJson(order.get("addressParams"), ShippingAddress.class);
        // The JSON copy keeps the id 7 as well as every form value.
        assertEquals(Long.valueOf(7), params.getId());
        assertEquals(toMap(formData), toMap(params.getValues()));

        // Changing only the apartment to empty drops the slash part.
        address.populateValues(List.of(new KeyValue("apartmentNumber", "")));
        assertEquals("Jan Kowalski\nPolna 5\n00-001 Warszawa", address.buildAddress());
    }
}
