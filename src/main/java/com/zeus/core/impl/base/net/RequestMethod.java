/*
 * Lists the two HTTP request methods available: GET and POST.
 */
package com.zeus.core.impl.base.net;

public enum RequestMethod {

    GET,

    POST
}
