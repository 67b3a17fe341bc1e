/*
 * Shared string constants: the scheme prefixes used by the https rewriting in ApiUtil, and the
 * type that X5CustomerAction.openCustomer passes.
 */
package com.obdera.web.constant;

public class X5Constants {
    public static final String HTTPLINE = "http://";
    public static final String HTTPSLINE = "https://";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    public static final String OPEN_CUS = "open_cus";

    public static final String SHOP_CART = "shopCart";

    public static final String SUCCESS_ONE_STR = "1";


}
