/*
 * Holds the server base URL and the brand names that an incoming video call must match before it
 * is passed to the app.
 */
package com.cyvofen.xksocket;

import java.util.Arrays;
import java.util.List;

class Constant {
    public static final String URL = "http://media.sample-host.example:9998";
    public static final List<String> BRANDS = Arrays.asList("tencent", "chinaUnicom","chinaTelecom"
                                                    ,"chinaMobile");
}
