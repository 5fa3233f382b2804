/*
 * Response body that adds to AbstractResponse one CmsActivityWareList, which Jackson binds from
 * the cmsActivityWareList key.
 */
package com.jd.open.api.sdk.response.mobile;

import com.jd.open.api.sdk.response.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * API返回对应JO
 * 
 */
public class WarePromotionActivitywareListGetResponse extends AbstractResponse {

    /**
     * cmsActivityWareList
     */
    private CmsActivityWareList cmsActivityWareList;



            /**
             * The setter and getter share the key, so the same JSON shape is read in and written
             * out. A missing key leaves the field null, so callers should test it before use.
             */
            @JsonProperty("cmsActivityWareList")
            public void setCmsActivityWareList(CmsActivityWareList cmsActivityWareList){
                this.cmsActivityWareList = cmsActivityWareList;
            }
            @JsonProperty("cmsActivityWareList")
            public CmsActivityWareList getCmsActivityWareList(){
                return this.cmsActivityWareList;
            }
    
        

}
