/*
 * Logs in, opens the product menu from the home screen's product tile and checks which activity
 * each of the menu's three tiles starts. Other tests reuse the static open helper as their path to
 * the product menu.
 */
package app.daltanor.com;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static app.daltanor.com.Backend.tap;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    /** Logs in and taps the home screen's product tile; returns the product menu it opened. */
    static ProductActivity open() throws Exception {
        MainActivity main = Backend.mainScreen("budi", "budi123");
        return Robolectric.buildActivity(ProductActivity.class, tap(main, R.id.layoutProduct)).setup().get();
    }

    @Test
    public void menuOpensSolutionsPromosAndCompetitors() throws Exception {
        ProductActivity menu = open();
        // The tap helper returns the intent each tile starts; only its target class is compared.
        assertEquals(SolutionActivity.class.getName(), tap(menu, R.id.layoutOne).getComponent().getClassName());
        assertEquals(PromoProductActivity.class.getName(), tap(menu, R.id.layoutTwo).getComponent().getClassName());
        assertEquals(KompetitorActivity.class.getName(), tap(menu, R.id.layoutThree).getComponent().getClassName());
    }
}
