/*
 * Holds one ranking result that Jackson 1.x parses from JSON through the @JsonProperty on each
 * setter and getter pair. It is Serializable, so a parsed instance can be passed on or stored as
 * it is.
 */
package com.jd.open.api.sdk.response.kuaiche;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * API返回对应JO
 * 
 */
public class RankReturnJO implements Serializable {

    private  String planDate;

    private  Integer response;

    /**
     * Java reads the array-after-name form the same as Float[]. The entries are boxed, so a JSON
     * null inside the array stays null.
     */
    private Float rank[];

            @JsonProperty("response")
            public void setResponse(Integer response){
                this.response = response;
            }
            @JsonProperty("response")
            public Integer getResponse(){
                return this.response;
            }
    
            @JsonProperty("rank")
            public void setRank(Float[] rank){
                this.rank = rank;
            }
            @JsonProperty("rank")
            public Float[] getRank(){
                return this.rank;
            }
    
            @JsonProperty("description")
            public void setDescription(String description){
                this.description = description;
            }
            @JsonProperty("description")
            public String getDescription(){
                return this.description;
            }
    
            /**
             * Only this key has an underscore. The annotation binds "plan_date" to planDate; the
             * field name plays no part.
             */
            @JsonProperty("plan_date")
            public void setPlanDate(String planDate){
                this.planDate = planDate;
            }
            @JsonProperty("plan_date")
            public String getPlanDate(){
                return this.planDate;
            }
    
        
    private String description;

}
