package com.taobao.live4anchor.hompage;

/** The main screen's college tab (成长): the Weex page under the argument "college_url". */
public class CollegeFragmentV2 extends WeexTabFragment {
    public CollegeFragmentV2() {
        super("college_url", "College");
    }
}
