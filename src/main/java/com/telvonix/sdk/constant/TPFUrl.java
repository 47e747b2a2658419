/*
 * Holds server addresses as constants; Host's value is fixed for the rest of the process once its
 * class is initialised.
 */
package com.telvonix.sdk.constant;

import com.telvonix.sdk.TPFSdk;

public class TPFUrl {

    public static class Host {
        /**
         * The legacy pay host, the config's tpf_pay_host. Read once, when Host is first used, so
         * only touch it after TPFSdk.attachBaseContext has loaded the config.
         */
        public static final String TPF_PAY = TPFSdk.getInstance().getPayHost();
    }
}
