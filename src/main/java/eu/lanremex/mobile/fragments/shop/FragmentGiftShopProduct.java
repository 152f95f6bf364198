/*
 * Shows one gift shop product inside a FragmentProduct layout, reading the product from the
 * hosting GiftShopProductActivity. Once the view exists, the name and price are filled in. The
 * public loadDescAndAttr fills the colour list (key "1") and size list (key "2"), stores their
 * first ids on the activity, and renders the description as HTML. Picking a different colour
 * fetches that colour's gallery and replaces the product photos and the image slider. Most methods
 * cast getActivity to GiftShopProductActivity, so the fragment must be hosted by that activity.
 */
package eu.lanremex.mobile.fragments.shop;

import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.GiftShopProductActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.ImageAdapter;
import eu.lanremex.mobile.adapters.ShopAttributesAdapter;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.entities.ShopAttributes;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.GiftshopRequests;
import eu.lanremex.mobile.responses.GiftshopResponse;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class FragmentGiftShopProduct extends FragmentProduct
        implements ProductInterface {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated; the product must already be on the activity, or
        // setTexts throws on a null product.
        setTexts();
    }

    @Override
    public void setTexts() {
        GiftshopProduct product = getGiftshopProduct();

        // Html.fromHtml turns markup in the locale name into styled text.
        name.setText(
                Html.fromHtml(product.getLocale().getName())
        );
        // The value goes through GrToZlHelper.change, then the currency is appended after one
        // space.
        price.setText(
                GrToZlHelper.change(product.getLocale().getValue())
                        +" "+product.getLocale().getCurrency()
        );
    }

    /**
     * Left empty because loadDescAndAttr renders the description together with the attributes.
     */
    @Override
    public void loadDescription() {

    }

    public void loadDescAndAttr(Map<String, ArrayList<ShopAttributes>> attr) {
        // Null when the fragment is detached; nothing changes then and the loading text stays
        // visible.
        if(getGiftshopProduct() != null) {
            loadingTextBox.setVisibility(View.GONE);

            // A non-zero flag means attributes are expected; zero hides both labels and stores 0
            // for both ids on the activity.
            if (getGiftshopProduct().getHasAttributes() != 0) {
                if(attr != null) {
                    // The list must hold at least one entry, since its first id becomes the
                    // activity's default colour selection.
                    if(attr.get("1") != null) {
                        colorLabel.setVisibility(View.VISIBLE);
                        setColorsRecycleView(attr.get("1"));

                        ((GiftShopProductActivity)getActivity()).setShopAttributeColorId(
                                attr.get("1").get(0).getId());
                    }
                    // Sizes follow the same rule: a non-empty list, whose first id becomes the
                    // default size.
                    if(attr.get("2") != null) {
                        sizeLabel.setVisibility(View.VISIBLE);
                        setSizesRecycleView(attr.get("2"));
                        ((GiftShopProductActivity)getActivity()).setShopAttributeSizeId(
                                attr.get("2").get(0).getId());
                    }
                }
            } else {
                sizeLabel.setVisibility(View.GONE);
                colorLabel.setVisibility(View.GONE);
                ((GiftShopProductActivity)getActivity()).setShopAttributeSizeId(0L);
                ((GiftShopProductActivity)getActivity()).setShopAttributeColorId(0L);
            }

            // Braces in single quotes are literal text for MessageFormat
            String html = "<html><head><style>table, th, td'{'" +
                    "border: 1px solid black;" +
                    "padding:10px;" +
                    "'} table{border-collapse: collapse;}'</style></head>" +
                    "<body>{0}</body></html>";
            // MessageFormat puts the description in place of {0}. For example, "<p>Hi</p>" ends up
            // inside the body tag.
            html = MessageFormat.format(html,
                    getGiftshopProduct().getLocale().getDescription());

            html = html.replace("<img alt=\"\" src=\"",
                    "<img alt=\"\" src=\"https://shop-assets.example");

            // Base64 keeps characters such as '#' or '%' in the HTML from being read as URL syntax
            // by loadData; getBytes uses the platform default charset.
            String encodedHtml = Base64.encodeToString(html.getBytes(),
                    Base64.NO_PADDING);
            description.loadData(encodedHtml, "text/html", "base64");
        }
    }

    /**
     * Returns null while detached, so callers that do not check for null will throw.
     */
    protected GiftshopProduct getGiftshopProduct() {
        if(getActivity() == null) return null;
        return ((GiftShopProductActivity)getActivity()).getProduct();
    }

    /**
     * Sizes get a horizontal list with no click handler, unlike colours.
     */
    private void setSizesRecycleView(ArrayList<ShopAttributes> attributes) {
        ShopAttributesAdapter adapter = new ShopAttributesAdapter(attributes);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        sizeRecycleView.setLayoutManager(linearLayoutManager);
        sizeRecycleView.setHasFixedSize(true);
        sizeRecycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setColorsRecycleView(ArrayList<ShopAttributes> attributes) {
        ShopAttributesAdapter adapter = new ShopAttributesAdapter(attributes);

        adapter.setOnClickListener(() -> {
            // The selected id is read from the adapter currently attached to colorRecycleView, not
            // from the captured local adapter.
            long id = ((ShopAttributesAdapter) colorRecycleView.getAdapter())
                                    .getShopAttributeId();
            // The gallery reloads only for a new colour. With last id 5, tapping 5 does nothing;
            // tapping 7 stores 7 and loads. A stored 0 always reloads.
            if(getLastShopAttributeId() == 0
                    || getLastShopAttributeId() != id) {
                setLastShopAttributeId(id);

                loadOnChangeImage(id);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        colorRecycleView.setLayoutManager(linearLayoutManager);
        colorRecycleView.setHasFixedSize(true);
        colorRecycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void loadOnChangeImage(long shopAttrId) {
        getActivityHelper().showLoader();

        HttpRequest request = new GiftshopRequests(getContext())
                .getChangeGallerySub(shopAttrId);

        // The request's own loader and error display are off because the activity helper's loader
        // is shown here and hidden in both listeners.
        request.setShowLoader(false);
        request.setShowErrors(false);

        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse response = getResponse();
                getActivityHelper().hideLoader();
                // When the gallery is null, the photos stay unchanged. Otherwise the big and small
                // lists must be non-empty, since index 0 of each becomes the photo.
                if(response.isSuccess()
                        && ((GiftshopResponse)response.getData())
                            .getGallery() != null) {
                    getGiftshopProduct().getLocale().setPhoto(
                            ((GiftshopResponse)response.getData()).getGallery().getBig().get(0)
                    );

                    getGiftshopProduct().getLocale().setSmallPhoto(
                            ((GiftshopResponse)response.getData()).getGallery().getSmall().get(0)
                    );

                    // requireNonNull throws if the fragment was detached before the response
                    // arrived.
                    RecyclerView imageSlider = Objects.requireNonNull(getActivity())
                            .findViewById(R.id.image_recycle_view);

                    ImageAdapter adapter = new ImageAdapter(
                            ((GiftshopResponse)response.getData()).getGallery().getBig());
                    adapter.setOnImageClickListener(1);

                    imageSlider.setAdapter(adapter);
                }
            }
        });

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // A failure only hides the loader; with errors disabled, the user sees no message.
                getActivityHelper().hideLoader();
            }
        });

        request.execute();
    }

    public ActivityHelper getActivityHelper() {
        // Throws if the fragment is detached or hosted by another activity type.
        return ((GiftShopProductActivity)getActivity()).getActivityHelper();
    }
}
