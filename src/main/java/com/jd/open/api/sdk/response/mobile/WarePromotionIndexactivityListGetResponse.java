/*
 * Response body that adds to AbstractResponse one ActivityList, which Jackson binds from the
 * activityInfoList key. ActivityList is a type nested in PromotionsOpenService in the domain
 * package.
 */
package com.jd.open.api.sdk.response.mobile;

import com.jd.open.api.sdk.domain.mobile.PromotionsOpenService.ActivityList;
import com.jd.open.api.sdk.response.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * API返回对应JO
 * 
 */
public class WarePromotionIndexactivityListGetResponse extends AbstractResponse {

    /**
     * activityInfoList
     */
    private ActivityList activityInfoList;



            /**
             * The JSON key activityInfoList and the type ActivityList have different names. The
             * annotation, not the class name, decides which value is bound here.
             */
            @JsonProperty("activityInfoList")
            public void setActivityInfoList(ActivityList activityInfoList){
                this.activityInfoList = activityInfoList;
            }
            @JsonProperty("activityInfoList")
            public ActivityList getActivityInfoList(){
                return this.activityInfoList;
            }
    
        

}
