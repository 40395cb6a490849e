/*
 * Defines a callback that receives a target and a Result after an operation; Result codes 0, 1 and
 * 2 mark success, failure and cancellation.
 */
package com.taobao.gpuviewx.base.operate;

public interface IResultObserver<T> {

    public static class Result {
        public static Result SUCCESS = new Result(0, "");
        public static Result FAILED = new Result(1, "");
        public static Result CANCELED = new Result(2, "");

        private final int code;
        public final String message;

        private Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public final Result withMessage(String message) {
            return this;
        }

        /**
         * Matches on code alone, so a null argument gives false and the message text is ignored.
         */
        public final boolean isEqule(Result r) {
            return r != null && r.code == this.code;
        }
    }
    public void observe(T target, Result result);
}
