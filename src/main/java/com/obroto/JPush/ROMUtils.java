/*
 * Reads the device's manufacturer and brand into a RomBean, lower-cased with the root locale, and
 * answers vendor questions by exact match against either value. getRom builds a new bean on every
 * call. A null Build field becomes "", which matches none of the names.
 */
package com.obroto.JPush;

import android.os.Build;

import java.util.Locale;

/**
 * 手机系统（ROM）判断：按厂商和品牌选推送平台（HomeActivity.initPush）
 */
public class ROMUtils {

    public static RomBean getRom() {
        return new RomBean(Build.MANUFACTURER, Build.BRAND);
    }

    public static class RomBean {

        private final String manufacturer;
        private final String brand;

        RomBean(String manufacturer, String brand) {
            // Locale.ROOT keeps lower-casing independent of the device language; under a Turkish
            // locale, for example, "I" would become a dotless i and stop matching.
            this.manufacturer = manufacturer == null ? "" : manufacturer.toLowerCase(Locale.ROOT);
            this.brand = brand == null ? "" : brand.toLowerCase(Locale.ROOT);
        }

        private boolean is(String... names) {
            for (String name : names) {
                // Matching is whole-value equality, not substring, so a value with extra words
                // matches none of the names.
                if (name.equals(manufacturer) || name.equals(brand)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isMIUI() {
            return is("xiaomi", "redmi");
        }

        public boolean isEMUI() {
            return is("huawei", "honor");
        }

        public boolean isMEIZU() {
            return is("meizu");
        }

        public boolean isOPPO() {
            return is("oppo", "realme", "oneplus");
        }

        public boolean isVIVO() {
            return is("vivo");
        }
    }
}
