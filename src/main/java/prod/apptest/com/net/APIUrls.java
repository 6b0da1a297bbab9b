/*
 * Holds three fixed server addresses as static constants; two point to an install page with query
 * parameters, and one is a bare domain.
 */
package prod.apptest.com.net;

public class APIUrls {
    public static final String SERVER_DOMAIN_INSTALL    =   "http://sit-www.portal.example/view/install?merchant=brand&url=https://www.site.example/m/";
    public static final String SERVER_DOMAIN_Cookie    =   "http://brand.sit-www.portal.example/view/install?merchant=brand&url=https://www.site.example/m/";
    public static final String SERVER_DOMAIN            =   "http://brand.sit-www.portal.example";
}
