// Stand-in for the PayU Android SDK (no registry serves it), written from the app's calls only.
package com.payu.android.front.sdk.payment_library_core_android.events;

/**
 * What WebPaymentService.pay needs: the PayU link the payment runs on.
 */
public class AuthorizationDetails {
    private final String link;

    private AuthorizationDetails(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public static class Builder {
        private String link;

        // The stand-in has no web view of its own, so the authorization type and the continue URL play no part.
        public Builder withAuthorizationType(PaymentAuthorization authorizationType) {
            return this;
        }

        public Builder withContinueUrl(String continueUrl) {
            return this;
        }

        public Builder withLink(String link) {
            this.link = link;
            return this;
        }

        public AuthorizationDetails build() {
            return new AuthorizationDetails(link);
        }
    }
}
