package com.taobao.taopai.business.request;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * A server API's parsed answer whose data is of type T; the API classes of DataService extend it
 * with their own data type, so the parser knows what to build.
 */
public class Response<T> extends BaseOutDo {

    public T data;

    @Override
    public T getData() {
        return data;
    }
}
