/*
 * Wraps a token core built from an app id and app key, and hands token creation to that core.
 * Equality, hashing and toString depend only on the core.
 */
package com.garbeto.lcloud.sdk;

import com.garbeto.lcloud.sdk.pg.a;

public class LapiToken {

    protected a tokenCore = null;

    protected boolean canEqual(Object other) {
        return other instanceof LapiToken;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof LapiToken)) return false;
        LapiToken other = (LapiToken) o;
        // The reverse canEqual check keeps equals symmetric when a subclass overrides canEqual.
        if (!other.canEqual((Object) this)) return false;
        a this$tokenCore = this.getTokenCore();
        a other$tokenCore = other.getTokenCore();
        if (this$tokenCore == null ? other$tokenCore != null : !this$tokenCore.equals(other$tokenCore)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        a $tokenCore = this.getTokenCore();
        // A null core gives 1*59+43 = 102; otherwise the result is 59 plus the core's hash.
        result = result * 59 + ($tokenCore == null ? 43 : $tokenCore.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "LapiToken(tokenCore=" + this.getTokenCore() + ")";
    }

    public LapiToken(int appId, String appKey) {
        this.tokenCore = new a(appId, appKey);
    }

    public a getTokenCore() {
        return tokenCore;
    }

    /**
     * 签名拼装
     */
    public String makeToken()  {
        return tokenCore.a();
    }

}
