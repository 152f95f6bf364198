/*
 * Builds account-related requests: registration and its attachment, profile read and update, login
 * and price checks, password reminder, role menu and email verification codes. Every builder
 * starts from getMainRequest, so all replies parse as JsonResponse of UserResponse. Several
 * builders share the registration URL and are told apart only by a "sub" query value, a path id or
 * their body parameters.
 */
package eu.lanremex.mobile.requests;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.responses.UserResponse;
import eu.lanremex.mobile.utils.KeyUri;
import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UsersRequests {

    Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public UsersRequests(Context context) {
        this.context = context;
    }

    public HttpRequest register(ArrayList<KeyValue> params) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("POST");
        req.setUrl("https://www.petcare.example/api/registration/register/");
        req.addParams(params);
        return req;
    }

    /**
     * The file goes under the part name "attachment". All three timeouts are set to 300 on this
     * request alone, since getMainRequest builds a new object for each call and other requests
     * keep their defaults.
     */
    public HttpRequest sendAttachment(Uri file) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("POST");
        req.setUrl("https://www.petcare.example/api/registration/attachment/");
        req.addFile(new KeyUri("attachment", file));
        req.setConnectTimeout(300);
        req.setWriteTimeout(300);
        req.setReadTimeout(300);
        return req;
    }

    public HttpRequest getProfile() {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/profile/");
        return req;
    }

    /**
     * The id is appended to the profile path, so id 3 gives .../profile/3. The caller's params are
     * sent with PUT.
     */
    public HttpRequest update(long id, ArrayList<KeyValue> params) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("PUT");
        req.setUrl("https://www.petcare.example/api/profile/" + id);
        req.addParams(params);
        return req;
    }

    /**
     * The literal "sub" has the same value as PayuRequests.SUB_PARAM. The login travels through
     * addParam, not in the query.
     */
    public HttpRequest loginExists(String login) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("POST");
        req.setUrl("https://www.petcare.example/api/registration/");
        req.addQueryParam(new KeyValue("sub", "loginExists"));
        req.addParam(new KeyValue("login", login));
        return req;
    }

    /**
     * Same URL and method as create. The query parameter sub=price is the only thing that sets
     * this request apart.
     */
    public HttpRequest getPrice(ArrayList<KeyValue> userData) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("POST");
        req.setUrl("https://www.petcare.example/api/registration/");
        req.addQueryParam(new KeyValue("sub", "price"));
        req.addParams(userData);
        return req;
    }

    public HttpRequest create(ArrayList<KeyValue> userData) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("POST");
        req.setUrl("https://www.petcare.example/api/registration/");
        req.addParams(userData);
        return req;
    }

    /**
     * id goes into the path and orderId into the query. For id 5 and orderId 42, that is
     * .../registration/5 with orderId=42, using a plain GET because no method is set.
     */
    public HttpRequest isActive(long id, long orderId) {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/registration/" + id );
        req.addQueryParam(new KeyValue("orderId", String.valueOf(orderId)));
        return req;
    }

    public HttpRequest remindPassword(ArrayList<KeyValue> params) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("POST");
        req.setUrl("https://www.petcare.example/api/password/");
        req.addParams(params);
        return req;
    }

    /**
     * Fetches the role menu through the users endpoint with sub=roleMenu.
     */
    public HttpRequest getMenu() {
        HttpRequest req = this.getMainRequest();
        req.setUrl("https://www.petcare.example/api/users/");
        req.addQueryParam(new KeyValue("sub", "roleMenu" ));
        return req;
    }

    public HttpRequest sendVerificationCode(String email) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("POST");
        req.setUrl("https://www.petcare.example/api/registration/sendverificationcode");
        req.addParam(new KeyValue("email", email));
        return req;
    }

    /**
     * Sends the email and the code as a pair to the check endpoint. sendVerificationCode is the
     * call that only posts the email.
     */
    public HttpRequest validateVerificationCode(String email, String verificationCode) {
        HttpRequest req = this.getMainRequest();
        req.setMethod("POST");
        req.setUrl("https://www.petcare.example/api/registration/checkverificationcode");
        req.addParam(new KeyValue("email", email));
        req.addParam(new KeyValue("verificationCode", verificationCode));
        return req;
    }


    /**
     * Shared base for every builder above: a new request with the current context and the
     * UserResponse-typed JsonResponse.
     */
    protected HttpRequest getMainRequest() {
        HttpRequest req = new HttpRequest(this.getContext());
        Type responseType = new TypeToken<JsonResponse<UserResponse>>(){}.getType();
        req.setResponseType(responseType);
        return req;
    }
}
