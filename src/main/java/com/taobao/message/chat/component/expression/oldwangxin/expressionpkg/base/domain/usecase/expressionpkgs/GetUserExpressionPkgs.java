package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs;

import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;

/**
 * The request for the packages the user took from the store, with their expressions when asked.
 */
public class GetUserExpressionPkgs {

    public static final class RequestValues implements UseCase.RequestValues {
        private final Account account;
        private final boolean needExpressions;

        public RequestValues(Account account, boolean needExpressions) {
            this.account = account;
            this.needExpressions = needExpressions;
        }

        public Account getAccount() {
            return account;
        }

        public boolean isNeedExpressions() {
            return needExpressions;
        }
    }
}
