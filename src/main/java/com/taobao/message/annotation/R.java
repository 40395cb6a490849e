package com.taobao.message.annotation;

public final class R{
    private R(){

    }

    public static final class  string{
        public static final  int app_name = 2131689809;
        private string(){}

    }
}
