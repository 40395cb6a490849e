/*
 * Builds Slide pod names by prefixing a product name. A single shared instance holds the product
 * name.
 */
package com.taobao.update.datasource.slide;

public class PodNameGetter {


    /**
     * Created lazily by the first create call and reused afterwards.
     */
    private static PodNameGetter podNameGetter;
    private String productName;

    public static PodNameGetter create(String productName) {
        // Only the first call's productName is kept. Later calls return the same instance and
        // ignore their argument.
        if (podNameGetter == null) {
            podNameGetter = new PodNameGetter(productName);
        }
        return podNameGetter;
    }

    private PodNameGetter(String productName) {
        this.productName = productName;
    }

    public String getPodName(String podName) {
        // For example, product "p" and pod "dynamic" give "com.alibaba.mtl.mudp.p.dynamic".
        return "com.alibaba.mtl.mudp." + productName + "." + podName;
    }

    public String[] getPodNames() {
        // The four pod names in the order main, dynamic, instantpatch, dexpatch.
        return new String[]{"com.alibaba.mtl.mudp." + productName + ".main", "com.alibaba.mtl.mudp." + productName + ".dynamic", "com.alibaba.mtl.mudp." + productName + ".instantpatch", "com.alibaba.mtl.mudp." + productName + ".dexpatch"};
    }

}
