/*
 * Declares the IType contract for enums that carry a numeric code and a text description.
 */
package com.obroto.libtask;

/**
 * 枚举工具：带码值和描述的枚举实现IType
 */
public class EnumUtils {

    public interface IType {
        int getCode();

        String getDesc();
    }
}
