/*
 * Response body for a seller promotion property list: it extends AbstractResponse with one list of
 * PromoPropVO, bound by Jackson.
 */
package com.jd.open.api.sdk.response.marketing;

import com.jd.open.api.sdk.response.AbstractResponse;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * API返回对应JO
 * 
 */
public class SellerPromotionPropListResponse extends AbstractResponse {

    /**
     * 促销属性列表
     */
    private List<PromoPropVO> promoPropVOS;



            /**
             * The key promo_prop_v_o_s splits VOS into single letters. It must match the JSON
             * exactly, or the list stays null.
             */
            @JsonProperty("promo_prop_v_o_s")
            public void setPromoPropVOS(List<PromoPropVO> promoPropVOS){
                this.promoPropVOS = promoPropVOS;
            }
            @JsonProperty("promo_prop_v_o_s")
            public List<PromoPropVO> getPromoPropVOS(){
                return this.promoPropVOS;
            }
    
        

}
