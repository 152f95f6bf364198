/*
 * One line of a gift shop order: a product, a quantity, chosen attribute ids, an optional photo
 * and Animal, plus a combination id and name. The five-argument constructor derives combinationId
 * from the attribute ids. The no-argument constructor leaves every field unset for the setters to
 * fill. fundacjaId and combinationName are filled only through setters.
 */
package eu.lanremex.mobile.entities;

import java.util.ArrayList;
import java.util.Collections;

public class GiftShopOrderItem {
    private GiftshopProduct product;
    private ArrayList<Long> shopAttributesLinkers;
    private String combinationId;
    private Animal animal;
    private Long fundacjaId;
    private String combinationName;
    /**
     * quantity is public, while the other fields are private; no code here rejects zero or
     * negative counts.
     */
    public int quantity;
    private String photo;

    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    public void setCombinationId(String combinationId) {
        this.combinationId = combinationId;
    }

    public void setCombinationName(String combinationName) {
        this.combinationName = combinationName;
    }

    public void setFundacjaId(Long fundacjaId) {
        this.fundacjaId = fundacjaId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProduct(GiftshopProduct product) {
        this.product = product;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setShopAttributesLinkers(ArrayList<Long> shopAttributesLinkers) {
        this.shopAttributesLinkers = shopAttributesLinkers;
    }

    public GiftshopProduct getProduct() {
        return product;
    }

    public ArrayList<Long> getShopAttributesLinkers() {
        return shopAttributesLinkers;
    }

    public String getCombinationId() {
        return combinationId;
    }

    public Animal getAnimal() {
        return animal;
    }

    public Long getFundacjaId() {
        return fundacjaId;
    }

    public String getCombinationName() {
        return combinationName;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPhoto() {
        return photo;
    }

    public GiftShopOrderItem() {
    }

    /**
     * Keeps the caller's attribute list itself, which createCombinationId then sorts in place, so
     * the caller sees its list reordered.
     */
    public GiftShopOrderItem(GiftshopProduct product, int quantity, ArrayList<Long> shopAttributesLinkers, String photo, Animal animal) {
        this.product = product;
        this.quantity = quantity;
        this.shopAttributesLinkers = shopAttributesLinkers;
        this.combinationId = createCombinationId(shopAttributesLinkers);
        this.photo = photo;
        this.animal = animal;
    }

    /**
     * Sorts the ids ascending in place, then joins the nonzero ids with hyphens, deciding each
     * hyphen by loop index against list size. [5, 0, 3] sorts to [0, 3, 5] and yields "3-5"; [2,
     * 2] gives "2-2"; an empty list gives ""; a null list or null element throws
     * NullPointerException.
     */
    private String createCombinationId(ArrayList<Long> shopAttrIds) {
        Collections.sort(shopAttrIds);
        StringBuilder cid = new StringBuilder();
        int i = 0;
        for (Long s : shopAttrIds) {
            if (!(s == 0)) {
                cid.append(s);
                if (i != shopAttrIds.size() - 1)
                    cid.append("-");
            }
            ++i;
        }
        return cid.toString();
    }

    /**
     * Calls product.toString() directly, so a null product throws; GiftshopProduct.toString in
     * turn needs a non-null locale.
     */
    @Override
    public String toString() {
        return "GiftShopOrderItem{" +
                "product=" + product.toString() +
                ", shopAttributesLinkers=" + shopAttributesLinkers +
                ", combinationId='" + combinationId + '\'' +
                ", animal=" + animal +
                ", fundacjaId=" + fundacjaId +
                ", combinationName='" + combinationName + '\'' +
                ", quantity=" + quantity +
                ", photo='" + photo + '\'' +
                '}';
    }
}
