/*
 * Holds a PayPal token together with the URL to redirect to.
 */
package passenger.data.net.yaxi.dto;

public class ModelPaypal {

    public String token, redirectUrl;
}
