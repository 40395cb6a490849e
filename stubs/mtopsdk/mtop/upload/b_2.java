// Stand-in for the mtop SDK's file upload manager mtopsdk.mtop.upload.b_2 (obfuscated name, as the callers use it).
// No upload server stands behind it: every upload fails at once with the network-error shape
// (onError "NETWORK_ERROR"); cancelling forgets nothing since nothing runs.
package mtopsdk.mtop.upload;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    /** Starts uploading the file of the given parameters. */
    public void a(mtopsdk.mtop.upload.domain.b_2 uploadParam, FileUploadBaseListener listener) {
        if (listener != null) {
            listener.onError("NETWORK_ERROR", "network error: no upload server", null);
        }
    }

    /** Cancels the upload of the given parameters. */
    public void a(mtopsdk.mtop.upload.domain.b_2 uploadParam) {
    }
}
