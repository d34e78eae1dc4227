/*
 * Holds one coupon's data as a mutable bean with plain getters and setters, plus one derived view:
 * getOriginPriceNoZero turns the double originPrice into text and passes it through replace, which
 * trims trailing fractional zeros and a dangling decimal point.
 */
package com.obroto.bean;

public class HomeCouponBean {

    private String productNo;
    private String customType;
    private String couponName;
    private String couponDescribe;
    private String couponNo;
    private String couponCode;
    private String couponsType;
    private boolean canBindCoupon;
    private String couponProductType;
    private double originPrice;
    private double payAmount;

    public double getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public boolean isCanBindCoupon() {
        return canBindCoupon;
    }

    public void setCanBindCoupon(boolean canBindCoupon) {
        this.canBindCoupon = canBindCoupon;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponProductType() {
        return couponProductType;
    }

    public void setCouponProductType(String couponProductType) {
        this.couponProductType = couponProductType;
    }

    public String getCouponsType() {
        return couponsType;
    }

    public void setCouponsType(String couponsType) {
        this.couponsType = couponsType;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponDescribe() {
        return couponDescribe;
    }

    public void setCouponDescribe(String couponDescribe) {
        this.couponDescribe = couponDescribe;
    }

    /**
     * Example: originPrice 12.0 gives String.valueOf "12.0", which replace turns into "12", while
     * 12.5 stays "12.5".
     */
    public String getOriginPriceNoZero() {
        return replace( String.valueOf(originPrice));
    }

    // Strips trailing zeros and a trailing decimal point
    public String replace(String str) {
        String temp = str;
        // The dot check keeps whole numbers intact: without it "100" would lose its zeros and
        // become "1". A dot at index 0 also skips trimming, and null comes back as null.
        if (temp != null && temp.indexOf(".") > 0) {
            // Although the quantifier is reluctant, the end anchor forces the match to cover every
            // trailing zero, so "12.500" becomes "12.5" and "12.0" becomes "12.".
            temp = temp.replaceAll("0+?$", "");
            // Removes the point left behind when all fractional digits were zeros, turning "12."
            // into "12".
            temp = temp.replaceAll("[.]$", "");
        }
        return temp;
    }
}
