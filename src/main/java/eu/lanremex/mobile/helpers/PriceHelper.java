package eu.lanremex.mobile.helpers;

import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.entities.OrderItem;
import eu.lanremex.mobile.entities.PromoCode;

import java.util.ArrayList;

/**
 * Prices in grosze.
 */
public class PriceHelper {

    /**
     * Prices are whole grosze as text. "1250" × 2 plus "300" × 1 gives 2800. An empty list gives
     * 0, and a price such as "12.50" throws NumberFormatException.
     */
    public static long getTotalValue(ArrayList<OrderItem> items) {
        long total = 0;
        for (OrderItem item : items) {
            total += Long.parseLong(item.getPrice()) * item.getQuantity();
        }
        return total;
    }

    /**
     * The product's price less the promo code's percentage (no code: the full price; no product chosen yet: 0).
     */
    public static long getTotalPriceWithDiscount(GiftshopProduct product, PromoCode promoCode) {
        if (product == null) {
            return 0;
        }
        long price = Long.parseLong(product.getLocale().getValue());
        if (promoCode == null || promoCode.getPercentValue() == null) {
            return price;
        }
        // Multiplies before dividing, and the division drops the remainder of the discount. 1999
        // at 15% gives 1999 − 29985/100 = 1999 − 299 = 1700.
        return price - price * promoCode.getPercentValue().intValue() / 100L;
    }
}
