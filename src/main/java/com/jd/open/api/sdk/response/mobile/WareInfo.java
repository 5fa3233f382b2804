/*
 * Holds one ware from a category ware list, with the same fields and JSON keys as CmsActivityWare:
 * name, sku id, image, ad word, two prices, two book flags and two countdowns. Jackson 1.x binds
 * each key through the annotated setters, and a missing key leaves its boxed field null.
 */
package com.jd.open.api.sdk.response.mobile;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * API返回对应JO
 * 
 */
public class WareInfo implements Serializable {

    /**
     * adWord
     */
    private String adWord;

    /**
     * 是否predance商品
     */
    private Boolean isBook;

    /**
     * 是否免费试读
     */
    private Boolean canFreeRead;

    /**
     * 结束到活动倒计时毫秒数
     */
    private String endRemainTime;

    /**
     * imageUrl
     */
    private String imageUrl;

    /**
     * 京东价
     */
    private Double jdPrice;

    /**
     * 大家电：促销价
     */
    private Double martPrice;

    /**
     * 开始到活动倒计时毫秒数
     */
    private String startRemainTime;

    /**
     * 商品ID
     */
    private String skuId;

    /**
     * 商品名称
     */
    private String wareName;

            @JsonProperty("adWord")
            public void setAdWord(String adWord){
                this.adWord = adWord;
            }
            @JsonProperty("adWord")
            public String getAdWord(){
                return this.adWord;
            }
    
            /**
             * Null here means the response carried no isBook value. Unboxing it straight to
             * boolean throws NullPointerException, so check for null first or use
             * Boolean.TRUE.equals.
             */
            @JsonProperty("isBook")
            public void setIsBook(Boolean isBook){
                this.isBook = isBook;
            }
            @JsonProperty("isBook")
            public Boolean getIsBook(){
                return this.isBook;
            }
    
            /**
             * canFreeRead has the same three states as isBook, and the two flags are independent.
             * Nothing here sets one from the other.
             */
            @JsonProperty("canFreeRead")
            public void setCanFreeRead(Boolean canFreeRead){
                this.canFreeRead = canFreeRead;
            }
            @JsonProperty("canFreeRead")
            public Boolean getCanFreeRead(){
                return this.canFreeRead;
            }
    
            /**
             * Held as text although it counts milliseconds, so parse it before comparing or
             * adding. For example, "1500" parses to 1500 ms, while a blank value makes
             * Long.parseLong throw NumberFormatException.
             */
            @JsonProperty("endRemainTime")
            public void setEndRemainTime(String endRemainTime){
                this.endRemainTime = endRemainTime;
            }
            @JsonProperty("endRemainTime")
            public String getEndRemainTime(){
                return this.endRemainTime;
            }
    
            @JsonProperty("imageUrl")
            public void setImageUrl(String imageUrl){
                this.imageUrl = imageUrl;
            }
            @JsonProperty("imageUrl")
            public String getImageUrl(){
                return this.imageUrl;
            }
    
            /**
             * jdPrice and martPrice are separate values, and neither is derived from the other
             * here. Either can be null, so guard before unboxing into double arithmetic.
             */
            @JsonProperty("jdPrice")
            public void setJdPrice(Double jdPrice){
                this.jdPrice = jdPrice;
            }
            @JsonProperty("jdPrice")
            public Double getJdPrice(){
                return this.jdPrice;
            }
    
            @JsonProperty("martPrice")
            public void setMartPrice(Double martPrice){
                this.martPrice = martPrice;
            }
            @JsonProperty("martPrice")
            public Double getMartPrice(){
                return this.martPrice;
            }
    
            /**
             * Compare this with endRemainTime as numbers after parsing, because as plain strings
             * "900" sorts after "1000".
             */
            @JsonProperty("startRemainTime")
            public void setStartRemainTime(String startRemainTime){
                this.startRemainTime = startRemainTime;
            }
            @JsonProperty("startRemainTime")
            public String getStartRemainTime(){
                return this.startRemainTime;
            }
    
            /**
             * Held as a String, so compare two sku ids with equals, not ==.
             */
            @JsonProperty("skuId")
            public void setSkuId(String skuId){
                this.skuId = skuId;
            }
            @JsonProperty("skuId")
            public String getSkuId(){
                return this.skuId;
            }
    
            /**
             * Like adWord and imageUrl, the setter stores the text exactly as received.
             */
            @JsonProperty("wareName")
            public void setWareName(String wareName){
                this.wareName = wareName;
            }
            @JsonProperty("wareName")
            public String getWareName(){
                return this.wareName;
            }
    
        

}
