package com.taobao.message.container.common.template;

/**
 * Fetches a template's data from the server; registered in DependenciesRepository.
 */
public interface TemplateDataSource {

    interface TaskListener<T> {
        /**
         * code is "SUCCESS" when data holds the template; ttl is the validity in milliseconds, or
         * a negative value for the default.
         */
        void onFinish(String code, T data, long ttl);
    }

    void getTemplateFromRemote(TemplateStuff target, TaskListener listener);
}
