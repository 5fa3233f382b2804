/*
 * Response body for a barcode-to-ware lookup: it extends AbstractResponse with one BarCode, which
 * Jackson binds from the channelList key.
 */
package com.jd.open.api.sdk.response.mobile;

import com.jd.open.api.sdk.response.AbstractResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * API返回对应JO
 * 
 */
public class WareBarcodeWareidGetResponse extends AbstractResponse {

    /**
     * 渠道列表
     */
    private BarCode channelList;



            /**
             * Typed as a single BarCode, so the channelList value is bound as one object. The
             * field stays null when the key is absent.
             */
            @JsonProperty("channelList")
            public void setChannelList(BarCode channelList){
                this.channelList = channelList;
            }
            @JsonProperty("channelList")
            public BarCode getChannelList(){
                return this.channelList;
            }
    
        

}
