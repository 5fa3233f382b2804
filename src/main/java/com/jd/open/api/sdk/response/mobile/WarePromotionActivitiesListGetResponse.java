/*
 * Response body for the promotion activities list: it adds to AbstractResponse one
 * CmsActivityList, which Jackson binds from the cmsActivityList key.
 */
package com.jd.open.api.sdk.response.mobile;

import com.jd.open.api.sdk.response.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * API返回对应JO
 * 
 */
public class WarePromotionActivitiesListGetResponse extends AbstractResponse {

    /**
     * 所有活动
     */
    private CmsActivityList cmsActivityList;



            /**
             * The key matches the field name. A response without it leaves the getter returning
             * null, so check before reading the wrapper.
             */
            @JsonProperty("cmsActivityList")
            public void setCmsActivityList(CmsActivityList cmsActivityList){
                this.cmsActivityList = cmsActivityList;
            }
            @JsonProperty("cmsActivityList")
            public CmsActivityList getCmsActivityList(){
                return this.cmsActivityList;
            }
    
        

}
