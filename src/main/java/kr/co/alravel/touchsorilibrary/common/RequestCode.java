/*
 * Holds one static request code, zero until set, that App.checkPermissions passes to
 * requestPermissions.
 */
package kr.co.alravel.touchsorilibrary.common;

public class RequestCode {

    private static int requestCode;

    public static int getRequestCode() {
        return requestCode;
    }

    public static void setRequestCode(int requestCode) {
        RequestCode.requestCode = requestCode;
    }
}
