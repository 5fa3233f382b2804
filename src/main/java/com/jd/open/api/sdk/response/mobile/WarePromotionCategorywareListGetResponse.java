/*
 * Response body that adds to AbstractResponse one WareInfoList, which Jackson binds from the
 * wareInfoList key.
 */
package com.jd.open.api.sdk.response.mobile;

import com.jd.open.api.sdk.response.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * API返回对应JO
 * 
 */
public class WarePromotionCategorywareListGetResponse extends AbstractResponse {

    /**
     * wareInfoList
     */
    private WareInfoList wareInfoList;



            /**
             * The field starts null and is set only when the JSON carries wareInfoList, so check
             * for null before using it.
             */
            @JsonProperty("wareInfoList")
            public void setWareInfoList(WareInfoList wareInfoList){
                this.wareInfoList = wareInfoList;
            }
            @JsonProperty("wareInfoList")
            public WareInfoList getWareInfoList(){
                return this.wareInfoList;
            }
    
        

}
