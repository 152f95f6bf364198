package eu.lanremex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void theAppStartsOnTheStartScreen() {
        MainActivity main = start();
        assertNotNull(main.findViewById(R.id.navSearchAnimal));
    }
}
