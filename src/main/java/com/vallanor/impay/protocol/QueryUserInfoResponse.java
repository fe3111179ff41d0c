/*
 * Reads the resultBean object of a user-info response into a single UserInfo held by this message.
 * A missing resultBean is logged and reported as a ParseException.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.UserInfo;
import com.vallanor.impay.utils.LogUtil;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * @function:用户信息查询返回报文信息类，继承自QZResponseMessage2
 */
public class QueryUserInfoResponse extends QZResponseMessage2 {


    private UserInfo userInfo;

    /**
     * 用户信息查询返回报文body字段解析类
     */
    private JSONParser parser = new JSONParser();

    /**
     * @return:用户信息
     * @function:返回用户信息
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }


    /**
     * Each call reuses the existing UserInfo. Every listed field is overwritten, and a key absent
     * from the JSON sets that field to null instead of keeping the old value.
     */
    protected void parseBody(JSONObject obj) throws ParseException {
        JSONObject userObj = (JSONObject) obj.get("resultBean");
        if (userObj == null) {
            LogUtil.printError("null");
            // Throwing here, before userInfo is created or touched, leaves any previously parsed
            // user unchanged.
            throw new ParseException(2);
        }
        if (userInfo == null)
            userInfo = new UserInfo();
        userInfo.setAuthFlag((String) userObj.get("authenFlag"));
        userInfo.setCertPid((String) userObj.get("customerId"));
        userInfo.setCertType((String) userObj.get("certPid"));
        userInfo.setRealName((String) userObj.get("realName"));
        userInfo.setEmail((String) userObj.get("email"));
        userInfo.setRemark((String) userObj.get("remark"));
        userInfo.setVipCert((String) userObj.get("vipCert"));
        userInfo.setMemo((String) userObj.get("memo"));
        userInfo.setRefferCode((String) userObj.get("refferCode"));
        userInfo.setBranchName((String) userObj.get("branchName"));
        userInfo.setBranchId((String) userObj.get("branchId"));
        userInfo.setIniPswdFlag((String) userObj.get("iniPswdFlag"));
    }
}
