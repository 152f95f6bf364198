/*
 * Product detail screen: fills the name and price from the product held by ProductActivity, then
 * fetches that product by id to get its description and render it in the web view. onViewCreated
 * runs after the base onCreateView has bound the views, so the fields are ready. The fetch shows
 * no loader and no errors, and the loading box stays visible unless a successful response carries
 * a product. The description is wrapped in an HTML page with table border styles, its image
 * sources are prefixed, and the page is Base64-encoded before loading.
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

import eu.lanremex.mobile.ProductActivity;
import eu.lanremex.mobile.entities.Product;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.ShopRequests;
import eu.lanremex.mobile.responses.ShopResponse;

import java.text.MessageFormat;

public class FragmentShopProduct extends FragmentProduct implements ProductInterface
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTexts();
        loadDescription();
    }

    @Override
    public void setTexts()
    {
        Product product = getProduct();

        // The name can carry HTML markup or entities, which Html.fromHtml turns into styled text.
        name.setText(Html.fromHtml(product.getName()));
        // The raw price string goes through GrToZlHelper.change and then gets " zł" appended.
        price.setText(GrToZlHelper.change(product.getPrice()) + " zł");
    }

    @Override
    public void loadDescription()
    {
        ShopRequests requests = new ShopRequests(getContext());
        HttpRequest httpRequest = requests.getProduct(getProduct().getId());
        // Silent request: a failure or an empty product leaves the loading box on screen and the
        // description blank.
        httpRequest.setShowLoader(false);
        httpRequest.setShowErrors(false);
        httpRequest.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse response = getResponse();
                if(response.isSuccess())
                {
                    if(((ShopResponse)response.getData()).getProduct() != null)
                    {
                        loadingTextBox.setVisibility(View.GONE);
                        // Relative image paths in the description are prefixed with the shop host
                        String text = MessageFormat.format("<html><head><style>table, th, td\'{\'border: 1px solid black;padding:10px;\'} table{border-collapse: collapse;}\'</style></head><body>{0}</body></html>",
                                ((ShopResponse)response.getData()).getProduct().getDescription()
                                        .replace(
                                                "<img alt=\"\" src=\"",
                                                "<img alt=\"\" src=\"https://petstore.example"
                                        )
                        );
                        // The MessageFormat pattern above quotes the CSS braces with single
                        // quotes, so only {0} is substituted; an unquoted brace would be parsed as
                        // an argument. Base64 is used because loadData otherwise needs characters
                        // such as '#' and '%' percent-encoded.
                        String webText = Base64.encodeToString(text.getBytes(), Base64.NO_PADDING);
                        description.loadData(webText, "text/html", "base64");
                    }
                }
            }
        });
        httpRequest.execute();
    }

    /**
     * The cast requires the host to be ProductActivity; the product is read from it on each call.
     */
    protected Product getProduct()
    {
        return ((ProductActivity)getActivity()).getProduct();
    }
}
