/*
 * Picks the private key string that matches the configured host name; readPrivateKey is the public
 * entry point and simply delegates to the private method.
 */
package com.obdera.dlconfig.dlutil;

import com.obdera.dlconfig.config.httpconfig.DLDomainConstants;
import com.obdera.dlconfig.config.httpconfig.HostNetConfig;

public class AppKeyConstant {
    public static  String readPrivateKey(){
        return getDefaultPrivateKey();
    }

    private static  String getDefaultPrivateKey() {
        String privateKey ="PRIVATE_KEY_DEFAULT_PLACEHOLDER";
        // A switch on a String compares with equals, and getHostName() throws if no host name was
        // set. Hosts without a case, such as ITAT, RUIDA, GETEWAY or any unknown name, keep the
        // initial default, as do CHINAACC and JIANSHE99, which assign it explicitly.
        switch (HostNetConfig.getHostName()){
            case DLDomainConstants.CHINAACC:
                privateKey = "PRIVATE_KEY_DEFAULT_PLACEHOLDER";
                break;
            case DLDomainConstants.CHINATAT:
                privateKey = "PRIVATE_KEY_1_PLACEHOLDER";
                break;
            case DLDomainConstants.CHINALAWEDU:
                privateKey = "PRIVATE_KEY_2_PLACEHOLDER";
                break;
            case DLDomainConstants.CNEDU:
                privateKey = "PRIVATE_KEY_3_PLACEHOLDER";
                break;
            case DLDomainConstants.FOR68:
                privateKey = "PRIVATE_KEY_4_PLACEHOLDER";
                break;
            case DLDomainConstants.G12E:
                privateKey = "PRIVATE_KEY_5_PLACEHOLDER";
                break;
            case DLDomainConstants.JIANSHE99:
                privateKey = "PRIVATE_KEY_DEFAULT_PLACEHOLDER";
                break;
            case DLDomainConstants.MED66:
                privateKey = "PRIVATE_KEY_6_PLACEHOLDER";
                break;
            case DLDomainConstants.ZIKAO:
                privateKey = "PRIVATE_KEY_7_PLACEHOLDER";
                break;
            default:
                break;
        }
        return  privateKey;
    }
}
