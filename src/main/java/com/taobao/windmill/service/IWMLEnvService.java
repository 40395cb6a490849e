/*
 * Defines environment types whose toString returns a short label, such as pre for PREVIEW and test
 * for DAILY.
 */
package com.taobao.windmill.service;

/**
 * 运行环境Service 提供环境变量
 */
public interface IWMLEnvService {

    enum EnvType{
        ONLINE("online"),
        PREVIEW("pre"),
        DAILY("test");

        private String name;

        EnvType(String name){
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

}
