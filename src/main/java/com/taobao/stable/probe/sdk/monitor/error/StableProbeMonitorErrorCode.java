/*
 * Integer codes for failures in the probe's node tree and in its combined and independent
 * elements, grouped by thousands: 1001–1017 for node operations, 2001–2006 for combined elements
 * and 3001–3004 for independent elements. getMonitorErrorCodeDescribe turns a code back into the
 * name of its constant, giving logs and monitor records a readable label. The values are
 * compile-time constants that callers such as StableProbeMonitorErrorFactory switch on, so Java
 * copies them into those callers, and changing a number means recompiling them.
 */
package com.taobao.stable.probe.sdk.monitor.error;

public class StableProbeMonitorErrorCode {

    // Node异常

    public static final int NODE_ERROR_CREATE_ROOTNODE_REPEAT = 1001;
    /**
     * Node codes run from 1001 to 1017 with no gaps, and a code added to this class without a
     * matching case below describes as an empty string.
     */
    public static final int NODE_ERROR_CREATE_BRANCHNODE_THE_ROOTNODE_NULL = 1002;
    public static final int NODE_ERROR_CREATE_LEAFNODE_THE_BRANCHNODE_NULL = 1003;
    public static final int NODE_ERROR_CREATE_LEAFNODE_THE_ROOTNODE_NULL = 1004;
    public static final int NODE_ERROR_GET_ROOTNODE_NULL = 1005;
    public static final int NODE_ERROR_REMOVE_ROOTNODE_FAIL = 1006;
    public static final int NODE_ERROR_SET_CURRENT_ROOTNODE_NULL = 1007;
    public static final int NODE_ERROR_GET_CURRENT_ROOTNODE_NULL = 1008;
    public static final int NODE_ERROR_SET_BRANCHNODE_REPEAT = 1009;
    public static final int NODE_ERROR_GET_BRANCHNODE_NULL = 1010;
    public static final int NODE_ERROR_SET_LEAFNODE_REPEAT = 1011;
    public static final int NODE_ERROR_GET_LEAFNODE_NULL = 1012;
    public static final int NODE_ERROR_RECORD_INDEPENDENT_ELEMENT_REPEAT = 1013;
    public static final int NODE_ERROR_REMOVE_INDEPENDENT_ELEMENT_FAIL = 1014;
    public static final int NODE_ERROR_GET_INDEPENDENT_ELEMENT_NULL = 1015;
    public static final int NODE_ERROR_REMOVE_COMBINED_ELEMENT_FAIL = 1016;
    public static final int NODE_ERROR_GET_COMBINED_ELEMENT_NULL = 1017;

    // combined元素异常

    public static final int ELEMENT_COMBINED_ERROR_LINK = 2001;
    /**
     * Combined-element codes start at 2001; only this group has the two ELEMENTCOMBINEDTYPE codes,
     * FIRST and ORDER.
     */
    public static final int ELEMENT_COMBINED_ERROR_RECORD_ELEMENTSTATETYPE = 2002;
    public static final int ELEMENT_COMBINED_ERROR_RECORD_ELEMENTTYPE = 2003;
    public static final int ELEMENT_COMBINED_ERROR_RECORD_ROOTPOINT = 2004;
    public static final int ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_FIRST = 2005;
    public static final int ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_ORDER = 2006;

    // independent元素异常

    public static final int ELEMENT_INDEPENDENT_ERROR_LINK = 3001;
    /**
     * Independent codes match the first four combined codes, so subtracting 1000 gives the
     * combined code with the same suffix, e.g. 3002 and 2002 are both RECORD_ELEMENTSTATETYPE.
     */
    public static final int ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTSTATETYPE = 3002;
    public static final int ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTTYPE = 3003;
    public static final int ELEMENT_INDEPENDENT_ERROR_RECORD_ROOTPOINT = 3004;

    /**
     * Returns the exact identifier of the code's constant, e.g. 1009 gives
     * "NODE_ERROR_SET_BRANCHNODE_REPEAT" and 3004 gives
     * "ELEMENT_INDEPENDENT_ERROR_RECORD_ROOTPOINT"; the method is static and keeps no state.
     */
    public static String getMonitorErrorCodeDescribe(int monitorErrorCode) {
        // Starting from the empty string means an unknown code yields "" rather than null, so
        // callers can concatenate the result without a null check.
        String monitorErrorCodeDescribe = "";
        // The case labels are the constants themselves, so a renamed constant still compiles here,
        // but its string literal has to be edited by hand to stay equal to the new name.
        switch (monitorErrorCode) {
            // The node cases follow the declaration order above, from 1001 through 1017.
            case NODE_ERROR_CREATE_ROOTNODE_REPEAT:
                monitorErrorCodeDescribe = "NODE_ERROR_CREATE_ROOTNODE_REPEAT";
                break;
            case NODE_ERROR_CREATE_BRANCHNODE_THE_ROOTNODE_NULL:
                monitorErrorCodeDescribe = "NODE_ERROR_CREATE_BRANCHNODE_THE_ROOTNODE_NULL";
                break;
            case NODE_ERROR_CREATE_LEAFNODE_THE_BRANCHNODE_NULL:
                monitorErrorCodeDescribe = "NODE_ERROR_CREATE_LEAFNODE_THE_BRANCHNODE_NULL";
                break;
            case NODE_ERROR_CREATE_LEAFNODE_THE_ROOTNODE_NULL:
                monitorErrorCodeDescribe = "NODE_ERROR_CREATE_LEAFNODE_THE_ROOTNODE_NULL";
                break;
            case NODE_ERROR_GET_ROOTNODE_NULL:
                monitorErrorCodeDescribe = "NODE_ERROR_GET_ROOTNODE_NULL";
                break;
            case NODE_ERROR_REMOVE_ROOTNODE_FAIL:
                monitorErrorCodeDescribe = "NODE_ERROR_REMOVE_ROOTNODE_FAIL";
                break;
            case NODE_ERROR_SET_CURRENT_ROOTNODE_NULL:
                monitorErrorCodeDescribe = "NODE_ERROR_SET_CURRENT_ROOTNODE_NULL";
                break;
            case NODE_ERROR_GET_CURRENT_ROOTNODE_NULL:
                monitorErrorCodeDescribe = "NODE_ERROR_GET_CURRENT_ROOTNODE_NULL";
                break;
            case NODE_ERROR_SET_BRANCHNODE_REPEAT:
                monitorErrorCodeDescribe = "NODE_ERROR_SET_BRANCHNODE_REPEAT";
                break;
            case NODE_ERROR_GET_BRANCHNODE_NULL:
                monitorErrorCodeDescribe = "NODE_ERROR_GET_BRANCHNODE_NULL";
                break;
            case NODE_ERROR_SET_LEAFNODE_REPEAT:
                monitorErrorCodeDescribe = "NODE_ERROR_SET_LEAFNODE_REPEAT";
                break;
            case NODE_ERROR_GET_LEAFNODE_NULL:
                monitorErrorCodeDescribe = "NODE_ERROR_GET_LEAFNODE_NULL";
                break;
            case NODE_ERROR_RECORD_INDEPENDENT_ELEMENT_REPEAT:
                monitorErrorCodeDescribe = "NODE_ERROR_RECORD_INDEPENDENT_ELEMENT_REPEAT";
                break;
            case NODE_ERROR_REMOVE_INDEPENDENT_ELEMENT_FAIL:
                monitorErrorCodeDescribe = "NODE_ERROR_REMOVE_INDEPENDENT_ELEMENT_FAIL";
                break;
            case NODE_ERROR_GET_INDEPENDENT_ELEMENT_NULL:
                monitorErrorCodeDescribe = "NODE_ERROR_GET_INDEPENDENT_ELEMENT_NULL";
                break;
            case NODE_ERROR_REMOVE_COMBINED_ELEMENT_FAIL:
                monitorErrorCodeDescribe = "NODE_ERROR_REMOVE_COMBINED_ELEMENT_FAIL";
                break;
            case NODE_ERROR_GET_COMBINED_ELEMENT_NULL:
                monitorErrorCodeDescribe = "NODE_ERROR_GET_COMBINED_ELEMENT_NULL";
                break;
            // The element cases start here: combined 2001–2006, then independent 3001–3004.
            case ELEMENT_COMBINED_ERROR_LINK:
                monitorErrorCodeDescribe = "ELEMENT_COMBINED_ERROR_LINK";
                break;
            case ELEMENT_COMBINED_ERROR_RECORD_ELEMENTSTATETYPE:
                monitorErrorCodeDescribe = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTSTATETYPE";
                break;
            case ELEMENT_COMBINED_ERROR_RECORD_ELEMENTTYPE:
                monitorErrorCodeDescribe = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTTYPE";
                break;
            case ELEMENT_COMBINED_ERROR_RECORD_ROOTPOINT:
                monitorErrorCodeDescribe = "ELEMENT_COMBINED_ERROR_RECORD_ROOTPOINT";
                break;
            case ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_FIRST:
                monitorErrorCodeDescribe = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_FIRST";
                break;
            case ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_ORDER:
                monitorErrorCodeDescribe = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_ORDER";
                break;
            case ELEMENT_INDEPENDENT_ERROR_LINK:
                monitorErrorCodeDescribe = "ELEMENT_INDEPENDENT_ERROR_LINK";
                break;
            case ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTSTATETYPE:
                monitorErrorCodeDescribe = "ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTSTATETYPE";
                break;
            case ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTTYPE:
                monitorErrorCodeDescribe = "ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTTYPE";
                break;
            case ELEMENT_INDEPENDENT_ERROR_RECORD_ROOTPOINT:
                monitorErrorCodeDescribe = "ELEMENT_INDEPENDENT_ERROR_RECORD_ROOTPOINT";
                break;
            // Any other value, including 0 or a negative number, leaves the empty description.
            default:
                break;
        }
        // Each case only assigns and breaks, so no case falls into the next and this single return
        // covers them all.
        return monitorErrorCodeDescribe;
    }

}
