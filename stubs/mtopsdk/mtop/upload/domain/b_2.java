// Stand-in for the mtop SDK's mtopsdk.mtop.upload.domain.b_2 (obfuscated name, as the callers use it): the parameters
// of one file upload; a is the local file path.
package mtopsdk.mtop.upload.domain;

public class b_2 {
    public String a;

    @Override
    public String toString() {
        return "UploadFileInfo{filePath=" + a + "}";
    }

    /** The upload's business code (which server bucket takes the file). */
    public String b;

    public void a(String filePath) {
        this.a = filePath;
    }

    public void b(String bizCode) {
        this.b = bizCode;
    }
}
