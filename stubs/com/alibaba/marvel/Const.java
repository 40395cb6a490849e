// Stand-in for the marvel editing engine's constants; only the seek flags its callers pass.
package com.alibaba.marvel;

public class Const {

    public enum SeekFlag {
        SeekGoing,
        SeekEnd;

        public int value() {
            return ordinal();
        }
    }
}
