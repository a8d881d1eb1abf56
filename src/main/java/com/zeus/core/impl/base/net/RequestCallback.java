/*
 * Result callback for HttpRequest: onSuccess gets the body of a 200 response, onFailed gets the
 * status, or -1, with a message.
 */
package com.zeus.core.impl.base.net;

public interface RequestCallback {
    void onSuccess(String data);

    void onFailed(int errCode, String message);
}
