/*
 * Greeting lookup response. Its data holds the call task number, a URL, and a CID block describing
 * the customer: age, display name, gender, product logo and name, last remark, and booking number.
 */
package com.hy.contacts.net.model.result;

import java.io.Serializable;

public class NBCcGetCidResult extends NBBaseResult {

    public static final String TAG = "NBCcGetCidResult";

    private static final long serialVersionUID = 1L;

    public NBCcActionData data;

    public static class NBCcActionData implements NBBaseResult.NBBaseData {

        private static final long serialVersionUID = 1L;

        public String callTaskNo;

        public String url;

        public CidInfo CID;
    }

    public static class CidInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * An int, so it reads 0 when never set, unlike the string fields, which stay null.
         */
        public int age;

        // 用来展示的客户名字
        public String customerName;

        // M/F M表示男， F表示女
        public String gender;

        //  客户产品logo
        public String logoUrl;

        // 预定产品名
        public String productName;

        // 上次预定备注,也可以没有
        public String recentRemark;

        // 预定单号
        public String taskNo;

    }
}
