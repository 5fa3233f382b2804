/*
 * Describes one ware in a promotion activity: its name, sku id, image, ad word, two prices, two
 * book flags and two countdowns. Jackson 1.x fills it through the annotated setters, with each key
 * spelled the same as its field, and callers read the values back through the getters.
 */
package com.jd.open.api.sdk.response.mobile;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * API返回对应JO
 * 
 */
public class CmsActivityWare implements Serializable {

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
             * Boolean rather than boolean, so there are three states: true, false, or null when
             * the key is missing. Test with Boolean.TRUE.equals(getIsBook()) before you rely on it
             * as a primitive.
             */
            @JsonProperty("isBook")
            public void setIsBook(Boolean isBook){
                this.isBook = isBook;
            }
            @JsonProperty("isBook")
            public Boolean getIsBook(){
                return this.isBook;
            }
    
            @JsonProperty("canFreeRead")
            public void setCanFreeRead(Boolean canFreeRead){
                this.canFreeRead = canFreeRead;
            }
            @JsonProperty("canFreeRead")
            public Boolean getCanFreeRead(){
                return this.canFreeRead;
            }
    
            /**
             * The countdown is kept as a String, so any arithmetic must parse it first. For
             * example, Long.parseLong("5000") gives 5000 ms, while a null or non-numeric value
             * throws NumberFormatException.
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
             * Prices are Double, so 0.1 + 0.2 gives 0.30000000000000004, which matters when
             * summing prices. A null price throws NullPointerException if it is auto-unboxed to
             * double.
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
             * Has the same String form as endRemainTime. Compare the two only after parsing,
             * because as strings "900" sorts after "1000".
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
             * The sku id is held as a String, so compare ids with equals, not ==.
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
             * The setters store wareName and adWord as given, with no trimming, length check or
             * null check.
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
