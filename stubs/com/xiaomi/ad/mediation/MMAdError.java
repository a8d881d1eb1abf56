// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// An ad error: a code and a readable message, handed to the listeners' error callbacks.
package com.xiaomi.ad.mediation;

public class MMAdError {

    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
