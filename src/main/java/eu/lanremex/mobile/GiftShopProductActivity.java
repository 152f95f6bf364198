/*
 * Shows one gift shop product and adds it to GiftShopCart. onCreate takes the product from the
 * intent and then fetches the full record. That record replaces the product and feeds the gallery
 * and the fragment's description and attributes. The two setters record the chosen colour and
 * size, and addToCart asks the server for the matching combination before anything goes into the
 * cart.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.entities.GiftShopOrderItem;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.fragments.shop.FragmentGiftShopProduct;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.models.GiftShopCart;
import eu.lanremex.mobile.requests.GiftshopRequests;
import eu.lanremex.mobile.responses.GiftshopResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A product of the gift shop (extra GiftshopProduct.class.getName()): loads its description, colours,
 * sizes and gallery; "add to cart" takes the chosen colour and size.
 */
public class GiftShopProductActivity extends AbstractProductActivity {

    protected GiftshopProduct product;
    /**
     * Ids of the chosen colour and size attributes; they stay 0 until a setter is called and are
     * sent as they stand.
     */
    protected long shopAttributeColorId = 0;
    protected long shopAttributeSizeId = 0;

    public GiftshopProduct getProduct() {
        return product;
    }

    public void setShopAttributeColorId(long shopAttributeColorId) {
        this.shopAttributeColorId = shopAttributeColorId;
    }

    public void setShopAttributeSizeId(long shopAttributeSizeId) {
        this.shopAttributeSizeId = shopAttributeSizeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, because getProductName dereferences product and is a
        // hook the base class can call.
        product = (GiftshopProduct) getIntent().getSerializableExtra(GiftshopProduct.class.getName());
        super.onCreate(savedInstanceState);
        loadProduct();
    }

    @Override
    protected String getProductName() {
        return product.getLocale().getName();
    }

    @Override
    protected Fragment createProductFragment() {
        return new FragmentGiftShopProduct();
    }

    protected void loadProduct() {
        // Both listeners below hide the loader, so it is cleared after a success, after an
        // unsuccessful response and after a failed request.
        getActivityHelper().showLoader();
        HttpRequest request = new GiftshopRequests(this).getProduct(product.getId());
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                GiftshopResponse response = (GiftshopResponse) getResponse().getData();
                // A successful response without a product counts as an error, and the product from
                // the intent stays in use.
                if (getResponse().isSuccess() && response.getProduct() != null) {
                    product = response.getProduct();
                    // The server's product replaces the one from the intent. The fragment in
                    // contentContainer is then cast to FragmentGiftShopProduct, the type
                    // createProductFragment returns, so that it can load the attributes.
                    showPhotos(response.getGallery().getBig());
                    ((FragmentGiftShopProduct) getSupportFragmentManager().findFragmentById(R.id.contentContainer))
                            .loadDescAndAttr(response.getShopAttrLinkersArray());
                } else {
                    App.getInstance().alertToast(GiftShopProductActivity.this, getString(R.string.error));
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
            }
        });
        request.execute();
    }

    @Override
    protected void addToCart() {
        // The attribute ids go in as a two-element list, colour first and size second. The
        // quantity is always 1 and the photo is the product's small one.
        GiftShopOrderItem item = new GiftShopOrderItem(product, 1,
                new ArrayList<>(Arrays.asList(shopAttributeColorId, shopAttributeSizeId)),
                product.getLocale().getSmallPhoto(), null);

        getActivityHelper().showLoader();
        // The combination id is read from the item just built, so the item has to exist before the
        // request.
        HttpRequest request = new GiftshopRequests(this).getCombination(product.getId(), item.getCombinationId());
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                GiftshopResponse response = (GiftshopResponse) getResponse().getData();
                // Only a successful response puts the item in the cart. Otherwise the product is
                // reported unavailable and the cart is left as it was.
                if (getResponse().isSuccess()) {
                    item.setCombinationName(response.getCombinationName());
                    item.setFundacjaId(Long.valueOf(response.getFundacjaId()));
                    GiftShopCart.getInstance().add(item);
                    onAddedToCart();
                } else {
                    App.getInstance().alertToast(GiftShopProductActivity.this, getString(R.string.product_unavailable));
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
            }
        });
        request.execute();
    }
}
