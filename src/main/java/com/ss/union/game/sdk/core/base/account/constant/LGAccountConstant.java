/*
 * Login types, each holding a lowercase name that getName returns.
 */
package com.ss.union.game.sdk.core.base.account.constant;

public class LGAccountConstant {
    public enum LoginType {
        LOGIN_TYPE_VISITOR("visitor"),
        LOGIN_TYPE_DY("dy"),
        LOGIN_TYPE_CLOUD_PHONE("cloud_phone");

        private final String name;

        LoginType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
