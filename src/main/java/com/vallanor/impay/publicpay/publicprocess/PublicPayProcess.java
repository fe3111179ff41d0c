/*
 * Turns EpaymentXMLData replies into bean objects. All four methods share one pattern: take the
 * string from getJSONData and hand it to a new Gson instance with the target class. No state is
 * kept between calls. Empty JSON yields null, and malformed JSON throws Gson's parse exception to
 * the caller. Keys the target class lacks are ignored, and fields with no matching key stay null.
 */
package com.vallanor.impay.publicpay.publicprocess;

import com.vallanor.impay.publicpay.publicbean.PublicPayBean;
import com.vallanor.impay.publicpay.publicbean.PublicPayOrderAmount;
import com.vallanor.impay.publicpay.publicbean.PublicPaySelectBean;
import com.vallanor.impay.publicpay.publicbean.PublicPaySelectBusiness;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.google.gson.Gson;


public class PublicPayProcess  {

    /**
     * Parses the reply into a PublicPayBean.
     */
    public PublicPayBean backpublicpaybean(EpaymentXMLData result){
        String xmlDataString = result.getJSONData();
        Gson gson = new Gson();
        PublicPayBean publicPayBean = gson.fromJson(xmlDataString, PublicPayBean.class);
        return publicPayBean;
    }
    /**
     * Parses the reply into a PublicPaySelectBean.
     */
    public PublicPaySelectBean backppselectbean(EpaymentXMLData result){
        String xmlDataString = result.getJSONData();
        Gson gson = new Gson();
        PublicPaySelectBean publicPaySelectBean = gson.fromJson(xmlDataString, PublicPaySelectBean.class);
        return publicPaySelectBean;
    }
    /**
     * Parses the reply into a PublicPaySelectBusiness.
     */
    public PublicPaySelectBusiness backppselectbusinessbean(EpaymentXMLData result){
        String xmlDataString = result.getJSONData();
        Gson gson = new Gson();
        PublicPaySelectBusiness publicPaySelectBusiness = gson.fromJson(xmlDataString, PublicPaySelectBusiness.class);
        return publicPaySelectBusiness;
    }
    /**
     * Parses the reply into a PublicPayOrderAmount, including its nested resultBean.
     */
    public PublicPayOrderAmount backppselectorderamount(EpaymentXMLData result){
        String xmlDataString = result.getJSONData();
        Gson gson = new Gson();
        PublicPayOrderAmount publicPayOrderAmount = gson.fromJson(xmlDataString, PublicPayOrderAmount.class);
        return publicPayOrderAmount;
    }

}
